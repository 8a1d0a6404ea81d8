/*
 * Holds an optional corner value for this text field, read from the AdamView styleable in the
 * two-argument constructor or set through setCorners. getSelector builds a background that changes
 * with the field's state, tinted from the app's color schema, and picks a different drawable and
 * color when navigation is GRID.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.Config;

public class EditText extends android.widget.EditText
{
	/**
	 * -1 means no corner value was given; the one- and three-argument constructors leave it at -1.
	 */
	private int corners = -1;

	public EditText(Context context)
	{
		super(context);
	}

	public EditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
		if (corners == -1)
		{
			// Index 5 of the AdamView styleable; -1 comes back when the attribute is absent from
			// the layout.
			corners = attributes.getInt(5, -1);
		}
		// recycle returns the TypedArray for reuse, so every read from it has to happen before
		// this call.
		attributes.recycle();
	}

	public EditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	private StateListDrawable getSelector()
	{
		int colored = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt();
		int normalDrawable = R.drawable.edittext;
		// GRID navigation swaps in the second drawable and the secondary font color; any other
		// navigation keeps the defaults chosen above.
		if ((App.getInstance() != null) &&
				(App.getInstance().getMobileApps().getConfig().getNavigation() == Config.Navigation.GRID))
		{
			normalDrawable = (R.drawable.edittext_design2);
			colored = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt();
		}

		// StateListDrawable picks the first entry that matches, so the empty state set must come
		// last to act as the fallback for every other state.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, GraphicsHelper.getColoredDrawable(getContext(), normalDrawable, colored, true));
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, GraphicsHelper.getColoredDrawable(
				getContext(),
				normalDrawable,
				App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonPressed(),
				true));
		stateListDrawable.addState(new int[0], GraphicsHelper.getColoredDrawable(getContext(), normalDrawable, colored, true));
		return stateListDrawable;
	}

	public int getCorners()
	{
		return corners;
	}

	public void setCorners(int corners)
	{
		this.corners = corners;
	}
}
