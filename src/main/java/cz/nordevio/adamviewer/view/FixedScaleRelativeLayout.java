/*
 * RelativeLayout that always measures itself as a square with sides of screen height minus 100
 * pixels, whatever size its parent offers.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cz.nordevio.adamviewer.util.Utils;

public class FixedScaleRelativeLayout extends RelativeLayout
{

	public FixedScaleRelativeLayout(Context context)
	{
		super(context);
		invalidate();
	}

	public FixedScaleRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Children are measured against an EXACTLY spec of that size; with a screen height of 1920
		// both sides become 1820.
		int size = MeasureSpec.makeMeasureSpec(Utils.getScreenDimensions().y - 100, MeasureSpec.EXACTLY);
		super.onMeasure(size, size);
		setMeasuredDimension(Utils.getScreenDimensions().y - 100, Utils.getScreenDimensions().y -
				100);
	}
}
