/*
 * Reads display settings from a JSON object: background image, logo, color scheme, language,
 * navigation style and an optional ibeacon value. parse fills a Config step by step, passing the
 * background to Background.parse and the colors to ColorSchema.parse. It maps the language string
 * to an int code and the navigation key to the Navigation enum. Absent optional parts leave their
 * fields null or 0 rather than failing the whole parse.
 */
package cz.nordevio.adamviewer.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	public static final String KEY = "config";
	public static final String LANGUAGE_CODE_KEY = "languageCode";
	public static final String LOGO_KEY = "logo";
	public static final String IBEACON_KEY = "ibeacon";
	public static final String NAVIGATION_KEY = "navigation";
	public static final String SIDEBAR_KEY = "sidebar";
	public static final String BASE_KEY = "base";
	public static final String LIST_KEY = "list";
	public static final String GRID_KEY = "grid";

	public static class Background {
		public static final String KEY = "background";
		public static final String ID_KEY = "id";
		public static final String SHOW_KEY = "show";
		public static final String IMAGE_KEY = "image";
		public static final String SRC_KEY = "src";
		
		private int show;
		private String src;
		
		/**
		 * show is read with optInt, which gives 0 when the key is absent. The image src is read
		 * only when show equals 1; otherwise src stays null.
		 */
		public static Background parse(JSONObject jsonObject){
			Background ret = new Background();
			ret.setShow(jsonObject.optInt(Background.SHOW_KEY));

			if(ret.getShow() == 1){
				ret.setSrc(jsonObject.optJSONObject(Background.IMAGE_KEY).optString(Background.SRC_KEY));
			}
			
			return ret;
		}
		
		//getters
		public int getShow(){return show;}
		public String getSrc(){return src;}
		
		//setters
		public void setShow(int show){this.show = show;}
		public void setSrc(String src){this.src = src;}
		
	}

	public static enum Navigation{
		DRAWER,
		TABS,
		GRID,
		LIST,
	}

	public static enum MenuDesign{
		CIRCLE_TEXT_BELOW,
		SQUARES,
		CIRCLES,
		IMAGES,
		ROUNDED_IMAGES,
		SQUARED_IMAGES,
		LIST,
		WINDOWS,
	}

	private Background background;
	private ColorSchema colorSchema;
	private String logo;
	private String ibeacon;
	private Navigation navigation;
	private MenuDesign menuDesign;
	private int numItemsInGrid;
	private int languageCode;
	private boolean borders;
	private boolean fontIcons;
	private boolean titles;
	/**
	 * parse never changes this, so it stays false. Likewise borders, fontIcons and titles stay
	 * false unless their setters are called.
	 */
	private boolean drawerOverActionbar = false;
	
	public static Config parse(JSONObject jsonObject){
		Config c = new Config();
		// A missing background object is replaced by an empty one so Background.parse still runs,
		// giving show 0 and src null.
		JSONObject backgroundObject = jsonObject.optJSONObject(Config.Background.KEY);
		Background background  = Background.parse(backgroundObject != null ? backgroundObject : new JSONObject());
		c.setBackground(background);
		c.setLogo(jsonObject.optString(LOGO_KEY));
		// getJSONObject throws when color_schema is absent or not an object. The empty catch then
		// leaves colorSchema null, so callers of getColorSchema must handle null.
		try{
			JSONObject colorSchemaObject = jsonObject.getJSONObject(ColorSchema.KEY);
			ColorSchema colorSchema = ColorSchema.parse(colorSchemaObject);
			c.setColorSchema(colorSchema);
		}
		catch(JSONException ex){

		}

		// getString throws when languageCode is absent, leaving languageCode at its default 0. A
		// present but unlisted code such as "fr" also yields 0. Example: "de" sets 4.
		try {
			String lc = jsonObject.getString(LANGUAGE_CODE_KEY);

			int langCode = 0;

			switch(lc){
				case "cs":
					langCode = 1;
					break;
				case "en":
					langCode = 2;
					break;
				case "pl":
					langCode = 3;
					break;
				case "de":
					langCode = 4;
					break;
				case "he":
					langCode = 5;
					break;
				case "sk":
					langCode = 6;
					break;
			}

			c.setLanguageCode(langCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// optString gives "" for a missing key, which matches no case, so navigation stays null.
		// Both base and list map to LIST.
		String navigationKey = jsonObject.optString(NAVIGATION_KEY);
		switch(navigationKey){
			case BASE_KEY:
				c.setNavigation(Navigation.LIST);
				break;
			case SIDEBAR_KEY:
				c.setNavigation(Navigation.DRAWER);
				break;
			case LIST_KEY:
				c.setNavigation(Navigation.LIST);
				break;
			case GRID_KEY:
				c.setNavigation(Navigation.GRID);
				break;
			default:
				break;
		}

		// menu design and grid size are fixed, not read from the config
		c.setNumItemsInGrid(2);
		c.setMenuDesign(MenuDesign.ROUNDED_IMAGES);

		// Set only when the key exists, so getIbeacon returns null otherwise.
		if(jsonObject.has(IBEACON_KEY)){
			c.setIbeacon(jsonObject.optString(IBEACON_KEY));
		}

		return c;
	}

	public int getLanguageCode(){
		return languageCode;
	}

	public void setLanguageCode(int languageCode){
		this.languageCode = languageCode;
	}

	// GETTERS

	public boolean isTitles(){return titles;}
	public boolean isFontIcons(){return fontIcons;}
	public boolean isBorders(){return borders;}
	public ColorSchema getColorSchema(){return colorSchema;}
	public String getLogo(){return logo;}
	public String getIbeacon(){return ibeacon;}
	public Navigation getNavigation(){return navigation;}
	public MenuDesign getMenuDesign(){return menuDesign;}
	public int getNumItemsInGrid(){return numItemsInGrid;}
	public boolean isDrawerOverActionbar(){return drawerOverActionbar;}
	public Background getBackground(){return background;}

	// SETTERS
	public void setFontIcons(boolean fontIcons){this.fontIcons = fontIcons;}
	public void setBorders(boolean borders){this.borders = borders;}
	public void setTitles(boolean titles){this.titles = titles;}
	public void setColorSchema(ColorSchema colorSchema){this.colorSchema = colorSchema;}
	public void setLogo(String logo){this.logo = logo;}
	public void setIbeacon(String ibeacon){this.ibeacon = ibeacon;}
	public void setNavigation(Navigation navigation){this.navigation = navigation;}
	public void setMenuDesign(MenuDesign menuDesign){this.menuDesign = menuDesign;}
	public void setNumItemsInGrid(int numItemsInGrid){this.numItemsInGrid = numItemsInGrid;}
	public void setDrawerOverActionbar(boolean drawerOverActionbar){this.drawerOverActionbar = drawerOverActionbar;}
	public void setBackground(Background background){this.background = background;}
}
