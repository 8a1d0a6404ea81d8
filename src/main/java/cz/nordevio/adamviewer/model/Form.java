/*
 * Turns a JSON form description into a tree of Form, Item, Type and Selection objects. Form.parse
 * reads the top-level fields, then hands each element of the "item" array to Item.parse.
 * Item.parse calls Type.parse for the nested "type" object and Selection.parse for each
 * "selection" entry. Missing keys become 0, false or empty strings through the opt getters rather
 * than exceptions. Item values start null and are filled in later through setValue.
 */
package cz.nordevio.adamviewer.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Form
{
	public static final String TYPE = "form";

	public static final String ID_KEY = "id";
	public static final String KEY_KEY = "key";
	public static final String NAME_KEY = "name";
	public static final String SUBMIT_BUTTON_KEY = "submit_button";
	public static final String ONLY_ONCE_TEXT_KEY = "only_once_text";
	public static final String ITEM_KEY = "item";
	public static final String MULTI_RESPONSE_KEY = "multi_response";

	private int id;
	private String key;
	private String name;
	private String submitButton;
	private String onlyOnceText;
	private List<Item> itemList;
	private boolean multiResponse;

	/**
	 * Returns null for a null source. Otherwise every field gets a value, and itemList is always a
	 * list, empty when "item" is absent or is not an array.
	 */
	public static Form parse(JSONObject source)
	{
		if (source == null)
		{
			return null;
		}
		Form form = new Form();
		form.setId(source.optInt(ID_KEY));
		form.setKey(source.optString(KEY_KEY));
		form.setName(source.optString(NAME_KEY));
		form.setSubmitButton(source.optString(SUBMIT_BUTTON_KEY));
		// Any nonzero number counts as true, so 2 also enables multi-response; a missing key reads
		// as 0 and gives false.
		form.setMultiResponse(source.optInt(MULTI_RESPONSE_KEY) != 0);
		form.setOnlyOnceText(source.optString(ONLY_ONCE_TEXT_KEY));
		JSONArray itemJsonArray = source.optJSONArray(ITEM_KEY);
		List<Item> itemList = new ArrayList<>();
		if (itemJsonArray != null)
		{
			for (int i = 0; i < itemJsonArray.length(); i++)
			{
				// Items keep the order of the JSON array.
				itemList.add(Item.parse(itemJsonArray.optJSONObject(i)));
			}
		}
		form.setItemList(itemList);
		return form;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSubmitButton()
	{
		return submitButton;
	}

	public void setSubmitButton(String submitButton)
	{
		this.submitButton = submitButton;
	}

	public String getOnlyOnceText()
	{
		return onlyOnceText;
	}

	public void setOnlyOnceText(String onlyOnceText)
	{
		this.onlyOnceText = onlyOnceText;
	}

	public List<Item> getItemList()
	{
		return itemList;
	}

	/**
	 * Linear scan that returns the first item with a matching id, or null when none matches.
	 * itemList must be set first, as parse does.
	 */
	public Item getItemById(int itemId){
		for(Item item : itemList){
			if(item.getId() == itemId){
				return item;
			}
		}
		return null;
	}

	public void setItemList(List<Item> itemList)
	{
		this.itemList = itemList;
	}

	public boolean isMultiResponse()
	{
		return multiResponse;
	}

	public void setMultiResponse(boolean multiResponse)
	{
		this.multiResponse = multiResponse;
	}

	public static class Item
	{
		public static String TYPE_KEY = "type";
		public static String SELECTION_KEY = "selection";
		public static String DISPLAY_KEY = "display";
		public static String REQUIRED_KEY = "required";
		public static String REMEMBER_KEY = "remember";
		public static String LABEL_KEY = "label";

		private int id;
		private Type type;
		private String label;
		private Display display;
		private List<Selection> selectionList;
		private String value;
		private boolean required;
		private boolean remember;

		/**
		 * Unlike Form.parse, this takes a non-null source as a precondition.
		 */
		public static Item parse(JSONObject source)
		{
			Item item = new Item();
			item.setId(source.optInt("id"));
			JSONArray selectionArray;
			List<Selection> selectionList;
			item.setLabel(source.optString(LABEL_KEY));
			try{
				// An unknown or missing display string makes valueOf throw, and the item falls
				// back to in_line. For example, "under" maps to under, and "" maps to in_line.
				item.setDisplay(Display.valueOf(source.optString(DISPLAY_KEY)));
			}catch (IllegalArgumentException e){
				item.setDisplay(Display.in_line);
			}

			try{
				// Only exactly 1 marks the item required; 2 or a missing key gives false.
				item.setRequired(source.optInt(REQUIRED_KEY) == 1);
			}catch (IllegalArgumentException e){
				item.setRequired(false);
			}

			try{
				item.setRemember(source.optInt(REMEMBER_KEY) == 1);
			}catch (IllegalArgumentException e){
				item.setRemember(false);
			}

			JSONObject typeObject = source.optJSONObject(TYPE_KEY);
			// A missing or non-object "type" is parsed from an empty object. The item then still
			// gets a non-null Type, whose htmlType is unknown.
			item.setType(Type.parse(typeObject != null ? typeObject : new JSONObject()));
			selectionArray = source.optJSONArray(SELECTION_KEY);
			selectionList = new ArrayList<>();
			if (selectionArray != null)
			{
				for (int i = 0; i < selectionArray.length(); i++)
				{
					selectionList.add(Selection.parse(selectionArray.optJSONObject(i)));
				}
			}
			item.setSelectionList(selectionList);
			return item;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public String getLabel()
		{
			return label;
		}

		public void setLabel(String label)
		{
			this.label = label;
		}

		public Display getDisplay()
		{
			return display;
		}

		public void setDisplay(Display display)
		{
			this.display = display;
		}

		public Type getType()
		{
			return type;
		}

		public void setType(Type type)
		{
			this.type = type;
		}

		public List<Selection> getSelectionList()
		{
			return selectionList;
		}

		public void setSelectionList(List<Selection> selectionList)
		{
			this.selectionList = selectionList;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}

		public boolean isRequired()
		{
			return required;
		}

		public void setRequired(boolean required)
		{
			this.required = required;
		}

		public boolean isRemember()
		{
			return remember;
		}

		public void setRemember(boolean remember)
		{
			this.remember = remember;
		}

		public enum Display
		{
			in_line, under, hint
		}
	}

	public static class Type
	{
		public static String ITEM_SELECTION_KEY = "item_selection";

		private int id;
		/**
		 * parse never sets this, so it stays null unless setHtmlElement is called.
		 */
		private boolean itemSelection;
		private HtmlElement htmlElement;
		private HtmlType htmlType;

		public static Type parse(JSONObject source)
		{
			Type type = new Type();
			type.setId(source.optInt("id"));
			type.setItemSelection(source.optInt(ITEM_SELECTION_KEY) == 1);
			// The null fallback separates an absent name from a present one. An absent name gives
			// unknown. A present but unrecognised name, including "", makes valueOf throw, and
			// htmlType is left null.
			String htmlType = source.optString("name", null);
			try{
				type.setHtmlType(htmlType == null ? HtmlType.unknown : HtmlType.valueOf(htmlType));
			} catch (IllegalArgumentException e){
				type.setHtmlType(null);
			}

			return type;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public boolean getItemSelection()
		{
			return itemSelection;
		}

		public void setItemSelection(boolean itemSelection)
		{
			this.itemSelection = itemSelection;
		}

		public HtmlElement getHtmlElement()
		{
			return htmlElement;
		}

		public void setHtmlElement(HtmlElement htmlElement)
		{
			this.htmlElement = htmlElement;
		}

		public HtmlType getHtmlType()
		{
			return htmlType;
		}

		public void setHtmlType(HtmlType htmlType)
		{
			this.htmlType = htmlType;
		}

		public enum HtmlElement
		{
			select, input, textarea, none
		}

		public enum HtmlType
		{
			button, title, text, textarea, radio, photo, url, email, date, time, number, description, select, unknown
		}
	}

	public static class Selection
	{
		private int id;
		private String name;

		/**
		 * A missing id reads as 0 and a missing name as an empty string.
		 */
		public static Selection parse(JSONObject source)
		{
			Selection selection = new Selection();
			selection.setId(source.optInt("id"));
			selection.setName(source.optString("name"));
			return selection;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}
	}
}
