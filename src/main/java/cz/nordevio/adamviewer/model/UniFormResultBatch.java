package cz.nordevio.adamviewer.model;

import cz.nordevio.adamviewer.component.UniFormResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Form results kept in insertion order. Duplicate ids are possible when added without overwrite.
 */
public class UniFormResultBatch {

    private List<UniFormResult> forms;

    public UniFormResultBatch() {
        this.forms = new ArrayList<>();
    }

    public List<UniFormResult> getForms() {
        return forms;
    }

    /**
     * Gets UniFormResult by form ID, null if not found
     */
    public UniFormResult getForm(int formId) {
        // Returns the first match when ids repeat.
        for (UniFormResult formResult : forms) {
            if (formResult.getID() == formId) {
                return formResult;
            }
        }
        return null;
    }

    public void setForms(List<UniFormResult> forms) {
        this.forms = forms;
    }

    /**
     * Removes only the first result with this id.
     */
    public void removeForm(int formId) {
        for (UniFormResult formResult : forms) {
            if (formResult.getID() == formId) {
                this.forms.remove(formResult);
                // The break is required. Continuing a for-each after removing from the list would
                // throw ConcurrentModificationException.
                break;
            }
        }
    }
    /**
     * @param overWrite If true, we first check whether there stands some form with the same ID, if so then we will overwrite it
     */
    public void addForm(UniFormResult form, boolean overWrite) {
        //if we do not want to duplicate records, we delete previous UniFormResult object from list
        if (overWrite) {
            removeForm(form.getID());
        }
        this.forms.add(form);
    }
}
