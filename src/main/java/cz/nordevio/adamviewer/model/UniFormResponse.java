/*
 * Parses the server's reply to a submitted Uni form into drop flags, a message, a status, a target
 * tab id and a navigation type. When the reply carries "content", the constructor also builds a
 * new content tab from it and appends that tab to the app's global tab list. It then saves the
 * apps through AppPreferences and points tabId at the new tab.
 */
package cz.nordevio.adamviewer.model;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.parser.JsonParser;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UniFormResponse {

    private Uni uni;
    private boolean dropHistory;
    private boolean dropValues;
    private String message;
    private int tabId;
    private AdamClient.Status status;
    private Type type;

    public UniFormResponse() {
    }

    /**
     * All keys are read in order inside one try block. A JSONException on any key stops parsing
     * there: fields set so far keep their values and the rest stay at their defaults.
     */
    public UniFormResponse(JSONObject json) {
        try {
            // Each drop flag becomes true only when its value is the string "1".
            if (json.has("drop_history") && json.getString("drop_history").equals("1")) {
                dropHistory = true;
            }

            if (json.has("drop_values") && json.getString("drop_values").equals("1")) {
                dropValues = true;
            }

            if (json.has("message")) {
                message = json.getString("message");
            }

            if (json.has("status")) {
                setStatus(json.getString("status"));
            }

            if (json.has("tab")) {
                tabId = json.getInt("tab");
            }

            if (json.has("type")) {
                setType(json.getString("type"));
            }
            if (json.has("content")) {
                Tab t = new Tab();
                // The new id is minus the current tab count: 7 tabs give -7, and an empty list
                // gives 0. This local variable shadows the tabId field.
                int tabId = -App.getInstance().getMobileApps().getTabListAll().size(); //negative id for a locally created tab
                t.setId(tabId);
                Uni uni = JsonParser.getInstance().parseUni(json.getJSONObject("content"), tabId);
                t.setUni(uni, tabId);

                Tab.Type type = new Tab.Type();
                type.setName(Tab.Type.Name.content);
                t.setType(type);
                // The tab is added before the save, so the stored apps include it. setTabId then
                // replaces any id read earlier from "tab".
                App.getInstance().getMobileApps().getTabListAll().add(t);
                AppPreferences.setApps(App.getInstance().getMobileApps());
                setTabId(tabId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Uni getUni() {
        return uni;
    }

    public boolean isDropHistory() {
        return dropHistory;
    }

    public boolean isDropValues() {
        return dropValues;
    }

    public String getMessage() {
        return message;
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Reports UNDEFINED rather than null when no status has been set.
     */
    public AdamClient.Status getStatus() {
        return status == null ? AdamClient.Status.UNDEFINED : status;
    }

    public Type getType() {
        return type;
    }

    public void setUni(Uni uni) {
        this.uni = uni;
    }

    public void setDropHistory(boolean dropHistory) {
        this.dropHistory = dropHistory;
    }

    public void setDropValues(boolean dropValues) {
        this.dropValues = dropValues;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setStatus(AdamClient.Status status) {
        this.status = status;
    }

    public void setStatus(String status) {
        this.status = JsonParser.parseStatus(status);
    }

    /**
     * Strings other than the four listed leave type unchanged, so it stays null if nothing has
     * matched.
     */
    public void setType(String type) {
        switch (type) {
            case "tab":
                this.type = Type.TAB;
                break;
            case "self":
                this.type = Type.SELF;
                break;
            case "back":
                this.type = Type.BACK;
                break;
            case "content":
                this.type = Type.CONTENT;
                break;
        }
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        BACK, SELF, TAB, CONTENT
    }
}
