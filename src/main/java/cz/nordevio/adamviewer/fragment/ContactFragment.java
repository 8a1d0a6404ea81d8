/*
 * Shows a contact tab built from the app's downloaded MobileApps data. onViewCreated uses the copy
 * cached in App, or asks AdamClient to download it with this fragment as the listener.
 * onJsonDownload finds the tab, turns its Content entries into (Name, value) pairs and splits them
 * into groups at each tr_name entry. It then rebuilds mContainer with an address card per group,
 * followed by a button or text row for each pair, and fills the opening hours and the about row.
 * ButterKnife binds the view fields in onCreateView and clears them in onDestroyView, so the
 * download callbacks first check for null fields.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.fragment.dialog.InfoDialogFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Config;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.OpeningHours;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AdamLog;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.view.GraphicsHelper;
import cz.nordevio.adamviewer.view.TextViewCustomColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment implements OnJsonDownloadListener {

    public static final String TAG = ContactFragment.class.getSimpleName();
    /**
     * Every contact row is added here; onJsonDownload empties it first, so a refresh replaces the
     * rows instead of appending to them.
     */
    @BindView(R.id.contact_container)
    LinearLayout mContainer;

    @BindView(R.id.opening_hours_label)
    TextView mOpeningHoursLabel;

    /**
     * Receives one inflated row per OpeningHours entry, and is emptied before each fill.
     */
    @BindView(R.id.opening_hours_container)
    LinearLayout hoursContainer;

    @BindView(R.id.contact_about_view)
    LinearLayout aboutView;

    @BindView(R.id.aboutapp_tv)
    TextView aboutappTv;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    /**
     * Saved in onCreateView and used later by the download callbacks to inflate rows, so those
     * callbacks rely on onCreateView having run first.
     */
    private LayoutInflater mInflater;
    /**
     * Returned by ButterKnife.bind, and needed to clear the bound fields in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Stores "position" in the arguments; onJsonDownload reads it back and passes it on to
     * addAddress.
     */
    public static ContactFragment newInstance(int position) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores "tabId" instead of "position"; Bundle.getInt returns 0 for the missing "position" key
     * when onJsonDownload reads it.
     */
    public static ContactFragment newInstanceById(int id){
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host call onCreateOptionsMenu, which here only defers to super.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            mInflater = inflater;
            View v =  inflater.inflate(R.layout.fragment_contact, container, false);
            // Assigns every @BindView field from v through ContactFragment_ViewBinding; all bound
            // fields are non-null from here until onDestroyView.
            unbinder = ButterKnife.bind(this,v);
            return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null, so a download that finishes after this finds
        // mContainer or swipeContainer null and returns early.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data cached in App is rendered at once; otherwise the view stays empty until AdamClient
        // calls onJsonDownload or onErrorDownload.
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        } else {
            onJsonDownload(mobileApps);
        }
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always downloads again, even when cached data exists.
                // onJsonDownload or onErrorDownload stops the spinner.
                AdamClient.getInstance().getMobileAppsData(ContactFragment.this);
            }
        });
        // Runs after a cached render may already have finished, and sets the opening-hours label
        // text either way.
        setLanguage();
    }

    /**
     * Reads the Vocabulary saved in preferences and sets the opening-hours label text from its
     * "other_opening_hours" entry.
     */
    void setLanguage() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        mOpeningHoursLabel.setText(vocabulary.get("other_opening_hours"));
    }

    /**
     * An empty list hides the label while a non-empty one shows it; old rows are removed first, so
     * a repeated call does not duplicate them.
     */
    private void showOpeningHours(List<OpeningHours> openingHoursList) {
        if (openingHoursList.size() == 0) {
            mOpeningHoursLabel.setVisibility(View.GONE);
        } else {
            mOpeningHoursLabel.setVisibility(View.VISIBLE);
        }

        hoursContainer.removeAllViews();
        for (int i = 0; i < openingHoursList.size(); i++) {
            addOpeningHours(openingHoursList.get(i));
        }
    }

    private void addOpeningHours(OpeningHours oh) {

        // Inflated without a parent, so the row gets the container's default layout params when
        // addView attaches it.
        View rl = mInflater.inflate(R.layout.item_contact_hours, null);
        TextView label = (TextView) rl.findViewById(R.id.label);
        TextView value = (TextView) rl.findViewById(R.id.value);

        label.setText(oh.getDay());
        value.setText(oh.getValue());

        hoursContainer.addView(rl);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rebuilds the whole contact view from mobileApps: grouped contact rows, then opening hours,
     * then the about row, and finally stops the refresh spinner.
     */
    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        // The view has not been created or is already destroyed, so there is nothing to fill.
        if (mContainer == null) {
            return;
        }
        int position = getArguments().getInt("position");
        List<ContactGroup> contactGroupList;

        AdamLog.i(TAG, "new XML data loaded");
        List<Content> contactTextList;
        // getTab picks this fragment's tab out of mobileApps; its content list is the only source
        // of the contact rows.
        Tab tab = getTab(mobileApps);

        contactTextList = tab.getContentList();
        contactGroupList = getContactGroupList(contactTextList);

        // remove container
        mContainer.removeAllViews();

        // add name, address, navigate views and tel, email and www view as button with icons
        for (ContactGroup contactgroup : contactGroupList) {
            // For each group, the address card comes first. Then each pair goes to both addButton
            // and addOtherText, and each of them adds a view only for its own Name cases. So a
            // pair gives at most one row, and tr_name, tr_street and tr_city give none, since the
            // address card shows them.
            List<Pair<ContactGroup.Name, String>> contactList = contactgroup.getGroupContactList();
            addAddress(contactgroup, contactGroupList, position, mInflater);
            for (Pair<ContactGroup.Name, String> pair : contactList) {
                addButton(pair, mInflater);
                addOtherText(pair, mInflater);
            }
        }

        // Colours come from the MobileApps held by App, not from the mobileApps parameter.
        ColorSchema colorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();


        // A null list hides the label here; an empty list is hidden inside showOpeningHours.
        if (tab.getOpeningHoursList() != null) {

            showOpeningHours(tab.getOpeningHoursList());

            mOpeningHoursLabel.setTextColor(colorSchema.getFontPrimaryInt());
            mOpeningHoursLabel.setBackgroundColor(colorSchema.getBgPrimaryInt());
        } else {
            mOpeningHoursLabel.setVisibility(View.GONE);
        }

        // The about row is shown only for the "base" navigation, which Config.parse reads as LIST.
        if(mobileApps.getConfig().getNavigation() != Config.Navigation.LIST){
            aboutView.setVisibility(View.GONE);
        }else {

            AdamLog.i(TAG, "about is visible");
            aboutappTv.setText(Vocabulary.getFromPreferences(getActivity()).get("other_action_info"));
            aboutView.setVisibility(View.VISIBLE);
            aboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the info dialog through the fragment manager under
                    // InfoDialogFragment.TAG.
                    InfoDialogFragment.newInstance().show(getFragmentManager(), InfoDialogFragment.TAG);
                }
            });
        }

        // Stops the spinner started by pull-to-refresh; onErrorDownload does the same on failure.
        swipeContainer.setRefreshing(false);

    }

    private void addAddress(ContactGroup contactGroup, List<ContactGroup> childGroupList,
                            int item, LayoutInflater layoutInflater) {
        // Inflates one address card showing the group's name, street and city, with a navigate
        // icon that opens the address in a maps app.
        View rl = layoutInflater.inflate(R.layout.item_contact_address, null);
        RelativeLayout navigationPart = (RelativeLayout) rl.findViewById(R.id.navigation_part);
        TextView contactTitle = (TextView) rl.findViewById(R.id.contact_title);
        TextView contactStreet = (TextView) rl.findViewById(R.id.contact_street);
        TextView contactCity = (TextView) rl.findViewById(R.id.contact_city);
        ImageView navigateImage = (ImageView) rl.findViewById(R.id.contact_navigate);

        ArrayList<Pair<ContactGroup.Name, String>> contactList = contactGroup.getGroupContactList();

        ColorSchema colorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();

        // The navigation part is hidden unless both street and city are present and non-blank,
        // e.g. street "Main 1" with a city of "  " hides it.
        if (getValue(ContactGroup.Name.tr_street, contactList) == null || getValue(ContactGroup.Name.tr_street, contactList).trim().length() == 0
                || getValue(ContactGroup.Name.tr_city, contactList) == null || getValue(ContactGroup.Name.tr_city, contactList).trim().length() == 0) {
            navigationPart.setVisibility(View.GONE);
        } else {
            navigateImage.setVisibility(View.VISIBLE);
            // Builds a geo URI from the encoded text "street, city", e.g.
            // geo:0,0?q=Main%201%2C%20Town, and opens it with ACTION_VIEW.
            navigateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the address in a maps app, as MapFragment opens its places
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(getValue(ContactGroup.Name.tr_street,
                            contactList) + ", " + getValue(ContactGroup.Name.tr_city, contactList)))));
                }
            });
        }

        // getValue returns the first matching entry of the group, so a repeated tr_street or
        // tr_city shows only its first value.
        contactTitle.setText(getValue(ContactGroup.Name.tr_name, contactList));
        contactStreet.setText(getValue(ContactGroup.Name.tr_street, contactList));
        contactCity.setText(getValue(ContactGroup.Name.tr_city, contactList));


        // The card is added before the loop in onJsonDownload adds this group's buttons, so each
        // group's rows sit under its card.
        mContainer.addView(rl);
    }

    /**
     * Shows each social icon whose Name appears in the group; it sets no click handlers on the
     * icons.
     */
    private void addSocialMedia(ContactGroup contactGroup, LayoutInflater layoutInflater) {
        View rl = layoutInflater.inflate(R.layout.item_contact_social_media, null);

        ImageView facebookIcon = (ImageView) rl.findViewById(R.id.contact_fb);
        ImageView twitterIcon = (ImageView) rl.findViewById(R.id.contact_twitter);
        ImageView googleIcon = (ImageView) rl.findViewById(R.id.contact_gplus);

        ArrayList<Pair<ContactGroup.Name, String>> contactList = contactGroup.getGroupContactList();

        if (getValue(ContactGroup.Name.tr_facebook, contactList) != null) {
            facebookIcon.setVisibility(View.VISIBLE);
        }

        if (getValue(ContactGroup.Name.tr_twitter, contactList) != null) {
            twitterIcon.setVisibility(View.VISIBLE);
        }

        if (getValue(ContactGroup.Name.tr_gplus, contactList) != null) {
            googleIcon.setVisibility(View.VISIBLE);
        }

        mContainer.addView(rl);
    }

    /**
     * Adds a spacer, then one row per www, email or tel pair, using the plain drawables and
     * ContactClickListener for the tap.
     */
    private void addOtherLinks(ContactGroup contactGroup, LayoutInflater layoutInflater) {

        addSpace(layoutInflater);
        ArrayList<Pair<ContactGroup.Name, String>> contactList = contactGroup.getGroupContactList();

        for (Pair<ContactGroup.Name, String> pair : contactList) {

            View rl = layoutInflater.inflate(R.layout.item_contact_link, null);
            LinearLayout linkView = (LinearLayout) rl.findViewById(R.id.contact_link_view);
            ImageView contactIcon = (ImageView) rl.findViewById(R.id.contact_icon);
            TextView contactLabel = (TextView) rl.findViewById(R.id.contact_label);

            switch (pair.first) {
                case tr_www:
                    linkView.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_www, pair.second));
                    contactIcon.setImageResource(R.drawable.icon_www);
                    contactLabel.setText(pair.second);
                    mContainer.addView(rl);
                    break;
                case tr_email:
                    linkView.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_email, pair.second));
                    contactIcon.setImageResource(R.drawable.icon_email);
                    contactLabel.setText(pair.second);
                    mContainer.addView(rl);
                    break;
                case tr_tel:
                    linkView.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_tel, pair.second));
                    contactIcon.setImageResource(R.drawable.icon_phone);
                    contactLabel.setText(pair.second);
                    mContainer.addView(rl);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Adds one button row for a link-type pair whose value is not empty, with the icon tinted in
     * the font primary colour and a click handler for that Name. Any other Name adds nothing.
     */
    private void addButton(Pair<ContactGroup.Name, String> pair, LayoutInflater layoutInflater) {
        View buttonView = layoutInflater.inflate(R.layout.item_contact_button, null);
        LinearLayout linkViewButton = (LinearLayout) buttonView.findViewById(R.id.buttonPhoneReservation);
        ImageView contactIcon = (ImageView) buttonView.findViewById(R.id.iv1);
        TextView contactLabel = (TextView) buttonView.findViewById(R.id.tv1);

        if(pair.second.length() > 0){
            switch (pair.first){
                case tr_www:
                    linkViewButton.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_www, pair.second));
                    contactIcon.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_www,
                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
                    contactLabel.setText(pair.second);
                    mContainer.addView(buttonView);
                    break;
                case tr_tel:
                    linkViewButton.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_tel, pair.second));
                    contactIcon.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_phone,
                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
                    contactLabel.setText(pair.second);
                    mContainer.addView(buttonView);
                    break;
                case tr_email:
                    linkViewButton.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_email, pair.second));
                    contactIcon.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_email,
                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
                    contactLabel.setText(pair.second);
                    mContainer.addView(buttonView);
                    break;
                case tr_facebook:
                    linkViewButton.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_facebook , pair.second));
                    contactIcon.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_facebook,
                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
                    // Only the label is shortened; the click handler keeps the full pair.second.
                    String facebook =pair.second;
                    facebook = facebook.replace("http://", "").replace("https://", "").replace(".php", "");
                    if(facebook.contains("?id=")){
                        facebook = Helper.getStringTo("?id=", facebook);
                    }
                    contactLabel.setText(facebook);
                    mContainer.addView(buttonView);
                    break;
                case tr_twitter:
                    linkViewButton.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_twitter, pair.second));
                    contactIcon.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_twitter,
                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
                    contactLabel.setText(pair.second);
                    mContainer.addView(buttonView);
                    break;
                case tr_gplus:
                    linkViewButton.setOnClickListener(new ContactClickListener(ContactGroup.Name.tr_gplus, pair.second));
                    contactIcon.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_google_plus,
                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
                    contactLabel.setText(pair.second);
                    mContainer.addView(buttonView);
                    break;

            }

        }
    }

    /**
     * Adds a text row for a text pair, or an empty row for tr_br_space, and only when the value is
     * not blank; other Names add nothing.
     */
    private void addOtherText(Pair<ContactGroup.Name, String> pair, LayoutInflater layoutInflater) {

        View rl = layoutInflater.inflate(R.layout.item_contact_other, null);
        TextViewCustomColor contactText = (TextViewCustomColor) rl.findViewById(R.id.contact_text);

        if (pair.second.trim().length() > 0) {
            switch (pair.first) {
                case text:
                    contactText.setText(pair.second);
                    mContainer.addView(rl);
                    break;
                case tr_br_space:
                    // The row's text is cleared, so it acts only as vertical space, yet a
                    // tr_br_space entry with a blank value still adds no row.
                    contactText.setText("");
                    mContainer.addView(rl);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Adds one spacer view to mContainer; addOtherLinks calls it before its link rows.
     */
    private void addSpace(LayoutInflater layoutInflater) {

        View rl = layoutInflater.inflate(R.layout.item_contact_space, null);
        mContainer.addView(rl);
    }

    /**
     * Linear search that returns the first value of the given Name, or null when the list has
     * none.
     */
    private String getValue(ContactGroup.Name valueType, List<Pair<ContactGroup.Name, String>> list) {
        for (Pair<ContactGroup.Name, String> pair : list) {
            if (pair.first == valueType) {
                return pair.second;
            }
        }
        return null;
    }

    /**
     * Cuts the flat pair list into groups at each tr_name entry. e.g. [tr_name A, tr_tel 1,
     * tr_name B, tr_street S] gives [A, 1] and [B, S]. Entries before the first tr_name stay in
     * the first group. An empty list gives no groups.
     */
    private List<ContactGroup> getContactGroupList(List<Content> contactTextList) {

        ContactGroup tempContactGroup;

        List<ContactGroup> list = new ArrayList<>();
        ContactGroup contactGroup = getContactGroup(contactTextList);
        ContactGroup contactGroupTemp = new ContactGroup();

        // each tr_name entry (except the first) starts a new group
        for (int i = 0; i < contactGroup.getGroupContactList().size(); i++) {
            Log.d("test", ">>" + contactGroup.getGroupContactList().get(i).first);
            // The i != 0 check keeps a leading tr_name from closing an empty group;
            // tempContactGroup is used only for the log line.
            if (contactGroup.getGroupContactList().get(i).first.toString().equals("tr_name") && i != 0) {
                list.add(contactGroupTemp);
                tempContactGroup = contactGroupTemp;
                Log.d("test", ">>complete<< size " + tempContactGroup.getGroupContactList().size());
                contactGroupTemp = new ContactGroup();
            }
            contactGroupTemp.getGroupContactList().add(contactGroup.getGroupContactList().get(i));
        }
        // Adds the last open group, skipping it when it is empty, which only happens for empty
        // input.
        if(contactGroupTemp.getGroupContactList().size() > 0)
        list.add(contactGroupTemp);

        return list;
    }

    /**
     * Maps each Content to a pair whose Name is the entry's name, with its value kept as it is.
     * Three fixed labels are first renamed to tr_name, tr_street and tr_city. A name that matches
     * no constant, including an empty one, becomes text and is shown as a plain text row.
     */
    private ContactGroup getContactGroup(List<Content> list) {
        ContactGroup contactGroup = new ContactGroup();

        for (int i = 0; i < list.size(); i++) {

            // setName changes the Content objects of the tab itself, so a later render of the
            // cached data sees the tr_ names directly.
            if(list.get(i).getName().equals("Jm\u00e9no")) list.get(i).setName("tr_name");
            if(list.get(i).getName().equals("Ulice")) list.get(i).setName("tr_street");
            if(list.get(i).getName().equals("M\u011bsto")) list.get(i).setName("tr_city");

            ContactGroup.Name contactName = ContactGroup.Name.text;
            try {
                // valueOf is case-sensitive and needs the exact constant name, e.g. "tr_tel";
                // "TR_TEL" falls back to text.
                contactName = ContactGroup.Name.valueOf(list.get(i).getName());
            } catch (IllegalArgumentException iax) {
                if (list.get(i).getName().isEmpty()) {
                    AdamLog.w(TAG, "Contact name " + list.get(i).getName() + " is empty");
                } else {
                    AdamLog.w(TAG, "!!!Contact name " + list.get(i).getName() + " is unknown");
                }
            }
            contactGroup.groupContactList.add(new Pair<>(contactName, list.get(i).getValue()));
        }
        return contactGroup;
    }

    /**
     * Logs the failure first, because the view may already be gone; otherwise it stops the spinner
     * and shows the message as a short toast.
     */
    @Override
    public void onErrorDownload(String e) {
        AdamLog.w(TAG, "download failed: " + e);
        if (swipeContainer == null) {
            return;
        }
        swipeContainer.setRefreshing(false);
        Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds a contact's Name and raw value, and turns a tap into the matching system intent.
     */
    class ContactClickListener implements View.OnClickListener {

        private ContactGroup.Name mName;
        private String mValue;

        public ContactClickListener(ContactGroup.Name name, String value) {
            mName = name;
            mValue = value;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (mName) {
                case tr_www:
                case tr_facebook:
                case tr_twitter:
                    if (!mValue.startsWith("http://") && !mValue.startsWith("https://"))

                        mValue = "http://" + mValue;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mValue));
                    startActivity(intent);
                    break;
                case tr_tel:
                    // ACTION_DIAL opens the dialer with the number filled in and places no call.
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mValue));
                    startActivity(intent);
                    break;
                case tr_email:
                    // Uri.fromParts puts the address in as the scheme-specific part, and the
                    // chooser lets the user pick the mail app.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", mValue, null));
                    startActivity(Intent.createChooser(intent, "Odeslat email..."));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An ordered list of (Name, value) pairs for one contact, where order is the order of the tab
     * content. The getter returns the live list, and the grouping code adds to it directly.
     */
    public static class ContactGroup implements Serializable {
        ArrayList<Pair<Name, String>> groupContactList = new ArrayList<>();
        public ArrayList<Pair<Name, String>> getGroupContactList() {
            return groupContactList;
        }

        /**
         * Constant names must match Content names exactly for valueOf in getContactGroup; text is
         * the fallback for any other name.
         */
        public enum Name {
            tr_name, tr_tel, tr_www, tr_email, tr_city, tr_street,
            tr_br_space, tr_twitter, tr_facebook, tr_gplus, text
        }
    }
}
