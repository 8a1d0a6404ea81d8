/*
 * Builds the views of one content tab into a LinearLayout. addUniItem routes each UniItem by type
 * to a builder that inflates or creates a view, styles it from the ColorSchema, tags it with the
 * item id and appends it to content. Form builders also register their item in mUniFormResult, and
 * getFormParams walks that list to read each value back from its tagged view into a name-to-value
 * map; the form button sends the map with Task, and an OK reply saves the batch to preferences and
 * clears the form. removeAllViewsWithId should run before form items are built, because it loads
 * the saved batch used for remembered values and creates the UniFormResult that most builders add
 * to without a null check. Camera, gallery and audio recording write file paths into item values,
 * and timer items schedule repeating service posts on the static updateHandler, using this
 * instance as the token.
 */
package cz.nordevio.adamviewer.component;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.activity.YoutubeActivity;
import cz.nordevio.adamviewer.adapter.PhotoViewPagerAdapter;
import cz.nordevio.adamviewer.adapter.UniPhotoAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.fragment.MapFragment;
import cz.nordevio.adamviewer.fragment.UniFragment;
import cz.nordevio.adamviewer.fragment.dialog.SelectDialogFragment;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Config;
import cz.nordevio.adamviewer.model.FormRequest;
import cz.nordevio.adamviewer.model.Place;
import cz.nordevio.adamviewer.model.Service;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Uni;
import cz.nordevio.adamviewer.model.UniFormResponse;
import cz.nordevio.adamviewer.model.UniFormResultBatch;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.model.UniItem.Form;
import cz.nordevio.adamviewer.model.UniItem.Shape;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AnalyticsEvent;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.AudioRecorder;
import cz.nordevio.adamviewer.util.CircleTransformation;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.util.LOG;
import cz.nordevio.adamviewer.util.PostServiceTask;
import cz.nordevio.adamviewer.util.RoundEdgeTransformation;
import cz.nordevio.adamviewer.util.SquareTransformation;
import cz.nordevio.adamviewer.util.Utils;
import cz.nordevio.adamviewer.view.AdamCheckbox;
import cz.nordevio.adamviewer.view.AdamLinearLayoutButton;
import cz.nordevio.adamviewer.view.AdamRadioButton;
import cz.nordevio.adamviewer.view.CustomMediaController;
import cz.nordevio.adamviewer.view.CustomRatingBar;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.EditText;
import cz.nordevio.adamviewer.view.Spinner;
import cz.nordevio.adamviewer.view.TextViewCustomColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is source for Universal app content.
 *
 */
public class UniContent {

    public static final String ACTION_NONE = "none";

    private MainActivity activity;
    private UniFragment uniFragment;
    /**
     * Previously submitted form results, loaded from preferences by setupUniFormResultBatch.
     * checkLastValue reads the entry for tabID to pre-fill fields marked remember, and
     * saveUniFormResultAtPreferences merges the current result into it and writes the whole batch
     * back.
     */
    private UniFormResultBatch mUniFormResultBatch;
    /**
     * Form items of the tab being built. Each form builder adds its item here, and
     * onActivityResult, the recording code, the selection listeners and getFormParams find items
     * again by id. It stays null until setupUniFormResultBatch runs, which removeAllViewsWithId,
     * addFormText and getFormParams trigger; the other builders call add on it directly.
     */
    private UniFormResult mUniFormResult;
    private int tabID;
    private LinearLayout content;
    /**
     * Request code for the camera intent. onActivityResult tells it apart from RESULT_LOAD_IMAGE,
     * which is 0 for the gallery pick, so the two values must stay different.
     */
    private final int PICK_FROM_CAMERA = 1;

    /**
     * addYoutube joins these around a video key as base + key + image suffix to build the
     * thumbnail address. YOUTUBE_WATCH is the marker handed to Helper.getStringFrom together with
     * the item text.
     */
    private final String YOUTUBE_BASE_URL = "https://img.youtube.com/vi/";
    private final String YOUTUBE_IMAGE = "/hqdefault.jpg";
    private final String YOUTUBE_WATCH = "watch?v=";
    /**
     * Fixed strings put into the street and city of the single Place that the GPS button hands to
     * MapFragment; they do not come from the item.
     */
    private final String STREET_KEY = "street";
    private final String CITY_KEY = "city";
    private final int RESULT_LOAD_IMAGE = 0;

    /**
     * Tick length in milliseconds for the countdown item, so its remaining-seconds label is
     * refreshed once a second.
     */
    private static final long countdownInterval = 1000;

    private Uni uniTab;

    /**
     * Last date and last time picked while the app-specific reservation check is active. checkDate
     * combines them once both are set, and the pickers put back the previous value when a pick is
     * rejected.
     */
    private Date mDate;
    private Date mTime;

    private ColorSchema mColorSchema;

    private boolean flag;

    private int formId = 0;
    /**
     * Shown by Task.onPreExecute and dismissed in onPostExecute. Being a single field, it holds
     * only the dialog of the most recently started Task.
     */
    private ProgressDialog progressDialog;
    /**
     * Handed unchanged to every PostServiceTask built by the timer and by buttons with an
     * undefined action.
     */
    Service service;
    private String serviceUrl;
    /**
     * Static, so one Handler serves all instances. Runnables are posted with their UniContent as
     * the token, which lets removeAllViews drop only this instance's timer posts through
     * removeCallbacksAndMessages(this).
     */
    public static Handler updateHandler = new Handler();

    /**
     * The 30-second limit timer of the active recording. It is kept so that stopRecordingSound can
     * cancel it when the user stops early.
     */
    private CountDownTimer audioRecordingTimer;

    /**
     * Static flag shared by all instances. addTimer sets it to true, and both removal methods set
     * it to false.
     */
    public static boolean timerOn = false;

    /**
     * Id of the photo item whose camera or gallery request is pending. It is set just before the
     * intent is launched and saved in the instance state bundle, so onActivityResult can still
     * find the item if the activity was recreated in between.
     */
    private int selectedUniItemId;

    /**
     * Set to true whenever a required item's label text is built, through setupFormTextRequired or
     * the copies of its rule in the date, select and radio builders. Nothing here sets it back to
     * false, so setupMandatoryField shows its note if any required field was built since the
     * instance was created.
     */
    private boolean existsMandatoryField = false;

    /**
     * Leaves uniTab null, so getAllUniImagesInThisTab needs setUniTab first. mUniFormResult is not
     * created here; removeAllViewsWithId creates it.
     */
    public UniContent(MainActivity activity, final LinearLayout content, final UniFragment uniFragment, int tabID, ColorSchema mColorSchema) {
        this.activity = activity;
        this.content = content;
        this.uniFragment = uniFragment;
        this.tabID = tabID;
        this.mColorSchema = mColorSchema;
    }

    /**
     * Same as the other constructor, but also stores the Uni tab whose item list
     * getAllUniImagesInThisTab walks.
     */
    public UniContent(MainActivity activity, final LinearLayout content, Uni uni, final UniFragment uniFragment, int tabID, ColorSchema mColorSchema) {
        this.activity = activity;
        this.content = content;

        setUniTab(uni);

        this.uniFragment = uniFragment;
        this.tabID = tabID;

        this.mColorSchema = mColorSchema;
    }

    /**
     * Restores the pending photo item id written by onSaveInstanceState. Both use the key
     * "selectedUniItemId", so the two must change together. A null bundle, as on first creation,
     * leaves the field as it is.
     */
    public void onViewCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LOG.print(this, "uniContent savedInstanceState != null");
            selectedUniItemId = savedInstanceState.getInt("selectedUniItemId");
        }
    }

    /**
     * Writes the pending photo item id into the caller's bundle and returns that same bundle.
     * Without it, a fresh instance would match a camera result arriving after recreation against
     * id 0.
     */
    public Bundle onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("selectedUniItemId", selectedUniItemId);
        return savedInstanceState;
    }

    /**
     * Handles camera and gallery results for the item whose id was put into selectedUniItemId
     * before launching. A cancelled camera empties the item's value, because no photo was taken.
     * A cancelled gallery pick, or one without a file path, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The value emptied here is the output URI that addPhoto stored before launching, so
        // getFormParams will not send a path to a photo that may not exist.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA) {
                mUniFormResult.getUniItemById(selectedUniItemId).getForm().setValue("");
            }
            return;
        }

        // Looked up once because both branches write the chosen path into this item. The item must
        // already be registered in mUniFormResult, which addPhoto does when it builds the row.
        final UniItem currentUniItem = mUniFormResult.getUniItemById(selectedUniItemId);

        // Every result reaching this point is RESULT_OK, so the gallery branch depends only on
        // request code 0 and a non-null Intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {

            Uri selectedImage = data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column. A
            // column index of -1 gives a null path, which ends the method and keeps the item's old
            // value and thumbnail.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null) {
                return;
            }

            currentUniItem.getForm().setValue(picturePath);
            // addPhoto tagged the photo row with the item id, so findViewWithTag locates it within
            // content. The thumbnail is decoded through Helper.shrinkmethod with 100 by 100 as its
            // bounds, and Uri.parse on a plain path gives that path back from getPath.
            ImageView imageView = (ImageView) content.findViewWithTag(selectedUniItemId).findViewById(R.id.iv1);
            imageView.setImageBitmap(Helper.shrinkmethod(Uri.parse(picturePath).getPath(), 100, 100));

        } else if ((requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK && null != data) || resultCode == Activity.RESULT_OK) {

            // Any other OK result lands here, including a gallery result whose Intent is null,
            // because the last condition alone is enough. The value becomes the plain file path of
            // photo_<id>.jpg in external storage, which is the file addPhoto asked the camera to
            // write. For id 42 that is photo_42.jpg, and it replaces the URI string set before
            // launching.
            final String path = getPhotoUri(selectedUniItemId).getPath();
            currentUniItem.getForm().setValue(path);

            // If the file cannot be opened for EXIF, the method returns after the path is stored.
            // The file then stays as the camera wrote it, without the rotation below.
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Missing orientation data defaults to ORIENTATION_NORMAL, which falls into the
            // default case and keeps the bitmap as decoded.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            try {
                ei.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decodes a reduced copy through Helper.shrinkmethod with 2500 by 2500 as bounds. This
            // copy, not the original file, is what gets rotated and written back.
            Bitmap myBitmap = Helper.shrinkmethod(path, 2500, 2500);
            Bitmap rotatedBitmap = null;

            // Turns the EXIF tag into a rotation for Utils.convertBitmapToCorrectOrientation:
            // ROTATE_90 gives 90 degrees, ROTATE_180 gives 180 and ROTATE_270 gives 270. Any other
            // tag, flipped ones included, keeps the decoded bitmap unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = Utils.convertBitmapToCorrectOrientation(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = Utils.convertBitmapToCorrectOrientation(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = Utils.convertBitmapToCorrectOrientation(myBitmap, 270);
                    break;
                default:
                    rotatedBitmap = myBitmap;
                    break;
            }

            // Overwrites the camera file with the rotated bitmap as a JPEG at quality 80, so the
            // image later sent under this path has its pixels already turned. Try-with-resources
            // closes the stream, and a failed write is only printed.
            try (FileOutputStream out = new FileOutputStream(new File(path))) {
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DATA METHODS
     */
    private void setupUniFormResultBatch(int tabId) {

        // A null from preferences is replaced by an empty batch, so checkLastValue and
        // saveUniFormResultAtPreferences can use it without checks. The new UniFormResult starts
        // empty, and tabID is updated so remembered values are read for the tab being built.
        mUniFormResultBatch = (UniFormResultBatch) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.UNI_FORM_DATA, UniFormResultBatch.class);
        if (mUniFormResultBatch == null) {
            mUniFormResultBatch = new UniFormResultBatch();
        }

        mUniFormResult = new UniFormResult(tabId);
        tabID = tabId;
    }

    /**
     * Returns the stored item with the same id from the saved form of the current tabID. It
     * returns null when there is no batch, no saved form for the tab, or no such item. Callers use
     * it to pre-fill fields whose form is marked remember; addRatingBar calls it without that
     * check.
     */
    private UniItem checkLastValue(int id) {

        if (mUniFormResultBatch != null && mUniFormResultBatch.getForm(tabID) != null) {

            UniItem lastUniItem = mUniFormResultBatch.getForm(tabID).getUniItemById(id);
            if (lastUniItem != null) {
                return lastUniItem;
            }
        }

        return null;
    }

    private MainActivity getActivity() {
        return activity;
    }

    public void setContent(LinearLayout content) {
        this.content = content;
    }

    /**
     * Merges the current tab's result into the batch and serialises the whole batch back into
     * preferences. Task calls it after an OK reply and before clearForm, so the saved values are
     * the ones getFormParams just copied into each form, not the cleared ones.
     */
    private void saveUniFormResultAtPreferences() {
        mUniFormResultBatch.addForm(mUniFormResult, true);
        AppPreferences.setObjectBase64Preferences(getActivity(), AppPreferences.Pref.UNI_FORM_DATA, mUniFormResultBatch);
    }

    /**
     * Shows saved photos whose thumbnail is hidden, decoding them through Helper.shrinkmethod with
     * 200 by 100 as bounds; thumbnails that are already visible are left alone. Any exception, for
     * example from an item whose tagged view is not in content, ends the whole loop and is only
     * printed.
     */
    public void refreshViewsAccordingItsUniItems() {

        try {
            for (UniItem ui : mUniFormResult.getUniItems()) {
                Form uiForm = ui.getForm();
                if (uiForm != null && uiForm.getType() == Form.Type.PHOTO) {

                    if (uiForm.getValue() != null && uiForm.getValue().length() > 0) {

                        ImageView ivImage = (ImageView) content.findViewWithTag(ui.getId()).findViewById(R.id.iv1);
                        if (ivImage.getVisibility() == View.GONE) {
                            ivImage.setVisibility(View.VISIBLE);
                            ivImage.setImageBitmap(Helper.shrinkmethod(Uri.parse(ui.getForm().getValue()).getPath(), 200, 100));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties content and cancels only the runnables this instance posted on the shared
     * updateHandler, because they were posted with this as the token. timerOn is static, so
     * resetting it affects every instance.
     */
    public void removeAllViews() {
        content.removeAllViews();
        timerOn = false;
        updateHandler.removeCallbacksAndMessages(this);
    }

    /**
     * Does the same as removeAllViews, then reloads the saved batch and starts an empty
     * UniFormResult for tabId. Call it before adding a tab's items, because most form builders add
     * to mUniFormResult without a null check and remembered values come from this batch.
     */
    public void removeAllViewsWithId(int tabId) {
        content.removeAllViews();
        timerOn = false;
        updateHandler.removeCallbacksAndMessages(this);

        setupUniFormResultBatch(tabId);
    }

    /**
     * Routes an item to its builder by type; types without a case add nothing. config is needed
     * only by the countdown timer, whose border and text colours come from config's colour scheme
     * rather than from mColorSchema.
     */
    public void addUniItem(UniItem ui, Config config) {

        switch (ui.getType()) {
            case HEADER:
                addHeader(ui);
                break;
            case TEXT:
                addText(ui);
                break;
            case IMAGE:
                addImage(ui);
                break;
            case BUTTON:
                addButton(ui);
                break;
            case HTML:
                addHtml(ui);
                break;
            case YOUTUBE:
                addYoutube(ui);
                break;
            case FORM:
                addForm(ui);
                break;
            case TIMER:
                addTimer(ui);
                break;
            case COUNTDOWN_TIMER:
                addCountdownTimer(ui, config);
                break;
            case VIDEO:
                addVideo(ui);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a VideoView bound to the item's URI, with a CustomMediaController anchored to it for
     * playback controls. The view is tagged with the item id but not registered in mUniFormResult,
     * so the form sends nothing for it.
     */
    private void addVideo(final UniItem ui) {

        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_form_video_play, null);

        view.setTag(ui.getId());

        VideoView videoView = (VideoView) view.findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(ui.getVideoUri()));
        CustomMediaController mediaController = new CustomMediaController(content.getContext(), ui.getVideoUri(), true);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Moves playback to the first millisecond before the user presses play.
        videoView.seekTo(1);

        content.addView(view);
    }

    private void addCountdownTimer(UniItem ui, Config config) {

        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_form_countdown_timer, null);

        // The layout's background drawable is cast to GradientDrawable to give it a 5 px stroke in
        // the primary font colour. That drawable must stay a shape drawable, or the cast fails.
        ImageView view_timer_background = (ImageView) view.findViewById(R.id.view_countdown_timer_background);
        final TextView tv_countdown_time_left = (TextView) view.findViewById(R.id.txt_countdown_timer_time_left);
        TextView tv_countdown_current_time = (TextView) view.findViewById(R.id.txt_countdown_timer_current_time);

        ((GradientDrawable) view_timer_background.getDrawable()).setStroke(5, config.getColorSchema().getFontPrimaryInt());
        tv_countdown_time_left.setTextColor(config.getColorSchema().getFontPrimaryInt());

        // The current time is formatted once as dd-MM-yyyy HH:mm:ss when the view is built and is
        // not updated afterwards.
        Calendar c = Calendar.getInstance();


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String strDate = sdf.format(c.getTime());

        tv_countdown_current_time.setText(strDate);

        tv_countdown_current_time.setTextColor(config.getColorSchema().getFontPrimaryInt());

        // Counts down ui.getInterval() milliseconds, ticking every countdownInterval. Each tick
        // shows the remaining whole seconds by integer division, so 9400 ms left shows 9, and
        // onFinish sets 0. The timer is not kept in a field, so removeAllViews does not stop it.
        new CountDownTimer(ui.getInterval(), countdownInterval) {

            public void onTick(long millisUntilFinished) {
                tv_countdown_time_left.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                tv_countdown_time_left.setText("0");
            }
        }.start();

        content.addView(view);
    }

    /**
     * Schedules a repeating post of the current form values to the action's service URL. The
     * runnable is posted at once, but its first run only reposts itself after the initial
     * interval; every later run starts a PostServiceTask and reposts after the regular interval.
     * With 5000 and 60000, the first send comes about 5 s after the call and then one every 60 s,
     * until removeAllViews removes the posts by token.
     */
    private void addTimer(final UniItem ui) {
        serviceUrl = ui.getAction().getServiceUrl();
        // A one-element array so the anonymous Runnable can switch the flag off after its first
        // run; a captured local variable could not be reassigned.
        final boolean[] firstTime = {true};
        timerOn = true;

        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (firstTime[0]) {
                    firstTime[0] = false;
                    updateHandler.postAtTime(this, UniContent.this, SystemClock.uptimeMillis() + (long) ui.getAction().getInitialInterval());
                } else {
                    // getFormParams runs on the handler's thread at each send and reads the form
                    // views then, so any changes the user made since the last send are included.
                    PostServiceTask postServiceTask = new PostServiceTask(
                            ui.getAction().getServiceUrl(),
                            activity, service, getFormParams());
                    postServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    updateHandler.postAtTime(this, UniContent.this, SystemClock.uptimeMillis() + (long) ui.getAction().getRegularInterval());
                }
            }
        };

        // Uses this as the token so that removeAllViews and removeAllViewsWithId can cancel the
        // chain; each repost inside run uses the same token.
        updateHandler.postAtTime(updateRunnable, this, SystemClock.uptimeMillis());
    }

    /**
     * TEXT, EMAIL, PASSWORD, TEXT_AREA, LINK and NUMBER all go to addFormText, which sets the
     * input type for each; DATE and TIME share addFormDateTime. A form type without a case adds
     * nothing.
     */
    private void addForm(final UniItem ui) {

        Form.Type type = ui.getForm().getType();

        switch (type) {
            case TEXT:
                addFormText(ui);
                break;
            case EMAIL:
                addFormText(ui);
                break;
            case PASSWORD:
                addFormText(ui);
                break;
            case TEXT_AREA:
                addFormText(ui);
                break;
            case LINK:
                addFormText(ui);
                break;
            case NUMBER:
                addFormText(ui);
                break;
            case DATE:
                addFormDateTime(ui);
                break;
            case TIME:
                addFormDateTime(ui);
                break;
            case SELECT:
                addSelect(ui);
                break;
            case RADIO:
                addRadioGroup(ui);
                break;
            case CHECKBOX:
                addCheckboxGroup(ui);
                break;
            case MULTISELECT:
                addMultiselect(ui);
                break;
            case STARS_RATING_BAR:
                addRatingBar(ui);
                break;
            case PRODUCTS:
                addProducts(ui);
                break;
            case PHOTO:
                addPhoto(ui);
                break;
            case SOUND:
                addSoundRecording(ui);
                break;
        }
    }

    /**
     * Appends a note in the secondary font colour, with text from the vocabulary key
     * "other_mandatory_fields", when any required label has been built. The flag is set while
     * items are being built, so call this after the items that should count.
     */
    private void setupMandatoryField() {


        if (existsMandatoryField) {

            String textMandatoryFieldsLabel = Vocabulary.getFromPreferences(getActivity()).get("other_mandatory_fields");

            final TextView tvMandatoryFieldsLabel = new TextView(getActivity());
            int mandatoryPadding = (int) getActivity().getResources().getDimension(R.dimen.form_mandatory_field_padding);
            tvMandatoryFieldsLabel.setPadding(mandatoryPadding, mandatoryPadding, 0, 0);
            tvMandatoryFieldsLabel.setTextColor(mColorSchema.getFontSecondaryInt());

            tvMandatoryFieldsLabel.setText(textMandatoryFieldsLabel);

            content.addView(tvMandatoryFieldsLabel);
        }
    }

    /**
     * Builds a photo field: a label, a tinted button that offers camera or gallery, and a
     * thumbnail that appears when the form value holds an image path. The row is tagged with the
     * item id, which onActivityResult, refreshViewsAccordingItsUniItems, getFormParams and
     * clearForm use to find it, and the item is registered in mUniFormResult at the end.
     */
    protected void addPhoto(final UniItem ui) {

        View view = null;

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (ui.getForm().getDisplay() == Form.Display.INLINE) {
            view = mInflater.inflate(R.layout.item_form_imagepicker, null);
        } else {
            view = mInflater.inflate(R.layout.item_form_imagepicker_vertical, null);
        }

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, 0, margin, Utils.dpToPx(10));

        view.setTag(ui.getId());

        final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setTextColor(mColorSchema.getFontSecondaryInt());

        tv1.setText(setupFormTextRequired(ui));
        tv1.setGravity(ui.getGravity());

        final ImageView mImageView = (ImageView) view.findViewById(R.id.iv1);
        final ImageView button1 = (ImageView) view.findViewById(R.id.button1);
        // The button tint comes from the app config's colour scheme through App, not from the
        // mColorSchema passed to the constructor.
        button1.getDrawable().setColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(), PorterDuff.Mode.SRC_ATOP);

        // Tapping the thumbnail removes the photo: the value becomes empty, so getFormParams skips
        // it, and the thumbnail is hidden.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ui.getForm().setValue("");
                mImageView.setVisibility(View.GONE);
            }
        });

        // An existing value is shown right away, which covers a row rebuilt after a photo was
        // taken. The value can be a file URI string or a plain path, and getPath returns the file
        // path for both.
        String uri = ui.getForm().getValue();
        if (uri != null && uri.length() > 0) {
            mImageView.setImageBitmap(Helper.shrinkmethod(Uri.parse(uri).getPath(), 100, 100));
            mImageView.setVisibility(View.VISIBLE);
        }

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

                final String items[] = {vocabulary.get("form_dialog_from_camera"), vocabulary.get("form_dialog_from_galery")};

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(vocabulary.get("form_dialog_select_image"));
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Recorded before either intent starts, so that onActivityResult writes
                        // into this item; it is also the value saved in the instance state.
                        selectedUniItemId = ui.getId();

                        // which is the index into items: 0 is the camera entry and 1 the gallery
                        // entry.
                        if (which == 0) {
                            // Without write permission the camera is not started. The system
                            // prompt is shown with request code 1, and the user has to pick the
                            // camera option again after granting.
                            if (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1);

                            } else {
                                mImageView.setVisibility(View.GONE);
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                                Uri photoUri;

                                // Up to API 19 the camera gets a file URI; later versions use
                                // FileProvider, whose authority (the package name plus
                                // ".provider") must match a provider declared for the app. Both
                                // name the same file, photo_<id>.jpg in external storage, which
                                // getPhotoUri rebuilds when the result arrives.
                                if (Build.VERSION.SDK_INT <= 19) {
                                    photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo_" + ui.getId() + ".jpg"));

                                } else {
                                    photoUri = FileProvider.getUriForFile(getActivity(), App.getInstance().getPackageName() + ".provider",
                                            new File(Environment.getExternalStorageDirectory(), "photo_" + ui.getId() + ".jpg"));
                                }

                                // The value is set to the output URI before the camera runs.
                                // onActivityResult replaces it with the plain path on success or
                                // empties it on cancel.
                                final UniItem currentUniItem = mUniFormResult.getUniItemById(ui.getId());

                                currentUniItem.getForm().setValue(photoUri.toString());

                                try {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    intent.putExtra("return-data", true);
                                    // Started through the fragment, so the result is delivered to
                                    // the fragment's onActivityResult with request code 1; a
                                    // failure to start is only printed.
                                    uniFragment.startActivityForResult(intent, PICK_FROM_CAMERA);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.cancel();
                            }

                        } else {
                            // Gallery pick over external images with request code 0; the chosen
                            // content URI comes back as the result Intent's data.
                            Intent i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            uniFragment.startActivityForResult(i, RESULT_LOAD_IMAGE);
                        }
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        content.addView(view);
        mUniFormResult.add(ui);
    }

    /**
     * Rebuilds the camera output location as a file URI whatever the API level. getPath therefore
     * yields a real file path even when the camera was given a FileProvider URI for the same file.
     */
    private Uri getPhotoUri(int uniItemId) {
        Uri photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo_" + uniItemId + ".jpg"));
        return photoUri;
    }

    /**
     * Builds a recording field: an optional title, a description that switches from the "before"
     * to the "after" vocabulary text once a recording is saved, and a tinted record icon that
     * opens the recording dialog. The item is added to mUniFormResult only if its id is not there
     * yet, so building the same item again does not register it twice.
     */
    protected void addSoundRecording(final UniItem ui) {

        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        View view = null;

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = mInflater.inflate(R.layout.item_form_sound_recording, null);

        setupAudioRecordingTitle(view, ui);

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, margin, margin, Utils.dpToPx(10));

        view.setTag(ui.getId());

        final TextView description = setupAudioRecordingDescription(view);

        final ImageView ivRecord = (ImageView) view.findViewById(R.id.button);

        int color = mColorSchema.getBgPrimaryInt();
        ivRecord.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local variable shadows the field of the same name, so opening the recorder
                // leaves the pending photo id used by onActivityResult unchanged.
                int selectedUniItemId = ui.getId();
                setupSoundRecordingDialog(selectedUniItemId, description);
            }
        });

        content.addView(view);

        if (mUniFormResult.getUniItemById(ui.getId()) == null) {
            mUniFormResult.add(ui);
        }
    }

    /**
     * INLINE hides the title with INVISIBLE, so it still takes up its space. Other displays show
     * the label, and building it with setupFormTextRequired marks a required field as mandatory;
     * an inline required recording therefore does not set existsMandatoryField here.
     */
    private void setupAudioRecordingTitle(View container, UniItem ui) {

        final Form.Display display = ui.getForm().getDisplay();

        final TextView tvTitle = (TextView) container.findViewById(R.id.title);

        if (display == Form.Display.INLINE) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setTextColor(mColorSchema.getFontSecondaryInt());
            tvTitle.setText(setupFormTextRequired(ui));
            tvTitle.setGravity(ui.getGravity());
        }
    }

    /**
     * Sets the initial "before recording" text and returns the view, so the dialog can switch it
     * to the "after" text when a recording is stored.
     */
    private TextView setupAudioRecordingDescription(View container) {

        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        final TextView description = (TextView) container.findViewById(R.id.description);
        description.setText(vocabulary.get("form_audio_recording_before"));
        description.setTextColor(mColorSchema.getFontSecondaryInt());

        return description;
    }

    /**
     * Opens the recording dialog for one item. The dialog is not cancelable, so only the close
     * button dismisses it; closing during a recording first stops it and stores the file, just as
     * a tap on the record button would.
     */
    private void setupSoundRecordingDialog(final int uniItemId, final TextView mainDescription) {

        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_audio_recording, null);
        builder.setView(dialogView).setCancelable(false);

        final AlertDialog dialog = builder.create();

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(vocabulary.get("form_audio_recording_header"));

        TextView description = (TextView) dialogView.findViewById(R.id.description);
        description.setText(vocabulary.get("form_audio_recording_description"));

        // state goes into the same argument of getButtonSelector that setupFormTextBorder fills
        // with a corner radius. The normal and pressed colours passed are both the primary
        // background colour.
        int state = 1;
        int backgroundColor = mColorSchema.getBgPrimaryInt();

        Button btn_cancel = (Button) dialogView.findViewById(R.id.close);
        btn_cancel.setText(vocabulary.get("push_close"));
        btn_cancel.setTextColor(mColorSchema.getFontPrimaryInt());
        StateListDrawable drawable = mColorSchema.getButtonSelector(backgroundColor, backgroundColor, 1, state);

        if (Build.VERSION.SDK_INT < 16) {
            btn_cancel.setBackgroundDrawable(drawable);
        } else {
            btn_cancel.setBackground(drawable);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AudioRecorder.isRecording is static, so it reflects any recording in progress,
                // not only this item's.
                if (AudioRecorder.isRecording) {
                    stopRecordingSound(uniItemId, dialogView);
                    mainDescription.setText(vocabulary.get("form_audio_recording_after"));
                }

                dialog.dismiss();
            }
        });

        ImageButton play = (ImageButton) dialogView.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The same button starts and stops recording. When idle, it asks for RECORD_AUDIO
                // first and, once that is granted, for WRITE_EXTERNAL_STORAGE, one request per tap
                // with code 2001. Recording starts only on a tap made after both are granted.
                if (AudioRecorder.isRecording) {
                    stopRecordingSound(uniItemId, dialogView);
                    mainDescription.setText(vocabulary.get("form_audio_recording_after"));
                } else {

                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                2001);
                    } else if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2001);
                    } else {
                        startRecordingSound(uniItemId, dialog, dialogView, mainDescription);
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Starts the static AudioRecorder and a 30-second countdown that ticks each second. Each tick
     * adds one to the seek bar's progress, so it shows elapsed seconds: 12 after twelve ticks. At
     * the end the bar is filled, the recording is stopped and stored, the description is switched
     * and the dialog closes; the icon changes to the stop image while recording.
     */
    private void startRecordingSound(final int uniItemId, final AlertDialog dialog, final View dialogView, final TextView mainDescription) {

        ImageButton play = (ImageButton) dialogView.findViewById(R.id.play);

        final SeekBar progress = (SeekBar) dialogView.findViewById(R.id.progress);

        AudioRecorder.startRecording();

        audioRecordingTimer = new CountDownTimer(30000, 1000) {
            int counter = 0;

            public void onTick(long millisUntilFinished) {
                counter++;
                progress.setProgress(counter);
            }

            public void onFinish() {

                final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

                progress.setProgress(progress.getMax());
                stopRecordingSound(uniItemId, dialogView);
                mainDescription.setText(vocabulary.get("form_audio_recording_after"));

                dialog.dismiss();
            }
        }.start();

        play.setImageResource(R.drawable.ic_stop_recording);
    }

    /**
     * Stops the recorder and stores AudioRecorder.getFilename() as the item's value, which
     * getFormParams sends under SOUND_KEY plus the form name. The item must be registered in
     * mUniFormResult. Cancelling the timer here also covers a stop from the close button.
     */
    private void stopRecordingSound(final int uniItemId, final View dialogView) {


        ImageButton play = (ImageButton) dialogView.findViewById(R.id.play);
        AudioRecorder.stopRecording();

        mUniFormResult.getUniItemById(uniItemId).getForm().setValue(AudioRecorder.getFilename());
        play.setImageResource(R.drawable.ic_record);

        if (audioRecordingTimer != null) {
            audioRecordingTimer.cancel();
        }
    }

    /**
     * Builds a single-line or multi-line text field, then registers the item and appends the view.
     * Unlike most builders, it creates mUniFormResult when that is still null, through
     * setupUniFormResultBatch for the current tabID.
     */
    protected void addFormText(final UniItem ui) {
        View view = null;

        if (ui.getForm().getType() == Form.Type.TEXT_AREA) {
            view = addFormTextArea(ui);
        } else {
            view = addFormShortText(ui);
        }

        setupFormText(ui, view);

        if (mUniFormResult == null) {
            setupUniFormResultBatch(tabID);
        }
        mUniFormResult.add(ui);

        content.addView(view);
    }

    /**
     * Styles the EditText and fills it. The remembered value is written before the default value,
     * so a non-null default replaces a remembered one. The label text is built even in HINT mode,
     * so a required field always sets existsMandatoryField.
     */
    protected void setupFormText(UniItem ui, View view) {

        final EditText editText1 = (EditText) view.findViewById(R.id.et1);

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, 0, margin, 0);

        int minHeight = (int) activity.getResources().getDimension(R.dimen.component_height);
        editText1.setMinHeight(minHeight);
        editText1.setTextColor(mColorSchema.getFontNavigationInt());

        setupFormTextBorder(ui, editText1);
        setupFormTextType(ui, editText1);
        String text1 = setupFormTextRequired(ui);
        setupFormTextHint(ui, view, editText1, text1);
        setupFormTextData(ui, editText1);

        if (ui.getForm().getType() == Form.Type.PASSWORD) {
            // It is set after setupFormTextType, so a password field always ends up masked.
            editText1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // A non-null default value overwrites any remembered text set just before, so even an
        // empty default clears it.
        if (ui.getForm().getDefaultValue() != null) {
            editText1.setText(ui.getForm().getDefaultValue());
        }

        view.setTag(ui.getId());
    }

    /**
     * Pre-fills an EditText or DropdownButton from the last submitted value when the form is
     * marked remember; other view classes are ignored. Stored dates use yyyy-MM-dd, the format
     * getFormParams sends, and are shown as dd.MM.yyyy; a stored date that fails to parse becomes
     * empty.
     */
    private void setupFormTextData(final UniItem currentUniItem, final View editText1) {

        if (currentUniItem.getForm().isRemember()) {

            final UniItem lastUniItem = checkLastValue(currentUniItem.getId());

            if (lastUniItem != null) {
                String lastValue = lastUniItem.getForm().getValue();

                if (lastValue != null) {

                    if (lastUniItem.getForm().getType().equals(Form.Type.DATE)) {

                        final SimpleDateFormat mDisplayDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                        final SimpleDateFormat mStorageDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            lastValue = mDisplayDateFormat.format(mStorageDateFormat.parse(lastValue));

                        } catch (ParseException e) {
                            lastValue = "";
                        }
                    }

                    if (editText1 instanceof EditText) {
                        ((EditText) editText1).setText(lastValue);
                    } else if (editText1 instanceof DropdownButton) {
                        ((DropdownButton) editText1).setText(lastValue);
                    }
                }
            }
        }
    }

    /**
     * INLINE and HINT share the side-by-side layout, and UNDER uses the stacked one. Any other
     * display value returns null, and the callers' later findViewById calls would then throw.
     */
    protected View addFormTextArea(UniItem ui) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        switch (ui.getForm().getDisplay()) {
            case INLINE:
                view = mInflater.inflate(R.layout.item_form_textarea, null);
                break;
            case HINT:
                view = mInflater.inflate(R.layout.item_form_textarea, null);
                break;
            case UNDER:
                view = mInflater.inflate(R.layout.item_form_textarea_vertical, null);
                break;
        }
        return view;
    }

    /**
     * Same choice of layout as addFormTextArea, for single-line fields. In both layouts the
     * EditText has id et1, which getFormParams and clearForm look up.
     */
    protected View addFormShortText(UniItem ui) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        switch (ui.getForm().getDisplay()) {
            case INLINE:
                view = mInflater.inflate(R.layout.item_form_edittext, null);
                break;
            case HINT:
                view = mInflater.inflate(R.layout.item_form_edittext, null);
                break;
            case UNDER:
                view = mInflater.inflate(R.layout.item_form_edittext_vertical, null);
                break;
        }

        return view;
    }

    /**
     * Builds the field's background as a StateListDrawable from getButtonSelector. The corner
     * value depends on shape: a quarter of component_height for ROUND_EDGES, half for CIRCLE and 1
     * otherwise, so a 48 px height gives 12, 24 or 1. The colours are the navigation background
     * and, named as the pressed colour, the navigation font colour.
     */
    protected void setupFormTextBorder(UniItem ui, EditText editText1) {

        int border = 1;
        final int[] state = new int[1];
        final float[] width = new float[1];
        final Shape shape = ui.getShape();

        if (shape == Shape.ROUND_EDGES) {
            border = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 4;
        } else if (shape == Shape.CIRCLE) {
            border = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 2;
        }

        int color = mColorSchema.getBgNavigationInt();

        int colorPressed = mColorSchema.getFontNavigationInt();

        width[0] = getActivity().getResources().getDimension(R.dimen.border_width);

        state[0] = border;

        StateListDrawable drawable = mColorSchema.getButtonSelector(color, colorPressed, width[0], state[0]);

        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            editText1.setBackgroundDrawable(drawable);
        } else {
            editText1.setBackground(drawable);
        }
    }

    /**
     * Only EMAIL, NUMBER and LINK change the input type; TEXT and TEXT_AREA keep the one from the
     * layout.
     */
    protected void setupFormTextType(UniItem ui, EditText editText1) {

        final Form.Type type = ui.getForm().getType();
        if (type == Form.Type.EMAIL) {
            editText1.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        } else if (type == Form.Type.NUMBER) {
            editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == Form.Type.LINK) {
            editText1.setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Returns the item text with " *" appended when the form is required, so "Name" becomes "Name
     * *". It also sets existsMandatoryField, so calling it only to read the label still counts the
     * field as mandatory.
     */
    protected String setupFormTextRequired(UniItem ui) {

        String resultUniItemText = "";

        if (ui.getForm().isRequired()) {
            existsMandatoryField = true;
            resultUniItemText = ui.getText() + " *";
        } else {
            resultUniItemText = ui.getText();
        }

        return resultUniItemText;
    }

    /**
     * HINT puts the label into the EditText hint and hides tv1; INLINE and UNDER show the label in
     * tv1 with the item's gravity. Both cases use the secondary font colour.
     */
    protected void setupFormTextHint(UniItem ui, View view, EditText editText1, String text1) {
        Form.Display display = ui.getForm().getDisplay();

        final int color = mColorSchema.getFontSecondaryInt();

        if (display == Form.Display.HINT) {
            editText1.setHintTextColor(color);
            editText1.setHint(text1);
            view.findViewById(R.id.tv1).setVisibility(View.GONE);
        } else {
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            tv1.setTextColor(color);
            tv1.setGravity(ui.getGravity());
            tv1.setText(text1);
        }
    }

    /**
     * Builds a number field backed by a DropdownButton and a picker dialog instead of an EditText.
     * It registers the item in mUniFormResult without a null check, so the result must already
     * exist.
     */
    protected void addNumberFormText(final UniItem ui) {

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        switch (ui.getForm().getDisplay()) {
            case INLINE:
                view = mInflater.inflate(R.layout.item_number_form_edittext, null);
                break;
            case HINT:
                view = mInflater.inflate(R.layout.item_number_form_edittext, null);
                break;
            case UNDER:
                view = mInflater.inflate(R.layout.item_number_form_edittext_vertical, null);
                break;
        }

        setupNumberFormText(ui, view);

        view.setTag(ui.getId());

        mUniFormResult.add(ui);
        content.addView(view);
    }

    /**
     * A click opens a picker from 1 to 100 titled with the item text. The text starts at "1" so
     * the picker can parse it as its start value. The border follows the same corner rule as
     * setupFormTextBorder and is read back from the dropdown with getCorners.
     */
    private void setupNumberFormText(final UniItem ui, View view) {

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, 0, margin, 0);

        final DropdownButton dropdown = (DropdownButton) view.findViewById(R.id.dropdown1);
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int min = 1;
                final int max = 100;
                final String title = ui.getText();

                setupNumberPickerDialog(title, min, max, dropdown);
            }
        });

        int minHeight = (int) activity.getResources().getDimension(R.dimen.component_height);
        dropdown.setMinHeight(minHeight);
        dropdown.setTextColor(mColorSchema.getFontNavigationInt());

        final Form.Display display = ui.getForm().getDisplay();
        String requiredText = "";

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);

        if (display != Form.Display.HINT) {
            tv1.setTextColor(mColorSchema.getFontSecondaryInt());
            requiredText = setupFormTextRequired(ui);
            tv1.setGravity(ui.getGravity());
            tv1.setText(requiredText);
        } else {
            tv1.setVisibility(View.GONE);
        }

        dropdown.setText("1");

        final Shape shape = ui.getShape();

        if (shape == Shape.ROUND_EDGES) {
            dropdown.setCorners((int) getActivity().getResources().getDimension(R.dimen.component_height) / 4);
        } else if (shape == Shape.CIRCLE) {
            dropdown.setCorners((int) getActivity().getResources().getDimension(R.dimen.component_height) / 2);
        } else {
            dropdown.setCorners(1);
        }

        final int state = dropdown.getCorners();
        final float width = getActivity().getResources().getDimension(R.dimen.border_width);
        final int colorBackground = mColorSchema.getBgNavigationInt();
        final int colorPressed = mColorSchema.getFontNavigationInt();

        StateListDrawable drawable = mColorSchema.getButtonSelector(colorBackground, colorPressed, width, state);

        if (Build.VERSION.SDK_INT < 16) {
            dropdown.setBackgroundDrawable(drawable);
        } else {
            dropdown.setBackground(drawable);
        }
    }

    /**
     * Shows a NumberPicker between MIN and MAX that starts at the number now on the dropdown and
     * does not wrap; the close button writes the chosen value back as text. Text "7" opens the
     * picker at 7, and choosing 12 then shows "12". The dropdown text must parse as an int, or
     * parseInt throws.
     */
    private void setupNumberPickerDialog(String dialogTitle, final int MIN, final int MAX, final DropdownButton dropdown) {


        final Dialog d = new Dialog(getActivity());
        d.setTitle(dialogTitle);

        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view = factory.inflate(R.layout.dialog_number_picker, null, false);

        final Button close = (Button) view.findViewById(R.id.button);
        final NumberPicker np = (NumberPicker) view.findViewById(R.id.numberPicker);

        np.setMaxValue(MAX);
        np.setMinValue(MIN);
        np.setValue(Integer.parseInt(dropdown.getText().toString()));
        np.setWrapSelectorWheel(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdown.setText("" + np.getValue());
                d.dismiss();
            }
        });

        close.setText(Vocabulary.getFromPreferences(getActivity()).get("other_close_dialog_yes"));

        d.setContentView(view);
        d.show();
    }

    /**
     * Builds a date or time field on a DropdownButton. The picker listener, colours, border and
     * label come first, then the remembered value, then the default value, so a default replaces a
     * remembered one. The item is registered only when mUniFormResult already exists.
     */
    protected void addFormDateTime(final UniItem ui) {

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        switch (ui.getForm().getDisplay()) {
            case INLINE:
                view = mInflater.inflate(R.layout.item_form_dropdown_button, null);
                break;
            case HINT:
                view = mInflater.inflate(R.layout.item_form_dropdown_button, null);
                break;
            case UNDER:
                view = mInflater.inflate(R.layout.item_form_dropdown_button_vertical, null);
                break;
        }

        view.setTag(ui.getId());

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, 0, margin, Utils.dpToPx(10));

        final DropdownButton dropdown = (DropdownButton) view.findViewById(R.id.dropdown1);
        setupDateDropdownListener(ui, dropdown);
        setupDateTextColor(dropdown);

        setupDateBorder(ui, dropdown);
        setupDateLabel(ui, view, dropdown);
        setupFormTextData(ui, dropdown);

        if (ui.getForm().getDefaultValue() != null) {
            if (ui.getForm().getType() == Form.Type.DATE) {

                String defaultValueDate = ui.getForm().getDefaultValue();

                // The default is read by position, with the year at characters 0 to 3, the month
                // at 5 to 6 and the day at 8 to 9, as in yyyy-MM-dd, and shown as dd.MM.yyyy. A
                // default shorter than 10 characters throws StringIndexOutOfBoundsException.
                String year = defaultValueDate.substring(0, 4);
                String mouth = defaultValueDate.substring(5, 7);
                String day = defaultValueDate.substring(8, 10);

                dropdown.setText(day + "." + mouth + "." + year);

            } else {
                dropdown.setText(ui.getForm().getDefaultValue());
            }
        }

        // Checked for null here, unlike in most builders. Without an existing result the field is
        // still shown, but getFormParams will not include it.
        if (mUniFormResult != null) {
            mUniFormResult.add(ui);
        }

        content.addView(view);
    }

    /**
     * Text and hint share the navigation font colour, so a HINT label looks the same as a chosen
     * value.
     */
    private void setupDateTextColor(final DropdownButton dropdown) {

        final int color = mColorSchema.getFontNavigationInt();
        dropdown.setTextColor(color);
        dropdown.setHintTextColor(color);
    }

    /**
     * Same corner and colour rule as setupFormTextBorder, applied to the DropdownButton.
     */
    private void setupDateBorder(final UniItem ui, DropdownButton dropdown) {

        int border = 1;
        final int[] state = new int[1];
        final float[] width = new float[1];
        final Shape shape = ui.getShape();

        if (shape == Shape.ROUND_EDGES) {
            border = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 4;
        } else if (shape == Shape.CIRCLE) {
            border = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 2;
        }

        int color = mColorSchema.getBgNavigationInt();

        int colorPressed = mColorSchema.getFontNavigationInt();

        width[0] = getActivity().getResources().getDimension(R.dimen.border_width);

        state[0] = border;

        StateListDrawable drawable = mColorSchema.getButtonSelector(color, colorPressed, width[0], state[0]);

        if (Build.VERSION.SDK_INT < 16) {
            dropdown.setBackgroundDrawable(drawable);
        } else {
            dropdown.setBackground(drawable);
        }
    }

    /**
     * Repeats the rule of setupFormTextRequired inline, including setting existsMandatoryField.
     * HINT shows the label as the dropdown hint and hides tv1.
     */
    private void setupDateLabel(final UniItem ui, View view, final DropdownButton dropdown) {

        String requiredText = "";

        if (ui.getForm().isRequired()) {
            existsMandatoryField = true;
            requiredText = ui.getText() + " *";
        } else {
            requiredText = ui.getText();
        }

        if (ui.getForm().getDisplay() == Form.Display.HINT) {
            dropdown.setHint(requiredText);
            view.findViewById(R.id.tv1).setVisibility(View.GONE);

        } else {
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            tv1.setTextColor(mColorSchema.getFontSecondaryInt());
            tv1.setGravity(ui.getGravity());
            tv1.setText(requiredText);
        }
    }

    /**
     * DATE opens a DatePickerDialog and TIME a 24-hour TimePickerDialog, and both write the choice
     * as text into the dropdown. When the app_id string resource equals one specific value, each
     * pick first goes through checkDate, and a rejected pick shows a fixed message instead.
     */
    private void setupDateDropdownListener(final UniItem ui, final DropdownButton dropdown) {
        if (ui.getForm().getType() == Form.Type.DATE) {

            dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Created on each click, so the picker opens on the current day in the fixed
                    // GMT+01:00 zone.
                    final Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));

                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Starts from now and replaces day, month and year, so this Date keeps
                            // the time of day at which the pick was made. setYear counts from
                            // 1900, hence year - 1900.
                            Date pickerDate = new Date();
                            pickerDate.setDate(dayOfMonth);
                            pickerDate.setMonth(monthOfYear);
                            pickerDate.setYear(year - 1900);

                            // dd.MM.yyyy is the format getFormParams parses back into yyyy-MM-dd,
                            // so the two patterns must stay in step.
                            SimpleDateFormat mDisplayDateFormat = new SimpleDateFormat("dd.MM.yyyy");

                            // checkDate stores the pick in mDate before judging it.
                            if (getActivity().getString(R.string.app_id).equals("5692")) {

                                final Date lastDate = mDate;
                                if (checkDate(true, pickerDate)) {
                                    dropdown.setText(mDisplayDateFormat.format(pickerDate));
                                } else if (view.isShown()) {
                                    // A rejected date is dropped and mDate goes back to its
                                    // previous value, so the next time pick is judged against the
                                    // last accepted date, if any.
                                    mDate = lastDate;
                                    new AlertDialog.Builder(getActivity()).setMessage("Neplatné datum, minimální rezervace 12H dopředu!").setNeutralButton("Ok", null).show();
                                }
                            } else {

                                dropdown.setText(mDisplayDateFormat.format(pickerDate));
                            }
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();

                }
            });
        }

        if (ui.getForm().getType() == Form.Type.TIME) {

            // Unlike the date case, this calendar is created once when the listener is set, so the
            // picker opens at the hour and minute when the field was built.
            final Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));

            dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                            // Today's date with the picked hours and minutes; checkDate uses only
                            // those two parts.
                            Date pickerTime = new Date();

                            pickerTime.setHours(hourOfDay);
                            pickerTime.setMinutes(minute);
                            if (getActivity().getString(R.string.app_id).equals("5692")) {

                                final Date lastTime = mTime;
                                if (checkDate(false, pickerTime)) {
                                    // Minutes are zero-padded but hours are not: 9 and 5 show as
                                    // "9:05", while 14 and 30 show as "14:30".
                                    dropdown.setText(hourOfDay + ":" + (minute < 10 ? "0" + minute : minute));
                                } else if (timePicker.isShown()) {
                                    mTime = lastTime;
                                    new AlertDialog.Builder(getActivity()).setMessage("Neplatné datum, minimální rezervace 12H dopředu!").setNeutralButton("Ok", null).show();
                                }
                            } else {

                                dropdown.setText(hourOfDay + ":" + (minute < 10 ? "0" + minute : minute));
                            }
                        }
                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                }
            });
        }
    }

    /**
     * Stores the pick in mDate or mTime first, then returns true until both have been set. With
     * both set, it builds a GMT+01:00 calendar from the date's year, month and day and the time's
     * hours and minutes, put into the HOUR and MINUTE fields. It accepts the result only if it
     * lies more than twelve hours after now; 43,200,000 is 12 × 3,600,000 ms.
     */
    private boolean checkDate(boolean isDate, Date date) {

        int TWELVE_HOURS_IN_MS = 43200000;

        if (isDate) {

            mDate = date;
        } else {
            mTime = date;
        }

        if (mDate != null && mTime != null) {

            Calendar actualCal = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));

            Calendar pickerCal = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
            pickerCal.clear();
            pickerCal.set(Calendar.YEAR, mDate.getYear() + 1900);
            pickerCal.set(Calendar.MONTH, mDate.getMonth());
            pickerCal.set(Calendar.DAY_OF_MONTH, mDate.getDate());
            pickerCal.set(Calendar.HOUR, mTime.getHours());
            pickerCal.set(Calendar.MINUTE, mTime.getMinutes());

            Log.d("Log", String.valueOf(mTime.getDate()));
            // The comparison is strict. With now at 10:00, a pick for 09:00 the next day is 23
            // hours ahead and passes, 20:00 the same day is 10 hours ahead and fails, and exactly
            // 22:00 the same day also fails.
            if ((actualCal.getTimeInMillis() + TWELVE_HOURS_IN_MS) < pickerCal.getTimeInMillis()) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Same corner and colour rule as setupFormTextBorder, applied to a Spinner.
     */
    protected void setupFormSpinnerBorder(UniItem ui, Spinner spinner) {

        int border = 1;
        final int[] state = new int[1];
        final float[] width = new float[1];
        final Shape shape = ui.getShape();

        if (shape == Shape.ROUND_EDGES) {
            border = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 4;
        } else if (shape == Shape.CIRCLE) {
            border = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 2;
        }

        int color = mColorSchema.getBgNavigationInt();

        int colorPressed = mColorSchema.getFontNavigationInt();

        width[0] = getActivity().getResources().getDimension(R.dimen.border_width);

        state[0] = border;

        StateListDrawable drawable = mColorSchema.getButtonSelector(color, colorPressed, width[0], state[0]);

        if (Build.VERSION.SDK_INT < 16) {
            spinner.setBackgroundDrawable(drawable);
        } else {
            spinner.setBackground(drawable);
        }
    }

    /**
     * Builds a dropdown select. The spinner entries are the selection texts in list order, so a
     * spinner position equals an index in selectionList, and the listener keeps exactly one
     * selection flagged. The remembered choice is applied first and the default after it, so a
     * matching default wins.
     */
    protected void addSelect(final UniItem ui) {

        Form.Selection preselectedSelection = null;

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        switch (ui.getForm().getDisplay()) {
            case INLINE:
                view = mInflater.inflate(R.layout.item_form_dropdown, null);
                break;
            case HINT:
                view = mInflater.inflate(R.layout.item_form_dropdown, null);
                break;
            case UNDER:
                view = mInflater.inflate(R.layout.item_form_dropdown_vertical, null);
                break;
        }

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, margin, margin, Utils.dpToPx(10));

        view.setTag(ui.getId());
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);

        final String text1;

        final Form.Display display = ui.getForm().getDisplay();

        // Only non-HINT displays show the label and mark required fields; in HINT mode the label
        // is hidden and the select shows no label text at all.
        if (display != Form.Display.HINT) {
            if (ui.getForm().isRequired()) {
                existsMandatoryField = true;
                text1 = ui.getText() + " *";
            } else {
                text1 = ui.getText();
            }

            tv1.setText(text1);
        } else {
            tv1.setVisibility(View.GONE);
        }

        tv1.setTextColor(mColorSchema.getFontSecondaryInt());
        tv1.setGravity(ui.getGravity());

        final Spinner dropdown = (Spinner) view.findViewById(R.id.dropdown1);
        final List<Form.Selection> selectionList = ui.getForm().getSelectionList();

        // With a null or empty list the spinner gets no adapter or listener, but the item is still
        // registered and shown, and getFormParams then sends nothing for it.
        if (selectionList != null && selectionList.size() > 0) {

            String[] spinnerItems = new String[selectionList.size()];

            for (int i = 0; i < selectionList.size(); i++) {
                spinnerItems[i] = selectionList.get(i).getText();

                // Matches the default value against selection names, not texts; when several
                // match, the last one is kept.
                if (ui.getForm().getDefaultValue() != null && selectionList.get(i).getName().equals(ui.getForm().getDefaultValue())) {
                    preselectedSelection = selectionList.get(i);
                }

            }

            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_simple_dropdown, spinnerItems) {

            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dropdown.setAdapter(adapter);

            // A Spinner also reports its initial position once laid out, so the entry shown first
            // is flagged as selected before the user touches it, and getFormParams then sends its
            // id.
            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (selectionList != null && selectionList.size() > 0) {
                        for (int i = 0; i < selectionList.size(); i++) {
                            selectionList.get(i).setSelected(false);
                        }

                        selectionList.get(position).setSelected(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The remembered choice is applied only when the saved list has the same size as the
            // current one.
            setupSelectData(ui, dropdown);
        }

        int color = getActivity().getResources().getColor(R.color.com_facebook_button_background_color);
        dropdown.setBackgroundColor(color);

        mUniFormResult.add(ui);

        // Applied after the remembered choice, so a default that matches a name takes precedence.
        if (preselectedSelection != null) {
            dropdown.setSelection(selectionList.indexOf(preselectedSelection));
        }

        content.addView(view);
    }

    /**
     * Selects the first index flagged in the saved selection list. The size check keeps saved
     * indexes from pointing past the end of the current list.
     */
    private void setupSelectData(final UniItem currentUniItem, final View dropdown) {

        if (currentUniItem.getForm().isRemember()) {

            final UniItem lastUniItem = checkLastValue(currentUniItem.getId());

            if (lastUniItem != null) {
                List<Form.Selection> selections = lastUniItem.getForm().getSelectionList();

                if (selections != null && selections.size() == currentUniItem.getForm().getSelectionList().size()) {

                    for (int i = 0; i < selections.size(); i++) {
                        final boolean isSelected = selections.get(i).isSelected();
                        if (isSelected) {
                            int position = i;
                            ((Spinner) dropdown).setSelection(position);
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds a radio group with one AdamRadioButton per selection, each tagged with its index.
     * Default matches and remembered flags become checked buttons, and a second tap on a checked
     * button clears the group, so a choice can be undone.
     */
    protected void addRadioGroup(final UniItem ui) {

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        switch (ui.getForm().getDisplay()) {
            case INLINE:
                view = mInflater.inflate(R.layout.item_form_radiogroup, null);
                break;
            case HINT:
                view = mInflater.inflate(R.layout.item_form_radiogroup, null);
                break;
            case UNDER:
                view = mInflater.inflate(R.layout.item_form_radiogroup_vertical, null);
                break;
        }

        view.setTag(ui.getId());

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, 0, margin, Utils.dpToPx(10));

        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.container);
        if (parentLayout != null) {
            parentLayout.setGravity(ui.getGravity());
        }

        TextView tv = (TextView) view.findViewById(R.id.text);

        if (ui.getForm().isRequired()) {
            existsMandatoryField = true;
            tv.setText(ui.getText() + " *");
        } else {
            tv.setText(ui.getText());
        }

        tv.setTextColor(mColorSchema.getFontSecondaryInt());
        tv.setGravity(ui.getGravity());

        final RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_group);

        final List<Form.Selection> selectionList = ui.getForm().getSelectionList();

        for (int i = 0; i < selectionList.size(); i++) {

            final AdamRadioButton rbn = new AdamRadioButton(getActivity());

            // A selection whose name equals the default value is flagged in the item's own list,
            // and the loop after the buttons checks the matching button.
            if (ui.getForm().getDefaultValue() != null && selectionList.get(i).getName().equals(ui.getForm().getDefaultValue())) {
                ui.getForm().getSelectionList().get(i).setSelected(true);
            }

            // The index tag is how the change listener finds the same selection in the registered
            // item's list.
            rbn.setTag(i);

            if (Build.VERSION.SDK_INT >= 16) {
                rbn.setPaddingRelative(Utils.dpToPx(3), 0, 0, 0);
            }

            // Copies content's layout params into RadioGroup params, with a 5 dp bottom gap
            // between buttons.
            final LinearLayout.LayoutParams mParams = new RadioGroup.LayoutParams(content.getLayoutParams());
            mParams.setMargins(0, 0, 0, Utils.dpToPx(5));

            final Form.Selection selection = selectionList.get(i);

            // Updates both the selection captured by this listener and the one at the same index
            // in the item registered in mUniFormResult. Any exception, such as the item not being
            // registered, is only printed.
            rbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        selection.setSelected(isChecked);
                        int id = ui.getId();

                        UniItem currentUniItem = mUniFormResult.getUniItemById(id);
                        currentUniItem
                                .getForm()
                                .getSelectionList()
                                .get((Integer) buttonView.getTag())
                                .setSelected(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Touching a button that is already checked clears the whole group and consumes the
            // event, so the button is not checked again. An unchecked button gets normal handling
            // and becomes checked.
            rbn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (((AdamRadioButton) v).isChecked()) {
                        group.clearCheck();
                        return true;
                    }
                    return false;
                }
            });

            rbn.setText(selectionList.get(i).getText());
            group.addView(rbn, mParams);
        }

        group.setOrientation(RadioGroup.VERTICAL);

        // Checks the buttons whose selection is flagged. RadioGroup.check needs a child's view id,
        // which is taken from getChildAt at the same index.
        for (int i = 0; i < selectionList.size(); i++) {

            if (ui.getForm().getSelectionList().get(i).isSelected()) {
                group.check(group.getChildAt(i).getId());
            }
        }

        final LinearLayout.LayoutParams btnp = new LinearLayout.LayoutParams(content.getLayoutParams());
        btnp.setMargins(0, 0, 0, Utils.dpToPx(10));

        mUniFormResult.add(ui);

        // Runs after the default has been applied, so remembered flags override it when the saved
        // list has the same size.
        setupFormRadioGroupData(ui, group);

        content.addView(view);
    }

    /**
     * Sets each button's checked state from the saved flags by position. It relies on the group's
     * children being the radio buttons in selection order.
     */
    private void setupFormRadioGroupData(final UniItem currentUniItem, final View group) {

        if (currentUniItem.getForm().isRemember()) {

            final UniItem lastUniItem = checkLastValue(currentUniItem.getId());

            if (lastUniItem != null) {
                List<Form.Selection> selections = lastUniItem.getForm().getSelectionList();

                if (selections != null && selections.size() == currentUniItem.getForm().getSelectionList().size()) {

                    if (group instanceof RadioGroup) {

                        for (int i = 0; i < selections.size(); i++) {
                            final boolean isSelected = selections.get(i).isSelected();

                            ((AdamRadioButton) ((RadioGroup) group).getChildAt(i)).setChecked(isSelected);
                        }
                    }

                }
            }
        }

    }

    /**
     * Builds a checkbox group in code: a vertical layout tagged with the item id holds a header
     * and an inner vertical layout of AdamCheckbox views. clearCheckboxGroup walks exactly this
     * nesting to find the checkboxes.
     */
    protected void addCheckboxGroup(final UniItem ui) {

        LinearLayout parentLayout = new LinearLayout(getActivity());
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setTag(ui.getId());

        int margin = Utils.dpToPx(ui.getMargin());
        parentLayout.setPadding(margin, 0, margin, Utils.dpToPx(10));

        setupCheckboxHeader(ui, parentLayout);
        setupCheckboxSelections(ui, parentLayout);

        mUniFormResult.add(ui);
        content.addView(parentLayout);
    }

    /**
     * Bold header carrying the required marker from setupFormTextRequired, with a 10 dp gap below
     * it.
     */
    protected void setupCheckboxHeader(UniItem ui, LinearLayout parentLayout) {
        final TextView tvHeader = new TextView(getActivity());
        tvHeader.setText(setupFormTextRequired(ui));
        tvHeader.setTextColor(mColorSchema.getFontSecondaryInt());
        tvHeader.setPadding(0, 0, 0, Utils.dpToPx(10));
        tvHeader.setTypeface(Typeface.create("", Typeface.BOLD));
        tvHeader.setGravity(ui.getGravity());

        parentLayout.addView(tvHeader);
    }

    /**
     * Creates one checkbox per selection, tagged with its index, inside an inner layout that is
     * added to parentLayout last. Defaults are applied first and remembered flags after them, so a
     * remembered state overrides the default when the saved list has the same size.
     */
    protected void setupCheckboxSelections(final UniItem ui, final LinearLayout parentLayout) {

        final List<Form.Selection> selectionList = ui.getForm().getSelectionList();

        final CheckboxGroup checkboxGroup = new CheckboxGroup();

        final LinearLayout llSelections = new LinearLayout(getActivity());
        llSelections.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < selectionList.size(); i++) {
            final AdamCheckbox checkbox = new AdamCheckbox(getActivity());

            if (Build.VERSION.SDK_INT >= 16) {
                checkbox.setPaddingRelative(Utils.dpToPx(7), Utils.dpToPx(5), 0, Utils.dpToPx(5));
            }

            // The default value is matched with contains, so it can list several names: "red;blue"
            // selects both. A name that is part of another listed name also matches, so "red"
            // matches inside "darkred".
            if (ui.getForm().getDefaultValue() != null && ui.getForm().getDefaultValue().contains(selectionList.get(i).getName())) {
                ui.getForm().getSelectionList().get(i).setSelected(true);
            }

            final Form.Selection selection = selectionList.get(i);

            checkbox.setText(selection.getText());
            checkbox.setTag(i);

            // Keeps the captured selection and the registered item's selection at the same index
            // in step; exceptions are only printed.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        selection.setSelected(isChecked);
                        int id = ui.getId();

                        UniItem currentUniItem = mUniFormResult.getUniItemById(id);
                        currentUniItem
                                .getForm()
                                .getSelectionList()
                                .get((Integer) buttonView.getTag())
                                .setSelected(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            checkboxGroup.addCheckbox(checkbox);
            parentLayout.setGravity(ui.getGravity());
            llSelections.addView(checkbox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // CheckboxGroup indexes match selection indexes because the boxes were added in list
        // order.
        for (int j = 0; j < selectionList.size(); j++) {

            if (ui.getForm().getSelectionList().get(j).isSelected()) {
                checkboxGroup.getCheckbox(j).setChecked(true);
            }
        }

        setupFormCheckboxGroupData(ui, llSelections);

        parentLayout.addView(llSelections, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets each checkbox from the saved flags by position; llSelections holds only the checkboxes,
     * in selection order.
     */
    private void setupFormCheckboxGroupData(final UniItem currentUniItem, final LinearLayout llSelections) {

        if (currentUniItem.getForm().isRemember()) {

            final UniItem lastUniItem = checkLastValue(currentUniItem.getId());

            if (lastUniItem != null) {
                List<Form.Selection> selections = lastUniItem.getForm().getSelectionList();

                if (selections != null && selections.size() == currentUniItem.getForm().getSelectionList().size()) {

                    for (int i = 0; i < selections.size(); i++) {
                        final boolean isSelected = selections.get(i).isSelected();
                        ((AdamCheckbox) llSelections.getChildAt(i)).setChecked(isSelected);
                    }
                }
            }
        }

    }

    /**
     * Builds a multiselect: a button that shows the selected texts in tv3 and opens
     * SelectDialogFragment with the live selection list. The dialog changes the flags of those
     * same Selection objects, which is what getFormParams reads. Default names are matched with
     * contains, as in the checkbox group.
     */
    protected void addMultiselect(final UniItem ui) {

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome.ttf");

        View view = getActivity().getLayoutInflater().inflate(R.layout.uni_multiselect_button, null, false);
        view.setTag(ui.getId());

        final LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(ui.getGravity());

        final List<Form.Selection> selectionList = ui.getForm().getSelectionList();

        for (int i = 0; i < selectionList.size(); i++) {
            if (ui.getForm().getDefaultValue() != null && ui.getForm().getDefaultValue().contains(selectionList.get(i).getName())) {
                selectionList.get(i).setSelected(true);
            }
        }

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, 0, margin, Utils.dpToPx(10));

        final AdamLinearLayoutButton button = (AdamLinearLayoutButton) view.findViewById(R.id.button);

        final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(setupFormTextRequired(ui));
        tv1.setGravity(ui.getGravity());

        final TextViewCustomColor tv3 = (TextViewCustomColor) view.findViewById(R.id.tv3);

        // The initial summary comes from the flags at build time; the dialog is given tv3 as well
        // as the list.
        String text3 = UniItem.Form.getSelectionText(selectionList);
        tv3.onItemsSelected(text3);

        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialogFragment selectDialogFragment = SelectDialogFragment.newInstance(tv3, selectionList);
                selectDialogFragment.show(uniFragment.getChildFragmentManager(), null);
            }
        });

        final boolean isRoundEdges = ui.getShape() == Shape.ROUND_EDGES;
        final boolean isCircle = ui.getShape() == Shape.CIRCLE;

        final TextView tvIcon = (TextView) view.findViewById(R.id.tv2);
        tvIcon.setVisibility(View.GONE);

        String iconCode = Integer.toHexString(ui.getIcon());

        while (iconCode.length() < 3) {
            iconCode = "0" + iconCode;
        }

        iconCode = "f" + iconCode;

        LinearLayout.LayoutParams btnp = new LinearLayout.LayoutParams(content.getLayoutParams());
        btnp.setMargins(0, 0, 0, Utils.dpToPx(10));

        mUniFormResult.add(ui);
        content.addView(view);
    }

    /**
     * Builds a star rating whose form value is the score as text. A default value is parsed as a
     * float and stored as given, and a saved score is restored last.
     */
    protected void addRatingBar(final UniItem ui) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.item_form_stars_vertical, null, false);
        view.setTag(ui.getId());

        final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(ui.getText());
        tv1.setGravity(ui.getGravity());
        tv1.setTextColor(mColorSchema.getFontSecondaryInt());

        final LinearLayout container = (LinearLayout) view.findViewById(R.id.ratingBarParent);
        final CustomRatingBar ratingBar = (CustomRatingBar) view.findViewById(R.id.rating_bar);
        container.setGravity(ui.getGravity());

        LinearLayout.LayoutParams btnp = new LinearLayout.LayoutParams(content.getLayoutParams());
        ratingBar.setHalfStars(false);

        // f + "" turns 4.0f into "4.0", which is the text getFormParams sends.
        ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
            @Override
            public void scoreChanged(float f) {
                LOG.print(this, "rate: " + f);
                int rate = (int) f;
                ui.getForm().setValue(f + "");
            }
        });

        Helper.setTransparent(ratingBar);

        // Returns false, so the bar still handles the touch and can change its score after this
        // toggle.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setPressed(false);
                }

                // On touch-down, a non-empty value means a rating is set, so the touch clears it
                // and makes the bar transparent. Otherwise it stores the current score truncated
                // to an int, such as "4", and makes the bar opaque.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int rate = (int) ratingBar.getScore();
                    LOG.print(this, "rate: " + rate);

                    if (ui.getForm().getValue() != null && ui.getForm().getValue().length() != 0) {
                        Helper.setTransparent(ratingBar);
                        ui.getForm().setValue("");
                    } else {
                        ui.getForm().setValue(rate + "");
                        Helper.setNoTransparent(ratingBar);
                    }
                    v.setPressed(false);
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }

                return false;
            }
        });

        // Float.parseFloat throws on a default that is not a number, such as "five".
        if (ui.getForm().getDefaultValue() != null) {
            ratingBar.setScore(Float.parseFloat(ui.getForm().getDefaultValue()));
            ui.getForm().setValue(ui.getForm().getDefaultValue());
        }

        btnp.setMargins(Utils.dpToPx(10), 0, Utils.dpToPx(10), Utils.dpToPx(10));

        // 10f marks "no saved score". A null saved item or an unparsable value throws into the
        // catch, which registers the item, adds the view and returns; the finally still runs but
        // finds 10f. A saved value of "3.0" sets the score to 3. This restore does not check
        // isRemember, and a saved score of exactly 10 is treated as absent.
        Float lastValue = 10f;
        try {
            UniItem lastUniItem = checkLastValue(ui.getId());
            lastValue = Float.valueOf(lastUniItem.getForm().getValue());
        } catch (Exception e) {

            if (lastValue != 10f) {
                ratingBar.setScore(lastValue);
            }

            mUniFormResult.add(ui);
            content.addView(view, btnp);
            return;
        } finally {

            if (lastValue != 10f) {
                ratingBar.setScore(lastValue);
            }
        }

        if (lastValue == 10f) {
            mUniFormResult.add(ui);
            content.addView(view, btnp);
            return;
        }

        ratingBar.setScore(lastValue);

        mUniFormResult.add(ui);
        content.addView(view, btnp);
    }

    /**
     * Builds a product list: a title with the required marker and one row per selection, showing
     * name, price text and a numeric quantity field tagged with the selection id. getFormParams
     * and clearForm look those fields up with content.findViewWithTag(selection.getId()), which
     * returns the first view with an equal tag, so a selection id equal to an item id tag
     * elsewhere in content would hit the wrong view.
     */
    protected void addProducts(UniItem ui) {

        int textColor = mColorSchema.getFontSecondaryInt();

        View view = getActivity().getLayoutInflater().inflate(R.layout.uni_products_container, null, false);
        view.setTag(ui.getId());

        TextView mainText = (TextView) view.findViewById(R.id.tv1);
        mainText.setText(setupFormTextRequired(ui));
        mainText.setTextColor(textColor);

        final LinearLayout container = (LinearLayout) view.findViewById(R.id.container);

        List<Form.Selection> selections = ui.getForm().getSelectionList();

        for (Form.Selection selection : selections) {
            addProduct(selection, ui, container);
        }

        LinearLayout.LayoutParams btnp = new LinearLayout.LayoutParams(content.getLayoutParams());
        int padding10 = Utils.dpToPx(10);
        btnp.setMargins(padding10, 0, padding10, padding10);

        mUniFormResult.add(ui);
        content.addView(view, btnp);
    }

    /**
     * Every product row repeats the required marker when the whole form is required.
     */
    protected void addProduct(Form.Selection selection, final UniItem ui, LinearLayout container) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.uni_products_item, null, false);

        int textColor = mColorSchema.getFontSecondaryInt();

        TextView tvProductName = (TextView) view.findViewById(R.id.tv1);

        if (ui.getForm().isRequired()) {
            tvProductName.setText(selection.getText() + " *");
        } else {
            tvProductName.setText(selection.getText());
        }

        tvProductName.setGravity(ui.getGravity());
        tvProductName.setTextColor(textColor);

        TextView tvProductPrice = (TextView) view.findViewById(R.id.tv2);

        String text = selection.getPriceName();
        tvProductPrice.setText(text);
        tvProductPrice.setTextColor(textColor);

        setupNumberFormText(ui, view, selection);

        container.addView(view);
    }

    /**
     * Sets up the quantity EditText of one product: padding from the item margin, a pre-filled
     * amount when the default names this product, the usual border, number input and the selection
     * id as tag.
     */
    protected void setupNumberFormText(UniItem ui, View view, final Form.Selection selection) {

        final EditText editText1 = (EditText) view.findViewById(R.id.et1);

        int margin = Utils.dpToPx(ui.getMargin());
        editText1.setPadding(margin, 0, margin, 0);

        // contains is a substring test, so a default naming "ab" also matches a product named "a",
        // and getProductText then reads after the first occurrence of the name.
        if (ui.getForm().getDefaultValue() != null && ui.getForm().getDefaultValue().contains(selection.getName())) {
            editText1.setText(getProductText(selection.getName(), ui.getForm().getDefaultValue()));
        }

        int minHeight = (int) activity.getResources().getDimension(R.dimen.component_height);
        editText1.setMinHeight(minHeight);
        editText1.setTextColor(mColorSchema.getFontNavigationInt());

        setupFormTextBorder(ui, editText1);

        editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText1.setTag(selection.getId());
    }

    /**
     * Extracts one product's amount from a default in the name*amount;name*amount form that
     * getFormParams produces. It skips the name and one separator character and reads up to the
     * next ";". With "a*3;b*5", name "a" leaves "*3;b*5" and returns "3", while name "b" leaves
     * "*5" and returns "5".
     */
    private String getProductText(String name, String defaultData) {
        String result;

        result = defaultData.substring(defaultData.indexOf(name) + name.length());

        if (result.contains(";")) {
            result = result.substring(1, result.indexOf(";"));
        } else {
            result = result.substring(1);
        }

        return result;
    }

    /**
     * Picker variant for a product selection. Besides writing the value as text, it stores it as
     * the selection's ordered amount. Unlike the other setupNumberPickerDialog, it sets no start
     * value.
     */
    private void setupNumberPickerDialog(String dialogTitle, final int MIN, final int MAX, final DropdownButton dropdown, final Form.Selection selection) {


        final Dialog d = new Dialog(getActivity());
        d.setTitle(dialogTitle);

        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view = factory.inflate(R.layout.dialog_number_picker, null, false);

        final Button close = (Button) view.findViewById(R.id.button);
        final NumberPicker np = (NumberPicker) view.findViewById(R.id.numberPicker);

        np.setMaxValue(MAX);
        np.setMinValue(MIN);
        np.setWrapSelectorWheel(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdown.setText("" + np.getValue());
                selection.setOrderedAmount(np.getValue());
                d.dismiss();
            }
        });

        close.setText(Vocabulary.getFromPreferences(getActivity()).get("other_close_dialog_yes"));

        d.setContentView(view);
        d.show();
    }

    /**
     * Headers are 20 dip bold text in the secondary font colour. Inflating with content as parent
     * but attachToRoot false gives the root LinearLayout params, and addView then adds it once.
     */
    private void addHeader(UniItem ui) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.uni_text, content, false);
        view.setTag(ui.getId());

        TextView text = (TextView) view.findViewById(R.id.tv);

        int margin = Utils.dpToPx(ui.getMargin());
        int p10 = Utils.dpToPx(10);
        view.setPadding(margin, 0, margin, p10);

        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        text.setTextColor(mColorSchema.getFontSecondaryInt());
        text.setGravity(ui.getGravity());
        text.setTypeface(null, Typeface.BOLD);
        text.setText(ui.getText());

        content.addView(view);
    }

    /**
     * Text items are rendered through Html.fromHtml, so simple HTML tags in the item text show as
     * formatting instead of raw markup.
     */
    private void addText(UniItem ui) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.uni_text, null, false);
        view.setTag(ui.getId());

        TextView text = (TextView) view.findViewById(R.id.tv);
        text.setTextColor(mColorSchema.getFontSecondaryInt());
        int p10 = Utils.dpToPx(10);

        int margin = Utils.dpToPx(ui.getMargin());
        view.setPadding(margin, p10, margin, p10);

        text.setGravity(ui.getGravity());
        text.setText(Html.fromHtml(ui.getText()));

        content.addView(view);
    }

    /**
     * A null image list adds nothing; isSwajp chooses the paged carousel over the rows built by
     * addImageSimpleView.
     */
    private void addImage(final UniItem ui) {

        final List<UniImage> images = ui.getImages();

        if (images != null) {
            final int imageSize = images.size();

            if (ui.isSwajp()) {
                addImageSwajpView(ui);
            } else {
                addImageSimpleView(ui);
            }
        }
    }

    /**
     * Paged gallery with a dot indicator. The pager height is the screen width divided by the
     * items per row, so 1080 px with 3 per row gives 360 px, and the same count goes to
     * PhotoViewPagerAdapter. A count of 0 would divide by zero.
     */
    private void addImageSwajpView(final UniItem ui) {

        int widthScreen = Utils.getScreenDimensions().x;

        View convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_gallery_content, null);

        final CirclePageIndicator mCirclePageIndicator = setupCirclePageIndicator(convertView, ui);
        final ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);

        int itemInRowHeight = ui.getNumberItemsInRow();

        viewPager.getLayoutParams().height = widthScreen / itemInRowHeight;

        int numberOfItemsInRow = ui.getNumberItemsInRow();
        viewPager.setAdapter(new PhotoViewPagerAdapter(ui, getActivity(), numberOfItemsInRow));

        mCirclePageIndicator.setViewPager(viewPager);

        content.addView(convertView);
    }

    /**
     * Gives the indicator the item's gravity and a single colour, the secondary font colour, for
     * both fill and stroke. The stroke width and radius come from dimension resources passed
     * through Utils.dpToPx.
     */
    private CirclePageIndicator setupCirclePageIndicator(View convertView, UniItem ui) {
        final LinearLayout circlePageIndicatorContainer = (LinearLayout) convertView.findViewById(R.id.circle_page_indicator_container);
        final CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) convertView.findViewById(R.id.circle_page_indicator);

        circlePageIndicatorContainer.setGravity(ui.getGravity());

        mCirclePageIndicator.setStrokeWidth(Utils.dpToPx(getActivity().getResources().getDimension(R.dimen.circle_dot_stroke)));

        // same color for fill/stroke
        final int circleIndicatorColor = mColorSchema.getFontSecondaryInt();
        mCirclePageIndicator.setFillColor(circleIndicatorColor);
        mCirclePageIndicator.setStrokeColor(circleIndicatorColor);

        mCirclePageIndicator.setRadius(Utils.dpToPx(activity.getResources().getDimension(R.dimen.circle_dot_size)));

        return mCirclePageIndicator;
    }

    /**
     * Lays the images out by ui.getWidth(): "l" puts each image on its own full-width row, "m"
     * puts two per row at half the screen width, and "s" puts three per row at a third. Any other
     * width adds an empty container. Each image opens the photo viewer at its own index.
     */
    private void addImageSimpleView(final UniItem ui) {

        /**
         * GALLERY
         */
        final int width = Utils.getScreenDimensions().x;

        final Shape shape = ui.getShape();

        // This is half the item margin in px, and each padding below halves it again: a 16 dp
        // margin at density 2 is 32 px, so margin is 16 and every padding is 8.
        int margin = Utils.dpToPx(ui.getMargin()) / 2;

        LinearLayout parentContainer = new LinearLayout(getActivity());

        parentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        parentContainer.setOrientation(LinearLayout.VERTICAL);

        parentContainer.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);

        final int gravity = ui.getGravity();

        parentContainer.setGravity(gravity);

        final List<UniImage> images = ui.getImages();

        // INITIALIZE VIEWS
        if (ui.getWidth().equals("l")) {

            // Full-width images keep their aspect ratio through adjustViewBounds with a
            // wrap_content height.
            for (int i = 0; i < images.size(); i++) {

                ImageView imageView = new ImageView(getActivity());
                imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);

                //  setAdjustViewBounds - important!
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);

                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhotoActivity(ui, position);
                    }
                });

                Picasso.get()
                        .load(images.get(i).getUrl())
                        .into(imageView);

                parentContainer.addView(imageView);
            }

        } else if (ui.getWidth().equals("m")) {

            // Each pass fills one row with images i and i + 1. The i++ inside the body plus the
            // loop's own increment advance i by two, so five images give the rows [0,1], [2,3] and
            // [4].
            for (int i = 0; i < images.size(); i++) {

                LinearLayout linearLayout = new LinearLayout(getActivity());

                int newWidth = width / 2;
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(gravity);

                ImageView imageView = new ImageView(getActivity());
                imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);

                imageView.setMinimumWidth(newWidth);
                imageView.setMaxWidth(newWidth);

                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhotoActivity(ui, position);
                    }
                });

                //  setAdjustViewBounds - important!
                if (shape == Shape.CIRCLE || shape == Shape.ROUND_EDGES || shape == Shape.SQUARE) {

                    // Shaped images get a square box newWidth pixels on each side and the matching
                    // Picasso transformation; other shapes keep the aspect ratio with a
                    // wrap_content height.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newWidth));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(false);

                    if (shape == Shape.CIRCLE) {
                        Picasso.get()
                                .load(images.get(i).getUrl())
                                .transform(new CircleTransformation())
                                .into(imageView);
                    } else if (shape == Shape.ROUND_EDGES) {
                        Picasso.get()
                                .load(images.get(i).getUrl())
                                .transform(new RoundEdgeTransformation())
                                .into(imageView);
                    } else if (shape == Shape.SQUARE) {
                        Picasso.get()
                                .load(images.get(i).getUrl())
                                .transform(new SquareTransformation())
                                .into(imageView);
                    }
                } else {

                    imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(true);

                    Picasso.get()
                            .load(images.get(i).getUrl())
                            .into(imageView);
                }

                linearLayout.addView(imageView);

                if (i + 1 < images.size()) {
                    imageView = new ImageView(getActivity());
                    imageView.setPadding(margin / 2, margin / 2, margin, margin / 2);

                    imageView.setMinimumWidth(newWidth);
                    imageView.setMaxWidth(newWidth);

                    // Captures i before the i++ below, hence the + 1 in the click handler to open
                    // the second image.
                    final int secondPosition = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhotoActivity(ui, secondPosition + 1);
                        }
                    });

                    //  setAdjustViewBounds - important!
                    if (shape == Shape.CIRCLE || shape == Shape.ROUND_EDGES || shape == Shape.SQUARE) {

                        imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newWidth));
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        if (shape == Shape.CIRCLE) {
                            Picasso.get()
                                    .load(images.get(i + 1).getUrl())
                                    .transform(new CircleTransformation())
                                    .into(imageView);
                        } else if (shape == Shape.ROUND_EDGES) {

                            Picasso.get()
                                    .load(images.get(i + 1).getUrl())
                                    .transform(new RoundEdgeTransformation())
                                    .into(imageView);

                        } else if (shape == Shape.SQUARE) {

                            Picasso.get()
                                    .load(images.get(i + 1).getUrl())
                                    .transform(new SquareTransformation())
                                    .into(imageView);

                        }
                    } else {

                        imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);

                        Picasso.get()
                                .load(images.get(i + 1).getUrl())
                                .into(imageView);
                    }

                    linearLayout.addView(imageView);
                    i++;
                }

                parentContainer.addView(linearLayout);
            }


        } else if (ui.getWidth().equals("s")) {
            // Each pass fills one row with up to three images. The body advances i twice and the
            // loop once more, so seven images give the rows [0,1,2], [3,4,5] and [6].
            for (int i = 0; i < images.size(); i++) {

                LinearLayout linearLayout = new LinearLayout(getActivity());

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(gravity);

                ImageView imageView = new ImageView(getActivity());

                // All three branches set the same padding.
                if (i + 1 < images.size()) {
                    imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
                } else if (ui.getAlign().equals("r")) {
                    imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
                } else {
                    imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
                }

                // A third of the screen width, for example 360 px on a 1080 px screen.
                int newWidth = width / 3;
                imageView.setMinimumWidth(newWidth);
                imageView.setMaxWidth(newWidth);

                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhotoActivity(ui, position);
                    }
                });

                //  setAdjustViewBounds - important!
                if (shape == Shape.CIRCLE || shape == Shape.ROUND_EDGES || shape == Shape.SQUARE) {

                    imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newWidth));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(false);

                    if (shape == Shape.CIRCLE) {
                        Picasso.get().load(images.get(i).getUrl())
                                .transform(new CircleTransformation()).into(imageView);
                    } else if (shape == Shape.ROUND_EDGES) {

                        Picasso.get().load(images.get(i).getUrl())
                                .transform(new RoundEdgeTransformation()).into(imageView);

                    } else if (shape == Shape.SQUARE) {

                        Picasso.get().load(images.get(i).getUrl())
                                .transform(new SquareTransformation()).into(imageView);
                    }
                } else {

                    imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(true);

                    Picasso.get().load(images.get(i).getUrl())
                            .into(imageView);
                }

                linearLayout.addView(imageView);

                if (i + 1 < images.size()) {
                    imageView = new ImageView(getActivity());
                    imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);

                    imageView.setMinimumWidth(newWidth);
                    imageView.setMaxWidth(newWidth);

                    final int secondPosition = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhotoActivity(ui, secondPosition + 1);
                        }
                    });

                    //  setAdjustViewBounds - important!
                    if (shape == Shape.CIRCLE || shape == Shape.ROUND_EDGES || shape == Shape.SQUARE) {

                        imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newWidth));
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        if (shape == Shape.CIRCLE) {
                            Picasso.get().load(images.get(i + 1).getUrl())
                                    .transform(new CircleTransformation()).into(imageView);
                        } else if (shape == Shape.ROUND_EDGES) {

                            Picasso.get().load(images.get(i + 1).getUrl())
                                    .transform(new RoundEdgeTransformation()).into(imageView);

                        } else if (shape == Shape.SQUARE) {

                            Picasso.get().load(images.get(i + 1).getUrl())
                                    .transform(new SquareTransformation()).into(imageView);

                        }
                    } else {

                        imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);

                        Picasso.get().load(images.get(i + 1).getUrl())
                                .into(imageView);
                    }

                    linearLayout.addView(imageView);
                    i++;
                }

                // i already points at the second image here, so the third one is i + 1
                if (i + 1 < images.size()) {
                    imageView = new ImageView(getActivity());
                    imageView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);

                    imageView.setMinimumWidth(newWidth);
                    imageView.setMaxWidth(newWidth);

                    final int thirdPosition = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhotoActivity(ui, thirdPosition + 1);
                        }
                    });

                    //  setAdjustViewBounds - important!
                    if (shape == Shape.CIRCLE || shape == Shape.ROUND_EDGES || shape == Shape.SQUARE) {

                        imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newWidth));
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        if (shape == Shape.CIRCLE) {
                            Picasso.get().load(images.get(i + 1).getUrl())
                                    .transform(new CircleTransformation()).into(imageView);
                        } else if (shape == Shape.ROUND_EDGES) {

                            Picasso.get().load(images.get(i + 1).getUrl())
                                    .transform(new RoundEdgeTransformation()).into(imageView);

                        } else if (shape == Shape.SQUARE) {

                            Picasso.get().load(images.get(i + 1).getUrl())
                                    .transform(new SquareTransformation()).into(imageView);

                        }
                    } else {

                        imageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);

                        Picasso.get().load(images.get(i + 1).getUrl())
                                .into(imageView);
                    }

                    linearLayout.addView(imageView);
                    i = i + 1;
                }

                parentContainer.addView(linearLayout);
            }
        }

        content.addView(parentContainer);
    }

    /**
     * Opens the photo viewer with the tapped grid position as the image index.
     */
    private class OnGridImageItemClickListener implements AdapterView.OnItemClickListener {

        private UniItem uniItem;

        public OnGridImageItemClickListener(UniItem ui) {
            this.uniItem = ui;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            callPhotoActivity(uniItem, position);
        }
    }

    /**
     * Builds a grid of the item's images. Columns are the smaller of the image count and the items
     * per row, each cell is (screen width − 2 × margin) / items per row, and rows round up. With 7
     * images, 3 per row, 1080 px and a margin of 20, cells are 346 px, there are 3 rows, and the
     * height is 3 × 346 + 3 × 20 + 20 = 1118 px. An empty list adds nothing.
     */
    private void addImageGridView(final UniItem ui) {


        LinearLayout parentContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.grid_view_layout, null);
        final GridView gridView = (GridView) parentContainer.findViewById(R.id.grid);

        final List<UniImage> images = ui.getImages();

        int imageSize = images.size();
        if (imageSize > 0) {

            final int numberItemsInRow = ui.getNumberItemsInRow();

            final int width = Utils.getScreenDimensions().x;
            final int gravity = ui.getGravity();

            parentContainer.setGravity(Gravity.CENTER);
            gridView.setNumColumns(imageSize >= numberItemsInRow ? numberItemsInRow : imageSize);

            final int margin = Utils.dpToPx(ui.getMargin()) / 2;
            gridView.setPadding(margin, margin, margin, margin);

            final UniPhotoAdapter adapter = new UniPhotoAdapter(getActivity(), -1, images, ui);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new OnGridImageItemClickListener(ui));

            /*
                get grid view size
             */
            final int itemSize = (width - 2 * margin) / numberItemsInRow;

            // imageSize / items per row is integer division, and a non-zero remainder adds one row
            // for the partial last row: 7 and 3 give 2 + 1 = 3.
            final int rows = imageSize % numberItemsInRow > 0 ? Math.round(imageSize / ui.getNumberItemsInRow()) + 1 : Math.round(imageSize / ui.getNumberItemsInRow());
            final int height = rows * itemSize;

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // With fewer images than columns, the grid is exactly as wide as its cells: 2 × 346 =
            // 692 px for two images. Otherwise the width is -1, the value of MATCH_PARENT.
            final int newWidth = imageSize < numberItemsInRow ? imageSize * itemSize + 0 : -1;

            gridView.setMinimumWidth(newWidth);
            params.width = newWidth;

            params.height = height + rows * margin + margin;

            gridView.setColumnWidth(itemSize);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setLayoutParams(params);

            content.addView(parentContainer);
        }
    }

    /**
     * Shows only the first image. Known dimensions go to Picasso with a resize; otherwise the
     * bitmap is downloaded directly. A null width or height throws when unboxed. The load helpers
     * add the view to content, and a tap opens the viewer at index 0.
     */
    private void addImageView(final UniItem ui) {

        ImageView imageView = new ImageView(getActivity());

        int width = Utils.getScreenDimensions().x;

        final UniImage uniImage = ui.getImages().get(0);

        final Integer imageWidth = uniImage.getWidth();
        final Integer imageHeight = uniImage.getHeight();
        final String imageUrl = uniImage.getUrl();
        final Shape shape = ui.getShape();

        if (imageWidth > 0 && imageHeight > 0) {
            loadImageFromURL(imageUrl, imageView, imageWidth, imageHeight, width);

        } else {
            loadImageFromBitmap(imageUrl, imageView, width);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhotoActivity(ui, 0);
            }
        });
    }

    /**
     * Images narrower than the screen keep their size, while wider ones fill the width and keep
     * their ratio through adjustViewBounds. Either way the view gets an item_margin top gap and is
     * centred horizontally.
     */
    private void loadImageFromURL(final String imageUrl, final ImageView imageView, final int imageWidth, int imageHeight, int width) {

        Picasso.get()
                .load(imageUrl)
                .resize(imageWidth, imageHeight)
                .into(imageView);

        LinearLayout.LayoutParams params = null;

        if (imageWidth < width) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            imageView.setAdjustViewBounds(true);
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.item_margin), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(imageView, params);
    }

    /**
     * Downloads the bitmap in an AsyncTask but calls get(), which blocks the calling thread until
     * the download ends. IO errors and OutOfMemoryError give a null bitmap, and then nothing is
     * added; interruption and execution failures are ignored the same way. The width rule matches
     * loadImageFromURL.
     */
    private void loadImageFromBitmap(final String imageUrl, final ImageView imageView, final int width) {

        flag = false;

        try {
            Bitmap bitmap = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {

                    Bitmap bmp = null;

                    String url = params[0];
                    URL newurl;

                    try {
                        newurl = new URL(url);
                        bmp = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
                    } catch (IOException e) {
                    } catch (OutOfMemoryError e) {
                    }

                    return bmp;
                }

            }.execute(imageUrl).get();

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);

                LinearLayout.LayoutParams params = null;

                if (bitmap.getWidth() < width) {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    imageView.setAdjustViewBounds(true);
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                params.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.item_margin), 0, 0);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                content.addView(imageView, params);
            }
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
    }


    /**
     * Shows a video thumbnail with a play overlay. Helper.getStringFrom gets the "watch?v=" marker
     * and the item text, and if its result contains "&", Helper.getStringTo cuts it there; Picasso
     * loads base + key + image suffix. Play opens YoutubeActivity with the full item text and does
     * nothing when that text is null or empty.
     */
    private void addYoutube(final UniItem ui) {

        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.uni_youtube, null);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        View play =  view.findViewById(R.id.play);

        String uni_text = ui.getText();
        String watchkey = Helper.getStringFrom(YOUTUBE_WATCH, uni_text);

        if (watchkey.contains("&")) {
            watchkey = Helper.getStringTo("&", watchkey);
        }

        String url = YOUTUBE_BASE_URL + watchkey + YOUTUBE_IMAGE;

        Picasso.get()
                .load(url)
                .into(image);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = ui.getText();
                if (s != null && !s.isEmpty()) {
                    Intent intent = new Intent(activity, YoutubeActivity.class);
                    intent.putExtra(YoutubeActivity.YOUTUBE_LINKY_KEY, s);
                    activity.startActivity(intent);
                }
            }
        });

        content.addView(view);
    }

    /**
     * Builds an action button whose width is the screen width minus twice the margin, cut to 70%
     * for 2 items per row and 50% for 3, and kept full for any other count. With 1080 px and a 32
     * px margin that is 1016, 711 or 508 px, and the height is component_height. Background, icon,
     * and then text with click action are applied in that order.
     */
    private void addButton(final UniItem ui) {

        // loading Font Face
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_awesome_asset));

        View convertView = getActivity().getLayoutInflater().inflate(R.layout.uni_button, null, false);

        int margin = Utils.dpToPx(ui.getMargin());
        // setup margin
        convertView.setPadding(margin, margin, margin, Utils.dpToPx(10));

        final LinearLayout container = (LinearLayout) convertView.findViewById(R.id.parentLayout);
        container.setGravity(ui.getGravity());

        AdamLinearLayoutButton button = (AdamLinearLayoutButton) convertView.findViewById(R.id.button);

        int width = Utils.getScreenDimensions().x;

        int halfWidth = width - 2 * margin;

        switch (ui.getNumberItemsInRow()) {
            case 2:
                halfWidth = (int) ((double) halfWidth * 0.7);
                break;
            case 3:
                halfWidth = (int) ((double) halfWidth * 0.5);
                break;
        }

        int height = (int) getActivity().getResources().getDimension(R.dimen.component_height);
        button.setLayoutParams(new LinearLayout.LayoutParams(halfWidth, height));

        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        setupButtonBackground(ui, button);
        setupButtonIcon(ui, convertView, tf);
        setupButtonText(ui, convertView, button);

        content.addView(convertView);
    }

    private void setupButtonText(final UniItem currentUniItem, final View convertView, AdamLinearLayoutButton button) {

        final TextView text = (TextView) convertView.findViewById(R.id.tv1);

        text.setTypeface(null, Typeface.BOLD);
        // Color.parseColor needs a colour string such as "#RRGGBB" and throws
        // IllegalArgumentException otherwise.
        text.setTextColor(Color.parseColor(mColorSchema.getFontPrimary()));
        text.setText(currentUniItem.getText());

        // Besides setting the text, this wires the click action by type; a type outside the listed
        // ones leaves the button without a listener.
        final UniItem.Action.Type type = currentUniItem.getAction().getType();
        if (type == UniItem.Action.Type.URL) {
            setupButtonURLAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.CALL) {
            setupButtonCallAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.EMAIL) {
            setupButtonEmailAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.SMS) {
            setupButtonSMSAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.FACEBOOK) {
            setupButtonFacebookAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.GPS) {
            setupButtonGPSAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.TWITTER) {
            setupButtonTwitterAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.SKYPE) {
            setupButtonSkypeAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.TAB) {
            setupButtonTabAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.CALENDARY) {
            setupButtonCalendarAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.FORM) {
            setupButtonFormAction(currentUniItem, button);
        } else if (type == UniItem.Action.Type.UNDEFINED) {
            setupUndefinedButton(currentUniItem, button);
        }
    }

    /**
     * Posts the current form values to the service URL when one is set; without one, the tap does
     * nothing.
     */
    private void setupUndefinedButton(final UniItem ui, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ui.getAction().getServiceUrl() != null) {

                    PostServiceTask postServiceTask = new PostServiceTask(ui.getAction().getServiceUrl(), activity, service, getFormParams());
                    postServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    private void setupButtonURLAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String link = "";

                // Inside try because a null service URL throws on length(). link is then null,
                // and the fallback below uses the action link instead.
                try {
                    link = currentUniItem.getAction().getServiceUrl();
                    if (link.length() > 0 && !link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Covers both a null link left by the exception and an empty service URL.
                if (link == null || link.length() == 0) {
                    link = currentUniItem.getAction().getLink();
                    if (!link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }
                }

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                getActivity().startActivity(i);

                final String link2 = link;
                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Url: " + link2);
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
     * call, so no call permission is needed.
     */
    private void setupButtonCallAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_DIAL);
                String phone = "tel:" + currentUniItem.getAction().getLink();
                i.setData(Uri.parse(phone));
                getActivity().startActivity(i);

                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Call, tel: " + currentUniItem.getAction().getLink());
            }
        });
    }

    /**
     * The mailto URI is built with Uri.fromParts, which encodes the address; the chooser title is
     * a fixed string.
     */
    private void setupButtonEmailAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", currentUniItem.getAction().getLink(), null));
                getActivity().startActivity(Intent.createChooser(intent, "Odeslat email..."));

                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Email: " + currentUniItem.getAction().getLink());
            }
        });
    }

    /**
     * Opens a messaging app through an sms URI, with the link as the recipient.
     */
    private void setupButtonSMSAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", currentUniItem.getAction().getLink(), null)));

                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Sms: " + currentUniItem.getAction().getLink());
            }
        });
    }

    /**
     * If the package named in the call is installed, this opens the page through that app's URI
     * scheme. getPackageInfo throws when the package is missing, and the catch then opens the same
     * link value as a web page. A failure to start the app intent lands in the same catch.
     */
    private void setupButtonFacebookAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = currentUniItem.getAction().getLink();

                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Facebook: " + currentUniItem.getAction().getLink());
                try {
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + url)));
                } catch (Exception e) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + url)));
                }
            }
        });
    }

    /**
     * The link is expected as "lat,lon", for example "12.5,34.25". Only a NumberFormatException is
     * caught and ignored, so a link without a comma fails on the second index. On success the
     * pager dialog is closed, a MapFragment with this one Place replaces the current fragment, and
     * the action bar is hidden.
     */
    private void setupButtonGPSAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UniItem.Action action = currentUniItem.getAction();
                String link = action.getLink();
                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Gps: " + currentUniItem.getAction().getLink());

                String[] latlonArray = link.split(",");

                List<Place> places = new ArrayList<Place>();

                final Place place = new Place();

                place.setName(currentUniItem.getText());
                place.setStreet(STREET_KEY);
                place.setCity(CITY_KEY);

                try {
                    Double lat = Double.parseDouble(latlonArray[0]);
                    Double lon = Double.parseDouble(latlonArray[1]);
                    place.setLat(lat);
                    place.setLon(lon);
                    places.add(place);
                    ((MainActivity) UniContent.this.getActivity()).closeViewPagerDialog();
                    MapFragment mapFragment = MapFragment.newInstance(places, 0);
                    ((MainActivity) UniContent.this.getActivity()).replaceFragment(mapFragment, MapFragment.TAG, true);
                    ((MainActivity) UniContent.this.getActivity()).getSupportActionBar().hide();
                } catch (NumberFormatException nfe) {
                }
            }
        });
    }

    /**
     * The link is used as a screen name. With the app's package installed, it opens the app's user
     * URI in a new task; otherwise it opens the web profile. A null link does nothing.
     */
    private void setupButtonTwitterAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String twitterUrl = currentUniItem.getAction().getLink();
                if (twitterUrl != null) {

                    App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Twitter: " + twitterUrl);

                    Intent intent = null;
                    try {
                        // get the Twitter app if possible
                        getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitterUrl));
                    }

                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the link through the URI scheme built in the call. When no app handles it, the
     * ActivityNotFoundException leads to the app's store page instead. The analytics event is sent
     * only when the first start succeeds.
     */
    private void setupButtonSkypeAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent sky = new Intent(Intent.ACTION_VIEW);
                    sky.setData(Uri.parse("skype:" + currentUniItem.getAction().getLink()));
                    getActivity().startActivity(sky);

                    App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Skype: " + currentUniItem.getAction().getLink());
                } catch (ActivityNotFoundException e) {

                    LOG.print(this, "SKYPE CALL Skype failed");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.skype.raider"));
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private void setupButtonTabAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * CALL TAB
                 */
                final int result = Integer.parseInt(currentUniItem.getAction().getLink());
                // The link holds a tab id as decimal text, and Integer.parseInt throws on anything
                // else.
                Tab tab = App.getInstance().getMobileApps().getTab(result);

                // If the tab containing this button skips history, the target tab is marked the
                // same way before it is shown.
                if (App.getInstance().getMobileApps().getTab(currentUniItem.getParentTabId()).isSkipHistory()) {
                    tab.setSkipHistory(true);
                }

                getActivity().showFragmentByTab(tab, true);

                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Tab open: " + currentUniItem.getAction().getLink());
            }
        });
    }

    /**
     * Opens the calendar editor prefilled with an event. The begin time is always read, so
     * getDateFrom must not be null; title, location and end time are set only when present.
     */
    private void setupButtonCalendarAction(final UniItem currentUniItem, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");

                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Calendar");

                if (currentUniItem.getAction().getName() != null) {
                    intent.putExtra(CalendarContract.Events.TITLE, currentUniItem.getAction().getName());
                }
                if (currentUniItem.getAction().getLocation() != null) {
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, currentUniItem.getAction().getLocation());
                }

                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, currentUniItem.getAction().getDateFrom().getTime());

                if (currentUniItem.getAction().getDateTo() != null) {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, currentUniItem.getAction().getDateTo().getTime());
                }

                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Collects the form values on the main thread at tap time and sends them with Task to the
     * action's URL; Task reformats the URL with Utils.urlFormater in the background.
     */
    private void setupButtonFormAction(final UniItem ui, AdamLinearLayoutButton button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * SEND FORM DATA
                 */
                final FormRequest formRequest = new FormRequest();
                formRequest.setUrl(ui.getAction().getUrl());
                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.BUTTON, "Send form data");
                formRequest.setParams(getFormParams());
                new Task(formRequest).execute();
            }
        });
    }

    /**
     * Walks the registered form items and reads each value from its tagged view in content.
     * Non-empty values go into the map under the form name and are written back into the form, so
     * a later save keeps them; empty values are left out rather than sent empty. If mUniFormResult
     * was null, it is created here empty and the map is empty too. Two items with the same form
     * name keep the later value.
     */
    public HashMap<String, String> getFormParams() {
        final HashMap<String, String> params = new HashMap<String, String>();

        if (mUniFormResult == null) {
            setupUniFormResultBatch(tabID);
        }

        for (UniItem uniItem : mUniFormResult.getUniItems()) {

            if (uniItem.getType() == UniItem.Type.FORM) {
                final Form form = uniItem.getForm();
                final Form.Type formType = form.getType();

                switch (formType) {
                    case TEXT:
                    case EMAIL:
                    case PASSWORD:
                    case TEXT_AREA:
                    case LINK:
                        // findViewWithTag returns null when the item's view is not in content, and
                        // the chained findViewById then throws; nothing here catches that.
                        EditText et = (EditText) content.findViewWithTag(uniItem.getId()).findViewById(R.id.et1);
                        String text = et.getText().toString();
                        if (text.length() > 0) {
                            params.put(form.getName(), text);
                            form.setValue(text);
                        }
                        break;
                    case NUMBER:
                        et = (EditText) content.findViewWithTag(uniItem.getId()).findViewById(R.id.et1);
                        text = et.getText().toString();
                        if (text.length() > 0) {
                            params.put(form.getName(), text);
                            form.setValue(text);
                        }
                        break;
                    case DATE:
                        final DropdownButton dropdownButton = (DropdownButton) content.findViewWithTag(uniItem.getId()).findViewById(R.id.dropdown1);
                        text = dropdownButton.getText().toString();

                        // The dropdown shows dd.MM.yyyy and the form sends yyyy-MM-dd. Text that
                        // does not parse is printed and the field is left out.
                        if (text.length() > 0) {
                            SimpleDateFormat localDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                            SimpleDateFormat applicationDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                            try {
                                text = applicationDateFormat.format(localDateFormat.parse(dropdownButton.getText().toString()));
                                params.put(form.getName(), text);
                                form.setValue(text);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case TIME:
                        DropdownButton db = (DropdownButton) content.findViewWithTag(uniItem.getId()).findViewById(R.id.dropdown1);
                        text = db.getText().toString();

                        if (text.length() > 0) {
                            params.put(form.getName(), db.getText().toString());
                            form.setValue(text);
                        }
                        break;
                    case SOUND:
                        // The recording path is sent under AudioRecorder.SOUND_KEY followed by the
                        // form name, a key that differs from the plain form name used by the other
                        // fields.
                        String soundPath = uniItem.getForm().getValue();

                        if (soundPath != null && soundPath.length() > 0) {
                            String key = uniItem.getForm().getName();

                            params.put(AudioRecorder.SOUND_KEY + key, soundPath);
                            form.setValue(soundPath);
                        }

                        break;
                    case PHOTO:
                        // Photo paths are sent under "photo" plus the form name. The value is not
                        // written back, because it is already the form's value.
                        if (form.getValue() != null && form.getValue().length() > 0) {
                            params.put("photo" + form.getName(), form.getValue());
                        }
                        break;
                    case SELECT:
                    case RADIO:
                    case CHECKBOX:
                    case MULTISELECT:
                        // Joins the selected ids in list order with ";", so selections with ids 3
                        // and 7 flagged give "3;7". SELECT, RADIO, CHECKBOX and MULTISELECT all
                        // rely on the Selection flags rather than on their views.
                        text = "";
                        for (Form.Selection selection : form.getSelectionList()) {
                            if (selection.isSelected()) {
                                if (text.length() > 0) {
                                    text += ";";
                                }
                                text += selection.getId();
                            }
                        }

                        if (text.length() > 0) {
                            params.put(form.getName(), text);
                            form.setValue(text);
                        }
                        break;
                    // The rating value is the text set by the bar's listeners, such as "4.0" or
                    // "4".
                    case STARS_RATING_BAR:
                        if (form.getValue() != null && form.getValue().length() > 0) {
                            params.put(form.getName(), form.getValue());
                        }
                        break;
                    case PRODUCTS:

                        // Builds one name*amount pair per product with a non-empty quantity,
                        // joined with ";". Amounts 2 for "a" and 1 for "c" give "a*2;c*1", the
                        // same form that getProductText reads back from a default.
                        String dataItem = "";
                        for (Form.Selection selection : form.getSelectionList()) {
                            // Each quantity field was tagged with its selection id in
                            // setupNumberFormText.
                            String value = ((EditText) content.findViewWithTag(selection.getId())).getText().toString();
                            if (value != null && value.length() > 0) {
                                if (dataItem.length() > 0) {
                                    dataItem += ";";
                                }
                                dataItem += selection.getName() + "*" + value;
                            }
                        }

                        if (dataItem.length() > 0) {
                            params.put(form.getName(), dataItem);
                            form.setValue(dataItem);
                        }
                        break;
                }
            }
        }
        return params;
    }

    /**
     * ROUND_EDGES and CIRCLE give rounded corners through setCorners, using a quarter or a half of
     * component_height; any other shape gets a plain background in the primary background colour.
     */
    private void setupButtonBackground(final UniItem ui, AdamLinearLayoutButton button) {

        final Shape shape = ui.getShape();

        final int bgPrimaryInt = mColorSchema.getBgPrimaryInt();

        if (shape == Shape.ROUND_EDGES) {

            final int radius = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 4;
            button.setCorners(radius, bgPrimaryInt);
        } else if (shape == Shape.CIRCLE) {

            final int radius = (int) getActivity().getResources().getDimension(R.dimen.component_height) / 2;
            button.setCorners(radius, bgPrimaryInt);
        } else {
            button.setBackgroundColor(bgPrimaryInt);
        }
    }

    /**
     * Renders the item's icon as one character of the icon font, in a square box of
     * component_height. The number is written in hex, left-padded to three digits and prefixed
     * with "f": 21 is "15", then "015", then "f015", which is code point U+F015. A value of 0x1000
     * or more gives five hex digits, for example "f1234".
     */
    private void setupButtonIcon(final UniItem uniItem, final View convertView, final Typeface tf) {
        final LinearLayout tvIconCase = (LinearLayout) convertView.findViewById(R.id.tvIconCase);
        int height = (int) getActivity().getResources().getDimension(R.dimen.component_height);
        tvIconCase.setLayoutParams(new LinearLayout.LayoutParams(height, height));

        int IconInt = uniItem.getIcon();
        String IconHex = Integer.toHexString(IconInt);

        while (IconHex.length() < 3) {
            IconHex = "0" + IconHex;
        }

        IconHex = "f" + IconHex;

        TextView tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
        tvIcon.setTypeface(tf);
        tvIcon.setTextColor(mColorSchema.getFontPrimaryInt());
        tvIcon.setText(String.valueOf(Character.toChars(Integer.parseInt(IconHex, 16))));
    }

    /**
     * Resets the form after a successful submit. Text and date fields marked remember keep their
     * text, and the others are blanked. Photos are always cleared and SELECT is left as is. Radio
     * and checkbox flags and views are cleared, multiselect flags are cleared and the summary
     * redrawn, and product amounts are set to 0 with their fields blanked.
     */
    private void clearForm() {

        final List<UniItem> uniItems = mUniFormResult.getUniItems();

        // An empty or null item list returns at once.
        if (uniItems == null || uniItems.size() <= 0){
            return;
        }

        for (final UniItem ui : mUniFormResult.getUniItems()) {

            final View view;
            final UniItem.Type uniType = ui.getType();

            if (uniType == UniItem.Type.FORM) {

                view = content.findViewWithTag(ui.getId());
                final Form form = ui.getForm();

                final Form.Type formType = form.getType();

                final EditText editText1;
                final DropdownButton dropdownButton1;

                switch (formType) {
                    case  TEXT:
                    case EMAIL:
                    case PASSWORD:
                    case TEXT_AREA:
                    case LINK:
                    case NUMBER:
                        editText1 = (EditText) view.findViewById(R.id.et1);
                        if (form.isRemember()) {
                            final String text1 = editText1.getText().toString();
                        } else {
                            editText1.setText("");
                        }
                        break;
                    case DATE:
                    case TIME:
                        dropdownButton1 = (DropdownButton) view.findViewById(R.id.dropdown1);
                        if (!form.isRemember()) {
                            dropdownButton1.setText("");
                        }
                        break;
                    case PHOTO:
                        final ImageView ivImage = (ImageView) view.findViewById(R.id.iv1);
                        ivImage.setVisibility(View.GONE);
                        ui.getForm().setValue("");
                        break;
                    // SELECT keeps its current choice and flags.
                    case SELECT:
                        break;
                    case RADIO:
                        clearRadioGroup(view, ui);
                        break;
                    case CHECKBOX:
                        clearCheckboxGroup(view, ui);
                        break;
                    case MULTISELECT:
                        final TextViewCustomColor tvText = (TextViewCustomColor) view.findViewById(R.id.tv3);

                        if (view != null && tvText != null) {
                            for (Form.Selection selection : ui.getForm().getSelectionList()) {
                                selection.setSelected(false);
                            }
                            tvText.setText(UniItem.Form.getSelectionText(ui.getForm().getSelectionList()));
                        }
                        break;
                    // Product fields are found by their selection id tag, as in getFormParams.
                    case PRODUCTS:
                        for (Form.Selection selection : ui.getForm().getSelectionList()) {
                            selection.setOrderedAmount(0);

                            ((EditText) content.findViewWithTag(selection.getId())).setText("");
                        }
                        break;
                }
            }
        }
    }

    /**
     * The tagged view must be the outer LinearLayout built by addCheckboxGroup, because checkboxes
     * are searched for one level down, inside its LinearLayout children. setChecked(false) also
     * fires each box's listener.
     */
    private void clearCheckboxGroup(View view, UniItem ui) {
        final LinearLayout fromLayout = (LinearLayout) view;

        for (Form.Selection selection : ui.getForm().getSelectionList()) {
            selection.setSelected(false);
        }

        for (int i = 0; i < fromLayout.getChildCount(); i++) {
            View item = fromLayout.getChildAt(i);
            if (item instanceof LinearLayout) {
                final LinearLayout itemLayout = (LinearLayout) item;

                for (int j = 0; j < itemLayout.getChildCount(); j++) {
                    View it = itemLayout.getChildAt(j);

                    if (it instanceof AdamCheckbox) {
                        final AdamCheckbox checkbox = (AdamCheckbox) it;
                        checkbox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Flags are reset first. Then only direct children of the tagged root are searched for the
     * RadioGroup, so the group must sit at that level of the layout for its check to be cleared.
     */
    private void clearRadioGroup(View view, UniItem ui) {
        final LinearLayout fromLayout = (LinearLayout) view;

        for (Form.Selection selection : ui.getForm().getSelectionList()) {
            selection.setSelected(false);
        }

        for (int i = 0; i < fromLayout.getChildCount(); i++) {
            View item = fromLayout.getChildAt(i);

            if (item instanceof RadioGroup) {
                ((RadioGroup) item).clearCheck();
            }
        }
    }

    /**
     * Sends a FormRequest as a multipart request in the background and handles the JSON reply on
     * the main thread. It uses the outer progressDialog and, on success, saves and clears the
     * outer form.
     */
    public class Task extends AsyncTask<String, Integer, String> {

        FormRequest request;

        public Task(FormRequest request) {
            super();
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(vocabulary.get("form_sending") + "...");
            progressDialog.setCancelable(true);
            // Dismissing the dialog, whether by the user or by onPostExecute, calls cancel(true).
            // Before the request ends this cancels the task, and onPostExecute is then not called;
            // after the request ends, cancel has no effect.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty when formatting or sending throws ParseException or IOException; other
            // exceptions are not caught here.
            String result = "";

            try {
                request.setUrl(Utils.urlFormater(request.getUrl()));
                result = AdamClient.getInstance().sendFormMultipartRequest(request, request.getUrl());

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(final String result) {

            final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

            progressDialog.dismiss();

            // An empty result, which is what the caught IOException or ParseException leave, shows
            // an error message.
            if (result != null && result.length() > 0) {

                try {

                    final JSONObject json = new JSONObject(result);

                    final UniFormResponse response = new UniFormResponse(json);

                    // On OK, dropHistory first pops one back-stack entry. TAB and CONTENT then
                    // show the tab id with the third argument set to the inverse of dropHistory,
                    // and BACK pops down to one entry. Saving and clearing follow for every OK
                    // type, and a message, if there is one, is shown in a plain dialog.
                    if (response.getStatus() == AdamClient.Status.OK) {

                        if (response.isDropHistory()) {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }

                        if (response.getType() == UniFormResponse.Type.TAB) {

                            ((MainActivity) getActivity()).showFragmentById(response.getTabId(), true, response.isDropHistory() ? false : true);

                        } else if (response.getType() == UniFormResponse.Type.BACK) {

                            // pops the back stack down to a single entry
                            final FragmentManager fragmentManager = ((MainActivity) getActivity()).getSupportFragmentManager();

                            // popBackStack is queued and runs later, so the count does not change
                            // inside the loop: with 4 entries it pops for i = 1, 2 and 3, leaving
                            // 1.
                            if (fragmentManager.getBackStackEntryCount() > 1) {

                                for (int i = 1; i < fragmentManager.getBackStackEntryCount(); i++) {
                                    fragmentManager.popBackStack();
                                }
                            }

                        } else if (response.getType() == UniFormResponse.Type.CONTENT) {

                            ((MainActivity) getActivity()).showFragmentById(response.getTabId(), true, response.isDropHistory() ? false : true);
                        }

                        saveUniFormResultAtPreferences();
                        UniContent.this.clearForm();

                        if (response.getMessage() != null) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(response.getMessage())
                                    .setNeutralButton(vocabulary.get("other_close_dialog_yes"), null)
                                    .show();
                        }
                    } else {
                        // A non-OK status shows an error dialog only when the reply carries a
                        // message, and the form is neither saved nor cleared.
                        if (response.getMessage() != null) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(vocabulary.get("other_error"))
                                    .setMessage(response.getMessage())
                                    .setNeutralButton(vocabulary.get("other_close_dialog_yes"), null)
                                    .show();
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, and no dialog is shown.
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage(vocabulary.get("other_error"))
                        .setNeutralButton(vocabulary.get("other_close_dialog_yes"), null)
                        .show();
            }
        }
    }

    /**
     * Renders the item text as HTML in a WebView with a transparent background, inside a
     * RelativeLayout that carries the item margins.
     */
    private void addHtml(UniItem ui) {
        final String fontColor = mColorSchema.getFontSecondaryString();

        RelativeLayout globalLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams layoutParamsGlobal = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = Utils.dpToPx(ui.getMargin());
        int p10 = Utils.dpToPx(10);

        layoutParamsGlobal.setMargins(margin, 0, margin, p10);

        globalLayout.setLayoutParams(layoutParamsGlobal);

        WebView webView = new WebView(getActivity());
        // JavaScript is enabled, so scripts within the item text run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The style block gives table cells, links and the wrapping div the secondary font colour
        // and removes body margin and padding.
        String base = "<style>" +
                "td, th {" +
                "color: " + fontColor + "}" +
                " a {" +
                "color: " + fontColor + "}" +
                " body {" +
                "margin:0;" +
                "padding:0;} " +
                "</style>" +
                "<div style='color:" + fontColor + "'>" +
                ui.getText() +
                "</div>";

        webView.loadDataWithBaseURL(null, base, "text/html", "utf-8", null);
        // Every link tap is handed to the system as ACTION_VIEW, and returning true stops the
        // WebView from loading it itself; when no app can open the link, the tap is ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {

                }

                return true;
            }
        });

        globalLayout.addView(webView);
        content.addView(globalLayout);
    }

    /**
     * Collects the images of every IMAGE item in uniTab, in item order. uniTab must have been set,
     * and an IMAGE item with a null list would make addAll throw.
     */
    private ArrayList<UniImage> getAllUniImagesInThisTab() {
        List<UniItem> uniItems = getUniTab().getUniItems();

        ArrayList<UniImage> uniImages = new ArrayList<UniImage>();

        for (UniItem uniItem : uniItems) {

            if (uniItem.getType() == UniItem.Type.IMAGE) {
                uniImages.addAll(uniItem.getImages());
            }
        }
        return uniImages;
    }

    /**
     * DISTANCE BETWEEN TWO POINTS GIVEN IN PIXELS, RETURNED IN DP
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        // Points (0,0) and (30,40) are 50 px apart, which is 25 dp at density 2.
        float x = x1 - x2;
        float y = y1 - y2;
        return pxToDp((float) Math.sqrt(x * x + y * y));
    }

    /**
     * CONVERT PIXELS TO DP
     */
    private static float pxToDp(float px) {
        // Divides by density, so 96 px at density 3 is 32 dp.
        DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
        return px / dm.density;
    }

    /**
     * SHOW PHOTO ACTIVITY
     */
    private void callPhotoActivity(final UniItem uniItem, final int selectedImageIndex) {

        // Only this item's images are passed. The cast needs getImages to return an ArrayList, and
        // the list goes into the intent as a Serializable extra together with the start index.
        final ArrayList<UniImage> uniImagesFromAllTab = (ArrayList<UniImage>) uniItem.getImages();
        final Intent intent = new Intent(getActivity(), PhotoActivity.class);

        intent.putExtra("selectedImagePosition", selectedImageIndex);
        intent.putExtra("images", uniImagesFromAllTab);
        getActivity().startActivity(intent);
    }

    public Uni getUniTab() {
        return uniTab;
    }

    public void setUniTab(Uni uniTab) {
        this.uniTab = uniTab;
    }
}
