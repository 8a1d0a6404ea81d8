/*
 * Holds a client's identity, feature switches, login and submit URLs and registration form, read
 * from one JSON object by parse. Numeric flags become booleans, and the nested form object is
 * handed to Form.parse. The submit URL is taken from inside that same form object, not from the
 * top level. Missing keys fall back to empty strings, false or null.
 */
package cz.nordevio.adamviewer.model;

import org.json.JSONObject;

public class Client{
	public static final String TYPE = "client";

	public static final String KEY_KEY = "key";
	public static final String ID_KEY = "id";
	public static final String ENABLE_LOGIN_KEY = "enable_login";
	public static final String ENABLE_VOUCHER_KEY = "enable_voucher";
    public static final String ENABLE_CARD_KEY = "enable_card";
	public static final String FORM_KEY = "form";
    public static final String LOGIN_URL_KEY = "loginUrl";
    public static final String SUBMIT_URL_KEY = "submitUrl";

	private String id;
	private String key;
    /**
     * Both URLs start as empty strings, so a Client built without parse returns "" rather than
     * null from their getters.
     */
    private String loginUrl = "";
    private String submitUrl = "";

	private boolean enableLogin;
	private boolean enableCard;
	private boolean enableVoucher;

	private Form registrationForm;
	/**
	 * parse never fills this; it stays null unless setLoyaltyCard is called.
	 */
	private LoyaltyCard loyaltyCard;

	/**
	 * Each field is read with an opt* call, so an absent key gives a default rather than an
	 * exception: optString gives "" for a missing id or key.
	 */
	public static Client parse(JSONObject jsonObject){
		Client c = new Client();

		c.setId(jsonObject.optString(ID_KEY));
		c.setKey(jsonObject.optString(KEY_KEY));

		// A flag is on only when its value reads as the integer 1. optInt gives 0 for a missing
		// key, so an absent key, 0 or 2 all yield false.
		if(jsonObject.optInt(ENABLE_LOGIN_KEY) == 1){
			c.setEnableLogin(true);
		}
		else{
			c.setEnableLogin(false);
		}

		if(jsonObject.optInt(ENABLE_VOUCHER_KEY) == 1){
			c.setEnableVoucher(true);
		}
		else{
			c.setEnableVoucher(false);
		}

        if(jsonObject.optInt(ENABLE_CARD_KEY) == 1){
            c.setEnableCard(true);
        }
        else{
            c.setEnableCard(false);
        }

		// has() is checked first, so a missing form leaves registrationForm null and Form.parse is
		// not called.
		if(jsonObject.has(FORM_KEY)){
			c.setRegistrationForm(Form.parse(jsonObject.optJSONObject(FORM_KEY)));
		}
		else{
			c.setRegistrationForm(null);
		}

        // With no loginUrl key the field is reset to "", matching its initial value.
        if(jsonObject.has(LOGIN_URL_KEY)){
            c.setLoginUrl(jsonObject.optString(LOGIN_URL_KEY));
        }
        else{
            c.setLoginUrl("");
        }

        // The submit URL is looked up under form.submitUrl. When form is absent or not an object,
        // optJSONObject returns null and the URL becomes "".
        if(jsonObject.optJSONObject(FORM_KEY) != null){
            c.setSubmitUrl(jsonObject.optJSONObject(FORM_KEY).optString(SUBMIT_URL_KEY));
        }
        else{
            c.setSubmitUrl("");
        }

		return c;
	}

	// GETTERS
	public String getId(){return id;}
	public String getKey(){return key;}
	public Form getRegistrationForm(){return registrationForm;}
	public LoyaltyCard getLoyaltyCard(){return loyaltyCard;}
	public boolean isEnableVoucher(){return enableVoucher;}
	public boolean isEnableLogin(){return enableLogin;}


	// SETTERS
	public void setKey(String key){this.key = key;}
	public void setRegistrationForm(Form registrationForm){this.registrationForm = registrationForm;}
	public void setLoyaltyCard(LoyaltyCard loyaltyCard){this.loyaltyCard = loyaltyCard;}
	public void setEnableVoucher(boolean enableVoucher){this.enableVoucher = enableVoucher;}
	public void setId(String id){this.id = id;}
	public void setEnableLogin(boolean enableLogin){this.enableLogin = enableLogin;}
	public void setEnableCard(boolean enableCard){this.enableCard = enableCard;}

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }
}
