/*
 * Ties the ChatMenuFragment's view fields to the views of its inflated section-list layout and
 * later clears them again. The constructor finds each view by id inside the source view and writes
 * it into the matching fragment field. unbind reverses this once, first nulling the fragment
 * reference and then every field. ButterKnife.bind in the fragment's onCreateView builds this
 * object, and its onDestroyView calls unbind, so the fields hold views only between those two
 * points.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.ProgressBar;

public class ChatMenuFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; any further unbind call then throws.
   */
  private ChatMenuFragment target;

  @UiThread
  public ChatMenuFragment_ViewBinding(ChatMenuFragment target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes a lookup throw with that field's
    // description, so the layout must contain all ten ids.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.buttonSetMessageLayoutVisible = Utils.findRequiredViewAsType(source, R.id.buttonSetMessageLayoutVisible, "field 'buttonSetMessageLayoutVisible'", Button.class);
    target.newThreadLayout = Utils.findRequiredViewAsType(source, R.id.new_thread_layout, "field 'newThreadLayout'", LinearLayout.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'buttonSubmit'", Button.class);
    target.progress1 = Utils.findRequiredViewAsType(source, R.id.progress1, "field 'progress1'", ProgressBar.class);
    target.sectionNameEt = Utils.findRequiredViewAsType(source, R.id.section_name_et, "field 'sectionNameEt'", EditText.class);
    target.iconChooseButton = Utils.findRequiredViewAsType(source, R.id.icon_choose_button, "field 'iconChooseButton'", Button.class);
    target.iconPickerIv = Utils.findRequiredViewAsType(source, R.id.icon_picker_iv, "field 'iconPickerIv'", ImageView.class);
    // iconPickerLayout only has to be a ViewGroup, so any container type in the layout satisfies
    // it.
    target.iconPickerLayout = Utils.findRequiredViewAsType(source, R.id.icon_picker_layout, "field 'iconPickerLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's callbacks that check mList, swipeContainer or progress1 for null
    // skip their work.
    target.mList = null;
    target.swipeContainer = null;
    target.buttonSetMessageLayoutVisible = null;
    target.newThreadLayout = null;
    target.buttonSubmit = null;
    target.progress1 = null;
    target.sectionNameEt = null;
    target.iconChooseButton = null;
    target.iconPickerIv = null;
    target.iconPickerLayout = null;
  }
}
