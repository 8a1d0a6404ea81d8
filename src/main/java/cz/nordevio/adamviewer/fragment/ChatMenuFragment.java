/*
 * Shows the sections of the current tab's chat as a list and lets the user add a new section.
 * onResume and a swipe refresh both call setup, which either uses the cached MobileApps data
 * directly or asks AdamClient to download it with this fragment as the listener. onJsonDownload
 * then takes the chat from the inherited tab, requests its sections, fills the list, and wires the
 * add-section form through setupSending. Choosing an icon requests the icon list, and that
 * response opens a picker dialog which reports back through onFinishPickerDialog. Submitting sends
 * a multipart request on a background Task and, on success, runs setup again so the new section
 * appears.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.SectionListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.fragment.dialog.IconPickerDialogFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Chat;
import cz.nordevio.adamviewer.model.ChatMessageRequest;
import cz.nordevio.adamviewer.model.FormRequest;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.ProgressBar;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat fragment with section list
 */

public class ChatMenuFragment extends BaseFragment implements IconPickerDialogFragment.IconPickerDialogListener {

    public final static String TAG = "ChatMenuFragment";

    /**
     * Vocabulary keys that setLanguage looks up for the form's hint and button labels.
     */
    public final static String CHAT_SECTION_NAME_KEY = "chat_section_name";
    public final static String CHAT_SECTION_CHOOSE_ICON_BUTTON_KEY = "chat_section_choose_icon_button";
    public final static String CHAT_SEND_MESSAGE_KEY = "chat_send_message";
    public final static String CHAT_ADD_SECTION_KEY = "chat_add_section";

    /**
     * Rebuilt on every sections response that contains at least one section.
     */
    private SectionListAdapter mAdapter;
    /**
     * Icon id from the picker; null until a pick is made. Submit refuses to send while it is null
     * and the chat uses icons. It is not reset after a successful send, so the previous pick is
     * reused on the next submit.
     */
    private String selectedIconId;
    /**
     * Set from the tab in onJsonDownload, which replaces anything passed to setChat; the adapter
     * and section clicks read this field.
     */
    private Chat chat;
    /**
     * Back-key handler that setupKeyListener puts on the root view; it is removed when a section
     * is opened.
     */
    private View.OnKeyListener onKeyListener;
    private Unbinder unbinder;

    /**
     * Bound in onCreateView and null again after onDestroyView, which is why the async callbacks
     * test some of these before use.
     */
    @BindView(R.id.list) ListView mList;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    @BindView(R.id.buttonSetMessageLayoutVisible) Button buttonSetMessageLayoutVisible;
    @BindView(R.id.new_thread_layout) LinearLayout newThreadLayout;
    @BindView(R.id.submit_button) Button buttonSubmit;
    @BindView(R.id.progress1) ProgressBar progress1;
    @BindView(R.id.section_name_et) EditText sectionNameEt;
    @BindView(R.id.icon_choose_button) Button iconChooseButton;
    @BindView(R.id.icon_picker_iv) ImageView iconPickerIv;
    @BindView(R.id.icon_picker_layout) ViewGroup iconPickerLayout;

    public ChatMenuFragment() {
    }

    /**
     * Stores the position under "position"; each instance gets only one of the two factory keys.
     */
    public static ChatMenuFragment newInstance(int position) {
        ChatMenuFragment fragment = new ChatMenuFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the tab id under "tabId" instead of a position.
     */
    public static ChatMenuFragment newInstanceById(int tabId) {
        ChatMenuFragment fragment = new ChatMenuFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The swipe listener is attached here because the bound views exist only after onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSwipeContainer();
    }

    /**
     * Single entry point for loading and reloading, called from onResume, from the swipe refresh
     * and from refreshFragmentContent.
     */
    public void setup() {
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        } else {
            onJsonDownload(mobileApps);
        }
    }

    /**
     * Instantiate adapter and set it to ListView mList (final section list view)
     *
     * @param list the chat sections to show
     */
    public void setupAdapter(List<Chat.Section> list) {
        // The adapter is built from the field chat, which onJsonDownload takes from the tab.
        mAdapter = new SectionListAdapter(getBaseActivity(), colorSchema, chat);
        try {
            mAdapter.setData(list);
        } catch (NullPointerException e) {
        }
        mList.setAdapter(mAdapter);
    }

    /**
     * Sets up the form for adding a new section
     * @param tab the tab whose chat gets the new section
     */
    public void setupSending(Tab tab) {

        // Read once per call and captured by the submit listener for its missing-icon message.
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        // This local shadows the field; the listeners below use this tab's chat, not the field.
        final Chat chat = tab.getChat();

        int newThreadLayoutBgColor = colorSchema.getBgSecondaryInt();
        newThreadLayout.setBackgroundColor(newThreadLayoutBgColor);

        // Choose icon
        int chooseIconTextColor = colorSchema.getFontPrimaryInt();
        iconChooseButton.setTextColor(chooseIconTextColor);
        // Each call replaces the listeners set by earlier calls, since this method runs again
        // after every sections response.
        iconChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconChooseButton.setVisibility(View.VISIBLE);
                // The icons arrive asynchronously through onResponse(AdamResponse), which opens
                // the picker dialog.
                FormRequest request = new FormRequest();
                AdamClient.getInstance().getIcons(request, ChatMenuFragment.this);
            }
        });

        // Set message layout visible
        int buttonSetMessageLayoutVisibleTextColor = colorSchema.getFontPrimaryInt();
        buttonSetMessageLayoutVisible.setTextColor(buttonSetMessageLayoutVisibleTextColor);
        buttonSetMessageLayoutVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the form: GONE becomes VISIBLE, and any other state becomes GONE.
                if (newThreadLayout.getVisibility() == View.GONE) {
                    TextView who_messages_label = (TextView) newThreadLayout.findViewById(R.id.title_label);
                    newThreadLayout.setVisibility(View.VISIBLE);
                } else {
                    newThreadLayout.setVisibility(View.GONE);
                }
            }
        });

        // Hide icon picker if the chat doesn't use icons
        if (!chat.isIcons()) {
            iconPickerLayout.setVisibility(View.GONE);
        }

        // Submit button
        int submitButtonTextColor = colorSchema.getFontPrimaryInt();
        buttonSubmit.setTextColor(submitButtonTextColor);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An icon is required only when the chat uses icons; otherwise submission goes
                // ahead without one.
                if (selectedIconId == null && chat.isIcons()) {
                    String message = vocabulary.get("chat_section_choose_icon");
                    new AlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setNeutralButton("OK", null)
                            .show();
                } else {

                    // Swapping the button for the spinner prevents a second click while the Task
                    // runs; onPostExecute swaps them back.
                    progress1.setVisibility(View.VISIBLE);
                    buttonSubmit.setVisibility(View.GONE);

                    ChatMessageRequest request = new ChatMessageRequest();
                    request.setId(chat.getId());
                    request.setKey(chat.getKey());

                    HashMap<String,String> params = new HashMap<>();
                    // add section name
                    params.put("name", sectionNameEt.getText().toString());

                    // add icon Id
                    if (chat.isIcons()) {
                        // selectedIconId is non-null here, because the check above rejects a null
                        // id for chats that use icons.
                        params.put("icon_id", selectedIconId);
                    } else {
                        // Chats without icons still send an icon_id, fixed to "1".
                        params.put("icon_id", 1 + "");
                    }

                    request.setParams(params);

                    // The network call runs off the main thread, and its result comes back in
                    // Task.onPostExecute.
                    new Task(request).execute();
                }
            }
        });
    }


    /**
     * Installed on each onJsonDownload, so a back press first closes an open add-section form.
     */
    public void setupKeyListener() {
        // listen for back
        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back with the form open closes it and consumes the key. Back with the form
                // closed, or any other key, returns false so normal handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (newThreadLayout.getVisibility() == View.VISIBLE) {
                        newThreadLayout.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        };
        // The root view must be focusable and hold focus to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(onKeyListener);
    }

    /**
     * Set listener on SwipeContainer
     */
    public void setupSwipeContainer() {
        // Pulling down reloads everything through setup, including the MobileApps check.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setup();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_chat_menu, container, false);
        // Keeps the Unbinder so that onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so late network callbacks must check them before
        // use.
        unbinder.unbind();
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // tab is the inherited field; its chat drives the sections request, the adapter and any
        // later section opens.
        chat = tab.getChat();

        setupKeyListener();

        // Sections load asynchronously, so the listener below may fire after the view is gone.
        AdamClient.getInstance().getChatSections(
                chat,
                new OnJsonResponseListener<Chat.SectionBatch>() {
                    @Override
                    public void onResponse(Chat.SectionBatch object) {
                        // Returns early if the fragment was detached or its view unbound in the
                        // meantime.
                        if (getActivity() == null || mList == null) {
                            return;
                        }
                        final List<Chat.Section> sections = object.getSections();
                        // With a null or empty list, the adapter and item clicks are left as they
                        // were.
                        if (sections != null && sections.size() > 0) {
                            setupAdapter(sections);
                            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // Remove key listener
                                    getView().setOnKeyListener(null);

                                    // i is the clicked position and indexes the same list the
                                    // adapter was given, so it selects the matching section.
                                    ChatFragment chatFragment = ChatFragment.newInstanceById(i, sections.get(i).getId(), -1, tab);
                                    // The same chat object is handed to the opened fragment.
                                    chatFragment.setChat(chat);
                                    ((MainActivity) getActivity()).replaceFragment(chatFragment, ChatFragment.TAG, true);
                                }
                            });
                        }
                        // The form is wired on every successful response, even when the chat has
                        // no sections yet.
                        setupSending(tab);
                        // Stops the swipe spinner, and on the next line the activity spinner that
                        // refreshFragmentContent may have turned on.
                        swipeContainer.setRefreshing(false);
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }

                    @Override
                    public void onVolleyError(VolleyError error) {
                        // swipeContainer is checked because unbind nulls it when the view is
                        // destroyed.
                        if (getActivity() == null || swipeContainer == null) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        getActivity().setProgressBarIndeterminateVisibility(false);
                        // The message shown is the stored vocabulary text for other_error, not
                        // anything taken from the Volley error.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(Vocabulary.getFromPreferences(getActivity()).get("other_error"))
                                .setNeutralButton("OK", null)
                                .show();
                    }
                }
        );

        // Runs right after the sections request is sent, not after its response, so the labels are
        // set even if the request fails.
        setLanguage();

    }

    @Override
    public void onErrorDownload(String status) {
        // Adds nothing to the base class handling.
        super.onErrorDownload(status);
    }

    @Override
    public void onFinishPickerDialog(String icon_id, String pathOfIcon) {

        // Stored for the next submit, replacing any earlier pick.
        selectedIconId = icon_id;

        iconPickerIv.setVisibility(View.VISIBLE);
        // Loads the picked icon asynchronously into the preview image.
        Picasso.get()
                .load(pathOfIcon)
                .into(iconPickerIv, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The drawable exists only after a successful load, so the tint is applied
                        // here. SRC_ATOP paints the icon's opaque pixels in the schema's primary
                        // background colour.
                        PorterDuffColorFilter filter =
                                new PorterDuffColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
                        iconPickerIv.getDrawable().setColorFilter(filter);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

    }

    @Override
    public void onResponse(AdamResponse object) {
        super.onResponse(object);
        // Only an error-free response opens the picker; for an error response this method does
        // nothing further.
        if (!object.hasError()) {
            if (getActivity() == null) {
                return;
            }


            // Each entry is a two-string pair, and both strings are logged under the tag test.
            for (String[] iconPair : object.getIconsList()) {
                Log.d("test", iconPair[0] + ">" + iconPair[1]);
            }

            // This fragment is passed to the dialog both as its listener and, on the next line, as
            // its target fragment.
            IconPickerDialogFragment dialog = IconPickerDialogFragment.newInstance(object.getIconsList(), ChatMenuFragment.this);
            dialog.setTargetFragment(ChatMenuFragment.this, 999);
            dialog.show(getFragmentManager(), IconPickerDialogFragment.TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the data each time the fragment returns to the foreground.
        setup();
    }

    /**
     * Called after every onJsonDownload, so the labels follow the vocabulary currently stored in
     * preferences.
     */
    public void setLanguage() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        String sectionNameHint = vocabulary.get(CHAT_SECTION_NAME_KEY);
        sectionNameEt.setHint(sectionNameHint);

        String chooseIcon = vocabulary.get(CHAT_SECTION_CHOOSE_ICON_BUTTON_KEY);
        iconChooseButton.setText(chooseIcon);

        String submitMessageButton = vocabulary.get(CHAT_SEND_MESSAGE_KEY);
        buttonSubmit.setText(submitMessageButton);

        String setMessageLayoutVisibleButton = vocabulary.get(CHAT_ADD_SECTION_KEY);
        buttonSetMessageLayoutVisible.setText(setMessageLayoutVisibleButton);
    }

    /**
     * Any chat set here is overwritten by the tab's chat when onJsonDownload runs.
     */
    public void setChat(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void refreshFragmentContent() {
        // Shows the activity spinner. The sections response or error turns it off again.
        getActivity().setProgressBarIndeterminateVisibility(true);
        setup();
    }


    /**
     * Sends the new-section request off the main thread. As an inner class it can update the
     * fragment's views in onPostExecute.
     */
    private class Task extends AsyncTask<String, Void, String> {

        ChatMessageRequest request;

        Task(ChatMessageRequest request) {
            this.request = request;
        }

        @Override
        protected String doInBackground(String... uri) {
            try {
                // Returns whatever string the client produces, which onPostExecute then parses as
                // JSON.
                return AdamClient.getInstance().sendChatSectionMultipartRequest(request);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parse and I/O failures fall through to an empty string here, which is not valid
            // JSON.
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // Skips all UI work if the fragment was detached or its view unbound while the request
            // ran.
            if (getActivity() == null || progress1 == null) {
                return;
            }

            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

            // The button and the form are reset whether or not the send succeeded.
            progress1.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.VISIBLE);
            newThreadLayout.setVisibility(View.GONE);

            // responseObject stays null when the result cannot be parsed, for example the empty
            // string returned after a failed send.
            JSONObject responseObject = null;
            try {
                responseObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AdamResponse adamResponse = new AdamResponse(responseObject);

            // A non-empty error string is shown as the message, with the translated other_error
            // text as the title.
            String err = adamResponse.getError();
            if (err != null && err.length() > 0) {
                String checked = vocabulary.get("other_error");
                new AlertDialog.Builder(getActivity())
                        .setTitle(checked)
                        .setMessage(err)
                        .setNeutralButton("OK", null)
                        .show();
            } else if (getActivity() != null) {
                // Refresh section list
                iconPickerIv.setVisibility(View.GONE);
                // Clearing the name and refreshing reloads the section list, so the new section
                // appears.
                sectionNameEt.setText("");
                refreshFragmentContent();

            }
        }
    }
}
