/*
 * Builds and renders the action bar's overflow menu as a list of Action rows, each drawn with an
 * icon, a label from the Vocabulary and a separator line. getPopupMenuItems chooses the actions
 * from the current fragment, the app model's client settings and the user saved in preferences.
 * The constructor, update, setFragment and onLogoutAction all rebuild mItems through it and then
 * call notifyDataSetChanged. getView binds each row through loadData, whose click listener routes
 * to onItemClickAction. Every click path casts mActivity to MainActivity, at least to hide the
 * popup, so the host must be a MainActivity.
 */
package cz.nordevio.adamviewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.CardActivity;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.fragment.ClientFragment;
import cz.nordevio.adamviewer.fragment.FeedBackFragment;
import cz.nordevio.adamviewer.fragment.NavigationListMenuFragment;
import cz.nordevio.adamviewer.fragment.SettingsFragment;
import cz.nordevio.adamviewer.fragment.VoucherDetailFragment;
import cz.nordevio.adamviewer.fragment.VoucherListFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.ApiService;
import cz.nordevio.adamviewer.model.Client;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class ActionBarMenuAdapter extends BaseAdapter {

    public static final String TAG = "ActionBarMenuAdapter";

    /**
     * Row order comes from getPopupMenuItems, not from the declaration order. getPopupMenuItems
     * never adds TESTER_LOGIN, TESTER_LOGOUT or INFO_POPUP, so these can only arrive through
     * setData.
     */
    public enum Action {
        ABOUT,
        FEEDBACK,
        SHARE,
        PUSH,
        TESTER_LOGIN,
        TESTER_LOGOUT,
        SEARCH,
        LOGIN,
        LOGOUT,
        LOYALTY_CARD,
        SETTINGS,
        VOUCHER,
        INFO_POPUP,
        TOPICS_SELECT
    }

    private final LayoutInflater mInflater;

    private Activity mActivity;
    private BaseFragment mFragment;
    /**
     * Read once in the constructor; its primary font color tints every row's icon, label and
     * separator.
     */
    private ColorSchema mColorSchema;
    /**
     * The actions currently shown, where each row's position indexes this list; it is replaced as
     * a whole, never edited in place.
     */
    private ArrayList<Action> mItems;
    /**
     * Model passed in by the caller; it supplies the client settings, feedback and share link.
     * onLogoutAction clears App's copy, but this field keeps pointing at the original object.
     */
    private MobileApps mMobileApp;

    /**
     * Builds the item list at once, so getCount is valid as soon as construction finishes.
     * mobileApp and its config must be non-null.
     */
    public ActionBarMenuAdapter(Activity activity, BaseFragment fragment, MobileApps mobileApp) {
        mActivity = activity;
        mFragment = fragment;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMobileApp = mobileApp;
        mColorSchema = mMobileApp.getConfig().getColorSchema();
        mItems = getPopupMenuItems(mFragment, mMobileApp);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * PUSH, TOPICS_SELECT, SETTINGS and ABOUT are always added, so the list never has fewer than
     * four entries. Example: not a NavigationListMenuFragment, login enabled, no saved user, no
     * loyalty card, no feedback, non-empty link gives PUSH, TOPICS_SELECT, LOGIN, SHARE, SETTINGS,
     * ABOUT.
     */
    public static ArrayList<ActionBarMenuAdapter.Action> getPopupMenuItems(BaseFragment fragment, MobileApps mobileApp) {
        ArrayList<Action> actions = new ArrayList<Action>();

        // the search of an article list shown
        if (fragment instanceof NavigationListMenuFragment && fragment.getArticle()) {
            actions.add(Action.SEARCH);
        }
        actions.add(Action.PUSH);
        actions.add(Action.TOPICS_SELECT);

        Client client = mobileApp.getClient();
        if (client != null) {
            // Logged-in state is the USER_DATA preference decoded as a User; null means nobody is
            // logged in.
            User loggedUser = (User) AppPreferences.getObjectBase64Preferences(
                    App.getInstance(),
                    AppPreferences.Pref.USER_DATA,
                    User.class);
            // if user is logged in add LOGOUT action
            if (client.isEnableLogin()) {
                if (loggedUser != null) {
                    actions.add(Action.LOGOUT);
                } else {
                    actions.add(Action.LOGIN);
                }
            }
            // vouchers belong to a login
            if (client.isEnableVoucher() && loggedUser != null) {
                actions.add(Action.VOUCHER);
            }
            // The loyalty card entry does not depend on login, only on the client having a card.
            if (client.getLoyaltyCard() != null) {
                actions.add(Action.LOYALTY_CARD);
            }
        }

        if (mobileApp.getFeedback() != null) {
            actions.add(Action.FEEDBACK);
        }
        // Sharing needs a link that is neither empty nor the literal text "null". getLink must not
        // return null, because equals is called on its result.
        if (!mobileApp.getLink().equals("") && !mobileApp.getLink().equals("null")) {
            actions.add(Action.SHARE);
        }
        actions.add(Action.SETTINGS);
        actions.add(Action.ABOUT);

        return actions;
    }

    /**
     * getPopupMenuItems always adds four fixed actions, so this yields true whenever that call
     * returns normally.
     */
    public static boolean isTherePopupMenuItems(BaseFragment fragment, MobileApps mobileApp) {
        ArrayList<Action> actions = getPopupMenuItems(fragment, mobileApp);
        if (actions != null && actions.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // One color serves every row, for the separator here and for the icon and text in
        // loadData.
        final int color = mColorSchema.getFontPrimaryInt();

        // A fresh row is inflated only when there is nothing to recycle. A recycled row keeps its
        // ViewHolder tag, so every visual property is set again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_actionbar_menu, null);
            convertView.setTag(createViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The top row has no separator above it. INVISIBLE still reserves the space, so the first
        // row keeps the same height as the others.
        if (position == 0) {
            holder.separator.setVisibility(View.INVISIBLE);
        } else {
            holder.separator.setBackgroundColor(color);
            holder.separator.setVisibility(View.VISIBLE);
        }
        loadData(holder, position, color);

        return convertView;
    }

    /**
     * The caller's list becomes the adapter's list directly. It may hold actions that
     * getPopupMenuItems never produces.
     */
    public void setData(ArrayList<ActionBarMenuAdapter.Action> items) {
        // set menu items
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The vocabulary is the one loaded when the row was bound. The popup is hidden after every
     * action, including ones that have no case here.
     */
    private void onItemClickAction(int position, Vocabulary vocabulary) {
        Action action = mItems.get(position);
        switch (action) {
            case PUSH:
                ((MainActivity) mActivity).showPushMessageDialog(null, null, null, null, null);
                break;
            case TOPICS_SELECT:
                ((MainActivity) mActivity).showTopicsSelectDialog();
                break;
            case SEARCH:
                ((MainActivity) mActivity).showSearch(mFragment);
                break;
            case ABOUT:
                ((MainActivity) mActivity).showAboutDialog();
                break;
            case SHARE:
                // Builds a plain-text share intent: the app name as subject, a fixed
                // recommendation line followed by the link as body. Any exception from starting
                // the chooser is swallowed.
                if (!mMobileApp.getLink().equals("")) {
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String shareBodyText = "\nLet me recommend you this application\n\n";
                        String shareBody = mMobileApp.getLink();

                        shareBodyText = shareBodyText + shareBody;
                        intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                        mActivity.startActivity(Intent.createChooser(intent, "choose one"));
                    } catch (Exception ignored) {
                    }
                }
                break;
            case VOUCHER:
                onVoucherAction(vocabulary);
                break;
            case LOGIN:
                onLoginAction();
                break;
            case LOGOUT:
                onLogoutAction();
                break;
            case FEEDBACK:
                ((MainActivity) mActivity).replaceFragment(FeedBackFragment.newInstance(0), FeedBackFragment.TAG, true);
                break;
            case LOYALTY_CARD:
                mActivity.startActivity(new Intent(mActivity, CardActivity.class));
                break;
            case SETTINGS:
                ((MainActivity) mActivity).replaceFragment(SettingsFragment.newInstance(), SettingsFragment.TAG, true);
                break;
        }
        ((MainActivity) mActivity).setupPopupMenuVisibility(false);
    }

    /**
     * Resets LOG_REG_3 to "false", so a later logout takes the model-reload path rather than the
     * URL path. If the current screen is not already a ClientFragment, it opens the
     * loyalty_program tab. The last matching tab wins, and nothing happens if there is none.
     */
    private void onLoginAction() {
        AppPreferences.setPreferences(mActivity, AppPreferences.Pref.LOG_REG_3, "false");
        if (!(((MainActivity) mActivity).getmCurrentFragment() instanceof ClientFragment)) {
            List<Tab> tabList = App.getInstance().getMobileApps().getTabList();
            Tab clientTab = null;
            for (Tab tab : tabList) {
                if (tab.getType().getName().equals(Tab.Type.Name.loyalty_program)) {
                    clientTab = tab;
                }
            }
            if (clientTab != null) {
                ClientFragment fragment = ClientFragment.newInstance(clientTab.getId());
                ((MainActivity) mActivity).setmCurrentFragment(fragment);
                ((MainActivity) mActivity).replaceFragment(fragment, ClientFragment.TAG, true);
            }
        }
    }

    public void onLogoutAction() {
        // User data is removed before rebuilding the list, so the menu now shows LOGIN and drops
        // VOUCHER. The rebuild reads mMobileApp, not App's model, which is cleared on the next
        // lines.
        AppPreferences.removePreferences(mActivity, AppPreferences.Pref.USER_DATA);
        mItems = getPopupMenuItems(mFragment, mMobileApp);
        notifyDataSetChanged();
        App.getInstance().setMobileApps(null);
        // pop all fragments
        ((MainActivity) mActivity).clearStack(true);
        // The vocabulary comes from preferences, so it is still available after App's model has
        // been nulled.
        Vocabulary vocabulary = Vocabulary.getFromPreferences(mActivity);
        String text = vocabulary.get("client_you_were_logged_out");
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        // logout url LOG_REG
        if (AppPreferences.getPreferences(mActivity, AppPreferences.Pref.LOG_REG_3).equals("true")) {
            logOutByUrl();
        } else {
            // load the model again, as MainActivity does when it starts without one
            AdamClient.getInstance().getMobileAppsData((MainActivity) mActivity);
        }
    }

    /**
     * Clears the saved password, email, cached vouchers and user data, and refreshes the menu
     * adapter that MainActivity holds, which may be a different instance. A service must have been
     * saved under UNLOGGED_USER_SERVICES, since loadApiService calls getUrl on it.
     */
    private void logOutByUrl() {
        AppPreferences.removePreferences(mActivity, AppPreferences.Pref.LOGIN_PASSWORD);
        AppPreferences.removePreferences(mActivity, AppPreferences.Pref.EMAIL);
        App.getInstance().setVouchers(null);
        AppPreferences.removePreferences(mActivity, AppPreferences.Pref.USER_DATA);
        ((MainActivity) mActivity).getmActionBarMenuAdapter().update();
        ApiService saved = (ApiService) AppPreferences.getObjectBase64Preferences(mActivity, AppPreferences.Pref.UNLOGGED_USER_SERVICES, ApiService.class);
        loadApiService(saved);
    }

    public void loadApiService(ApiService unloggedUserServices) {
        // pouze reload url
        AdamClient.loggingOut = true;
        MainActivity.byApiService = true;
        App.getInstance().setUrlByApiService(unloggedUserServices.getUrl());
        AdamClient.getInstance().getMobileAppsData((MainActivity) mActivity);
    }

    /**
     * The list is stored in App before navigating. More than one voucher opens the list, exactly
     * one opens its detail at index 0, and none shows a long toast. A null response or a network
     * error leaves the screen unchanged.
     */
    private void onVoucherAction(final Vocabulary vocabulary) {
        AdamClient.getInstance().getVouchers(new OnJsonResponseListener<List<Voucher>>() {
            @Override
            public void onResponse(List<Voucher> response) {
                if (response != null) {
                    int count = response.size();
                    App.getInstance().setVouchers(response);
                    VoucherDetailFragment fragment;
                    if (count > 1) {
                        VoucherListFragment fragment1 = VoucherListFragment.newInstance();
                        ((MainActivity) mActivity).replaceFragment(fragment1, VoucherListFragment.TAG, true);
                        ((MainActivity) mActivity).setmCurrentFragment(fragment1);
                    } else if (count == 1) {
                        fragment = VoucherDetailFragment.newInstance(0);
                        ((MainActivity) mActivity).replaceFragment(fragment, VoucherDetailFragment.TAG, true);
                        ((MainActivity) mActivity).setmCurrentFragment(fragment);
                    } else {
                        String text = vocabulary.get("other_voucher_you_dont_have_any_vouchers");
                        Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
            }
        });
    }

    /**
     * The SEARCH entry depends on the fragment, so the items are rebuilt for the new one.
     */
    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
        update();
    }

    public void update() {
        mItems = getPopupMenuItems(mFragment, mMobileApp);
        notifyDataSetChanged();
    }

    /**
     * Defaults to the info icon with null text. ABOUT, LOGIN and INFO_POPUP keep that icon.
     * TESTER_LOGIN and TESTER_LOGOUT reach the default branch, which sets iconId to -1 and leaves
     * the text null.
     */
    private void loadData(ViewHolder holder, final int position, int color) {
        String text = null;
        int iconId = R.drawable.icon_info;
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(mActivity);
        Action action = mItems.get(position);
        switch (action) {
            case PUSH:
                text = vocabulary.get("push_list");
                iconId = R.drawable.icon_notification;
                break;
            case TOPICS_SELECT:
                text = vocabulary.get("push_pushSettings");
                iconId = R.drawable.icon_notification;
                break;
            case SEARCH:
                text = vocabulary.get("other_search");
                iconId = R.drawable.icon_search;
                break;
            case ABOUT:
                text = vocabulary.get("other_about_dialog");
                // ABOUT sets the separator color again and, except on the first row, shows it,
                // just as getView already does for every row after the first.
                holder.separator.setBackgroundColor(color);
                if (position != 0) {
                    holder.separator.setVisibility(View.VISIBLE);
                }
                break;
            case LOGIN:
                text = vocabulary.get(Vocabulary.OTHER_LOGIN_KEY);
                break;
            case LOGOUT:
                text = vocabulary.get("other_logout");
                iconId = R.drawable.icon_logout;
                break;
            case VOUCHER:
                text = vocabulary.get("other_voucher");
                iconId = R.drawable.icon_voucher;
                break;
            case FEEDBACK:
                text = vocabulary.get("other_action_feedback");
                iconId = R.drawable.icon_feedback;
                break;
            case INFO_POPUP:
                text = vocabulary.get("other_action_popup");
                break;
            case LOYALTY_CARD:
                text = vocabulary.get("other_loyalty_card");
                iconId = R.drawable.icon_loyalty_card;
                break;
            case SETTINGS:
                text = vocabulary.get("other_settings");
                iconId = R.drawable.icon_settings;
                break;
            case SHARE:
                text = vocabulary.get("other_action_share");
                iconId = R.drawable.icon_share;
                break;
            default:
                iconId = -1;
                break;
        }
        // A new listener is set on every bind, so a recycled row always reacts for its current
        // position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickAction(position, vocabulary);
            }
        });
        holder.icon.setImageResource(iconId);
        holder.icon.setColorFilter(color);
        holder.text.setTextColor(color);
        holder.text.setText(text);
    }

    /**
     * Looks the child views up once per inflated row. getView stores the holder as the row's tag
     * so recycled rows can skip the lookups.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.container = (ViewGroup) v.findViewById(R.id.container);
        holder.separator = (View) v.findViewById(R.id.separator);
        holder.icon = (ImageView) v.findViewById(R.id.icon);
        holder.text = (TextView) v.findViewById(R.id.text);
        return holder;
    }

    private static class ViewHolder {
        ViewGroup container;
        TextView text;
        ImageView icon;
        View separator;
    }

}
