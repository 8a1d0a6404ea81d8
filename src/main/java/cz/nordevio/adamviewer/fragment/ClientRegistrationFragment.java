/*
 * Shows a client registration screen with email and password fields and a form built from the
 * client's registration form in the MobileApps data, which comes either from the copy held by App
 * or from a fetch through AdamClient. On submit, every form view's value goes into a FormRequest
 * together with the client id, key, email and password, and an AsyncTask posts it. A successful
 * reply triggers a new MobileApps download. The mRegistrationClicked and mRegistrationOK flags
 * then decide whether that download rebuilds the form or finishes registration. Photo items get
 * their file path in onActivityResult.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFormFragment;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.listener.OnRequestListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Form;
import cz.nordevio.adamviewer.model.FormObject;
import cz.nordevio.adamviewer.model.FormRequest;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.util.Utils;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientRegistrationFragment extends BaseFormFragment implements OnJsonDownloadListener, OnRequestListener<JSONObject> {

    public static final String TAG = "ClientRegistrationFragment";

    /**
     * Container that the dynamic registration form items are added to.
     */
    @BindView(R.id.content) LinearLayout mContentView;

    @BindView(R.id.login_edit) EditText registrationEdit;
    @BindView(R.id.login_password_edit) EditText passwordEdit;
    @BindView(R.id.login_confirm) Button registrationButton;
    @BindView(R.id.progress) View progressBar;
    @BindView(R.id.title) TextView title;

    /**
     * Set just before the request is sent, so the MobileApps download that follows a successful
     * reply finishes registration instead of rebuilding the form.
     */
    private boolean mRegistrationClicked = false;
    /**
     * registrationDone() acts only once this is true. Each completion path calls it first and sets
     * the flag afterwards, so whichever of the download and the dialog button comes second does
     * the saving and navigation.
     */
    private boolean mRegistrationOK = false;
    private Unbinder unbinder;
    /**
     * Item list of the client's registration form, kept from the last form rebuild.
     */
    private List<Form.Item> formItemList;

    public static ClientRegistrationFragment newInstance() {
        ClientRegistrationFragment fragment = new ClientRegistrationFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_registration, container, false);
        // Kept so onDestroyView can clear the bound view fields; the binder throws if unbind is
        // called twice.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void refreshFragmentContent() {
        // Turns on the activity's indeterminate progress and fetches the MobileApps data again;
        // the data arrives in onJsonDownload.
        getActivity().setProgressBarIndeterminateVisibility(true);
        AdamClient.getInstance().getMobileAppsData(this);
    }



    // Interface OnJsonDownloadListener

    @Override
    public void onErrorDownload(String error) {
        // do nothing...
    }

    @Override
    public void onJsonDownload(final MobileApps mobileApps) {
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        // The title, button text and colours come from the downloaded data, the colour schema held
        // by App and the stored vocabulary.
        title.setText(mobileApps.getClient().getRegistrationForm().getName());
        title.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        registrationButton.setText(vocabulary.get("form_submit"));
        registrationButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());

        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Email must be non-empty before the password is checked. Each missing field shows
                // its own localized error, and the keyboard is hidden only once an email is
                // present.
                if (registrationEdit.getText().toString().length() > 0){
                    ClientRegistrationFragment.this.getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    if (passwordEdit.getText().toString().length() > 0) {
                        mobileApps.getClient().getRegistrationForm();

                        // getRequest builds the parameter map from the current form views. The
                        // email and password are then added to that same map.
                        FormRequest request = getRequest();
                        // The client id arrives as a string and must parse as an int, or parseInt
                        // throws a NumberFormatException inside this click handler.
                        request.setId(Integer.parseInt(mobileApps.getClient().getId()));
                        request.setKey(mobileApps.getClient().getKey());

                        HashMap<String, String> param = request.getParams();

                        param.put("email", registrationEdit.getText().toString());
                        param.put("password", passwordEdit.getText().toString());

                        request.setParams(param);

                        // Set before the task starts, so the download started after a successful
                        // reply takes the completion branch below.
                        mRegistrationClicked = true;

                        Task t = new Task(request);
                        t.execute();
                    } else {
                        ((BaseFragmentActivity) ClientRegistrationFragment.this.getActivity())
                                .showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_login_short_password"));
                    }
                }else {
                    ((BaseFragmentActivity) ClientRegistrationFragment.this.getActivity())
                            .showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_login_name"));
                }

            }
        });

        // Empties the inherited result list that getRequest walks. This happens on every download,
        // including the completion branch, which does not refill it.
        result = new ArrayList<FormObject>();

        if (!mRegistrationClicked) {
            // Old item views are removed first so that a refresh does not duplicate the form.
            mContentView.removeAllViews();

            formItemList = mobileApps.getClient().getRegistrationForm().getItemList();
            for (Form.Item item : formItemList) {
                addFormItem(item, mContentView);
            }
        }else{
            // registrationDone() still sees the old mRegistrationOK value. If the success dialog
            // was not confirmed yet, this call does nothing and the flag set next lets the
            // dialog's button finish.
            registrationDone();
            mRegistrationOK = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Any cancelled or failed result leaves the selected item and preview unchanged.
        if (resultCode != Activity.RESULT_OK) {
            Log.d("test", ">>error");
            return;
        }
        Log.d("test", ">>resultCode " + resultCode + " requestCode " + requestCode);
        Bitmap bitmap = null;
        String picturePath = "";
        // request code 3: photo picked from the gallery, 2: photo taken by the camera
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && null != imageReturnedIntent) {
            Uri selectedImage = imageReturnedIntent.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Asks the media store for the file path of the picked gallery image; the cursor is
            // closed after the path is read.
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            // A shrunk bitmap of the picked image is used only as the preview; the gallery file
            // itself is not rewritten.
            bitmap = Helper.shrinkmethod(picturePath, 200, 100);
            cursor.close();
            selectedImageView.setImageBitmap(bitmap);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != imageReturnedIntent
                || resultCode == Activity.RESULT_OK) {
            // Any other OK result takes this branch, using the inherited selectedUri as the file
            // path.
            picturePath = selectedUri.getPath();

            ExifInterface exif = null;
            try {
                exif = new ExifInterface(picturePath);
                Log.d("test", "orientation accepted");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the EXIF data could not be read, the orientation defaults to normal and no
            // rotation is applied.
            int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
            try {
                if (exif != null) exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("test", "orientation" + orientation);

            // First a small bitmap is rotated to match the EXIF orientation for the preview; for
            // example, ORIENTATION_ROTATE_90 rotates it by 90.
            bitmap = Helper.shrinkmethod(picturePath, 100, 100);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = Utils.convertBitmapToCorrectOrientation(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = Utils.convertBitmapToCorrectOrientation(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = Utils.convertBitmapToCorrectOrientation(bitmap, 270);
                    break;
            }

            // picture preview
            if (selectedImageView != null) {
                selectedImageView.setImageBitmap(bitmap);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Then a larger bitmap of the same file gets the same rotation before it is saved.
            bitmap = Helper.shrinkmethod(picturePath, 2500, 2500);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = Utils.convertBitmapToCorrectOrientation(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = Utils.convertBitmapToCorrectOrientation(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = Utils.convertBitmapToCorrectOrientation(bitmap, 270);
                    break;
            }

            // The rotated image overwrites the original file as JPEG at quality 80. Any failure is
            // only printed, and the path is still used.
            try (FileOutputStream out = new FileOutputStream(new File(picturePath))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Storing the path on the inherited selected item is what getRequest later reads for photo
        // items.
        selectedItem.setValue(picturePath);
        if (selectedImageView != null) {
            selectedImageView.setVisibility(View.VISIBLE);
        }

        Log.d("test", "picturePath " + picturePath);
    }



    // Interface OnRequestListener

    @Override
    public void onRequestSuccess(JSONObject jsonObject) {
        try {
            // Only the statuses "ok" and "error" are handled; any other status is ignored.
            String status=jsonObject.getString("status");
            if (status.equals("ok")){
                JSONObject userJson = jsonObject.getJSONObject("user");
                String accessTokenStr = userJson.getString("access_token");
                // update preferences
                User userPref = (User) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.USER_DATA, User.class);
                // With no stored user, the null value is written back unchanged.
                if (userPref != null) {
                    userPref.setAccessToken(accessTokenStr);
                }
                AppPreferences.setObjectBase64Preferences(getActivity(), AppPreferences.Pref.USER_DATA, userPref);

                String idStr = userJson.getString("id");
                // The entry just stored under USER_DATA is then replaced by a new User built from
                // the reply's id and access token.
                final User loggedUser = new User(true, idStr, accessTokenStr);

                AppPreferences.setObjectBase64Preferences(getActivity(), AppPreferences.Pref.USER_DATA, loggedUser);

                Date currentDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentDate);
                // Validity ends three minutes after now; for example, 10:00 becomes 10:03.
                cal.add(Calendar.MINUTE, 3);
                Date v = cal.getTime();
                loggedUser.setValidUntil(v);

                ((MainActivity) getActivity()).hideKeyboard();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
                // Pops the back stack and also removes this fragment in a separate transaction.
                fragmentTransaction.remove(this).commit();
            }

            if (status.equals("error")){
                AdamResponse response = new AdamResponse();
                try{
                    response = new AdamResponse(jsonObject);
                }catch (Exception e){
                    // If the error reply cannot be parsed, the localized no-internet text is shown
                    // instead.
                    response.setError(Vocabulary.getFromPreferences(getActivity()).get("other_error_no_internet"));
                }

                if (response.hasError() ) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(Vocabulary.getFromPreferences(getActivity()).get("other_error"))
                            .setMessage(response.getError())
                            .setNeutralButton("OK", null)
                            .show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestError(String message) {

    }


    /**
     * Sets the localized hints. It then builds the form right away from the MobileApps data held
     * by App, or downloads that data first if App has none.
     */
    private void setup() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        registrationEdit.setHint(vocabulary.get("other_login_user_name"));
        passwordEdit.setHint(vocabulary.get("other_login_user_password"));

        if(App.getInstance().getMobileApps() == null){
            AdamClient.getInstance().getMobileAppsData(this);
        }else{
            onJsonDownload(App.getInstance().getMobileApps());
        }
    }

    /**
     * Collects one parameter per form view, keyed "i" plus the item id (item 12 gives "i12"). Each
     * type check is a separate if, so every object is tested against all types.
     */
    private FormRequest getRequest(){
        FormRequest request = new FormRequest();
        HashMap<String, String> param = new HashMap<String, String>();

        for (FormObject obj: result) {
            if (obj.getObject() instanceof RadioGroup){
                RadioGroup rg = (RadioGroup)obj.getObject();
                // With nothing checked, the lookup finds no view and indexOfChild returns -1, so
                // no value is sent for that group.
                View radioButton = rg.findViewById(rg.getCheckedRadioButtonId());
                int groupPosition = rg.indexOfChild(radioButton);

                if (groupPosition != -1){
                    // The checked button's position picks the selection from the item's list, and
                    // that selection's id is sent.
                    param.put("i"+obj.getItem().getId(), (((Form.Selection) obj.getItem().getSelectionList().get(groupPosition)).getId())+"");
                }

            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.text)){
                cz.nordevio.adamviewer.view.EditText editText = (cz.nordevio.adamviewer.view.EditText) obj.getObject();
                param.put("i" + obj.getItem().getId(), editText.getText().toString());
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.textarea)){
                cz.nordevio.adamviewer.view.EditText editText = (cz.nordevio.adamviewer.view.EditText) obj.getObject();
                param.put("i" + obj.getItem().getId(), editText.getText().toString());
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.time)){
                DropdownButton editText = (DropdownButton) obj.getObject();
                param.put("i" + obj.getItem().getId(), editText.getText().toString());
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.date)){
                DropdownButton editText = (DropdownButton) obj.getObject();

                // Dates are shown as day.month.year and sent as year-month-day. Text that does not
                // parse sends an empty value.
                SimpleDateFormat formatOut = new SimpleDateFormat("dd.MM.yyyy");
                Date dateIn = new Date();
                try {
                    dateIn = formatOut.parse(editText.getText().toString());
                    SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd");
                    param.put("i" + obj.getItem().getId(), formatIn.format(dateIn));

                } catch (ParseException e) {
                    e.printStackTrace();
                    param.put("i" + obj.getItem().getId(), "");
                }
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.url)){
                cz.nordevio.adamviewer.view.EditText editText = (cz.nordevio.adamviewer.view.EditText) obj.getObject();

                String url = editText.getText().toString();
                if (url.length()>6 && url.substring(0, 7).equals("http://") || url.startsWith("https://")){

                }else{
                    if (url.length() > 0) url = "http://" + url;
                }
                param.put("i" + obj.getItem().getId(), url);
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.email)){
                cz.nordevio.adamviewer.view.EditText editText = (cz.nordevio.adamviewer.view.EditText) obj.getObject();
                param.put("i" + obj.getItem().getId(), editText.getText().toString());
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.number)){
                cz.nordevio.adamviewer.view.EditText editText = (cz.nordevio.adamviewer.view.EditText) obj.getObject();
                param.put("i" + obj.getItem().getId(), editText.getText().toString());
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.select)){
                Spinner spinner = (Spinner) obj.getObject();
                // The spinner position indexes the selection list, and the selection's id is sent.
                param.put("i" + obj.getItem().getId(), (((Form.Selection) obj.getItem().getSelectionList().get(spinner.getSelectedItemPosition())).getId())+"");
            }

            if (obj.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.photo)){

                String photo = obj.getItem().getValue();
                // Photos are sent under "photoi" plus the item id, and only when the stored path
                // contains ".jpg" or ".png" in any letter case.
                if (photo != null && (photo.toLowerCase().contains(".jpg") || photo.toLowerCase().contains(".png")) ){
                    param.put("photoi"+obj.getItem().getId(), photo);
                }
            }
        }

        request.setParams(param);
        return request;
    }

    private void registrationDone(){
        // Saves the typed password and email as login preferences and goes back, but only while
        // attached and after mRegistrationOK was set.
        if (getActivity() != null && mRegistrationOK) {
            AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.PASSWORD, passwordEdit.getText().toString());
            AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.LOGIN, registrationEdit.getText().toString());
            ((MainActivity) getActivity()).hideKeyboard();
            ((MainActivity) getActivity()).onBackPressed();
        }
    }

    /**
     * Sends the registration request off the UI thread and handles the reply on it.
     */
    private class Task extends AsyncTask<String, Void, String> {

        FormRequest request;

        Task(FormRequest request) {this.request = request;}

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Returns the server's reply text; any parse or IO exception is printed and an
                // empty string is returned.
                return AdamClient.getInstance().sendRegistrationMultipartRequest(this.request);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while the request ran; then the reply is
            // dropped.
            if (getActivity() == null) return;
            final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

            JSONObject jsonObject = null;
            try {
                // If the reply is not valid JSON, the exception is printed and a null object is
                // passed on to AdamResponse.
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdamResponse response = new AdamResponse(jsonObject);


            // A non-empty error from the reply is shown; otherwise the reply counts as success.
            if (response.getError() != null && response.getError().length() > 0){

                new AlertDialog.Builder(getActivity())
                        .setTitle(vocabulary.get("other_error"))
                        .setMessage(response.getError())
                        .setNeutralButton("OK", null)
                        .show();
            }else{
                if (getActivity() != null){

                    // Re-downloads the MobileApps data; with mRegistrationClicked set,
                    // onJsonDownload takes the completion branch.
                    AdamClient.getInstance().getMobileAppsData(ClientRegistrationFragment.this);
                    new AlertDialog.Builder(getActivity())
                            .setMessage(response.getMessage())
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Called before the flag is set, so it finishes registration
                                    // here only if the download's completion branch already set
                                    // mRegistrationOK.
                                    registrationDone();
                                    mRegistrationOK = true;
                                }
                            })
                            .show();
                }


            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
