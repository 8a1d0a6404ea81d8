package cz.nordevio.adamviewer.model;

import java.util.HashMap;

/**
 * Form values to send: the form's id and key (or a whole url) and the posted parameters.
 */
public class FormRequest {

    private int id;
    private String key;
    private String url;
    private HashMap<String, String> params = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
