/*
 * Login text field that styles itself each time it is attached to a window, taking its colors from
 * the font navigation color in the app config. Before Honeycomb it uses a fixed background
 * drawable. On newer systems it uses a state list from getSelector, tinted with that color.
 * Padding is read before the background changes and written back after it. The hint gets the same
 * color with less alpha, and the text cursor is tinted through reflection into TextView's private
 * fields. If reflection fails, the exception is swallowed and the default cursor stays. Nothing is
 * styled when App.getInstance() returns null.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;

import java.lang.reflect.Field;

public class EditTextLogin extends android.widget.EditText
{
	/**
	 * Drawable resource that getSelector tints for every state.
	 */
	static final int mDrawable = R.drawable.adam_edittext_login_custom;

	public EditTextLogin(Context context)
	{
		super(context);
	}

	public EditTextLogin(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditTextLogin(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// With no App instance there is no color schema to read, so the field keeps its default
		// look.
		if (App.getInstance() != null)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				// Padding is saved because setting a background drawable can replace the view's
				// padding with the drawable's own padding.
				int padLeft = getPaddingLeft();
				int padTop = getPaddingTop();
				int padRight = getPaddingRight();
				int padBottom = getPaddingBottom();
				Drawable d = getResources().getDrawable(R.drawable.adam_edittext_login_custom);
				setBackgroundDrawable(d);
				setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt());
				setPadding(padLeft, padTop, padRight, padBottom);
			}
			else
			{
				int padLeft = getPaddingLeft();
				int padTop = getPaddingTop();
				int padRight = getPaddingRight();
				int padBottom = getPaddingBottom();
				StateListDrawable stateListDrawable = getSelector();

				setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt());
				// setBackground exists only from API 16, so older versions fall back to the
				// deprecated setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16)
				{
					setBackgroundDrawable(stateListDrawable);
				}
				else
				{
					setBackground(stateListDrawable);
				}
				setPadding(padLeft, padTop, padRight, padBottom);
			}
			// The hint keeps the text's RGB at 70% of its alpha; an opaque color gives alpha 255 *
			// 0.7 = 178.5, which rounds to 179.
			setHintTextColor(adjustAlpha(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), .70f));

			// Tint the text cursor via reflection on TextView's editor
			try
			{
				// Reads the resource id of the cursor drawable from a private TextView field. This
				// and the editor lookup below depend on framework internals, so any missing field
				// lands in the catch.
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				int mCursorDrawableRes = f.getInt(this);
				Field fEditor = TextView.class.getDeclaredField("mEditor");
				fEditor.setAccessible(true);
				Object editor = fEditor.get(this);
				Drawable drawable = ContextCompat.getDrawable(this.getContext(), mCursorDrawableRes);
				drawable.setColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), PorterDuff.Mode.SRC_IN);
				// The editor keeps an array of two cursor drawables; both slots get the same
				// tinted instance.
				Drawable[] drawables = {drawable, drawable};
				Field fCursor = editor.getClass().getDeclaredField("mCursorDrawable");
				fCursor.setAccessible(true);
				fCursor.set(editor, drawables);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	/**
	 * Focused and default states use the full font navigation color, and pressed uses the same
	 * color at 70% alpha. The default entry is added last because the first matching state wins.
	 */
	private StateListDrawable getSelector()
	{
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, GraphicsHelper.getColoredDrawable(
				getContext(),
				mDrawable,
				App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(),
				true));
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
				GraphicsHelper.getColoredDrawable(getContext(), mDrawable, adjustAlpha(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), .70f), true));
		stateListDrawable.addState(new int[0], GraphicsHelper.getColoredDrawable(
				getContext(),
				mDrawable,
				App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(),
				true));

		return stateListDrawable;
	}

	/**
	 * Scales only the alpha channel and keeps red, green and blue as they are; for 0x80FF0000 and
	 * 0.7, alpha 128 becomes round(89.6) = 90.
	 */
	private int adjustAlpha(int color, float factor)
	{
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}
}
