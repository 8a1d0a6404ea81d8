package cz.nordevio.adamviewer.model;

/**
 * A stored uni form, identified by its id.
 */
public class UniForm {

    private int id;

    public int getId() {
        return id;
    }
}
