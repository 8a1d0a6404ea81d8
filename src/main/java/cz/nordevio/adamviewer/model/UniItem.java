/*
 * Turns one JSON object that describes a screen element into a UniItem, a Serializable model that
 * views read through its getters. UniItem.parse first fixes the element Type from type.name, then
 * copies the optional keys one by one. It hands nested objects to Action.parse, Form.parse,
 * Menu.parse and UniImage.parse, and Form.parse in turn builds its choices through
 * Selection.parse. Short codes from the JSON such as "r", "c", "s", "m" and "1" are either turned
 * into enums and numbers during parsing or kept as strings and read later by getGravity and
 * getNumberItemsInRow. Form.getSelectionText builds a display line from the selected choices, with
 * labels from Vocabulary.
 */
package cz.nordevio.adamviewer.model;

import android.view.Gravity;

import cz.nordevio.adamviewer.application.App;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * When parse finds no matching key, a field keeps its Java default. Callers then see 0 for id,
 * icon, margin and interval, false for swajp, and null for text, align, width, images, form, menu
 * and videoUri.
 */
public class UniItem implements Serializable {

    /**
     * These key names are shared by parse and the nested parsers. TEXT_KEY, IMAGE_KEY, FORM_KEY
     * and COUNTDOWN_TIMER_KEY serve twice: as values of type.name in the switch and as keys of the
     * element's own data.
     */
    public static final String ACTION_KEY = "action";
    public static final String TEXT_KEY = "text";
    public static final String TYPE_KEY = "type";
    public static final String DEFAULT_VALUE_KEY = "defaultValue";
    public static final String COUNTDOWN_TIMER_INTERVAL_KEY = "countdownInterval";
    public static final String COUNTDOWN_TIMER_KEY = "countdownTimer";
    public static final String HEADER_KEY = "header";
    public static final String BUTTON_KEY = "button";
    public static final String IMAGE_KEY = "image";
    public static final String FORM_KEY = "form";
    public static final String HTML_KEY = "html";
    public static final String YOUTUBE_KEY = "youtube";
    public static final String VIDEO_KEY = "video";
    public static final String TIMER_KEY = "timer";
    public static final String NAME_KEY = "name";
    public static final String SHAPE_KEY = "shape";
    public static final String MENU_KEY = "menu";
    public static final String MARGIN_KEY = "margin";
    public static final String VIDEO_URI_KEY = "src";
    public static final String ID_KEY = "id";
    public static final String ALIGN_KEY = "align";
    public static final String WIDTH_KEY = "width";
    public static final String ICON_KEY = "icon";
    public static final String SWAJP_KEY = "swajp";
    private Type type;
    private String text;
    private int id;
    private String align;
    private Action action;
    private int icon;
    private Shape shape;
    private Style style;
    private String width;
    private List<UniImage> images;
    private Form form;
    private Menu menu;
    private boolean swajp;
    /**
     * After parse this is 0 or 13, depending on the margin flag.
     */
    private int margin;
    /**
     * Filled only from countdownTimer.countdownInterval; it stays 0 when that nested key is
     * absent.
     */
    private long interval;
    private String videoUri;
    /**
     * parse never sets this, so it stays 0 until setParentTabId is called.
     */
    private int parentTabId;

    public int getParentTabId() {
        return parentTabId;
    }

    public void setParentTabId(int parentTabId) {
        this.parentTabId = parentTabId;
    }

    /**
     * A key that is absent leaves its field at the default. Type-specific keys are not tied to
     * their type: form, menu, action, icon, shape and src are read for any element. The image
     * array is read only when the type is IMAGE.
     */
    public static UniItem parse(JSONObject object){
        UniItem item = new UniItem();
        // optString returns "" when name is missing, and that, like any name not listed, falls to
        // Type.UNDEFINED in the default branch.
        String elementType = object.optJSONObject(TYPE_KEY).optString(NAME_KEY);
        switch (elementType){
            case HEADER_KEY:
                item.setType(Type.HEADER);
                break;
            case TEXT_KEY:
                item.setType(Type.TEXT);
                break;
            case IMAGE_KEY:
                item.setType(Type.IMAGE);
                break;
            case BUTTON_KEY:
                item.setType(Type.BUTTON);
                // Each button gets an UNDEFINED Action up front, so getAction is non-null for a
                // button even when the JSON has no action key. A later action key replaces this
                // placeholder.
                Action action = new Action();
                action.setType(Action.Type.UNDEFINED);
                item.setAction(action);
                break;
            case HTML_KEY:
                item.setType(Type.HTML);
                break;
            case YOUTUBE_KEY:
                item.setType(Type.YOUTUBE);
                break;
            case FORM_KEY:
                item.setType(Type.FORM);
                break;
            case TIMER_KEY:
                item.setType(Type.TIMER);
                break;
            case COUNTDOWN_TIMER_KEY:
                item.setType(Type.COUNTDOWN_TIMER);
                break;
            case VIDEO_KEY:
                item.setType(Type.VIDEO);
                break;
            default:
                item.setType(Type.UNDEFINED);

        }

        if (object.has(ID_KEY)){
            item.setId(object.optInt(ID_KEY));
        }

        // The has() checks keep text, align and width null when the key is absent, since optString
        // alone would store "" instead.
        if (object.has(TEXT_KEY)){
            item.setText(object.optString(TEXT_KEY));
        }

        if (object.has(ALIGN_KEY)){
            item.setAlign(object.optString(ALIGN_KEY));
        }

        if (object.has(WIDTH_KEY)){
            item.setWidth(object.optString(WIDTH_KEY));
        }

        // Each entry of the image array is handed to UniImage.parse, and the images keep their
        // JSON order.
        if (item.getType() == Type.IMAGE){

            List<UniImage> images = new ArrayList<UniImage>();
            JSONArray arrayImages = object.optJSONArray(IMAGE_KEY);
            for (int i = 0 ; i < arrayImages.length(); i++){
                images.add(UniImage.parse(arrayImages.optJSONObject(i)));
            }
            item.setImages(images);
        }

        if (object.has(FORM_KEY)){
            item.setForm(Form.parse(object.optJSONObject(FORM_KEY)));
        }

        if (object.has(MENU_KEY)){
            item.setMenu(Menu.parse(object.optJSONObject(MENU_KEY)));
        }

        // This runs after the type switch, so a parsed action replaces the placeholder created for
        // buttons.
        if (object.has(ACTION_KEY)){
            item.setAction(Action.parse(object.optJSONObject(ACTION_KEY)));
        }

        if (object.has(ICON_KEY)){
            item.setIcon(object.optInt(ICON_KEY));
        }

        // The String overload of setShape turns the one-letter code into a Shape enum.
        if (object.has(SHAPE_KEY)){
            item.setShape(object.optString(SHAPE_KEY));
        }

        // Only the value "1" turns swajp on; "0", "true" or any other value leaves it false.
        // optString renders a numeric 1 as "1", so both 1 and "1" count.
        if (object.has(SWAJP_KEY) && object.optString(SWAJP_KEY).equals("1")) {
            item.setSwajp(true);
        }

        // In the JSON the margin is a flag. "1" gives a fixed margin of 13, and anything else
        // leaves it at 0.
        if (object.has(MARGIN_KEY) && object.optString(MARGIN_KEY).equals("1")){
            item.setMargin(13);
        }

        // The interval sits inside a nested countdownTimer object. It is read only when that
        // object carries countdownInterval.
        if (object.has(COUNTDOWN_TIMER_KEY) && object.optJSONObject(COUNTDOWN_TIMER_KEY).has(COUNTDOWN_TIMER_INTERVAL_KEY)){
            item.setInterval(object.optJSONObject(COUNTDOWN_TIMER_KEY).optLong(COUNTDOWN_TIMER_INTERVAL_KEY));
        }

        if (object.has(VIDEO_URI_KEY)){
            item.setVideoUri(object.optString(VIDEO_URI_KEY));
        }

        return item;
    }

    public Menu getMenu() {
        return menu;
    }

    public int getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getAlign() {
        return align;
    }

    /**
     * Maps align codes to Gravity flags. "r" gives right and vertically centered, and "c" gives
     * centered on both axes. Any other code, for example "l", gives left and vertically centered.
     */
    public int getGravity(){
        if (align.equals("r")){
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }else if (align.equals("c")){
            return Gravity.CENTER;
        }else {
            return Gravity.LEFT| Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * Turns the width code into how many items share a row. "s" gives 3, "m" gives 2, and "l" or
     * any other code gives 1, so two "m" items fill one row.
     */
    public int getNumberItemsInRow() {
        int numberItemsInRow;
        switch (width){
            case "s":
                numberItemsInRow = 3;
                break;
            case "m":
                numberItemsInRow = 2;
                break;
            case "l":
                numberItemsInRow = 1;
                break;
            default:
                numberItemsInRow = 1;
                break;
        }
        return numberItemsInRow;
    }

    public Action getAction() {
        return action;
    }

    public int getIcon() {
        return icon;
    }

    public Shape getShape() {
        return shape;
    }

    public Style getStyle(){
        return style;
    }

    public String getWidth() {
        return width;
    }

    public List<UniImage> getImages() {
        return images;
    }

    public int getMargin() {
        return margin;
    }

    public Form getForm() {
        return form;
    }

    public long getInterval() {
        return interval;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Turns the one-letter JSON code into a Shape: "s" square, "r" rounded edges, "c" circle, and
     * any other code UNDEFINED.
     */
    public void setShape(String shape) {
        switch (shape) {
            case "s":
                this.shape = Shape.SQUARE;
                break;
            case "r":
                this.shape = Shape.ROUND_EDGES;
                break;
            case "c":
                this.shape = Shape.CIRCLE;
                break;
            default:
                this.shape = Shape.UNDEFINED;
        }
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setImages(List<UniImage> images) {
        this.images = images;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public boolean isSwajp() {
        return swajp;
    }

    public void setSwajp(boolean swajp) {
        this.swajp = swajp;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public enum Shape {
        SQUARE, ROUND_EDGES, CIRCLE, UNDEFINED
    }

    public enum Width{

        SMALL, MIDDLE, FULL

    }

    public enum Style{

        VIEWPAGER, UNDEFINED
    }

    public enum Type{

        HEADER, TEXT, IMAGE, BUTTON, HTML, YOUTUBE, FORM, UNDEFINED, TIMER, COUNTDOWN_TIMER, VIDEO

    }

    /**
     * Describes what an item does when triggered, built from an action object. The calendary and
     * form sub-objects and the interval and serviceUrl keys are read no matter what type.name
     * says.
     */
    public static class Action implements Serializable {

        private Type type;
        private String link;
        private Date dateFrom;
        private Date dateTo;
        private String location;
        private String name;
        private boolean sendValues;
        private String url;


        private boolean validate;
        /**
         * These are boxed Longs, so an absent key leaves null, which callers can tell apart from
         * an explicit 0.
         */
        private Long initialInterval;
        private Long regularInterval;
        private String serviceUrl;

        public Long getInitialInterval() {
            return initialInterval;
        }

        public void setInitialInterval(Long initialInterval) {
            this.initialInterval = initialInterval;
        }

        public Long getRegularInterval() {
            return regularInterval;
        }

        public void setRegularInterval(Long regularInterval) {
            this.regularInterval = regularInterval;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public static Action parse(JSONObject object) {
            Action action = new Action();

            if (object.has("link")) {
                action.setLink(object.optString("link"));
            }

            // Both intervals are read through optString and Long.parseLong, so "5000" and 5000
            // give the same value. Text that is not a whole number makes parseLong throw
            // NumberFormatException, which leaves parse.
            if (object.has("initialInterval")){
                action.setInitialInterval(Long.parseLong(object.optString("initialInterval")));
            }

            if (object.has("regularInterval")){
                action.setRegularInterval(Long.parseLong(object.optString("regularInterval")));
            }

            if (object.has("serviceUrl")){
                action.setServiceUrl(object.optString("serviceUrl"));
            }

            if (object.has("calendary")){
                JSONObject calendaryObject = object.optJSONObject("calendary");
                // date_from is read without a has() check. When it is absent, optString gives "",
                // which fails to parse, so dateFrom becomes the current time.
                action.setDateFrom(calendaryObject.optString("date_from"));
                if (calendaryObject.has("date_to")) {
                    action.setDateTo(calendaryObject.optString("date_to"));
                }

                if (calendaryObject.has("location")) {
                    action.setLocation(calendaryObject.optString("location"));
                }

                if (calendaryObject.has("name")) {
                    action.setName(calendaryObject.optString("name"));
                }
            }

            if (object.has(FORM_KEY)){
                JSONObject formObject = object.optJSONObject(FORM_KEY);

                // As with the item flags, only "1" turns send_values and validate on.
                if (formObject.has("send_values") && formObject.optString("send_values").equals("1")) {
                    action.setSendValues(true);
                }

                if (formObject.has("url")) {
                    action.setUrl(formObject.optString("url"));
                }

                if (formObject.has("validate") && formObject.optString("validate").equals("1")) {
                    action.setValidate(true);
                }

            }

            // type.name maps to Action.Type. "mail" maps to EMAIL, and any unknown or missing name
            // maps to UNDEFINED.
            String elementType = object.optJSONObject("type").optString("name");
            switch (elementType){
                case "url":
                    action.setType(Type.URL);
                    break;
                case "call":
                    action.setType(Type.CALL);
                    break;
                case "mail":
                    action.setType(Type.EMAIL);
                    break;
                case "sms":
                    action.setType(Type.SMS);
                    break;
                case "gps":
                    action.setType(Type.GPS);
                    break;
                case "facebook":
                    action.setType(Type.FACEBOOK);
                    break;
                case "skype":
                    action.setType(Type.SKYPE);
                    break;
                case "twitter":
                    action.setType(Type.TWITTER);
                    break;
                case "tab":
                    action.setType(Type.TAB);
                    break;
                case "calendary":
                    action.setType(Type.CALENDARY);
                    break;
                case "form":
                    action.setType(Type.FORM);
                    break;
                default:
                    action.setType(Type.UNDEFINED);
            }

            return action;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public Date getDateFrom() {
            return dateFrom;
        }

        public void setDateFrom(Date dateFrom) {
            this.dateFrom = dateFrom;
        }

        /**
         * Parses with the pattern "yyyy-M-d H:m": year, month and day joined by dashes, then one
         * space, then hour (0 to 23) and minute joined by a colon. Single-letter fields accept one
         * or more digits, so "07" and "7" both parse. Text that does not match sets the current
         * time rather than leaving null. SimpleDateFormat reads the value in the device's default
         * time zone.
         */
        public void setDateFrom(String dateFrom) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d H:m");
            try {
                this.dateFrom = simpleDateFormat.parse(dateFrom);

            } catch (ParseException e) {
                this.dateFrom = new Date();
            }
        }

        public Date getDateTo() {
            return dateTo;
        }

        /**
         * Uses the same pattern and the same fallback to the current time as setDateFrom(String).
         */
        public void setDateTo(String dateTo) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d H:m");
            try {
                this.dateTo = simpleDateFormat.parse(dateTo);

            } catch (ParseException e) {
                this.dateTo = new Date();
            }

        }

        public void setDateTo(Date dateTo) {
            this.dateTo = dateTo;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSendValues() {
            return sendValues;
        }

        public void setSendValues(boolean sendValues) {
            this.sendValues = sendValues;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isValidate() {
            return validate;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }

        public enum Type {
            URL, CALL, EMAIL, SMS, GPS, FACEBOOK, TWITTER, SKYPE, TAB, CALENDARY, FORM, UNDEFINED
        }
    }

    /**
     * Describes one input field of a form, filled by Form.parse. parse never fills value; it holds
     * only what setValue stores.
     */
    public static class Form implements Serializable{

        private String defaultValue;
        private Type type;
        /**
         * Starting with an empty list lets getSelectionList and getSelectionText work for forms
         * whose JSON has no selections key.
         */
        private List<Selection> selectionList = new ArrayList<Selection>();
        private Display display;
        private String name;
        private boolean remember;
        private boolean required;
        private String value;

        public static Form parse(JSONObject object){
            Form form = new Form();

            if (object.has(NAME_KEY)){
                form.setName(object.optString(NAME_KEY));
            }

            // remember and required follow the same rule as the item flags: only "1" sets them.
            if (object.has("remember") && object.optString("remember").equals("1")) {
                form.setRemember(true);
            }

            if (object.has(DEFAULT_VALUE_KEY)) {
                form.setDefaultValue(object.optString(DEFAULT_VALUE_KEY));
            }

            if (object.has("required") && object.optString("required").equals("1")) {
                form.setRequired(true);
            }

            // Without a display key, display stays null. A display key with an unknown code falls
            // back to UNDER, as "u" does.
            if (object.has("display")){
                switch (object.optString("display")){
                    case "u":
                        form.setDisplay(Display.UNDER);
                        break;
                    case "i":
                        form.setDisplay(Display.INLINE);
                        break;
                    case "h":
                        form.setDisplay(Display.HINT);
                        break;
                    default:
                        form.setDisplay(Display.UNDER);

                }
            }

            // type.name maps to Form.Type. "url" maps to LINK, both "radio" and "question" map to
            // RADIO, and unknown names map to UNDEFINED.
            String elementType = object.optJSONObject(TYPE_KEY).optString(NAME_KEY);
            switch (elementType){

                case "text":
                    form.setType(Form.Type.TEXT);
                    break;
                case "textarea":
                    form.setType(Form.Type.TEXT_AREA);
                    break;
                case "email":
                    form.setType(Form.Type.EMAIL);
                    break;
                case "password":
                    form.setType(Form.Type.PASSWORD);
                    break;
                case "url":
                    form.setType(Form.Type.LINK);
                    break;
                case "date":
                    form.setType(Form.Type.DATE);
                    break;
                case "time":
                    form.setType(Form.Type.TIME);
                    break;
                case "number":
                    form.setType(Form.Type.NUMBER);
                    break;
                case "photo":
                    form.setType(Form.Type.PHOTO);
                    break;
                case "sound":
                    form.setType(Form.Type.SOUND);
                    break;
                case "select":
                    form.setType(Form.Type.SELECT);
                    break;
                case "radio":
                case "question":
                    form.setType(Form.Type.RADIO);
                    break;
                case "checkbox":
                    form.setType(Form.Type.CHECKBOX);
                    break;
                case "multiselect":
                    form.setType(Form.Type.MULTISELECT);
                    break;

                case "form":
                    form.setType(Form.Type.FORM);
                    break;

                case "stars":
                    form.setType(Form.Type.STARS_RATING_BAR);
                    break;

                case "products":
                    form.setType(Form.Type.PRODUCTS);
                    break;

                default:
                    form.setType(Form.Type.UNDEFINED);

            }

            // If selections holds something other than an array, optJSONArray returns null, and
            // the form gets a new empty list.
            if (object.has("selections")){
                JSONArray selectionsArray = object.optJSONArray("selections");
                List<Form.Selection> selectionList = new ArrayList<Form.Selection>();

                if (selectionsArray != null){
                    for (int i = 0; i < selectionsArray.length(); i++){
                        selectionList.add(Selection.parse(selectionsArray.optJSONObject(i)));
                    }
                }
                form.setSelectionList(selectionList);
            }
            return form;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * One choice of a select-like field. selected and orderedAmount are not in the JSON; they
         * start as false and 0 and change only through their setters.
         */
        public static class Selection implements Serializable{

            private int id;
            private String name;
            private String text;
            private boolean selected = false;
            private String price;
            private int orderedAmount;
            private String priceName;

            /**
             * Reads each key without a has() check, so a missing id becomes 0 and a missing name,
             * text, price or price_name becomes "".
             */
            public static Selection parse(JSONObject object){
                Selection selection = new Selection();
                selection.setId(object.optInt(ID_KEY));
                selection.setName(object.optString(NAME_KEY));
                selection.setText(object.optString(TEXT_KEY));
                selection.setPrice(object.optString("price"));
                selection.setPriceName(object.optString("price_name"));

                return selection;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getPrice() {
                return price;
            }

            public int getOrderedAmount() {
                return orderedAmount;
            }

            public String getPriceName() {
                return priceName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setOrderedAmount(int orderedAmount) {
                this.orderedAmount = orderedAmount;
            }

            public void setPriceName(String priceName) {
                this.priceName = priceName;
            }
        }

        public Type getType() {
            return type;
        }

        public List<Selection> getSelectionList() {
            return selectionList;
        }

        /**
         * Builds the summary from this form's own list.
         */
        public String getSelectionText(){
            return getSelectionText(selectionList);
        }

        /**
         * Joins the texts of the selected entries with ", " in list order and counts them. For
         * example, entries A, B, C with B and C selected give "B, C" and a count of 2. The result
         * is the content_multiselect_selected label, a space, "2", a colon, two spaces and "B, C".
         * With nothing selected, only the content_multiselect_nothing_selected label is returned.
         */
        public static String getSelectionText(List<Selection> selectionList){

            String selection = "";
            int selectionCount = 0;
            for (Form.Selection selection1 : selectionList) {
                if (selection1.isSelected()) {
                    if (selection.length() == 0) {
                        selection += selection1.getText();
                        selectionCount++;

                    } else {
                        selection += ", " + selection1.getText();
                        selectionCount++;

                    }
                }
            }

            if (selection.length() > 0) {
                // Both labels are looked up by key in the Vocabulary obtained for
                // App.getInstance().
                Vocabulary vocabulary = Vocabulary.getFromPreferences(App.getInstance());
                return vocabulary.get("content_multiselect_selected") + " " + selectionCount + ":  " + selection;
            } else {
                return Vocabulary.getFromPreferences(App.getInstance()).get("content_multiselect_nothing_selected");
            }
        }

        public String getValue() {
            return value;
        }

        public Display getDisplay() {
            return display;
        }

        public String getName() {
            return name;
        }

        public boolean isRemember() {
            return remember;
        }

        public boolean isRequired() {
            return required;
        }

        public void setSelectionList(List<Selection> selectionList) {
            this.selectionList = selectionList;
        }

        public void setDisplay(Display display) {
            this.display = display;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemember(boolean remember) {
            this.remember = remember;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public enum Display {

            UNDER, INLINE, HINT
        }

        public enum Type{

            TEXT, TEXT_AREA, EMAIL, PASSWORD, LINK, DATE, TIME, NUMBER, PHOTO, SOUND, SELECT, RADIO, CHECKBOX,
            MULTISELECT, STARS_RATING_BAR, PRODUCTS, FORM, UNDEFINED
        }
    }
}
