/*
 * Builds a data-entry form from the tab's form definition, gathers the entered values into a
 * request and posts it, then shows either the server's HTML voucher or a message. onViewCreated
 * uses the app's cached MobileApps data or downloads it, and onJsonDownload rebuilds the inputs,
 * the submit button and a hidden progress bar in mContentView. The submit handler fills a
 * FormRequest and hands it to the inner Task, whose onPostExecute decides what to show and records
 * voucher state in AppPreferences per form id. openVoucher swaps the form for a WebView panel, and
 * onActivityResult stores a picked or captured photo path for upload.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFormFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Form;
import cz.nordevio.adamviewer.model.FormObject;
import cz.nordevio.adamviewer.model.FormRequest;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.EditText;
import cz.nordevio.adamviewer.view.LinearLayoutCustomColor;
import cz.nordevio.adamviewer.view.ProgressBar;
import cz.nordevio.adamviewer.view.Spinner;
import cz.nordevio.adamviewer.view.TextViewPrimary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormFragment extends BaseFormFragment implements OnJsonDownloadListener {

    public static final String TAG = "FormFragment";

    @BindView(R.id.content)
    LinearLayout mContentView;

    @BindView(R.id.afterSendLayout)
    ViewGroup afterSendLayout;

    @BindView(R.id.after_send_button)
    cz.nordevio.adamviewer.view.Button afterSendButton;

    /**
     * Tab chosen from the downloaded data by getTab; the submit handler, Task and openVoucher all
     * read its form, so onJsonDownload must set it before any of them runs.
     */
    Tab tab;

    /**
     * Both are created in onJsonDownload; the submit handler hides the button and shows the
     * progress bar, and Task swaps them back when the reply arrives.
     */
    Button button;
    ProgressBar progressbar;
    @BindView(R.id.title)
    TextViewPrimary formTitle;

    /**
     * Item definitions of the current form, replaced on each download.
     */
    List<Form.Item> formItemList;

    private Unbinder unbinder;

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.titleLayout)
    LinearLayoutCustomColor titleLayout;

    public FormFragment() {}

    /**
     * Stores the position under "position"; newInstanceById stores a tab id under "tabId" instead,
     * so only one of the two keys is ever set.
     */
    public static FormFragment newInstance(int position){
        FormFragment fragmentFirst = new FormFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    public static FormFragment newInstanceById(int tabId){
        FormFragment fragmentFirst = new FormFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form, container, false);
        // Views are bound here and unbound in onDestroyView, so the bound fields are usable only
        // between the two calls.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached data builds the form at once; otherwise the download calls back into
        // onJsonDownload or onErrorDownload.
        if(App.getInstance().getMobileApps() != null){
            onJsonDownload(App.getInstance().getMobileApps());
        }else {
            AdamClient.getInstance().getMobileAppsData(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void refreshFragmentContent() {
        // Shows the activity's indeterminate progress; onJsonDownload or onErrorDownload turns it
        // off again.
        getActivity().setProgressBarIndeterminateVisibility(true);
        AdamClient.getInstance().getMobileAppsData(this);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        // A fresh result list and an emptied container make a repeated download rebuild the form
        // instead of appending to it; the submit handler reads result only when clicked.
        result = new ArrayList<>();
        tab = getTab(mobileApps);
        mContentView.removeAllViews();

        // The form id is handed to the base class before any item is added, and Task passes it
        // again before clearForm.
        setFormId(tab.getForm().getId());
        formItemList = tab.getForm().getItemList();

        for(Form.Item item : formItemList){
            addFormItem(item, mContentView);
        }

        formTitle.setText(tab.getForm().getName());

        // The submit button sits after every item; the progress bar added below it takes its place
        // during a request.
        button = addButton(mContentView);
        button.setText(tab.getForm().getSubmitButton());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each FormObject pairs an item with its input view; values go into params under
                // "i" plus the item id, so item 12 becomes key i12.
                FormRequest formRequest = new FormRequest();
                formRequest.setId(tab.getForm().getId());
                formRequest.setKey(tab.getForm().getKey());

                HashMap<String, String> params = new HashMap<>();
                for(FormObject formObject : result){
                    // Radio answers send the id of the chosen selection, found by the checked
                    // button's index among the group's children; with nothing checked the index is
                    // -1 and no key is added.
                    if(formObject.getObject() instanceof RadioGroup){
                        RadioGroup rg = (RadioGroup) formObject.getObject();
                        int radioButtonID = rg.getCheckedRadioButtonId();
                        View radioButton = rg.findViewById(radioButtonID);
                        int selected = rg.indexOfChild(radioButton);
                        if(selected != -1) params.put("i" + formObject.getItem().getId(),
                                formObject.getItem().getSelectionList().get(selected).getId() + "");
                    }
                    // Text, textarea, email and number inputs send the EditText contents
                    // unchanged, including an empty string.
                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.text)){
                        EditText editText = (EditText) formObject.getObject();
                        params.put("i" + formObject.getItem().getId(), editText.getText().toString());
                    }
                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.textarea)){
                        EditText editText = (EditText) formObject.getObject();
                        params.put("i" + formObject.getItem().getId(), editText.getText().toString());
                    }


                    // Time is sent as the button's shown text.
                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.time)){
                        DropdownButton timeButton = (DropdownButton)formObject.getObject();
                        params.put("i" + formObject.getItem().getId(), timeButton.getText().toString());
                    }

                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.date)){
                        DropdownButton dateButton = (DropdownButton)formObject.getObject();
                        // The shown date in day.month.year form is reparsed and sent as
                        // year-month-day; text that fails to parse sends an empty value.
                        SimpleDateFormat sdfSource = new SimpleDateFormat("dd.MM.yyyy");
                        Date date = new Date();
                        try {
                            date = sdfSource.parse(dateButton.getText().toString());
                            SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
                            params.put("i" + formObject.getItem().getId(), sdfDestination.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            params.put("i" + formObject.getItem().getId(), "");
                        }
                    }

                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.url)){
                        EditText url = (EditText)formObject.getObject();
                        String urlText = url.getText().toString();
                        if(urlText.length() > 6){
                            if(!urlText.substring(0, 7).equals("http://") && !urlText.startsWith("https://"))
                                urlText = "http://" + urlText;
                        }else if(urlText.length() > 0){
                            urlText = "http://" + urlText;
                        }
                        params.put("i" + formObject.getItem().getId(), urlText);
                    }

                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.email)){
                        EditText editText = (EditText)formObject.getObject();
                        params.put("i" + formObject.getItem().getId(), editText.getText().toString());
                    }

                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.number)){
                        EditText editText = (EditText)formObject.getObject();
                        params.put("i" + formObject.getItem().getId(), editText.getText().toString());
                    }

                    // The spinner's position indexes the item's selection list, and that
                    // selection's id is sent.
                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.select)){
                        Spinner spinner = (Spinner)formObject.getObject();
                        params.put("i" + formObject.getItem().getId(), formObject.getItem().getSelectionList().get(spinner.getSelectedItemPosition()).getId() + "");
                    }

                    if(formObject.getItem().getType().getHtmlType().equals(cz.nordevio.adamviewer.model.Form.Type.HtmlType.photo)){
                        // Photo items send the stored file path under "photoi" plus the id, only
                        // when the path contains .jpg or .png in any letter case; the path travels
                        // in params to sendFormMultipartRequest.
                        String path = formObject.getItem().getValue();
                        if(path != null && (path.toLowerCase().contains(".jpg") || path.toLowerCase().contains(".png"))){
                            params.put("photoi" + formObject.getItem().getId(), path);
                        }
                    }
                }

                formRequest.setParams(params);
                // With the button gone until Task finishes, the same form cannot be submitted
                // twice at once.
                progressbar.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                new Task(formRequest).execute();
            }
        });

        // The field is assigned after the listener is attached; this works because the listener
        // reads it only when clicked.
        progressbar = new ProgressBar(getActivity());
        progressbar.setVisibility(View.GONE);
        mContentView.addView(progressbar);

        getActivity().setProgressBarIndeterminateVisibility(false);


        // A single-response form already marked used shows its only-once text; otherwise a voucher
        // HTML saved from an earlier send is shown again, and with none saved the form stays
        // visible.
        if(!tab.getForm().isMultiResponse() && AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.VOUCHER_USED, tab.getForm().getId()).equals("true")){
            openVoucher(tab.getForm().getOnlyOnceText(), tab.getForm().getId());
        }else{
            if(!AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.VOUCHER, tab.getForm().getId()).isEmpty()){
                openVoucher(AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.VOUCHER, tab.getForm().getId()), tab.getForm().getId());
            }
        }
    }

    @Override
    public void onErrorDownload(String text) {
        // The download may finish after the fragment left its activity, in which case nothing is
        // shown.
        if (getActivity() == null) return;
        getActivity().setProgressBarIndeterminateVisibility(false);
        new AlertDialog.Builder(getActivity())
                .setMessage(text)
                .setNeutralButton("OK", null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing.
        if(resultCode != Activity.RESULT_OK) {
            Log.d("test"  ,">>error");
        } else {
            Log.d("test"  ,">>resultCode " + resultCode + " requestCode " + requestCode);
            String picturePath = "";
            // Request code 3 is handled as a gallery pick: the content Uri is resolved to a file
            // path through the MediaStore DATA column, and a small preview is loaded with
            // Helper.shrinkmethod.
            if(requestCode == 3 && resultCode == Activity.RESULT_OK && null != data) {

                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);

                Bitmap bitmap = Helper.shrinkmethod(picturePath, 200, 100);
                cursor.close();

                // Stored on selectedItem with setValue; the submit handler sends a photo item's
                // getValue path.
                selectedItem.setValue(picturePath);
                selectedImageView.setImageBitmap(bitmap);

            }else if((requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) || resultCode == -1) {
                picturePath = selectedUri.getPath();
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(picturePath);
                    Log.d("test"  ,"orientation accepted");
                } catch (IOException e) {e.printStackTrace();}

                // An unreadable file leaves exif null and is treated as normal orientation, so no
                // rotation is applied.
                int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                try {
                    if(exif != null) exif.saveAttributes();
                } catch (IOException e) {e.printStackTrace();}

                Log.d("test" ,"orientation" + orientation);

                String path = picturePath;
                Bitmap image = Helper.shrinkmethod(path, 100, 100);
                // EXIF rotations of 90, 180 and 270 degrees are applied to the preview pixels; any
                // other orientation value, mirrored ones included, leaves it unrotated.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        image = convertBitmapToCorrectOrientation(image, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        image = convertBitmapToCorrectOrientation(image, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        image = convertBitmapToCorrectOrientation(image, 270);
                        break;
                    default:
                        break;
                }

                selectedItem.setValue(picturePath);
                if(selectedImageView != null) {
                    selectedImageView.setImageBitmap(image);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // A second, larger decode (2500, 2500 passed to the helper) is rotated the same
                // way and written back over the original file as JPEG at quality 80, so the
                // uploaded file carries the corrected orientation in its pixels.
                Bitmap bitmap = Helper.shrinkmethod(picturePath, 2500, 2500);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = convertBitmapToCorrectOrientation(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = convertBitmapToCorrectOrientation(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = convertBitmapToCorrectOrientation(bitmap, 270);
                        break;
                    default:
                        break;
                }
                // try-with-resources closes the stream even when compress throws; the error is
                // only logged.
                try (FileOutputStream out = new FileOutputStream(new File(path))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(selectedImageView != null)
                selectedImageView.setVisibility(View.VISIBLE);
            Log.d("test", "picturePath " + picturePath);
        }
    }

    @Override
    public void onResponse(AdamResponse response) {
        super.onResponse(response);
        if(!response.hasError()){
            getActivity();
        }
    }

    /**
     * Sends the FormRequest given to the constructor on a background thread and handles the reply
     * text on the main thread.
     */
    class Task extends AsyncTask<String, Void, String> {

        FormRequest request;

        Task(FormRequest request){
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... data) {

            // Parse or I/O failures are logged and turn into an empty reply, which onPostExecute
            // cannot parse as JSON.
            try {
                return AdamClient.getInstance().sendFormMultipartRequest(request);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The button comes back before the detach check, so a failed send can be retried.
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            if(getActivity() == null) return;
            // Unparseable text leaves json null; if building AdamResponse from it throws, the
            // error becomes the vocabulary's no-internet text.
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AdamResponse adamResponse = new AdamResponse();
            try {
                adamResponse = new AdamResponse(json);
            } catch (Exception e) {
                adamResponse.setError(Vocabulary.getFromPreferences(getActivity()).get("other_error_no_internet"));
            }

            // Any non-empty error is shown in a dialog and the form keeps its entries.
            if(adamResponse.getError() != null && adamResponse.getError().length() > 0){
                new AlertDialog.Builder(getActivity())
                        .setTitle(Vocabulary.getFromPreferences(getActivity()).get("other_error"))
                        .setMessage(adamResponse.getError())
                        .setNeutralButton("OK", null).show();

            }else{
                // On success the inputs are cleared for this form id before the voucher decision.
                setFormId(tab.getForm().getId());
                clearForm(tab.getForm().getId());

                // A single-response form already marked used shows the only-once text and ignores
                // the reply.
                if(!tab.getForm().isMultiResponse() && AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.VOUCHER_USED, tab.getForm().getId()).equals("true")){
                    openVoucher(tab.getForm().getOnlyOnceText(), tab.getForm().getId());
                }else{
                    // An HTML reply is saved as this form's voucher, so onJsonDownload can show it
                    // again later, and then displayed; any other reply marks a single-response
                    // form as used, shows its only-once text, and shows the reply's message in a
                    // dialog.
                    if(adamResponse.getType() == AdamResponse.Type.html){
                        AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.VOUCHER, tab.getForm().getId(), adamResponse.getHtml());
                        openVoucher(adamResponse.getHtml(), tab.getForm().getId());

                    }else{
                        if(!tab.getForm().isMultiResponse()){
                            AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.VOUCHER_USED, tab.getForm().getId(), "true");
                            openVoucher(tab.getForm().getOnlyOnceText(), tab.getForm().getId());
                        }

                        new AlertDialog.Builder(getActivity())
                                .setMessage(adamResponse.getMessage())
                                .setNeutralButton("OK", null).show();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Shows html in the after-send panel in place of the form, tinted with the secondary font
     * color and background of the downloaded color scheme, and wires the panel button to a confirm
     * dialog. It reads App's cached MobileApps, so the data must already be downloaded.
     */
    void openVoucher(String html, final int formId){
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        titleLayout.setVisibility(View.GONE);

        // The use button is made visible only when no voucher is stored for formId, then hidden
        // again for a used single-response form; otherwise its visibility is left as it was.
        if(AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.VOUCHER, formId).equals("")){
            afterSendButton.setVisibility(View.VISIBLE);
        }

        if(!tab.getForm().isMultiResponse() && AppPreferences.getPreferences(getActivity(), AppPreferences.Pref.VOUCHER_USED, tab.getForm().getId()).equals("true")){
            afterSendButton.setVisibility(View.GONE);
        }

        webView.loadDataWithBaseURL(null, "<div style='color:" + App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString() + "'>" + html + "</div>", "text/html", "utf-8", null);
        webView.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());
        afterSendButton.setText(vocabulary.get("form_dialog_use"));
        afterSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Confirming on a multi-response form brings the form back and
                                // clears the stored voucher, so a later download shows the form;
                                // on a single-response form it marks the form used and replaces
                                // the voucher with the only-once text, so the voucher cannot be
                                // shown again.
                                if(tab.getForm().isMultiResponse()){
                                    afterSendLayout.setVisibility(View.GONE);
                                    mContentView.setVisibility(View.VISIBLE);
                                    titleLayout.setVisibility(View.VISIBLE);
                                    AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.VOUCHER, formId, "");
                                }else{
                                    AppPreferences.setPreferences(getActivity(), AppPreferences.Pref.VOUCHER_USED, tab.getForm().getId(), "true");
                                    webView.loadDataWithBaseURL(null, "<div style='color:" + App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString() + "'>" + tab.getForm().getOnlyOnceText() + "</div>", "text/html", "utf-8", null);
                                    afterSendButton.setVisibility(View.GONE);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(vocabulary.get("form_dialog_use_html_message")).setPositiveButton(vocabulary.get("form_dialog_use"), dialogClickListener)
                        .setNegativeButton(vocabulary.get("form_dialog_answer_no"), dialogClickListener).show();
            }
        });

        // The panel replaces the form last, after its content and button are set.
        afterSendLayout.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }
}
