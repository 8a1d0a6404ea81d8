/*
 * Shows one voucher, chosen by the "position" argument as an index into App's voucher list, and
 * lets the user redeem it. onViewCreated calls setup and hides the support action bar; setup
 * passes cached MobileApps straight to onJsonDownload or downloads them first, and onJsonDownload
 * fills the expiration label, use button, repeat text, title, HTML body and image. onDestroyView
 * shows the action bar again. Redeeming goes through an expiry check, a confirmation dialog and
 * AdamClient.useVouchers, whose reply replaces the stored voucher list and pops this fragment off
 * the back stack.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.LOG;

import cz.nordevio.adamviewer.view.Button;

import java.util.Date;
import java.util.List;

public class VoucherDetailFragment extends BaseFragment {

    public static final String TAG = "VoucherDetailFragment";

    @BindView(R.id.image) ImageView image;
    @BindView(R.id.relative_image_layout) RelativeLayout relative_image_layout;
    @BindView(R.id.buttonSubmit) Button buttonSubmit;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.webview) WebView webview;
    @BindView(R.id.date_tv) TextView date_tv;
    @BindView(R.id.use_text) TextView use_text;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a local would let
     * the callback be collected before the bitmap arrives.
     */
    Target target;
    private Unbinder unbinder;

    /**
     * The position is later read in onJsonDownload as an index into
     * App.getInstance().getVouchers().
     */
    public static VoucherDetailFragment newInstance(int position) {
        VoucherDetailFragment fragment = new VoucherDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_voucher_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unbinding nulls the bound views; the action bar hidden in onViewCreated is shown again
        // if it is still hidden.
        if(!((MainActivity)getActivity()).getSupportActionBar().isShowing()) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cached app data setup fills the views synchronously, before the action bar is
        // hidden.
        setup();
        ((MainActivity)getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // Views are null once ButterKnife has unbound them, so a download that completes after
        // onDestroyView returns here without touching the UI.
        if (title == null) {
            return;
        }
        int vPosition = getArguments().getInt("position");
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(App.getInstance());
        // The position must still be a valid index into the stored list, since List.get throws
        // otherwise.
        final Voucher voucher = App.getInstance().getVouchers().get(vPosition);
        setupExpirationDate(voucher, vocabulary);
        setupUseVoucher(voucher, vocabulary);

        // Repeatable vouchers show the repeat text and others the once-only text, both from the
        // stored vocabulary.
        if (voucher.isRepeat()) {
            use_text.setText(vocabulary.get("client_voucher_repeat"));
        }else{
            use_text.setText(vocabulary.get("client_voucher_only_once"));
        }

        title.setText(voucher.getName());
        title.setTextColor(colorSchema.getFontSecondaryInt());

        setupWebView(voucher);
        setupImage(voucher);
    }

    @Override
    public void onErrorDownload(String requestUrl) {
        super.onErrorDownload(requestUrl);
    }

    private void setup() {
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        } else {
            onJsonDownload(mobileApps);
        }
    }
    private void setupWebView(Voucher voucher){
        String secondaryFontColor = colorSchema.getFontSecondaryString();
        // The layer type call exists only from API 11, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 11) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }
        // A fully transparent background lets the fragment's own background show behind the HTML.
        webview.setBackgroundColor(0x00000000);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.setWebChromeClient(new WebChromeClient());

        // Blocking focus on the WebView and its descendants keeps it from taking focus from the
        // surrounding views.
        webview.setDescendantFocusability(WebView.FOCUS_BLOCK_DESCENDANTS);
        webview.setFocusableInTouchMode(false);
        webview.setFocusable(false);
        // The voucher HTML is wrapped in a div coloured with the secondary font colour, and a
        // separate style rule gives td and th cells the same colour; a null base URL and null
        // history URL load it as plain data.
        webview.loadDataWithBaseURL(
                null,
                "<style>td, th {color: "+secondaryFontColor+"}</style>"+
                        "<div style='color:"+secondaryFontColor+"'>"
                        +voucher.getHtml()+
                        "</div>",
                "text/html",
                "utf-8",
                null);
        webview.setVisibility(View.VISIBLE);
    }
    private void setupImage(Voucher voucher){
        target = new Target() {//Nevim proc se musi nastavovat takhle, ale pouze takhle funguje..
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The view may already be unbound when Picasso delivers, in which case the bitmap
                // is dropped.
                if (image != null) {
                    image.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Vouchers without an image keep the ImageView empty.
        if (voucher.getImage() != null) {
            String imageUrl = voucher.getImage().getFull().getUrl();
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                Picasso.get()
                        .load(AdamClient.getUrl()+voucher.getImage().getFull().getUrl())
                        .into(target);
            }else{
                Picasso.get()
                        .load(voucher.getImage().getFull().getUrl())
                        .into(target);
            }
        }
    }
    private void setupUseVoucher(final Voucher voucher, final Vocabulary vocabulary){
            buttonSubmit.setText(vocabulary.get("client_voucher_submit_button"));
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A voucher counts as expired when its expiration time is before now; a null
                // expiration never counts as expired.
                if (voucher.getExpiration() != null && voucher.getExpiration().getTime() < new Date().getTime()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(vocabulary.get("other_voucher_expired"))
                            .setPositiveButton("Ok", null)
                            .show();
                } else {
                    // Reloads the vocabulary from preferences and shadows the parameter for the
                    // dialogs and callbacks below.
                    final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

                    // Both dialog buttons share this listener; only the positive one sends the
                    // request, and the negative one just dismisses the dialog.
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                AdamClient.getInstance().useVouchers(voucher.getId(), new OnJsonResponseListener<List<Voucher>>() {
                                    @Override
                                    public void onResponse(List<Voucher> response)
                                    {
                                        // The new list is stored before the activity check, so the
                                        // vouchers update even if the fragment has already left
                                        // its activity.
                                        App.getInstance().setVouchers(response);
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // Pops this detail off the back stack, then confirms the
                                        // use with a dialog on the same activity.
                                        getActivity().getSupportFragmentManager().popBackStack();

                                        new AlertDialog.Builder(getActivity())
                                                .setMessage(vocabulary.get("other_voucher_used_ok"))
                                                .setPositiveButton("OK", null)
                                                .show();
                                    }

                                    @Override
                                    public void onVolleyError(VolleyError error)
                                    {
                                        // The toast needs an attached activity; the failure is
                                        // logged either way.
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), vocabulary.get("other_voucher_failed_to_use"), Toast.LENGTH_SHORT).show();
                                        }

                                        LOG.print(this, "onVolleyError");
                                    }
                                });
                            }
                        }

                    };
                    new AlertDialog.Builder(getActivity())
                            .setMessage(vocabulary.get("form_dialog_use_html_message"))
                            .setPositiveButton(vocabulary.get("form_dialog_use"), clickListener)
                            .setNegativeButton(vocabulary.get("form_dialog_answer_no"), clickListener)
                            .show();
                }
            }
        });
    }
    private void setupExpirationDate(Voucher voucher, Vocabulary vocabulary){
        // An empty expiration string hides the label; otherwise it reads the vocabulary prefix, a
        // space and the date string.
        if(voucher.getExpirationStr().length()>0) {
            date_tv.setText(vocabulary.get("client_voucher_expiration_to") + " " + voucher.getExpirationStr());
        }else{
            date_tv.setVisibility(View.GONE);
        }
        date_tv.setText(vocabulary.get("client_voucher_expiration_to") + " " + voucher.getExpirationStr());
    }
}
