/*
 * Password text field with the same attach-time styling as the login field, built on the lock
 * drawable. Text, hint, background and cursor all follow the font navigation color of the app
 * config. Below Honeycomb a plain drawable is set. From Honeycomb on, a state list from
 * getSelector is set, and the padding is restored around the change. The cursor is recolored by
 * writing into TextView's private editor through reflection, and any exception there is ignored.
 * When App.getInstance() returns null, onAttachedToWindow changes nothing.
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

public class EditTextPassword extends android.widget.EditText
{

	/**
	 * Lock drawable resource that getSelector recolors for each state.
	 */
	static final int mDrawable = R.drawable.adam_edittext_lock_custom;

	public EditTextPassword(final Context context)
	{
		super(context);
	}

	public EditTextPassword(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditTextPassword(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Styling needs the app's color schema, so it runs only when an App instance exists.
		if (App.getInstance() != null)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				// Saved padding is put back below, since a new background drawable can override
				// the current padding.
				int padLeft = getPaddingLeft();
				int padTop = getPaddingTop();
				int padRight = getPaddingRight();
				int padBottom = getPaddingBottom();
				final Drawable d = getResources().getDrawable(R.drawable.adam_edittext_lock_custom);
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
				// API 16 (JELLY_BEAN) added setBackground; earlier versions need
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					setBackgroundDrawable(stateListDrawable);
				}
				else
				{
					setBackground(stateListDrawable);
				}

				setPadding(padLeft, padTop, padRight, padBottom);
			}
			// The hint is drawn at 70% of the text color's alpha; a color with alpha 200 gives a
			// hint alpha of 140.
			setHintTextColor(adjustAlpha(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), 0.7F));
			// Tint the text cursor via reflection on TextView's editor
			try
			{
				// Gets the cursor drawable's resource id from TextView's private field. If this
				// field or any later one is not found, the catch leaves the cursor untouched.
				final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				final int mCursorDrawableRes = f.getInt(this);
				final Field fEditor = TextView.class.getDeclaredField("mEditor");
				fEditor.setAccessible(true);
				final Object editor = fEditor.get(this);
				final Drawable drawable = ContextCompat.getDrawable(this.getContext(), mCursorDrawableRes);
				drawable.setColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), PorterDuff.Mode.SRC_IN);
				// The editor's mCursorDrawable field takes two drawables, and both get the tinted
				// one.
				final Drawable[] drawables = {drawable, drawable};
				final Field fCursor = editor.getClass().getDeclaredField("mCursorDrawable");
				fCursor.setAccessible(true);
				fCursor.set(editor, drawables);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	/**
	 * The pressed state gets the font navigation color at 70% alpha, while focused and default get
	 * it at full strength. The empty state array is added last so it matches only when nothing
	 * earlier does.
	 */
	private StateListDrawable getSelector()
	{
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, GraphicsHelper.getColoredDrawable(
				getContext(),
				mDrawable,
				App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(),
				true));
		stateListDrawable.addState(
				new int[]{android.R.attr.state_pressed},
				GraphicsHelper.getColoredDrawable(getContext(), mDrawable, adjustAlpha(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), 0.7F), true));
		stateListDrawable.addState(new int[0], GraphicsHelper.getColoredDrawable(
				getContext(),
				mDrawable,
				App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(),
				true));

		return stateListDrawable;
	}

	/**
	 * Only alpha is multiplied by factor and rounded; RGB is passed through unchanged, so for
	 * 0xFF336699 with 0.7 the result is 0xB3336699.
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
