/*
 * Binds the 22 buttons of a SettingsFragment to their views by id and later releases them. The
 * constructor looks up each id under the root view and stores the cast Button into the fragment
 * field of the same name. unbind() clears its own reference first and then nulls each of those
 * fields, so it works only once per binding.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.Button;

/**
 * SettingsFragment.onCreateView receives this through ButterKnife.bind as an Unbinder and keeps it
 * for onDestroyView.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); becoming null is the only record that the bindings
   * were already cleared.
   */
  private SettingsFragment target;

  /**
   * Main-thread only. Button here is the app's own view class, not android.widget.Button, so each
   * view with these ids must be of that type. A missing id or a different type makes the lookup
   * throw with the quoted field name in its message, and the whole bind fails.
   */
  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", Button.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    // The order of lookups differs from the field order in SettingsFragment; this has no effect,
    // since each lookup stands alone.
    target.button_show_bg_image = Utils.findRequiredViewAsType(source, R.id.button_show_bg_image, "field 'button_show_bg_image'", Button.class);
    target.button_drawer_over_actionbar = Utils.findRequiredViewAsType(source, R.id.button_drawer_over_actionbar, "field 'button_drawer_over_actionbar'", Button.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.button4, "field 'button4'", Button.class);
    target.button5 = Utils.findRequiredViewAsType(source, R.id.button5, "field 'button5'", Button.class);
    target.button6 = Utils.findRequiredViewAsType(source, R.id.button6, "field 'button6'", Button.class);
    target.button6_2 = Utils.findRequiredViewAsType(source, R.id.button6_2, "field 'button6_2'", Button.class);
    target.button6_3 = Utils.findRequiredViewAsType(source, R.id.button6_3, "field 'button6_3'", Button.class);
    target.button7 = Utils.findRequiredViewAsType(source, R.id.button7, "field 'button7'", Button.class);
    target.button8 = Utils.findRequiredViewAsType(source, R.id.button8, "field 'button8'", Button.class);
    target.button_modern = Utils.findRequiredViewAsType(source, R.id.button_modern, "field 'button_modern'", Button.class);
    target.button9 = Utils.findRequiredViewAsType(source, R.id.button9, "field 'button9'", Button.class);
    target.button_windows = Utils.findRequiredViewAsType(source, R.id.button_windows, "field 'button_windows'", Button.class);
    target.button_num_items2 = Utils.findRequiredViewAsType(source, R.id.button_num_items2, "field 'button_num_items2'", Button.class);
    target.button_num_items3 = Utils.findRequiredViewAsType(source, R.id.button_num_items3, "field 'button_num_items3'", Button.class);
    target.button_num_items4 = Utils.findRequiredViewAsType(source, R.id.button_num_items4, "field 'button_num_items4'", Button.class);
    target.button_article_viewpager = Utils.findRequiredViewAsType(source, R.id.button_article_viewpager, "field 'button_article_viewpager'", Button.class);
    target.button_article_design3 = Utils.findRequiredViewAsType(source, R.id.button_article_design3, "field 'button_article_design3'", Button.class);
    target.buttonTitles = Utils.findRequiredViewAsType(source, R.id.buttonTitles, "field 'buttonTitles'", Button.class);
    target.buttonFonticons = Utils.findRequiredViewAsType(source, R.id.buttonFonticons, "field 'buttonFonticons'", Button.class);
    target.buttonBorder = Utils.findRequiredViewAsType(source, R.id.buttonBorder, "field 'buttonBorder'", Button.class);
  }

  /**
   * A second call throws because target was nulled on the first; subclasses that override this
   * must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 22 fields the constructor set, so the fragment keeps no view after
    // onDestroyView.
    target.button1 = null;
    target.button2 = null;
    target.button_show_bg_image = null;
    target.button_drawer_over_actionbar = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button6_2 = null;
    target.button6_3 = null;
    target.button7 = null;
    target.button8 = null;
    target.button_modern = null;
    target.button9 = null;
    target.button_windows = null;
    target.button_num_items2 = null;
    target.button_num_items3 = null;
    target.button_num_items4 = null;
    target.button_article_viewpager = null;
    target.button_article_design3 = null;
    target.buttonTitles = null;
    target.buttonFonticons = null;
    target.buttonBorder = null;
  }
}
