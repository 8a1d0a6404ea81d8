/*
 * Text field whose only own behavior is to read its four paddings when attached to a window and
 * set them again, and only while an App instance exists.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.application.App;

public class EditTextWithIcon extends android.widget.EditText
{
	public EditTextWithIcon(final Context context)
	{
		super(context);
	}

	public EditTextWithIcon(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditTextWithIcon(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (App.getInstance() != null)
		{
			// The values are read and written back unchanged, so the visible padding stays the
			// same.
			int l = getPaddingLeft();
			int t = getPaddingTop();
			int r = getPaddingRight();
			int b = getPaddingBottom();

			setPadding(l, t, r, b);
		}
	}
}
