package cz.nordevio.adamviewer.model;

/**
 * One row of a contact tab's opening hours, e.g. day "Mo-Fr", value "9:00-17:00".
 */
public class OpeningHours {

    private String day;
    private String value;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
