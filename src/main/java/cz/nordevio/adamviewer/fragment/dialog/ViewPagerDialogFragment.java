/*
 * Shows a dialog holding a ViewPager of pages for one tab, with a circle page indicator and a
 * close button tinted from the app's color schema. onCreateView inflates the layout and binds the
 * annotated views. onViewCreated then styles the dialog window, builds a pressed/normal selector
 * for the close button, colors the indicator and attaches an adapter built from the tab id.
 * onDestroyView releases the bindings. The tab id comes in through newInstance, which stores it
 * both in the field and in the arguments Bundle; the Bundle value wins when the view is created.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.viewpagerindicator.CirclePageIndicator;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.ViewPagerDialogAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.view.CloseButton;
import cz.nordevio.adamviewer.view.GraphicsHelper;

public class ViewPagerDialogFragment extends BaseDialogFragment
{
    public static final String TAG = ViewPagerDialogFragment.class.getSimpleName();

    @BindView(R.id.pager)
    ViewPager mPager;


    @BindView(R.id.titles)
    CirclePageIndicator titleIndicator;

    @BindView(R.id.close)
    CloseButton closeView;

    /**
     * Tab whose pages the adapter shows; set by newInstance and read again from the arguments in
     * onViewCreated.
     */
    int tabId;
    /**
     * Holds the binding made in onCreateView, so onDestroyView can clear the view fields once the
     * view is gone.
     */
    private Unbinder unbinder;

    private static final String ARG_TAB_ID = "tabId";

    /**
     * tabId is also kept in the arguments Bundle, so a fragment recreated by the system gets the
     * same tab.
     */
    public static ViewPagerDialogFragment newInstance(int tabId) {
        ViewPagerDialogFragment f = new ViewPagerDialogFragment();
        f.tabId = tabId;
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_ID, tabId);
        f.setArguments(args);
        return f;
    }

    /**
     * Left empty and without a super call, so this dialog adds no options menu entries.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
// do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_viewpager, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view);

        MobileApps mobileApps = App.getInstance().getMobileApps();

        // Drops the dialog title and makes the window background transparent, so only the inflated
        // layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

        // BitmapFactory.Options.inMutable exists only from API 11, so the tinted selector is built
        // only there; on older versions the close button keeps its layout background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Both decodes share these options, so each bitmap is mutable; the same bitmap objects
            // are used after changeColor, not a returned copy.
            options.inMutable = true;

            // The icon is decoded twice so the normal and pressed states get separate bitmaps: one
            // tinted with the primary background color, the other with a darker shade of it.
            Bitmap imgOrig = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.close, options);
            GraphicsHelper.changeColor(imgOrig, App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(), true);
            Bitmap imgPressed = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.close, options);
            GraphicsHelper.changeColor(imgPressed, GraphicsHelper.darkerColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt()), true);

            BitmapDrawable icon = new BitmapDrawable(App.getInstance().getResources(), imgOrig);
            BitmapDrawable iconPres = new BitmapDrawable(App.getInstance().getResources(), imgPressed);

            StateListDrawable selector = new StateListDrawable();

            // Order matters here: StateListDrawable uses the first entry that matches, and the
            // empty state set matches every state, so the pressed entry must be added first.
            selector.addState(new int [] {android.R.attr.state_pressed},iconPres);
            selector.addState(new int [] {},icon);

            // setBackground exists only from API 16; earlier versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                closeView.setBackgroundDrawable(selector);
            }
            else
            {
                closeView.setBackground(selector);
            }
        }

        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Indicator sizes are given in dp and converted to pixels; at density 2.0 the radius is 8
        // px and the stroke 2.2 px.
        final float density = getResources().getDisplayMetrics().density;
        titleIndicator.setRadius(4 * density);
        titleIndicator.setFillColor(mobileApps.getConfig().getColorSchema().getBgPrimaryInt());
        titleIndicator.setBackgroundColor(mobileApps.getConfig().getColorSchema().getBgSecondaryInt());
        titleIndicator.setStrokeColor(mobileApps.getConfig().getColorSchema().getBgPrimaryInt());
        titleIndicator.setStrokeWidth(1.1f * density);

        // The Bundle value takes precedence, so a fragment recreated by the system, whose field
        // starts at 0, still shows the tab given to newInstance; the field serves only as the
        // default when the key is missing.
        if (getArguments() != null)
        {
            tabId = getArguments().getInt(ARG_TAB_ID, tabId);
        }
        ViewPagerDialogAdapter viewPagerSectionsAdapter = new ViewPagerDialogAdapter(getChildFragmentManager(), tabId);
        viewPagerSectionsAdapter.notifyDataSetChanged();
        mPager.setAdapter(viewPagerSectionsAdapter);
        // setViewPager reads the pager's adapter, so the adapter must be set first.
        titleIndicator.setViewPager(mPager);
    }
}
