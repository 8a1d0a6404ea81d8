/*
 * Holds a map place: name, street, city and coordinates. Only name, lat and lon have getters.
 */
package cz.nordevio.adamviewer.model;

import java.io.Serializable;

/**
 * A place shown on the map.
 */
public class Place implements Serializable {

    private String name;
    private String street;
    private String city;
    /**
     * lat and lon are boxed Doubles, so a place can lack coordinates; code that unboxes them has
     * to check for null first.
     */
    private Double lat;
    private Double lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
