/*
 * Builds a serializable tree of chat data from JSON. A chat carries its feature flags and holds
 * sections, each section holds messages, and each message may hold nested reply messages of the
 * same shape. Parsing starts at Chat.parse, which calls Section.parse for each section entry,
 * which calls Message.parse. Message.parse recurses into itself for replies, and Image.parse
 * supplies section icons and message images. MessageBatch and SectionBatch reuse the same parsers
 * for a list delivered on its own together with the id it belongs to.
 */
package cz.nordevio.adamviewer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat implements Serializable
{
    /**
     * These key names are also used by the nested classes: Section reads ID_KEY, and Message reads
     * ID_KEY, TITLE_KEY and NICKNAME_KEY.
     */
    private static final String ID_KEY = "id";
    private static final String KEY_KEY = "key";
    private static final String NICKNAME_KEY = "nickname";
    private static final String PHOTO_KEY = "photo";
    private static final String REPLY_KEY = "reply";
    private static final String ICONS_KEY = "icons";
    private static final String TITLE_KEY = "title";
    private static final String TREE_SECTION_KEY = "tree_section";
    private static final String USER_SECTION_KEY = "user_section";

    public static final String TYPE = "chat";

    private int id;
    private String key;
    /**
     * Each flag is true only when its JSON value converts to the integer 1.
     */
    private boolean nickname;
    private boolean photo;
    private boolean reply;
    private boolean icons;
    private boolean title;
    private boolean treeSection;
    private boolean userSection;
    private List<Section> sections;

    public static Chat parse(JSONObject jsonObject)
    {
        Chat chat = new Chat();

        // A null input returns null, not an empty Chat, so callers must check the result.
        if(jsonObject == null)
            return null;

        // optInt and optString give 0 and an empty string for absent keys, so a chat missing them
        // still parses.
        chat.setId(jsonObject.optInt(ID_KEY));
        chat.setKey(jsonObject.optString(KEY_KEY));

        try
        {
            // A missing or non-numeric value makes optInt return 0, so the flag is false. Values
            // are truncated to int before the comparison: 1, "1" and 1.9 all give true, while 2 or
            // "yes" give false.
            chat.setNickname(jsonObject.optInt(NICKNAME_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setNickname(false);
        }

        try
        {
            chat.setPhoto(jsonObject.optInt(PHOTO_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setPhoto(false);
        }

        try
        {
            chat.setIcons(jsonObject.optInt(ICONS_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setIcons(false);
        }

        try
        {
            chat.setReply(jsonObject.optInt(REPLY_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setReply(false);
        }

        try
        {
            chat.setTitle(jsonObject.optInt(TITLE_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setTitle(false);
        }

        try
        {
            chat.setTreeSection(jsonObject.optInt(TREE_SECTION_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setTreeSection(false);
        }

        try
        {
            chat.setUserSection(jsonObject.optInt(USER_SECTION_KEY) == 1);
        }
        catch (IllegalArgumentException e)
        {
            chat.setUserSection(false);
        }

        // Sections come from the "section" key. A missing or non-array value leaves an empty list,
        // so a parsed chat never has null sections.
        JSONArray sections = jsonObject.optJSONArray(Section.TYPE);

        List<Section> sectionList = new ArrayList<>();

        if(sections != null) {


            for (int i = 0; i < sections.length(); i++) {
                // Each entry must be a JSON object: optJSONObject returns null for anything else,
                // and Section.parse uses its argument without a null check.
                Section section = Section.parse(sections.optJSONObject(i));
                sectionList.add(section);
            }
        }
        chat.setSections(sectionList);

        return chat;
    }

    public List<Section> getSections() {
        return sections;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public boolean isIcons() {
        return icons;
    }

    public boolean isNickname() {
        return nickname;
    }

    public boolean isPhoto() {
        return photo;
    }

    public boolean isReply() {
        return reply;
    }

    public boolean isTitle() {
        return title;
    }

    public boolean isTreeSection() {
        return treeSection;
    }

    public boolean isUserSection() {
        return userSection;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNickname(boolean nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public void setIcons(boolean icons) {
        this.icons = icons;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public void setTreeSection(boolean treeSection) {
        this.treeSection = treeSection;
    }

    public void setUserSection(boolean userSection) {
        this.userSection = userSection;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * One section of a chat: its id, name, message count, the messages included in the reply, and
     * an optional icon. The count comes from its own key and is not derived from the list, so the
     * two can differ, for example a count of 40 with only 10 messages included.
     */
    public static class Section implements Serializable {

        public static final String TYPE = "section";
        public static final String NAME_KEY = "name";
        public static String NUMBER_OF_MESSAGES = "number_of_messages";
        private static final String ICON_ID_KEY = "iconId";
        public static final String ICON_KEY = "icon";



        private int id;
        private String name;
        private List<Message> messages;
        private int numberOfMessages;
        private Image icon;

        public static Section parse(JSONObject jsonObject)
        {
            Section section = new Section();

            section.setId(jsonObject.optInt(ID_KEY));
            section.setName(jsonObject.optString(NAME_KEY));
            section.setNumberOfMessages(jsonObject.optInt(NUMBER_OF_MESSAGES));

            // Messages come from the "message" key; a missing key leaves an empty list rather than
            // null.
            JSONArray messages = jsonObject.optJSONArray(Message.TYPE);

            List<Message> messageList = new ArrayList<>();

            if(messages != null) {


                for (int i = 0; i < messages.length(); i++) {
                    messageList.add(Message.parse(messages.optJSONObject(i)));
                }

            }
            section.setMessages(messageList);

            // The icon is set only when "icon" is present as an object. Otherwise getIcon returns
            // null.
            if(jsonObject.optJSONObject(ICON_KEY) != null)
            {
                JSONObject jsonIcon = jsonObject.optJSONObject(ICON_KEY);
                // The image sits one level down, under Image.TYPE inside the icon object. The
                // iconId is read from the section object itself, not from the icon, and is stored
                // as text whatever its JSON type, so 12 becomes "12".
                Image icon = Image.parse(jsonIcon.optJSONObject(Image.TYPE));
                if(jsonObject.has(ICON_ID_KEY)) {
                    try {
                        icon.setIconId(jsonObject.get(ICON_ID_KEY).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                section.setIcon(icon);
            }

            return section;
        }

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

        public List<Message> getMessages() {
            return messages;
        }

        public int getNumberOfMessages() {
            return numberOfMessages;
        }

        public void setNumberOfMessages(int numberOfMessages) {
            this.numberOfMessages = numberOfMessages;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public Image getIcon() {
            return icon;
        }

        public void setIcon(Image icon) {
            this.icon = icon;
        }
    }

    /**
     * A single message whose messages list holds its replies, parsed recursively. A thread of any
     * depth becomes a tree, with an empty list at each leaf.
     */
    public static class Message implements Serializable
    {
        public static String TYPE = "message";
        public static String CONTENT_KEY = "content";
        public static String DATE_CREATE_KEY = "date_create";

        private int id;
        private String content;
        private String dateCreate;
        private String nickname;
        private String title;
        private Image image;

        private List<Message> messages;

        public static Message parse(JSONObject jsonObject)
        {
            Message message = new Message();

            message.setId(jsonObject.optInt(ID_KEY));
            // Title and nickname use the chat-level key names, but here they are read as text
            // rather than as 1/0 flags.
            message.setTitle(jsonObject.optString(TITLE_KEY));
            message.setNickname(jsonObject.optString(NICKNAME_KEY));
            message.setContent(jsonObject.optString(CONTENT_KEY));
            message.setDateCreate(jsonObject.optString(DATE_CREATE_KEY));
            // Image.parse is called even when the message has no image object, and then receives
            // null.
            message.setImage(Image.parse(jsonObject.optJSONObject(Image.TYPE)));

            // nested replies share the same structure
            JSONArray messages = jsonObject.optJSONArray(TYPE);

            List<Message> messageList = new ArrayList<>();

            if(messages != null) {


                for (int i = 0; i < messages.length(); i++) {
                    // Recursion depth follows the reply nesting: a reply to a reply is parsed two
                    // calls below the top message.
                    messageList.add(parse(messages.optJSONObject(i)));

                }
            }
            message.setMessages(messageList);

            return message;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getDateCreate() {
            return dateCreate;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public List<Message> getMessages() {
            return messages;
        }

        public Image getImage() {
            return image;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDateCreate(String dateCreate) {
            this.dateCreate = dateCreate;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public void setImage(Image image) {
            this.image = image;
        }
    }

    /**
     * Messages for one section, identified by section_id and parsed apart from any Chat. Unlike
     * Section, messages stays null when the array is missing or empty, so callers must check
     * getMessages for null.
     */
    public static class MessageBatch implements Serializable {
        private int sectionID;
        private List<Message> messages;

        public static MessageBatch parse(JSONObject jsonObject)
        {
            MessageBatch messageBatch = new MessageBatch();

            messageBatch.sectionID = jsonObject.optInt("section_id");
            JSONArray messages = jsonObject.optJSONArray(Message.TYPE);

            if(messages != null && messages.length() > 0) {

                messageBatch.messages = new ArrayList<>();

                for (int i = 0; i < messages.length(); i++) {
                    Message message = Message.parse(messages.optJSONObject(i));
                    messageBatch.messages.add(message);
                }

            }

            return messageBatch;

        }

        public int getSectionID() {
            return sectionID;
        }

        public List<Message> getMessages() {
            return messages;
        }
    }

    public static class SectionBatch implements Serializable {
        private int chatID;
        private List<Section> sections;

        /**
         * Wraps sections for the given chat id, which is passed in, not read from JSON. The array
         * itself must not be null. Each element is cast to JSONObject, so an entry that is not an
         * object makes the cast throw ClassCastException.
         */
        public static SectionBatch parse(int chatID, JSONArray sections)
        {
            SectionBatch sectionBatch = new SectionBatch();

            sectionBatch.chatID = chatID;
            sectionBatch.sections = new ArrayList<>();

            for(int i = 0; i < sections.length(); i++)
            {
                Section section = Section.parse((JSONObject) sections.opt(i));
                sectionBatch.sections.add(section);
            }

            return sectionBatch;
        }

        public int getChatID() {
            return chatID;
        }

        public List<Section> getSections() {
            return sections;
        }
    }
}
