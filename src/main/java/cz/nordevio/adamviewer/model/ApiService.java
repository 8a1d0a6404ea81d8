package cz.nordevio.adamviewer.model;

import java.io.Serializable;

/**
 * One entry of a service reply's "services" list: a named backend URL, e.g. the app JSON for a
 * logged or an anonymous user.
 */
public class ApiService implements Serializable {

    private String name;
    private String url;
    private String method;

    public ApiService(String name, String url, String method) {
        this.name = name;
        this.url = url;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
