package cz.nordevio.adamviewer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of a service URL: the action to take (login, logout, tab, back, none, content), a
 * message, the tab or content to show, the user and the user's service URLs.
 */
public class Service implements Serializable {

    private String action;
    private String message;
    private int tab;
    private Content content;
    private User user;
    private ArrayList<ApiService> apiServices;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setApiServices(ArrayList<ApiService> apiServices) {
        this.apiServices = apiServices;
    }

    /**
     * Returns null when the reply has no service of that name.
     */
    public ApiService getServiceByName(String name) {
        if (apiServices == null) {
            return null;
        }
        for (ApiService apiService : apiServices) {
            if (apiService.getName().equals(name)) {
                return apiService;
            }
        }
        return null;
    }

    public enum ServiceNames {
        anonymousAppJSON, authenticatedAppJSON, getUser;

        public String getServiceName() {
            return name();
        }
    }
}
