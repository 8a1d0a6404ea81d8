package cz.nordevio.adamviewer.model;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps at most one form per id when forms are added through addForm.
 */
public class UniFormData {

    /**
     * Stored Uni form data.
     */
    private List<UniForm> forms;

    public List<UniForm> getForms() {
        return this.forms;
    }

    public void setForms(List<UniForm> forms) {
        this.forms = forms;
    }

    /**
     * Requires setForms to have been called first. The new form always ends up last in the list.
     */
    public void addForm(UniForm form) {
        //first delete previously added form
        Iterator<UniForm> iterator = this.forms.iterator();
        while (iterator.hasNext()) {
            UniForm curForm = iterator.next();
            if (curForm.getId() == form.getId()) {
                iterator.remove();
            }
        }
        //then we can add form to list
        forms.add(form);
    }

    /**
     * Returns null if no form with the requested ID was found
     */
    public UniForm getForm(int formId) {
        for (UniForm form : this.forms) {
            if (form.getId() == formId) {
                return form;
            }
        }
        return null;
    }
}
