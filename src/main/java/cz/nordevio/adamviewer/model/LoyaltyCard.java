package cz.nordevio.adamviewer.model;

import java.io.Serializable;
import java.util.List;

/**
 * A client's loyalty card: card image, barcode and up to three text rows. Field names match the
 * JSON keys, so Gson fills them too.
 */
public class LoyaltyCard implements Serializable {

    private String image_url;
    private String barcode;
    private List<String> rows;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public List<String> getRows() {
        return rows;
    }

    public void setRows(List<String> rows) {
        this.rows = rows;
    }
}
