package cz.nordevio.adamviewer.model;

import android.view.View;

/**
 * A form widget together with the form item it was built for.
 */
public class FormObject {

    private View object;
    private Form.Item item;

    public FormObject(View object, Form.Item item) {
        this.object = object;
        this.item = item;
    }

    public View getObject() {
        return object;
    }

    public Form.Item getItem() {
        return item;
    }
}
