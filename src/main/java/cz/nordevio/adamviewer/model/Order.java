/*
 * Holds the settings of an order tab, which decide which fields an order form shows. The id and
 * key identify the order. authorization picks between a contact form and a client id, itemType
 * picks between typed text and the item list, and the count, date and time flags add fields.
 * deliveryMethodList and itemList hold the choices the form can offer, each entry an id with a
 * name.
 */
package cz.nordevio.adamviewer.model;

import java.util.List;

/**
 * Settings of an order tab. count, date and time are 0/1 flags that turn the form's amount, date
 * and time fields on.
 */
public class Order {

    private int id;
    /**
     * email has a setter but no getter, so it cannot be read back from this class.
     */
    private String email;
    private String phone;
    private int count;
    private int date;
    private int time;
    private String key;
    private String itemName;
    private ItemType itemType;
    private Authorization authorization;
    private String successfulMessage;
    private List<DeliveryMethod> deliveryMethodList;
    private List<Item> itemList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    public String getSuccessfulMessage() {
        return successfulMessage;
    }

    public void setSuccessfulMessage(String successfulMessage) {
        this.successfulMessage = successfulMessage;
    }

    public List<DeliveryMethod> getDeliveryMethodList() {
        return deliveryMethodList;
    }

    public void setDeliveryMethodList(List<DeliveryMethod> deliveryMethodList) {
        this.deliveryMethodList = deliveryMethodList;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * form: the customer fills name, e-mail, phone and address; id: the customer gives a client id.
     */
    public enum Authorization {
        /**
         * Code that switches on this enum has to handle unknown as well as form and id.
         */
        form, id, unknown
    }

    /**
     * text: the item is typed in; select: it is picked from the item list.
     */
    public enum ItemType {
        /**
         * As with Authorization, a switch over this enum needs a branch for unknown besides text
         * and select.
         */
        text, select, unknown
    }

    /**
     * One delivery option of the order form, an id paired with a name; both have getters and
     * setters.
     */
    public static class DeliveryMethod {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One selectable item: an id and name, plus an orderId that is only written, since no getter
     * reads it.
     */
    public static class Item {

        private int id;
        private String name;
        private int orderId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }
}
