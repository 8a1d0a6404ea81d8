/*
 * Binds a TopicsSelectFragment's view fields to views found by id in an inflated layout, and
 * routes clicks on the close view to the fragment's close method through a debouncing listener.
 * The constructor does every lookup and sets up the listener. unbind reverses this: it nulls each
 * field it set and detaches the click listener. It may run only once per binding.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.Button;

public class TopicsSelectFragment_ViewBinding implements Unbinder {
  private TopicsSelectFragment target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was set on.
   */
  private View viewTopicsClose;

  @UiThread
  public TopicsSelectFragment_ViewBinding(final TopicsSelectFragment target, View source) {
    this.target = target;

    View view;
    target.vTopicsList = Utils.findRequiredViewAsType(source, R.id.topics_list, "field 'vTopicsList'", RecyclerView.class);
    target.vTopicsEmpty = Utils.findRequiredViewAsType(source, R.id.topics_textview_empty, "field 'vTopicsEmpty'", TextView.class);
    target.vTopicsHeader = Utils.findRequiredViewAsType(source, R.id.topics_header_textview, "field 'vTopicsHeader'", TextView.class);
    target.vMainSeparator = Utils.findRequiredView(source, R.id.topics_main_separator, "field 'vMainSeparator'");
    // The lookup message names both the field and the click method, so a missing view is reported
    // against both uses.
    view = Utils.findRequiredView(source, R.id.topics_close, "field 'vCloseBut' and method 'close'");
    target.vCloseBut = Utils.castView(view, R.id.topics_close, "field 'vCloseBut'", Button.class);
    viewTopicsClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicsSelectFragment target = this.target;
    // A second call throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTopicsList = null;
    target.vTopicsEmpty = null;
    target.vTopicsHeader = null;
    target.vMainSeparator = null;
    target.vCloseBut = null;
    target.mainLayout = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment.
    viewTopicsClose.setOnClickListener(null);
    viewTopicsClose = null;
  }
}
