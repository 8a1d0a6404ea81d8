/*
 * Holds one push topic setting as a plain data object that Gson can map to and from JSON, and that
 * Java serialization can write because the class is Serializable. Each field's JSON name is the
 * same as its field name, and the no-argument constructor lets Gson create an empty instance
 * before it fills the fields.
 */
package cz.nordevio.adamviewer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTopic implements Serializable{

    @Expose
    @SerializedName("topic")
    private String topic;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("required")
    private Integer required;
    @Expose
    @SerializedName("defaultValue")
    private  Integer defaultValue;
    @Expose
    @SerializedName("enabled")
    private Integer enabled;
    @Expose
    @SerializedName("saved")
    private boolean saved;

    /**
     * Kept fixed so that stored serialized instances still load after the class is recompiled, as
     * long as the fields stay compatible.
     */
    private final static long serialVersionUID = 7455220500440754488L;

    public UserTopic(){
    }

    /**
     * saved is unboxed into the primitive field, so passing null throws a NullPointerException.
     */
    public UserTopic(String topic,String name,Integer required,Integer defaultValue,Integer enabled,Boolean saved){

        this.topic = topic;
        this.name = name;
        this.required = required;
        this.defaultValue = defaultValue;
        this.enabled = enabled;
        this.saved = saved;

    }


    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRequired() {
        return required;
    }

    public void setRequired(Integer required) {
        this.required = required;
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
