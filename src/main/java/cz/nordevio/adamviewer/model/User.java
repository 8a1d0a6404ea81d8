/*
 * Holds a user's id, access token, key, login flag, expiry and loyalty cards. @SerializedName maps
 * id, access_token and card from the JSON. The id and token getters return "" instead of null, and
 * getPostMessage builds its request body from them.
 */
package cz.nordevio.adamviewer.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class User implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("access_token")
    private String accessToken;

    private String key;
    private boolean logged;
    private Date validUntil;

    @SerializedName("card")
    private List<LoyaltyCard> loyaltyCards;

    public User() {
    }

    /**
     * This constructor leaves key, validUntil and loyaltyCards null.
     */
    public User(boolean logged, String id, String accessToken) {
        this.logged = logged;
        this.id = id;
        this.accessToken = accessToken;
    }

    public String getId() {
        // Returns "" when unset, so string building and Uri.encode never get null.
        return (id != null) ? id : "";
    }

    public String getKey() {
        return key;
    }

    public boolean isLogged() {
        return logged;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    /**
     * The user is valid only strictly before validUntil. An expiry one second ahead gives true; at
     * or after it gives false. With no expiry set, the result is false.
     */
    public boolean isValid() {
        if (validUntil == null) return false;

        Date now = new Date();
        return (now.getTime() < validUntil.getTime());
    }

    public List<LoyaltyCard> getLoyaltyCards() {
        return loyaltyCards;
    }

    public String getAccessToken() {
        return (accessToken != null) ? accessToken : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public void setLoyaltyCards(List<LoyaltyCard> loyaltyCards) {
        this.loyaltyCards = loyaltyCards;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Uses the null-safe getters, so missing values give empty fields, as in
     * "access_token=&user_id=". The values are form-encoded.
     */
    public String getPostMessage() {
        return "access_token=" + Uri.encode(getAccessToken()) + "&user_id=" + Uri.encode(getId());
    }

}
