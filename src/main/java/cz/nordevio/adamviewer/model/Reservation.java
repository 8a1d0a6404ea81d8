/*
 * Holds the settings of a reservation tab: the id and key, whether to offer the smoker choice, a
 * phone, an hour count, a success text and the opening times per week day. Each AvailableDayTime
 * gives one day's from and to as strings, so any comparison of times has to parse them first.
 */
package cz.nordevio.adamviewer.model;

import java.util.List;

/**
 * Settings of a reservation tab.
 */
public class Reservation {

    private int id;
    private String key;
    private boolean smoker;
    private String phone;
    /**
     * hourBefore has a setter only; nothing in this class reads it back.
     */
    private int hourBefore;
    private String successfulMessage;
    /**
     * Null until set. It is stored as given, so days can come in any order and need not cover all
     * seven.
     */
    private List<AvailableDayTime> availableDayTimeList;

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

    /**
     * Whether the form offers the smoker / non-smoker choice.
     */
    public boolean hasSmoker() {
        return smoker;
    }

    public void setSmoker(boolean smoker) {
        this.smoker = smoker;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHourBefore(int hourBefore) {
        this.hourBefore = hourBefore;
    }

    public String getSuccessfulMessage() {
        return successfulMessage;
    }

    public void setSuccessfulMessage(String successfulMessage) {
        this.successfulMessage = successfulMessage;
    }

    public List<AvailableDayTime> getAvailableDayTimeList() {
        return availableDayTimeList;
    }

    public void setAvailableDayTimeList(List<AvailableDayTime> availableDayTimeList) {
        this.availableDayTimeList = availableDayTimeList;
    }

    /**
     * Opening time of one week day (1 Monday … 7 Sunday); from and to are "HH:mm".
     */
    public static class AvailableDayTime {

        /**
         * Stored without a range check, so values outside 1 to 7 pass through unchanged.
         */
        private int day;
        private String from;
        private String to;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }
}
