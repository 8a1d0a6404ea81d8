/*
 * Turns the "voucher" array of a JSON response into Voucher objects and formats their expiry for
 * display. The public parse walks the array and builds each entry with the private parse, which
 * reads image, name, repeat, id, expiration_to, subtitle and html. Neither parse method sets
 * barcode, number or rows.
 */
package cz.nordevio.adamviewer.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voucher {

	private String barcode;
	private String name;
	private Image image;
	private String number;
	private List<String> rows;
	private int id;
	private boolean repeat;
	private Date expiration;
	private String html;
	private String subtitle;

	/**
	 * Returns an empty list when the key is absent or null; a JSONException, such as "voucher" not
	 * being an array, is logged and an empty list is returned.
	 */
	public static List<Voucher> parse(JSONObject jObj){
		
		List<Voucher> vouchers = new ArrayList<Voucher>();
		
		try {
			if (jObj.has("voucher")&&!jObj.isNull("voucher") ){
                JSONArray voucherArray = jObj.getJSONArray("voucher");

				if(voucherArray.length()>0){
					int voucherLenth = voucherArray.length();
					for(int i = 0; i < voucherLenth; i++){

						vouchers.add(parse(voucherArray, i));
					}
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return vouchers;
	}
	
	private static Voucher parse(JSONArray jVouchers, int position){
		
		Voucher voucher = new Voucher();
		
		JSONObject jVoucher = (JSONObject) jVouchers.opt(position);

		Image image = Image.parse(jVoucher.optJSONObject("image"));
		voucher.setImage(image);
		voucher.setName(jVoucher.optString("name"));

		// optInt gives 0 for a missing or non-numeric value, so only an explicit 1 marks the
		// voucher as repeatable.
		if (jVoucher.optInt("repeat") == 1) {
			voucher.setRepeat(true);
		}else {
			voucher.setRepeat(false);
		}
		voucher.setId(jVoucher.optInt("id"));

		// Expiration
		if (jVoucher.has("expiration_to") && !jVoucher.isNull("expiration_to")){
			Date date = null;
			// The pattern accepts one- or two-digit month, day and time fields; text that does not
			// parse leaves the expiration null, the same as when expiration_to is absent.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");

            try {
				date = dateFormat.parse(jVoucher.optString("expiration_to"));
			} catch (ParseException e) {}

			voucher.setExpiration(date);
		}

		if(jVoucher.has("subtitle") && !jVoucher.isNull("subtitle")){
			voucher.setSubtitle(jVoucher.optString("subtitle"));
		}

		if(jVoucher.has("html")){
			voucher.setHtml(jVoucher.optString("html"));
		}

		return voucher;
	}
	
	
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String n) {
		this.number = n;
	}
	public List<String> getRows() {
		return rows;
	}
	public void setRows(List<String> rows) {
		this.rows = rows;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}		
	public Date getExpiration() {
		return expiration;
	}
	public String getExpirationStr(){
		// Empty when no expiration is set; otherwise gives day.month.year with two-digit minutes
		// and unpadded other fields, in the device's default time zone.
		return (expiration == null) ? "" :new SimpleDateFormat("d.M.yyyy H:mm").format(expiration);
	}
	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
}
