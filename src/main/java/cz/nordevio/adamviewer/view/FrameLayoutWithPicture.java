/*
 * FrameLayout that sets its background to the secondary background color from the app config
 * during its first layout pass in which an App instance exists. The loaded flag keeps later
 * layouts from setting it again. The class also has two private helpers that call
 * bringChildToFront on the children that come before a given view, in this layout or in that
 * view's parent.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.nordevio.adamviewer.application.App;

public class FrameLayoutWithPicture extends FrameLayout
{
	/**
	 * Becomes true once the background color has been applied, and it is never reset.
	 */
	private boolean loaded = false;

	public FrameLayoutWithPicture(Context context)
	{
		super(context);
	}

	public FrameLayoutWithPicture(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// If App is still null, the flag stays false and the next layout pass tries again.
		if ((App.getInstance() != null) && (!loaded))
		{
			setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());
			loaded = true;
		}
	}

	private void moveToBack(View currentView)
	{
		int currentIndex = indexOfChild(currentView);
		for (int i = 0; i < currentIndex; i++)
			bringChildToFront(getChildAt(i));
	}

	private void moveToBack2(final View currentView)
	{
		ViewGroup parent = (ViewGroup) currentView.getParent();
		int currentIndex = parent.indexOfChild(currentView);
		for (int i = 0; i < currentIndex; i++)
		{
			parent.bringChildToFront(parent.getChildAt(i));
		}
	}
}
