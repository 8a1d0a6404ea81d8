/*
 * Holds one translation entry as strings (code, hash, id, name and app id). The class has setters
 * only, so these values can be written but not read back through it.
 */
package cz.nordevio.adamviewer.model;

/**
 * A translation of the app, from the "translate" list.
 */
public class Language {

    private String code;
    private String hash;
    private String id;
    private String name;
    private String appId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
