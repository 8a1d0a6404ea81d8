/*
 * Shows one chat section's messages in a list and lets the user write and send a new message,
 * optionally with a photo. Each resume runs setup, which passes MobileApps to onJsonDownload
 * either from App or, when App holds none, by asking AdamClient with this fragment as listener.
 * onJsonDownload then requests the chat's sections. If any come back, setupTab requests the
 * messages of the section named in the arguments and sets up the list, swipe refresh and compose
 * form. Submitting builds a ChatMessageRequest from the form and sends it on an AsyncTask, and
 * success reruns the same load chain. The attached photo lives in picturePath, which
 * onActivityResult and changeBitmapOrientation rewrite and sendMessageAction reads.
 */
package cz.nordevio.adamviewer.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.CameraActivity;
import cz.nordevio.adamviewer.adapter.ChatListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Chat;
import cz.nordevio.adamviewer.model.ChatMessageRequest;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one chat section as a message list with a compose form. Loading and sending read chat,
 * which onJsonDownload takes from the tab.
 */
public class ChatFragment extends BaseFragment {

    public static final String TAG = "ChatFragment";
    /**
     * Argument bundle key written by newInstance and newInstanceById and read back in setupTab.
     */
    private static final String SECTION_POSITION_KEY = "sectionPosition";

    /**
     * Parameter names for the form texts that sendMessageAction puts into the request's params
     * map.
     */
    private static final String NICKNAME_KEY = "nickname";
    private static final String CONTENT_KEY = "content";
    private static final String TITLE_KEY = "title";

    /**
     * MESSAGE_ID_KEY names the argument entry, while MESSAGE_ID_PARAM_KEY names the request
     * parameter; SECTION_ID_KEY serves as both. OTHER_ERROR_KEY is a vocabulary key used as the
     * title of send error dialogs.
     */
    private static final String PHOTO_KEY = "photo";
    private static final String USER_ID_KEY = "user_id";
    private static final String MESSAGE_ID_KEY = "messageId";
    private static final String MESSAGE_ID_PARAM_KEY = "message_id";
    private static final String SECTION_ID_KEY = "section_id";
    private static final String OTHER_ERROR_KEY = "other_error";

    /**
     * Request code for CameraActivity results; gallery picks use RESULT_LOAD_IMAGE (2), and
     * onActivityResult tells the two apart by this value.
     */
    public static final int PICK_FROM_CAMERA = 1;
    public static final String PICK_FROM_CAMERA_KEY = "PICK_FROM_CAMERA_KEY";

    /**
     * Bound in onCreateView and released in onDestroyView, so network callbacks check isAdded or
     * getBaseActivity before touching them.
     */
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    @BindView(R.id.list) ListView mList;
    @BindView(R.id.progress1) ProgressBar progress1;
    @BindView(R.id.submit_button) Button buttonSubmit;
    @BindView(R.id.button_image_picker) Button buttonImagePicker;
    @BindView(R.id.buttonSetMessageLayoutVisible) Button buttonSetMessageLayoutVisible;
    @BindView(R.id.new_message_layout) LinearLayout newMessageLayout;
    @BindView(R.id.image_picker_layout) LinearLayout imagePickerLayout;
    @BindView(R.id.nicmame_et) EditText nickmameEt;
    @BindView(R.id.title_et) EditText titleEt;
    @BindView(R.id.content_et) EditText contentEt;
    @BindView(R.id.iv1) ImageView imageView1;
    /**
     * Replaced from the tab on each onJsonDownload; the loading requests, form visibility flags
     * and sendMessageAction all read it.
     */
    private Chat chat;
    /**
     * Path of the image to attach; null means none. It holds the camera target before capture or
     * the gallery file path, and then the rotated cache copy. It is cleared by the picker's
     * cancel, by a cancelled camera and by a successful send.
     */
    private String picturePath;
    private final static int RESULT_LOAD_IMAGE = 2;
    /**
     * Content or file URI of the camera target, set together with picturePath before the camera
     * starts.
     */
    private Uri selectedUri;
    private Unbinder unbinder;

    /**
     * A messageId of -1 makes setupMessages show the section's top-level messages; any other id
     * shows only the replies of that message and sends new messages as replies to it.
     */
    public static ChatFragment newInstance(int sectionPosition, int sectionId, int messageId, int position) {
        ChatFragment f = new ChatFragment();

        Bundle args = new Bundle();
        args.putInt(SECTION_POSITION_KEY, sectionPosition);
        args.putInt(SECTION_ID_KEY, sectionId);
        args.putInt(MESSAGE_ID_KEY, messageId);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    /**
     * Takes the same arguments as newInstance but stores the tab's id under "tabId" instead of a
     * list position; tab must be non-null because its id is read here.
     */
    public static ChatFragment newInstanceById(int sectionPosition, int sectionId, int messageId, Tab tab) {
        ChatFragment f = new ChatFragment();

        Bundle args = new Bundle();
        args.putInt(SECTION_POSITION_KEY, sectionPosition);
        args.putInt(SECTION_ID_KEY, sectionId);
        args.putInt(MESSAGE_ID_KEY, messageId);
        args.putInt("tabId", tab.getId());
        f.setArguments(args);

        return f;
    }

    /**
     * Both branches end in onJsonDownload, the first after AdamClient has delivered the data to
     * this fragment.
     */
    private void setup() {
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        } else {
            onJsonDownload(mobileApps);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // selectedUri and picturePath are restored in onCreate, so they survive recreation while the
        // camera activity is in front.
        outState.putParcelable("selectedUri", selectedUri);
        outState.putString("picturePath", picturePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedUri = savedInstanceState.getParcelable("selectedUri");
            picturePath = savedInstanceState.getString("picturePath");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a freshly picked photo is already in
        // picturePath when this reload sets the button labels.
        setup();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, bound views must not be touched, which is why the asynchronous callbacks
        // check the fragment's state first.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // super.onJsonDownload runs first; any chat passed to setChat is overwritten by the tab's
        // chat here.
        chat = tab.getChat();
        setLanguage();
        // Needs getView() to be non-null, so this chain must only run while the fragment's view
        // exists, as it does from onResume.
        setupKeyListener();
        AdamClient.getInstance().getChatSections(chat, new OnJsonResponseListener<Chat.SectionBatch>() {
            @Override
            public void onResponse(Chat.SectionBatch data) {
                if (getBaseActivity() != null) {

                    List<Chat.Section> sections = data.getSections();
                    // An empty or missing section list skips setupTab, so the list and form keep
                    // their previous state and only the refresh spinner is stopped.
                    if (sections != null && sections.size() > 0) {
                        setupTab(sections);
                    }
                    // The response can arrive after the fragment is detached; swipeContainer is
                    // only touched while it is still added.
                    if (isAdded()) {
                        swipeContainer.setRefreshing(false);
                    }

                }
            }

            @Override
            public void onVolleyError(VolleyError volleyError) {
                if (getBaseActivity() != null && isAdded()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onErrorDownload(String error) {
        super.onErrorDownload(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera wrote no file, so its path is dropped; a cancelled gallery pick
        // leaves the current preview and picturePath untouched.
        if (resultCode != Activity.RESULT_OK) {
            // Any non-OK result ends here, so no preview is decoded for a cancelled pick of either
            // kind.
            if (requestCode == PICK_FROM_CAMERA) {
                picturePath = null;
                imageView1.setVisibility(View.GONE);
            }
            return;
        }
        Bitmap bitmap = null;
        // For a gallery pick, the content URI is resolved to a file path through the MediaStore
        // DATA column. A preview is made with Helper.shrinkmethod(picturePath, 200, 100), and then
        // the rotated send copy is written.
        if (requestCode == RESULT_LOAD_IMAGE && data != null) {
            // Get the Image from data
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            bitmap = Helper.shrinkmethod(picturePath, 200, 100);
            cursor.close();
            // With no file path there is nothing to rotate or send, so the preview is not shown
            // and picturePath stays null.
            if (picturePath == null) {
                return;
            }
            bitmap = changeBitmapOrientation(bitmap, picturePath);

        } else if (requestCode == PICK_FROM_CAMERA) {

            // picturePath still holds the target path set before the camera started, restored in
            // onCreate if the fragment was recreated meanwhile.
            bitmap = changeBitmapOrientation(Helper.shrinkmethod(picturePath, 100, 100), picturePath);
        }
        // setupImagePickerButton compares the button text to decide what a tap does, so this label
        // makes the next tap drop the picture.
        buttonImagePicker.setText(Vocabulary.getFromPreferences(getActivity()).get("chat_picture_cancel"));
        imageView1.setImageBitmap(bitmap);
        imageView1.setVisibility(View.VISIBLE);
        // Opens the compose form so that the attached preview is visible next to the fields.
        newMessageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a rotated preview of bitmap. As a side effect it writes a copy decoded through
     * Helper.shrinkmethod(path, 2500, 2500), rotated the same way and saved as JPEG quality 75, to
     * a new cache file and points picturePath at it. Later sends read that copy. If the EXIF data
     * cannot be read, bitmap is returned as is and no copy is written. Orientations other than
     * 90, 180 and 270 leave both images unrotated.
     */
    private Bitmap changeBitmapOrientation(final Bitmap bitmap, String path) {
        //change orientation for now displayed image
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
            Log.d("test", "orientation accepted");
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        // A missing tag falls back to ORIENTATION_NORMAL, which matches no case below and leaves
        // the preview as decoded.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Bitmap rotatedBitmap = bitmap;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = convertBitmapToCorrectOrientation(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = convertBitmapToCorrectOrientation(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = convertBitmapToCorrectOrientation(bitmap, 270);
                break;

        }

        //change   orientation of image for send

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Decoded again from the file at a larger size instead of reusing the preview, so the sent
        // image is larger than the one shown.
        Bitmap bitmapPic = Helper.shrinkmethod(path, 2500, 2500);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmapPic = convertBitmapToCorrectOrientation(bitmapPic, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmapPic = convertBitmapToCorrectOrientation(bitmapPic, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmapPic = convertBitmapToCorrectOrientation(bitmapPic, 270);
                break;

        }

        // The copy goes to a new cache file; the source stays untouched. Bitmap.compress writes
        // pixels only, so the copy carries no orientation tag from the source.
        File file = new File(getActivity().getCacheDir(), "chat_" + UUID.randomUUID().toString() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmapPic.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.close();
            // picturePath moves to the copy only after compress and close succeed; if writing
            // fails, it keeps the source path and sending uses the unrotated original.
            picturePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rotatedBitmap;
    }

    private void setupTab(final List<Chat.Section> sections) {
        // These values come from the arguments. sectionPosition must be a valid index into
        // sections, because it selects the section that sending targets.
        final int sectionPosition = getArguments().getInt(SECTION_POSITION_KEY);
        final int sectionID = getArguments().getInt(SECTION_ID_KEY);
        final int messageID = getArguments().getInt(MESSAGE_ID_KEY);


        // Messages are loaded for the sectionID argument, while setupSending later gets the id of
        // the section at sectionPosition in the fetched list.
        AdamClient.getInstance().getChatMessages(sectionID, chat, new OnJsonResponseListener<Chat.MessageBatch>() {
            @Override
            public void onResponse(Chat.MessageBatch messageBatch) {
                if (getBaseActivity() != null) {

                    // Chats that don't allow photos hide the picker row, so picturePath can then
                    // only be set from an earlier state.
                    if (!chat.isPhoto()) {
                        imagePickerLayout.setVisibility(View.GONE);
                    }
                    // The refresh listener is attached only after the first successful message
                    // load, so pull-to-refresh does nothing before that.
                    setupSwipeContainer();

                    setupMessages(messageBatch.getMessages(), sectionPosition, sectionID, messageID);
                    Chat.Section section = sections.get(sectionPosition);
                    setupSending(section.getId(), messageID);
                    getActivity().setProgressBarIndeterminateVisibility(false);
                }
            }

            @Override
            public void onVolleyError(VolleyError volleyError) {
                Log.d("Test", "error");
                if (getBaseActivity() != null) {
                    getActivity().setProgressBarIndeterminateVisibility(false);
                }

            }
        });

    }

    private void setupMessages(List<Chat.Message> messages, int sectionPosition, int sectionId, int messageId) {
        if (isAdded()) {
            ChatListAdapter adapter = new ChatListAdapter(getBaseActivity(), colorSchema);
            // For example, with messageId 42 and messages whose ids are 10 and 42, the adapter
            // gets message 42's replies, with false and message 42 as parent. If no id matches,
            // setData is never called and the list gets an adapter with no data.
            if (messageId != -1) {
                for (Chat.Message message : messages) {
                    if (message.getId() == messageId) {
                        adapter.setData(message.getMessages(), false, message, chat, tab, sectionPosition, sectionId);
                        break;
                    }
                }
            } else {
                adapter.setData(messages, true, null, chat, tab, sectionPosition, sectionId);
            }

            mList.setAdapter(adapter);
        }
    }

    private void setupSending(final int sectionId, final int messageId) {
        if (isAdded()) {
            int bgSecondary = colorSchema.getBgSecondaryInt();
            newMessageLayout.setBackgroundColor(bgSecondary);
            // Title and nickname fields are shown only when the chat's flags ask for them, but
            // sendMessageAction sends all three texts regardless.
            titleEt.setVisibility(chat.isTitle() ? View.VISIBLE : View.GONE);
            nickmameEt.setVisibility(chat.isNickname() ? View.VISIBLE : View.GONE);
            // Prefills the nickname saved after the last successful send; an empty saved value
            // leaves the field as it is.
            if (AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.CHAT_NICK).length() > 0) {
                nickmameEt.setText(AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.CHAT_NICK));
            }
            setupShowMessageButton();
            setupSubmitButton(sectionId, messageId);
            setupImagePickerButton();
        }
    }

    private void setupImagePickerButton() {
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        int fontPrimary = colorSchema.getFontPrimaryInt();
        buttonImagePicker.setTextColor(fontPrimary);
        buttonImagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = ((Button) view);
                // The label is the state here: the cancel text means a picture is attached, so
                // this tap removes the preview and clears picturePath.
                if (button.getText().equals(vocabulary.get("chat_picture_cancel"))) {
                    button.setText(vocabulary.get("chat_select_picture"));
                    imageView1.setVisibility(View.GONE);
                    picturePath = null;
                } else {
                    // Without storage permission, this tap only requests storage and camera
                    // permission with request code 2001 and opens no dialog.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                2001);

                    } else {
                        String[] data = new String[]{vocabulary.get("form_dialog_from_camera"), vocabulary.get("form_dialog_from_galery")};

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, data);

                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(vocabulary.get("chat_select_picture"));

                        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 is the camera entry and item 1 the gallery entry, in the
                                // order of the data array above.
                                if (which == 0) {
                                    // HH is the 24-hour clock, so a shot at 13:05:09 gets the
                                    // time part 130509, unlike one at 01:05:09 on the same day.
                                    String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                                    String imageName = "JPEG_" + timeStamp + ".jpg";
                                    Intent cameraIntent = new Intent(getContext(), CameraActivity.class);
                                    // The photo file goes to the root of external storage, and its
                                    // path is stored before the camera starts so onActivityResult
                                    // can read it.
                                    File file = new File(Environment.getExternalStorageDirectory(), imageName);

                                    // Above API 23 a FileProvider content URI is built for the
                                    // file; at 23 and below a plain file URI is used.
                                    Uri photoURI = Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(getActivity(), "cz.nordevio.fairdriver.provider", file) : Uri.fromFile(file);
                                    picturePath = file.getPath();
                                    selectedUri = photoURI;
                                    try {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                                        startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                } else {
                                    // The gallery result comes back to onActivityResult with
                                    // RESULT_LOAD_IMAGE and a content URI in its data.
                                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                                }
                            }
                        });
                        AlertDialog dlg = alert.create();
                        dlg.show();
                    }
                }
            }
        });
    }

    private void setupShowMessageButton() {
        int fontPrimary = colorSchema.getFontPrimaryInt();
        buttonSetMessageLayoutVisible.setTextColor(fontPrimary);
        buttonSetMessageLayoutVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the compose form; back key handling in setupKeyListener can
                // also close it.
                if (newMessageLayout.getVisibility() == View.GONE) {
                    newMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    newMessageLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupSubmitButton(final int sectionID, final int messageID) {
        int fontPrimary = colorSchema.getFontPrimaryInt();
        buttonSubmit.setTextColor(fontPrimary);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button is hidden while the spinner shows, so no second send starts
                // until onPostExecute restores it.
                progress1.setVisibility(View.VISIBLE);
                buttonSubmit.setVisibility(View.GONE);
                sendMessageAction(sectionID, messageID);
            }
        });
    }

    public void setupSwipeContainer() {
        if (isAdded()) {
            // Setup refresh listener which triggers new data loading
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reruns the full load chain through refreshFragmentContent.
                    refreshFragmentContent();
                }
            });
        }
    }

    public void setupKeyListener() {

        // Back closes an open compose form and consumes the key; otherwise returning false lets
        // the activity handle back as usual.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (newMessageLayout.getVisibility() == View.VISIBLE) {
                            newMessageLayout.setVisibility(View.GONE);
                            return true;
                        } else {
                            return false;
                        }
                }
                return false;
            }
        });
        // The root view only receives key events while it is focusable and holds focus, so both
        // are set after the listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    private void sendMessageAction(int sectionId, int messageIdParent) {
        final ChatMessageRequest request = new ChatMessageRequest();
        // The chat's id and key identify the target chat. The form values travel in params, with
        // empty strings when fields are untouched or hidden.
        request.setId(chat.getId());
        request.setKey(chat.getKey());
        HashMap<String, String> params = new HashMap<>();
        params.put(NICKNAME_KEY, nickmameEt.getText().toString());
        params.put(CONTENT_KEY, contentEt.getText().toString());
        params.put(TITLE_KEY, titleEt.getText().toString());

        User user = null;
        try {
            // A stored object that isn't a User is logged and treated as no user, so the request
            // simply omits user_id.
            user = (User) AppPreferences.getObjectBase64Preferences(getContext().getApplicationContext(), AppPreferences.Pref.USER_DATA, User.class);
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }


        if (user != null) {
            params.put(USER_ID_KEY, user.getId());
        }
        // -1 marks a top-level message; any other parent id, such as 42, is sent as message_id
        // "42" to post a reply.
        if (messageIdParent != -1) {
            params.put(MESSAGE_ID_PARAM_KEY, "" + messageIdParent);
        }
        params.put(SECTION_ID_KEY, "" + sectionId);
        // A null or empty picturePath sends no photo parameter. Otherwise the value is whatever
        // Helper.resizeAndCompressImageBeforeSend returns for that path and a fresh random name.
        if (picturePath != null && picturePath.length() > 0) {
            params.put(PHOTO_KEY, Helper.resizeAndCompressImageBeforeSend(getContext(), picturePath, UUID.randomUUID().toString()));
        }
        request.setParams(params);

        // The request runs off the main thread, and Task.onPostExecute handles the reply back on
        // it.
        new Task(request).execute();
    }

    /**
     * Rotates the whole bitmap clockwise by the given degrees without filtering. createBitmap
     * sizes the result to the rotated bounds, so a 400x300 source turned by 90 comes back as
     * 300x400.
     */
    public static Bitmap convertBitmapToCorrectOrientation(Bitmap source, int orientation) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(orientation);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
    }

    @Override
    public void refreshFragmentContent() {
        // Turned off again when the messages request in setupTab succeeds or fails.
        getActivity().setProgressBarIndeterminateVisibility(true);
        setup();
    }

    private void setLanguage() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        contentEt.setHint(vocabulary.get("chat_message"));
        nickmameEt.setHint(vocabulary.get("chat_nickname"));
        titleEt.setHint(vocabulary.get("chat_chat_title"));
        buttonSubmit.setText(vocabulary.get("chat_send_message"));
        // A non-null picturePath, for example just after a pick, keeps the cancel label so the
        // attached picture can still be removed.
        buttonImagePicker.setText(vocabulary.get(picturePath != null ? "chat_picture_cancel" : "chat_select_picture"));
        buttonSetMessageLayoutVisible.setText(vocabulary.get("chat_add_message"));

    }

    /**
     * The next onJsonDownload replaces this value with the tab's chat.
     */
    public void setChat(Chat chat) {
        this.chat = chat;
    }

    /**
     * As an inner class it reaches the fragment's views and picturePath, so onPostExecute has to
     * check that the fragment is still attached.
     */
    @SuppressLint("StaticFieldLeak")
    private class Task extends AsyncTask<String, Void, String> {
        ChatMessageRequest request;

        Task(ChatMessageRequest request) {
            this.request = request;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return AdamClient.getInstance().sendChatMessageMultipartRequest(request);

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any parse or I/O failure yields "". In onPostExecute that throws JSONException, and
            // a general error dialog is shown.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // The send can finish after the fragment is detached or its view destroyed; then all
            // UI updates are skipped.
            if (!isAdded() || getView() == null) return;
            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
            // The spinner and submit button are restored before the response is parsed, so the
            // user can try again after any outcome.
            progress1.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.VISIBLE);
            try {
                JSONObject responseObject = new JSONObject(s);
                final AdamResponse response = new AdamResponse(responseObject);
                // On a server-reported error nothing is cleared, so the form, nickname and
                // attached picture stay for another attempt.
                if (!response.hasError()) {
                    // On success the list is reloaded, the nickname is saved for next time, and
                    // the title, content and picturePath are cleared.
                    picturePath = null;
                    buttonImagePicker.setText(vocabulary.get("chat_select_picture"));
                    refreshFragmentContent();

                    // The nickname is saved only after a successful send, and setupSending reads
                    // it back on the next load.
                    AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.CHAT_NICK, nickmameEt.getText().toString());
                    titleEt.setText("");
                    contentEt.setText("");
                    imageView1.setVisibility(View.GONE);
                    newMessageLayout.setVisibility(View.GONE);

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(vocabulary.get(OTHER_ERROR_KEY))
                            .setMessage(response.getError())
                            .setNeutralButton("OK", null)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                new AlertDialog.Builder(getActivity())
                        .setTitle(vocabulary.get(OTHER_ERROR_KEY))
                        .setNeutralButton("OK", null)
                        .show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
