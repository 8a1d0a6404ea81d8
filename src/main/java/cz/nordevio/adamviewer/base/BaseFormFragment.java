/*
 * Builds an Android form screen at runtime from Form.Item descriptions, picking a row layout and
 * input view for each item's HtmlType. A subclass hands items to addFormItem, which dispatches to
 * one add method per type. Each add method inflates a row, labels it (appending " *" when
 * required), colours it from the app colour schema, appends it to the target LinearLayout and, for
 * input fields, records the input view with its item in the shared result list. clearForm later
 * walks result in insertion order and casts each stored view by the item's HtmlType to copy
 * remembered values back into items and blank the others. Photo picking passes through an external
 * activity, so the chosen item and output URI are kept in fields and carried through saved
 * instance state.
 */
package cz.nordevio.adamviewer.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Form;
import cz.nordevio.adamviewer.model.FormData;
import cz.nordevio.adamviewer.model.FormObject;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.LOG;
import cz.nordevio.adamviewer.view.AdamRadioButton;
import cz.nordevio.adamviewer.view.AdamTextView;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.EditText;
import cz.nordevio.adamviewer.view.Spinner;
import cz.nordevio.adamviewer.view.TextViewCustomColor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseFormFragment extends BaseFragment implements
        OnJsonResponseListener<AdamResponse> {

    /**
     * Request codes passed to startActivityForResult by the photo dialog, so the result callback
     * can tell a camera capture (2) from a gallery pick (3).
     */
    protected static final int PICK_FROM_CAMERA = 2;
    protected static final int RESULT_LOAD_IMAGE = 3;

    /**
     * Pairs each interactive field's input view with its item, in the order the add methods ran.
     * clearForm relies on every entry holding the view class its HtmlType implies. Nothing in this
     * class creates the list, so it must be assigned before any add method runs.
     */
    protected List<FormObject> result;
    /**
     * Added to an item id to build a view id, so item 7 becomes view 1500000007. Item ids above
     * 647483647 would overflow into negative ids.
     */
    protected final int UNIQUE_VIEW_ID_PREFIX = 1500000000;
    /**
     * Set through setFormId and used by the add methods when they look up stored form data, so it
     * should be set before the fields are built.
     */
    private int formId;
    /**
     * Output file URI of the pending camera capture. It is saved and restored with instance state
     * because the fragment may be recreated while the camera activity is in front.
     */
    protected Uri selectedUri;
    /**
     * Item whose photo row opened the picker. It is persisted in saved state so addPhoto can
     * recognise the same field after recreation.
     */
    protected Form.Item selectedItem;
    /**
     * Image view and button of the photo row that launched the picker. Unlike the URI and item,
     * these view references are not written to saved state.
     */
    protected ImageView selectedImageView;
    protected ImageView selectedButton1;

    public BaseFormFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is only present after recreation. selectedItem comes back from the string
        // written by AppPreferences.convertObjectToString in onSaveInstanceState, so the two
        // conversions must stay symmetric.
        if (savedInstanceState != null) {
            selectedUri = savedInstanceState.getParcelable("selectedUri");
            selectedItem = (Form.Item) AppPreferences.convertObjectFromString(savedInstanceState.getString("selectedItem"), Form.Item.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root of fragment_form gets no layout params from the
        // container.
        View v = inflater.inflate(R.layout.fragment_form,
                null);


        return v;
    }


    /**
     * Builds a labelled RadioGroup with one button per selection, in selection-list order. The
     * group itself, not the buttons, is stored in result. The buttons get no ids, so the checked
     * one has to be found through the group.
     */
    protected void addRadioGroup(Form.Item item, LinearLayout layoutItem) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        // in_line puts label and control on one row. Every other Display value falls to the
        // vertical layout, and each add method below repeats this choice.
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_radiogroup, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_radiogroup_vertical, null);
        }

        // Required items get " *" appended, so a label "Name" shows as "Name *". The other add
        // methods use the same rule.
        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.text)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.text)).setText(item.getLabel());
        }

        ((TextView) v.findViewById(R.id.text)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());


        RadioGroup rg = (RadioGroup) v.findViewById(R.id.radio_group);


        List<Form.Selection> selections = item.getSelectionList();
        for (int i = 0; i < selections.size(); i++) {
            AdamRadioButton rdBtn = new AdamRadioButton(getActivity());

            // A small start padding separates the circle from its text. The relative-padding call
            // is only made when the SDK check passes.
            if (Build.VERSION.SDK_INT >= 16) {
                rdBtn.setPaddingRelative(getDpSize(3), 0, 0, 0);
            }

            // Each button copies the target layout's params and adds equal margins above and
            // below.
            android.widget.RadioGroup.LayoutParams rdparams = new android.widget.RadioGroup.LayoutParams(layoutItem.getLayoutParams());
            rdparams.setMargins(0, getDpSize(5), 0, getDpSize(5));
            rdBtn.setText(selections.get(i).getName());
            rg.addView(rdBtn, rdparams);
        }
        // Orientation is forced vertical whichever row layout was inflated, so in_line only
        // changes where the label sits.
        rg.setOrientation(RadioGroup.VERTICAL);
        android.widget.LinearLayout.LayoutParams rgp = new android.widget.LinearLayout.LayoutParams(layoutItem.getLayoutParams());
        rgp.setMargins(0, 0, 0, getDpSize(10));
        // clearForm has no radio branch, so radio answers are neither cleared nor remembered
        // there.
        result.add(new FormObject(rg, item));
        layoutItem.addView(v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the URI and the item survive recreation. The item is flattened to a string with
        // AppPreferences.convertObjectToString, which onCreate reverses.
        outState.putParcelable("selectedUri", selectedUri);
        outState.putString("selectedItem", AppPreferences.convertObjectToString(selectedItem));
        LOG.print(this, "outState.putParcelable");
        super.onSaveInstanceState(outState);
    }

    /**
     * Photo
     *
     * @param itemForm
     * @param layout
     */
    protected void addPhoto(final Form.Item itemForm, LinearLayout layout) {
        final Form.Item item;
        // After recreation selectedItem holds the restored item. When its id matches this field,
        // that copy replaces itemForm and a short toast appears, so the row is built from the item
        // as it stood when the picker opened.
        if (selectedItem != null && itemForm.getId() == selectedItem.getId()) {
            item = selectedItem;
            Toast.makeText(App.getInstance(), "Foto bylo připojeno", Toast.LENGTH_SHORT).show();
        } else {
            item = itemForm;
        }

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_imagepicker, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_imagepicker_vertical, null);
        }


        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }
        TextViewCustomColor tv1 = (TextViewCustomColor) v.findViewById(R.id.tv1);
        final ImageView mImageView = (ImageView) v.findViewById(R.id.iv1);

        final ImageView button1 = (ImageView) v.findViewById(R.id.button1);
        // The picker icon is tinted with the schema's primary background colour. SRC_ATOP keeps
        // the icon's shape and replaces its colours.
        button1.getDrawable().setColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(),
                PorterDuff.Mode.SRC_ATOP);
        // Final copy so the anonymous listeners capture whichever item was chosen above, the
        // restored one or itemForm.
        final Form.Item clickItem = item;
        button1
                .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());


                                            // Dialog texts come from the stored vocabulary.
                                            // Position 0 is the camera entry and position 1 the
                                            // gallery entry, which the inner listener relies on.
                                            final String[] items = new String[]{vocabulary.get("form_dialog_from_camera"), vocabulary.get("form_dialog_from_galery")};
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                            builder.setTitle(vocabulary.get("form_dialog_select_image"));
                                            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                // Here item is the tapped list position, not a
                                                // Form.Item. Position 0 launches the camera and any
                                                // other position the gallery.
                                                public void onClick(DialogInterface dialog, int item) { //pick from
                                                    //camera
                                                    if (item == 0) {
                                                        // The row's views and item are stored before
                                                        // launching because the result arrives later, in a
                                                        // separate callback that has no other link to this
                                                        // row.
                                                        selectedImageView = mImageView;
                                                        selectedButton1 = button1;
                                                        selectedItem = clickItem;
                                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                        // The target file sits at the external storage root
                                                        // and is named from the item id, so id 12 gives
                                                        // photo_12.jpg. Retaking a photo for the same field
                                                        // reuses the same path.
                                                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo_" + clickItem.getId() + ".jpg"));
                                                        // Kept in a field, and from there in saved state,
                                                        // because a capture that writes to EXTRA_OUTPUT may
                                                        // return no URI in its result.
                                                        selectedUri = imageUri;

                                                        Log.d("test", imageUri.toString());

                                                        // Any exception from filling or launching the intent
                                                        // is printed and swallowed, and the dialog is still
                                                        // cancelled afterwards.
                                                        try {
                                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                                            intent.putExtra("return-data", true);

                                                            startActivityForResult(intent, PICK_FROM_CAMERA);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        dialog.cancel();
                                                    } else { //pick from gallery
                                                        // Same bookkeeping as the camera branch, but
                                                        // selectedUri is left unchanged, since a pick
                                                        // returns the chosen image's own content URI in its
                                                        // result.
                                                        selectedImageView = mImageView;
                                                        selectedButton1 = button1;
                                                        selectedItem = clickItem;
                                                        Intent i = new Intent(
                                                                Intent.ACTION_PICK,
                                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                                        startActivityForResult(i, RESULT_LOAD_IMAGE);
                                                    }
                                                }
                                            });

                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                        }
                                    }

                );
        // The row is attached and button1 is stored as the field's object. clearForm handles photo
        // entries only by emptying the item's value.
        layout.addView(v);

        result.add(new FormObject(button1, item));
    }

    /**
     * Decodes in two passes. The first reads only the dimensions. The second decodes at the
     * largest power-of-two subsample that keeps both sides at least 70 pixels. For 1000 by 800,
     * the loop accepts 500/400, 250/200 and 125/100, then stops at 62/50, giving scale 8 and a
     * bitmap of about 125 by 100. If the bounds cannot be read the dimensions are negative, the
     * loop never runs and scale stays 1.
     */
    protected Bitmap decodeFile(String path) {
        //decode
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 70;

        // Find the correct scale value. It should be the power of 2.
        int scale = 1;
        while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                && o.outHeight / scale / 2 >= REQUIRED_SIZE)
            scale *= 2;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o2);
    }

    /**
     * Returns a new bitmap turned by rotation degrees over the full source area, so a 90-degree
     * turn of 400 by 300 yields 300 by 400. Filtering is off.
     */
    public static Bitmap convertBitmapToCorrectOrientation(Bitmap bm, int rotation) {
        Log.d("test", "rotate " + rotation);
        int srcWidth = bm.getWidth();
        int srcHeight = bm.getHeight();

        Matrix rotMat = new Matrix();
        rotMat.preRotate(rotation);

        return Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, rotMat, false);
    }

    /**
     * Decodes file to fit roughly inside width by height, using the larger of the two rounded-up
     * ratios as the sample size. For 4000 by 3000 into 1000 by 1000, h is ceil(3.0)=3 and w is
     * ceil(4.0)=4, so inSampleSize is 4. When the image already fits, both ratios are at most 1
     * and it decodes at full size.
     */
    Bitmap shrinkmsdethod(String file, int width, int height) {
        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        bitopt.inJustDecodeBounds = true;
        // This bounds-only pass returns no pixels; it only fills outWidth and outHeight.
        Bitmap bit = BitmapFactory.decodeFile(file, bitopt);

        int h = (int) Math.ceil(bitopt.outHeight / (float) height);
        int w = (int) Math.ceil(bitopt.outWidth / (float) width);

        if (h > 1 || w > 1) {
            if (h > w) {
                bitopt.inSampleSize = h;

            } else {
                bitopt.inSampleSize = w;
            }
        }
        // Must be reset, otherwise the second call would again return only bounds.
        bitopt.inJustDecodeBounds = false;
        bit = BitmapFactory.decodeFile(file, bitopt);
        return bit;
    }

    /**
     * Number
     *
     * @param item
     * @param layout
     */
    protected void addNumber(Form.Item item, LinearLayout layout) {
        // Number row: a plain edit text on the numeric keyboard class, stored as an EditText.
        // Unlike the text field it gets no id from UNIQUE_VIEW_ID_PREFIX.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_edittext, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_edittext_vertical, null);
        }

        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }

        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        EditText et1 = (EditText) v.findViewById(R.id.et1);
        // TYPE_CLASS_NUMBER without the signed or decimal flags accepts digits only.
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);
        result.add(new FormObject(et1, item));
        layout.addView(v);

    }

    /**
     * Email
     *
     * @param item
     * @param layout
     */
    protected void addEmail(Form.Item item, LinearLayout layout) {
        // Email row: built like the number row and differing only in input type.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_edittext, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_edittext_vertical, null);
        }
        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }
        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        EditText et1 = (EditText) v.findViewById(R.id.et1);
        // The email variation takes effect only together with the TEXT class, hence the two flags
        // OR-ed together.
        et1.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        result.add(new FormObject(et1, item));
        layout.addView(v);

    }

    /**
     * Url
     *
     * @param item
     * @param layout
     */
    protected void addUrl(Form.Item item, LinearLayout layout) {
        // URL row: same construction as email, with the web-edit text variation as input type.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_edittext, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_edittext_vertical, null);
        }


        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }
        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());

        EditText et1 = (EditText) v.findViewById(R.id.et1);
        et1.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT | InputType.TYPE_CLASS_TEXT);
        result.add(new FormObject(et1, item));
        layout.addView(v);

    }

    /**
     * Date
     *
     * @param item
     * @param layout
     */
    protected void addDate(Form.Item item, LinearLayout layout) {
        // Date row: a DropdownButton whose text holds the chosen date. Tapping it opens a date
        // picker preset to today.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_dropdown_button, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_dropdown_button_vertical, null);
        }

        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }

        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        final DropdownButton dropdown1 = (DropdownButton) v.findViewById(R.id.dropdown1);
        dropdown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar months are zero-based, matching what the picker takes and reports back.
                Calendar c = Calendar.getInstance();
                DatePickerDialog b = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // Starts from the current moment and overwrites day, month and year with
                        // the deprecated Date setters. The month stays zero-based, and the year is
                        // offset by 1900 as Date expects.
                        Date d = new Date();
                        d.setDate(dayOfMonth);
                        d.setMonth(monthOfYear);
                        d.setYear(year - 1900);


                        // Day 5 with month index 2 becomes "05.03." followed by the four-digit
                        // year. clearForm later stores this exact text when the item is
                        // remembered.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                        dropdown1.setText(sdf.format(d));

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                b.show();
            }

        });
        // A view id derived from the item id, so item 4 gets 1500000004.
        dropdown1.setId(item.getId() + UNIQUE_VIEW_ID_PREFIX);
        FormData fd = (FormData) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, FormData.class);
        if (fd != null) {
            Form formLoaded = fd.getForm(formId);
        }

        result.add(new FormObject(dropdown1, item));
        layout.addView(v);

    }

    /**
     * Time
     *
     * @param item
     * @param layout
     */
    protected void addTime(Form.Item item, LinearLayout layout) {
        // Time row: a DropdownButton showing the picked time. Tapping it opens a 24-hour picker
        // preset to the current time.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_dropdown_button, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_dropdown_button_vertical, null);
        }

        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }

        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());

        final DropdownButton dropdown1 = (DropdownButton) v.findViewById(R.id.dropdown1);
        // Created once per row and reused by every dialog the button opens. It writes the hour
        // unpadded and the minutes padded to two digits, so 9 and 5 give "9:05" and 14 and 30 give
        // "14:30".
        final TimePickerDialog.OnTimeSetListener timeDate = new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                dropdown1.setText(hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
            }
        };
        dropdown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date d = new Date();

                // Hour and minute come from the deprecated Date getters. The final true selects
                // 24-hour mode.
                TimePickerDialog b = new TimePickerDialog(getActivity(), timeDate, d.getHours(), d.getMinutes(), true);
                b.show();
            }

        });
        // Same id scheme as the date row: item id plus UNIQUE_VIEW_ID_PREFIX.
        dropdown1.setId(item.getId() + UNIQUE_VIEW_ID_PREFIX);
        FormData fd = (FormData) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, FormData.class);
        if (fd != null) {
            Form formLoaded = fd.getForm(formId);
        }

        result.add(new FormObject(dropdown1, item));
        layout.addView(v);

    }

    /**
     * Text
     *
     * @param item
     * @param layout
     */
    protected void addText(Form.Item item, LinearLayout layout) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_edittext, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_edittext_vertical, null);
        }

        EditText et1 = (EditText) v.findViewById(R.id.et1);
        // The id is set before the label logic, so item 7 maps to 1500000007. The two logs print
        // the row's own id and this new one.
        et1.setId(item.getId() + UNIQUE_VIEW_ID_PREFIX);
        LOG.print(this, "unique id=" + v.getId());
        LOG.print(this, "unique id2=" + et1.getId());

        String label;
        if (item.isRequired()) {
            label = item.getLabel() + " *";
        } else {
            label = item.getLabel();
        }

        // With hint display, the label, including any " *", moves into the edit text as its hint
        // and the separate label is hidden. For other displays it shows beside or above the field
        // in the secondary font colour.
        if (item.getDisplay() == Form.Item.Display.hint) {
            et1.setHint(label);
            v.findViewById(R.id.tv1).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(label);
            ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        }

        FormData fd = (FormData) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, FormData.class);
        if (fd != null) {
            LOG.print(this, "fd != null " + fd.getForms().size() + " " + fd.getForms().get(0).getId());
            Form formLoaded = fd.getForm(formId);
            if (formLoaded != null) {
                LOG.print(this, "formLoaded != null");
            }

        }
        result.add(new FormObject(et1, item));
        layout.addView(v);

    }

    /**
     * Text area row: multi-line layouts, otherwise built like the text row. It also gets the
     * prefixed id, assigned after the label is set.
     */
    protected void addTextArea(Form.Item item, LinearLayout layout) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_textarea, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_textarea_vertical, null);
        }

        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }

        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        LOG.print(this, "unique id=" + v.getId());
        EditText et1 = (EditText) v.findViewById(R.id.et1);
        et1.setId(item.getId() + UNIQUE_VIEW_ID_PREFIX);

        FormData fd = (FormData) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, FormData.class);
        if (fd != null) {
            Form formLoaded = fd.getForm(formId);
        }

        result.add(new FormObject(et1, item));
        layout.addView(v);

    }

    /**
     * Select row: a Spinner filled with the selection names in list order, so spinner position i
     * is selection i of the item.
     */
    protected void addSelect(Form.Item item, LinearLayout layout) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (item.getDisplay() == Form.Item.Display.in_line) {
            v = layoutInflater.inflate(R.layout.item_form_dropdown, null);
        } else {
            v = layoutInflater.inflate(R.layout.item_form_dropdown_vertical, null);
        }


        if (item.isRequired()) {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel() + " *");
        } else {
            ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        }
        ((TextView) v.findViewById(R.id.tv1)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        Spinner dropdown = (Spinner) v.findViewById(R.id.dropdown1);
        List<Form.Selection> selections = item.getSelectionList();
        String[] items = new String[selections.size()];
        for (int i = 0; i < selections.size(); i++) {
            items[i] = selections.get(i).getName();
        }
        // The closed spinner uses item_simple_dropdown, while the open list uses the platform
        // spinner item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_simple_dropdown, items) {
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        dropdown.setId(item.getId() + UNIQUE_VIEW_ID_PREFIX);
        // The edit_bg drawable replaces the spinner's default background so it matches the
        // edit-text rows.
        dropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));

        // On each selection, the view the spinner shows (its child 0) is recoloured with the
        // schema's primary font colour, overriding the layout's own colour.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        FormData fd = (FormData) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, FormData.class);
        if (fd != null) {
            Form formLoaded = fd.getForm(formId);
        }

        result.add(new FormObject(dropdown, item));
        layout.addView(v);
    }

    /**
     * Title row shows the label only, with no required marker. It is not added to result, so
     * clearForm never visits it.
     */
    protected void addTitle(Form.Item item, LinearLayout layout) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = null;
        v = layoutInflater.inflate(R.layout.item_form_title, null);

        ((TextView) v.findViewById(R.id.tv1)).setText(item.getLabel());
        layout.addView(v);
    }

    /**
     * Description text built in code at 15dip in normal weight, using the target layout's params
     * plus a bottom margin. Like titles, it is not recorded in result.
     */
    protected void addDescription(Form.Item item, LinearLayout layout) {
        AdamTextView tv = new AdamTextView(getActivity());
        tv.setText(item.getLabel());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setTypeface(null, Typeface.NORMAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layout.getLayoutParams());
        lp.setMargins(0, 0, 0, getDpSize(10));
        layout.addView(tv, lp);
    }

    /**
     * Appends the submit row and returns its button so the caller can attach the submit action.
     * The row's label is the vocabulary entry for the mandatory-fields note.
     */
    protected Button addButton(LinearLayout layout) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        v = layoutInflater.inflate(R.layout.item_form_button, null);

        Button buttonSubmit = (Button) v.findViewById(R.id.buttonSubmit);
        ((TextView) v.findViewById(R.id.tv1)).setText(Vocabulary.getFromPreferences(getActivity()).get("other_mandatory_fields"));
        layout.addView(v);
        return buttonSubmit;
    }

    /**
     * For save
     *
     * @param formId
     */
    protected void clearForm(int formId) {
        // Runs after a save. f carries only the given formId, and itemList gathers the remembered
        // items found below.
        Form f = new Form();
        f.setId(formId);

        List<Form.Item> itemList = new ArrayList<Form.Item>();
        LOG.print(this, "itemList.size() " + itemList.size());

        // Branches are chosen by HtmlType, and each casts getObject to the view its matching add
        // method stored. A mismatch between add method and branch would throw ClassCastException.
        // Radio entries match no branch and are left unchanged.
        for (FormObject o : result) {

            // For remembered text fields, the current text is copied into the item's value and the
            // item is collected. Otherwise the field is blanked. The textarea, url and email
            // branches below follow the same pattern.
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.text)) {
                EditText e = (EditText) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(e.getText().toString());
                    itemList.add(o.getItem());
                    LOG.print(this, "o.getItem() " + o.getItem().getValue());
                    LOG.print(this, "isRemember");
                } else {
                    e.setText("");
                }

            }
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.textarea)) {
                EditText e = (EditText) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(e.getText().toString());
                    itemList.add(o.getItem());
                } else {
                    e.setText("");
                }
            }
            // Date and time rows keep their text on the DropdownButton, so remembered values are
            // read from its text, for example "9:05" or "05.03." plus the year.
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.time)) {

                DropdownButton d = (DropdownButton) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(d.getText().toString());
                    itemList.add(o.getItem());
                    LOG.print(this, "isRemember time " + d.getText().toString());
                } else {
                    d.setText("");
                }
            }
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.date)) {
                DropdownButton d = (DropdownButton) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(d.getText().toString());
                    itemList.add(o.getItem());
                } else {
                    d.setText("");
                }
            }
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.url)) {
                EditText e = (EditText) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(e.getText().toString());
                    itemList.add(o.getItem());
                } else {
                    e.setText("");
                }
            }
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.email)) {
                EditText e = (EditText) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(e.getText().toString());
                    itemList.add(o.getItem());
                } else {
                    e.setText("");
                }
            }
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.number)) {
                EditText n = (EditText) o.getObject();
                n.setText("");
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(n.getText().toString());
                    itemList.add(o.getItem());
                } else {
                    n.setText("");
                }
            }
            // A remembered select stores getSelected turned into a string. On both paths the
            // spinner then returns to position 0, the first selection.
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.select)) {
                Spinner s = (Spinner) o.getObject();
                if (o.getItem().isRemember()) {
                    o.getItem().setValue(s.getSelected() + "");
                    itemList.add(o.getItem());
                } else {
                    s.setSelection(0);
                }
                s.setSelection(0);
            }
            // Photo values are emptied on every call and never collected into itemList.
            if (o.getItem().getType().getHtmlType().equals(Form.Type.HtmlType.photo)) {
                o.getItem().setValue("");
            }

        }

        // Storage is touched only when something was remembered. FORM_DATA is loaded, or created
        // with an empty list when absent, f is added, and the whole object is written back through
        // setObjectBase64Preferences.
        if (itemList.size() > 0) {
            FormData fd = (FormData) AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, FormData.class);
            if (fd == null) {
                fd = new FormData();
                fd.setForms(new ArrayList<Form>());
            }
            fd.addForm(f);
            AppPreferences.setObjectBase64Preferences(getActivity(), AppPreferences.Pref.FORM_DATA, fd);
        }
    }

    /**
     * Items with no type or HtmlType are ignored. Known types go to their add method, and anything
     * else falls to default and adds nothing. The call order fixes both the on-screen order and
     * the order of result.
     */
    public void addFormItem(Form.Item item, LinearLayout panel) {
        if (item != null && item.getType() != null && item.getType().getHtmlType() != null) {
            switch (item.getType().getHtmlType()) {
                case radio:
                    addRadioGroup(item, panel);
                    break;
                case title:
                    addTitle(item, panel);
                    break;
                case description:
                    addDescription(item, panel);
                    break;
                case text:
                    addText(item, panel);
                    break;
                case textarea:
                    addTextArea(item, panel);
                    break;
                case url:
                    addUrl(item, panel);
                    break;
                case email:
                    addEmail(item, panel);
                    break;
                case date:
                    addDate(item, panel);
                    break;
                case number:
                    addNumber(item, panel);
                    break;
                case time:
                    addTime(item, panel);

                    break;
                case photo:
                    addPhoto(item, panel);
                    break;
                case select:
                    addSelect(item, panel);
                    break;
                default:
                    break;
            }
        }

    }


    public int getFormId() {
        return formId;
    }

    /**
     * Should be called before the fields are built, since the add methods read formId during
     * construction.
     */
    public void setFormId(int formId) {
        this.formId = formId;
    }


}
