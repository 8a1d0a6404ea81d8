/*
 * Parses a theme of color strings from JSON and turns the parsed colors into Android drawables and
 * color lists. parse handles each of ten keys in its own try block, and Color.parseColor converts
 * each string. Only when the conversion succeeds are both the string and its int stored, so one
 * bad or missing value leaves that pair at null and 0 while the rest still load. The int fields
 * then feed the button selectors, the text color list and getAdamColor. Static helpers recolor
 * bitmap resources and test colors for whiteness.
 */
package cz.nordevio.adamviewer.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.Helper;

import org.json.JSONObject;

public class ColorSchema {
	public static final String KEY = "color_schema";

	public static final String BG_PRIMARY_KEY = "bg_primary";
	public static final String BG_SECONDARY_KEY = "bg_secondary";
	public static final String FONT_PRIMARY_KEY = "font_primary";
	public static final String FONT_SECONDARY_KEY = "font_secondary";
	public static final String BG_NAVIGATION_KEY = "bg_navigation";
	public static final String FONT_NAVIGATION_KEY = "font_navigation";
	public static final String BG_ACTION_KEY = "bg_action";
	public static final String FONT_ACTION_KEY = "font_action";
	public static final String BG_SIDE_MENU_KEY = "bgSideMenu";
	public static final String FONT_SIDE_MENU_KEY = "fontSideMenu";

	private String bgPrimary;
	private String fontPrimary;
	private String bgSecondary;
	private String fontSecondary;
	private String fontNavigation;
	private String bgNavigation;
	private String bgAction;
	private String fontAction;
    private String bgSideMenu;
    private String fontSideMenu;

	/**
	 * Parsed ARGB values of the strings above. Each stays 0, which is fully transparent, when its
	 * string failed to parse.
	 */
	private int bgPrimaryInt;
	private int bgSecondaryInt;
	private int fontPrimaryInt;
	private int fontSecondaryInt;
	private int fontNavigationInt;
	private int bgNavigationInt;
	private int bgActionInt;
    private int bgSideMenuInt;
	private int fontActionInt;
    private int fontSideMenuInt;

	/**
	 * Written together with fontSecondary by setFontSecondary, so the two hold the same string.
	 */
	private String fontSecondaryString;

	/**
	 * Package-private and not assigned in this class, so getButtonPressed returns 0 unless other
	 * code in the package sets it.
	 */
	int buttonPressed;


	/**
	 * optString gives "" for an absent key. Color.parseColor then throws IllegalArgumentException
	 * for an unknown color, or StringIndexOutOfBoundsException for an empty string. Each catch
	 * only logs the message, so parsing continues with the next key. Example: "#FF0000" parses to
	 * 0xFFFF0000.
	 */
	public static ColorSchema parse(JSONObject jsonObject){
		ColorSchema cs = new ColorSchema();

		try{
			String bgPrimary = jsonObject.optString(BG_PRIMARY_KEY);
			// The int is computed before either setter runs, so a failed parse stores neither the
			// string nor the int.
			int bgPrimaryInt = Color.parseColor(bgPrimary);
			cs.setBgPrimary(bgPrimary);
			cs.setBgPrimaryInt(bgPrimaryInt);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}

		try{
			String bgSecondary = jsonObject.optString(BG_SECONDARY_KEY);
			int bgSecondaryInt = Color.parseColor(bgSecondary);
			cs.setBgSecondary(bgSecondary);
			cs.setBgSecondaryInt(bgSecondaryInt);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}


		try{
			String fontPrimary = jsonObject.optString(FONT_PRIMARY_KEY);
			int fontPrimaryInt = Color.parseColor(fontPrimary);
			cs.setFontPrimary(fontPrimary);
			cs.setFontPrimaryInt(fontPrimaryInt);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}


		try{
			String fontSecondary = jsonObject.optString(FONT_SECONDARY_KEY);
			int bgFontSecondary = Color.parseColor(fontSecondary);
			// setFontSecondary also copies the string into fontSecondaryString.
			cs.setFontSecondary(fontSecondary);
			cs.setFontSecondaryInt(bgFontSecondary);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}


		try{
			String fontNavigation = jsonObject.optString(FONT_NAVIGATION_KEY);
			int fontNavigationInt = Color.parseColor(fontNavigation);

			cs.setFontNavigation(fontNavigation);
			cs.setFontNavigationInt(fontNavigationInt);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}


		try{
			String bgNavigation = jsonObject.optString(BG_NAVIGATION_KEY);
			int bgNavigationInt = Color.parseColor(bgNavigation);
			cs.setBgNavigation(bgNavigation);
			cs.setBgNavigationInt(bgNavigationInt);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}


		try{
			String bgActionString = jsonObject.optString(BG_ACTION_KEY);
            int bgActionColor = Color.parseColor(bgActionString);
			cs.setBgAction(bgActionString);
            cs.setBgActionInt(bgActionColor);
		}
		catch(IllegalArgumentException ex){Log.d(KEY, ex.getMessage());}
		catch(StringIndexOutOfBoundsException ex){Log.d(KEY, ex.getMessage());}


		try{
			String fontActionString = jsonObject.optString(FONT_ACTION_KEY);
			int fontActionColor =  Color.parseColor(fontActionString);

			cs.setFontAction(fontActionString);
            cs.setFontActionInt(fontActionColor);
		}
		catch(IllegalArgumentException ex){
            Log.d(KEY, ex.getMessage());
        }
        catch (StringIndexOutOfBoundsException ex){
            Log.d(KEY, ex.getMessage());
        }

        try{
            // These two keys are camelCase (bgSideMenu, fontSideMenu) while the other keys use
            // underscores. The JSON must match exactly or the fields stay null and 0.
            String bgSideMenuString = jsonObject.optString(BG_SIDE_MENU_KEY);
            int bgSideMenuColor =  Color.parseColor(bgSideMenuString);

            cs.setBgSideMenu(bgSideMenuString);
            cs.setBgSideMenuInt(bgSideMenuColor);
        }
        catch(IllegalArgumentException ex){
            Log.d(KEY, ex.getMessage());
        }
        catch (StringIndexOutOfBoundsException ex){
            Log.d(KEY, ex.getMessage());
        }


        try{
            String fontSideMenuString = jsonObject.optString(FONT_SIDE_MENU_KEY);
            int fontSideMenuColor =  Color.parseColor(fontSideMenuString);

            cs.setFontSideMenu(fontSideMenuString);
            cs.setFontSideMenuInt(fontSideMenuColor);
        }
        catch(IllegalArgumentException ex){
            Log.d(KEY, ex.getMessage());
        }
        catch (StringIndexOutOfBoundsException ex){
            Log.d(KEY, ex.getMessage());
        }
		return cs;
	}

	// GETTERS

	public String getBgPrimary(){return bgPrimary;}
	public String getBgSecondary(){return bgSecondary;}
	public String getFontPrimary(){return fontPrimary;}
	public String getFontSecondary(){return fontSecondary;}
	public String getFontNavigation(){return fontNavigation;}
	public String getBgNavigation(){return bgNavigation;}

	public int getBgPrimaryInt(){return bgPrimaryInt;}
	public int getBgSecondaryInt(){return bgSecondaryInt;}
	public int getFontPrimaryInt(){return fontPrimaryInt;}
	public int getFontSecondaryInt(){return fontSecondaryInt;}
	public int getFontNavigationInt(){return fontNavigationInt;}
	public int getBgNavigationInt(){return bgNavigationInt;}

    public String getBgAction() {
        return bgAction;
    }

    public int getBgActionInt() {
        return bgActionInt;
    }

    public String getFontAction() {
        return fontAction;
    }

    public int getFontActionInt() {
        return fontActionInt;
    }

    public String getBgSideMenu() {
        return bgSideMenu;
    }

    public int getBgSideMenuInt() {
        return bgSideMenuInt;
    }

    public String getFontSideMenu() {
        return fontSideMenu;
    }

    public int getFontSideMenuInt() {
        return fontSideMenuInt;
    }

    // SETTERS
	public void setBgPrimary(String bgPrimary){this.bgPrimary = bgPrimary;}
	public void setBgSecondary(String bgSecondary){this.bgSecondary = bgSecondary;}
	public void setFontPrimary(String fontPrimary){this.fontPrimary = fontPrimary;}
	/**
	 * Keeps fontSecondaryString in step with fontSecondary on every write.
	 */
	public void setFontSecondary(String fontSecondary){
		this.setFontSecondaryString(fontSecondary);
		this.fontSecondary = fontSecondary;
	}
	public void setFontNavigation(String fontNavigation){ this.fontNavigation = fontNavigation;}
	public void setBgNavigation(String bgNavigation){this.bgNavigation = bgNavigation;}
	public void setBgPrimaryInt(int bgPrimaryInt){this.bgPrimaryInt = bgPrimaryInt;}
	public void setBgSecondaryInt(int bgSecondaryInt){this.bgSecondaryInt = bgSecondaryInt;}
	public void setFontPrimaryInt(int fontPrimaryInt){this.fontPrimaryInt = fontPrimaryInt;}
	public void setFontSecondaryInt(int fontSecondaryInt){this.fontSecondaryInt = fontSecondaryInt;}
	public void setFontNavigationInt(int fontNavigationInt){this.fontNavigationInt = fontNavigationInt;}
	public void setBgNavigationInt(int bgNavigationInt){this.bgNavigationInt = bgNavigationInt;}

	public void setBgActionInt(int bgActionInt){this.bgActionInt = bgActionInt;}
	public void setFontAction(String fontAction){this.fontAction = fontAction;}
	public void setFontActionInt(int fontActionInt){this.fontActionInt = fontActionInt;}
	public void setBgAction(String bgAction){this.bgAction = bgAction;}

    public void setBgSideMenu(String bgSideMenu){this.bgSideMenu = bgSideMenu;}
    public void setBgSideMenuInt(int bgSideMenuInt){this.bgSideMenuInt = bgSideMenuInt;}
    public void setFontSideMenu(String fontSideMenu){this.fontSideMenu = fontSideMenu;}
    public void setFontSideMenuInt(int fontSideMenuInt){this.fontSideMenuInt = fontSideMenuInt;}

    /**
     * Delegates with bgColor 0, strokeColor 0, width 1 and radius 0. Radius 0 takes the plain
     * ColorDrawable branch, so no stroke is drawn and the normal state is color 0, which is fully
     * transparent.
     */
    public StateListDrawable getButtonSelector(){
		return getButtonSelector(0, 0, 1, 0);
	}

	/**
	 * A positive radius builds rounded GradientDrawables outlined with the given stroke; otherwise
	 * the result is plain ColorDrawables with no stroke or rounding. In both branches the pressed
	 * state uses Helper.darkerColor(bgColor).
	 */
	public StateListDrawable getButtonSelector(int bgColor, int strokeColor, float strokeWidth, int radius) {
		StateListDrawable states = new StateListDrawable();

		if(radius > 0){
			// Both gradient stops are the same color, which gives a solid fill. strokeWidth is
			// truncated to int, so 1.7 becomes 1.
			GradientDrawable stateNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {bgColor, bgColor});
			stateNormal.setStroke((int)strokeWidth, strokeColor);
			stateNormal.setCornerRadius(radius);

			GradientDrawable statePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Helper.darkerColor(bgColor), Helper.darkerColor(bgColor)});
			statePressed.setStroke((int)strokeWidth, strokeColor);
			statePressed.setCornerRadius(radius);

			// The pressed entry must be added before the empty state set. StateListDrawable picks
			// the first matching entry, and an empty set matches every state, so reversing the
			// order would hide the pressed look.
			states.addState(new int[] {android.R.attr.state_pressed}, statePressed);
			states.addState(new int[] { }, stateNormal);
		}
		else{
			states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Helper.darkerColor(bgColor)));
			states.addState(new int[] { }, new ColorDrawable(bgColor));
		}

		return states;
	}

	/**
	 * Same result as the radius-0 branch of the four-argument version: plain colors, darker when
	 * pressed.
	 */
	public StateListDrawable getButtonSelector(int bgColor) {
		StateListDrawable states = new StateListDrawable();

        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Helper.darkerColor(bgColor)));
        states.addState(new int[] { }, new ColorDrawable(bgColor));

		return states;
	}

	public StateListDrawable getButtonInvertSelector() {
		StateListDrawable states = new StateListDrawable();

		return states;
	}

	/**
	 * Checked views get fontPrimaryInt and all others get fontSecondaryInt. The empty set comes
	 * last because it matches every state.
	 */
	public ColorStateList getPrimaryTextSelector(){

		return new ColorStateList(new int[][] {{android.R.attr.state_checked}, { }}, new int[] {fontPrimaryInt, fontSecondaryInt});
	}



	public int getButtonPressed() {
		return buttonPressed;
	}

	/**
	 * Maps 1 to bgSecondary, 2 to fontNavigation, 3 to fontPrimary and 4 to fontSecondary. Any
	 * other value, including 0 or a negative, returns bgPrimaryInt. Example: getAdamColor(3)
	 * returns fontPrimaryInt.
	 */
	public int getAdamColor(int adamColorType){
		switch (adamColorType){
			case 1: return bgSecondaryInt;
			case 2: return fontNavigationInt;
			case 3: return fontPrimaryInt;
			case 4: return fontSecondaryInt;
			default: return bgPrimaryInt;
		}
	}

	/**
	 * Before Honeycomb the resource is decoded as RGB_565 through App's resources and returned
	 * without recoloring. From Honeycomb on it is decoded through the given context and passed to
	 * changeColor with the requested color.
	 */
	public static Drawable changeDrawableColor(Context context, int idRes, int color){
		Bitmap bitmapOrg;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmapOrg = BitmapFactory.decodeResource(App.getInstance().getResources(), idRes, options);
			return new BitmapDrawable(App.getInstance().getResources(), bitmapOrg);
		}
		else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// changeColor writes with setPixel, which throws IllegalStateException on an immutable
			// bitmap, so the bitmap must be decoded mutable.
			options.inMutable = true;
			bitmapOrg = BitmapFactory.decodeResource(context.getResources(), idRes, options);
			return new BitmapDrawable(context.getResources(), ColorSchema.changeColor(bitmapOrg, color, false));
		}
	}

	/**
	 * Applies a fixed darkening step of 60 per channel.
	 */
	private static int darkerColor(int color){
		int darkerIntensity = 60;
		return darkerColor(color, darkerIntensity);
	}

	/**
	 * Subtracts darkerIntensity from red, green and blue and clamps each at 0. Color.rgb makes the
	 * result opaque, so the input alpha is lost. When the channel average is under 35 the
	 * intensity becomes -36, so very dark colors get lighter. Example: 0x808080 with 60 gives
	 * 0x444444, and 0x101010 gives 0x343434. No upper clamp is needed: an average under 35 means
	 * the channels sum to at most 104, so one channel reaches at most 140.
	 */
	private static int darkerColor(int color, int darkerIntensity){
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;

		int avg = (r + g + b) / 3;
		if(avg < 35){
			darkerIntensity = -36;
		}

		r = r - darkerIntensity;
		b = b - darkerIntensity;
		g = g - darkerIntensity;

		if(r < 0){r = 0;}
		if(b < 0){b = 0;}
		if(g < 0){g = 0;}

		return Color.rgb(r, g, b);
	}

	/**
	 * Walks every pixel, column by column, and gives each pixel that is not exactly -1 (opaque
	 * white 0xFFFFFFFF) the RGB of color while keeping that pixel's own alpha. src itself is
	 * modified and returned. Example: pixel 0x80123456 with color 0xFF00FF00 becomes 0x8000FF00.
	 */
	public static Bitmap changeColor(Bitmap src, int color, boolean adjust) {
		int A, R, G, B;
		 
		int width = src.getWidth() - 0;
		int height = src.getHeight() - 0;
		
		int pixel;
		
		for(int x = 0; x < width; ++x){
			for(int y = 0; y < height; ++y){
				
				//for reading a pixel from the coordinates (x, y)
				pixel = src.getPixel(x, y);
				
				// Only exact opaque white is skipped, so a near-white 0xFFFEFEFE is still
				// replaced. Fully transparent pixels are rewritten too, but they stay invisible
				// because their alpha of 0 is kept.
				if(pixel != -1){ // replaces all non white pixels with given color
					// setting RGB parts of color as a 8-bit value
					B = (color >> 0) & 0xFF;
					G = (color >> 8) & 0xFF;
					R = (color >> 16) & 0xFF;
					
					//setting A value of the pixel from the image in A
					A = (pixel>>24) & 0xFF;
					
					R = R + 0;
					if(R > 0) {R = R;}
					G = G + 0;
					if(G > 0) {G = G;}
					B = B + 0;
					if(B > 0) {B = B;}
					
					//Setting the final pixel color, 
					pixel = (A << 24)| (R << 16)| (G << 8)| (B << 0);
					//which will be in the (x, y) position of 'src'
					src.setPixel(x, y, pixel);						
				}
			}
		}

		return src;
	}

	public String getFontSecondaryString(){
		return fontSecondaryString;
	}

	public void setFontSecondaryString(String fontSecondaryString){
		this.fontSecondaryString = fontSecondaryString;
	}

	/**
	 * True only when every channel is strictly above 245, and alpha is ignored. Example:
	 * 0xFFF6F6F6 (246 each) is white; 0xFFF5FFFF is not, because its red is 245.
	 */
	public static boolean isWhite(int color){
		boolean ret = false;

		int redColor = (color >> 16) & 0xFF;
		int greenColor = (color >> 8) & 0xFF;
		int blueColor = (color >> 0) & 0xFF;

		int whiteMin = 245;

		if((redColor > whiteMin && greenColor > whiteMin && blueColor > whiteMin)){
			ret = true;
		}

		return ret;
	}


	public Drawable changeDrawableColorToFontPrimary(Context context, int idRes){

		return null;
	}
}
