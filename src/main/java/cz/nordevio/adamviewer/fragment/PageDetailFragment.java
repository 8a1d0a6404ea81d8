/*
 * Shows one page of a tab: its title, a header image, its content rows, an optional
 * add-to-calendar row, a more-information link and its date. onCreateView inflates and binds the
 * layout. onViewCreated then takes the cached MobileApps data from App, or asks AdamClient for it
 * with this fragment as listener, and both routes end in onJsonDownload, which fills the bound
 * views. The header image loads through Picasso into the target field, whose callback sizes the
 * image. onDestroyView cancels that load before unbinding, because the callback writes to mImage.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.component.FitWidthImageView;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.LOG;

import cz.nordevio.adamviewer.util.Utils;
import cz.nordevio.adamviewer.view.GraphicsHelper;
import cz.nordevio.adamviewer.view.TextViewPrimary;

public class PageDetailFragment extends BaseFragment implements OnJsonDownloadListener {
    public static String TAG = PageDetailFragment.class.getSimpleName();

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.image)
    FitWidthImageView mImage;

    @BindView(R.id.content)
    LinearLayout mContentView;
    @BindView(R.id.layout_add_to_calendar) LinearLayout layoutAddToCalendar;
    @BindView(R.id.icon_clock)
    ImageView iconClock;
    @BindView(R.id.text_add_to_calendar) TextViewPrimary textAddToCalendar;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.more_info_tv)
    TextView more_info_tv;
    /**
     * Set in onJsonDownload from the chosen tab, and the log lines print the value it had before,
     * which is null on the first fill.
     */
    String tabName;
    private Unbinder unbinder;
    boolean doNotChangeOptionMenu = false;

    /**
     * The flag is kept in a plain field rather than in the arguments bundle, so it is lost when
     * the system recreates the fragment from its arguments.
     */
    public static PageDetailFragment newInstanceById(int pagePosition, int tabId ,boolean doNotChangeOptionMenu) {
        PageDetailFragment f = new PageDetailFragment();
        f.doNotChangeOptionMenu = doNotChangeOptionMenu;
        Bundle b = new Bundle();
        b.putInt("pagePosition", pagePosition);
        b.putInt("tabId", tabId);
        f.setArguments(b);
        return f;
    }
    public static PageDetailFragment newInstanceById(int pagePosition, int tabId) {
        PageDetailFragment f = new PageDetailFragment();
        Bundle b = new Bundle();
        b.putInt("pagePosition", pagePosition);
        b.putInt("tabId", tabId);
        f.setArguments(b);
        return f;
    }

    /**
     * Puts no tabId argument, so onJsonDownload reads the -1 default and picks the tab by its
     * index in the tab list.
     */
    public static PageDetailFragment newInstance(int index, int position) {
        PageDetailFragment f = new PageDetailFragment();
        Bundle b = new Bundle();
        b.putInt("pagePosition", index);
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, so a pending image load is dropped.
        Picasso.get().cancelRequest(target);
        unbinder.unbind();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached data fills the view at once; otherwise the fill waits for the download callback,
        // and because onErrorDownload is empty, a failed download leaves the layout as it was
        // inflated.
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps != null) {
            onJsonDownload(mobileApps);
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        // The download can finish after the view is destroyed, and returning here avoids using
        // view fields that unbind has set to null.
        if (getView() == null) return;
        Tab tab;
        int tabId = getArguments().getInt("tabId", -1);
        int position = getArguments().getInt("position", -1);
        // A tabId, when present, takes precedence; -1 means the fragment carries a list position
        // instead. Example: tabId -1 and position 2 select the third tab of getTabList.
        if (tabId == -1) {
            tab = mobileApps.getTabList().get(position);
            LOG.print(this, "-1 tab.getName()" + tab.getName() + " >"+tabName);
        } else {
            tab = mobileApps.getTab(tabId);
            LOG.print(this, "tab.getName()" + tab.getName() + " >"+tabName);
        }
        tabName = tab.getName();

        // pagePosition is read with no default, so a missing key gives 0, the first page.
        final Page page = tab.getPageList().get(getArguments().getInt("pagePosition"));

        mTitle.setText(page.getTitle());

        final String image = Utils.getImageUrl(page, Utils.ImageSize.full);
        // Three image cases: FREE pages show the bundled noimage_big picture, pages without a
        // full-size URL hide the image, and the rest load the URL and open it in PhotoActivity
        // when tapped.
        if (page.getKladnoType() != null && page.getKladnoType() == Page.KladnoType.FREE) {
            mImage.setImageResource(R.drawable.noimage_big);
        } else if (image == null) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            // The image loads into the target field rather than straight into mImage, so that
            // onBitmapLoaded can resize the view to fit the bitmap.
            Picasso.get().load(image).into(target);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), cz.nordevio.adamviewer.activity.PhotoActivity.class);
                    i.putExtra("image_url", image);
                    startActivity(i);
                }
            });

        }

        if (page.getKladnoType() == null) {

            LOG.print(this, "page.getContentList()" + page.getContentList().size());
            // Example: a page with 35 rows keeps rows 0 to 19, and the subList is stored back on
            // the page, so the page object itself is shortened.
            if (page.getContentList().size()>20) {
                // show at most the first 20 content rows
                page.setContentList(page.getContentList().subList(0,20));
            }
            for (Content content : page.getContentList()) {
                addContent(content, mContentView);
            }

        } else {
            // Typed pages show every row with no 20-row cap, and each row is passed the page type.
            for (Content content : page.getContentList()) {
                addKladnoContent(content, mContentView, page.getKladnoType());
            }
        }

        if (tab.getConfig().isCalendar()) {
            // Add to calendar
            layoutAddToCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent calIntent = new Intent(Intent.ACTION_EDIT);
                    calIntent.setType("vnd.android.cursor.item/event");
                    // The times are read from the page on each tap. The end is the begin plus
                    // 60*60*1000 = 3,600,000 ms, one hour later, while the event is also marked
                    // all-day.
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, page.getDateFromAsDate().getTime());
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, page.getDateFromAsDate().getTime() + (60 * 60 * 1000));
                    calIntent.putExtra(CalendarContract.Events.TITLE, page.getTitle());
                    startActivity(calIntent);
                }
            });

            // Tints the calendar icon with the primary font colour of the app's colour scheme,
            // which is read from App rather than from the mobileApps argument.
            iconClock.setImageDrawable(GraphicsHelper.getColoredDrawable(getActivity(), R.drawable.icon_add_to_calendar, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
            textAddToCalendar.setText(page.getDateFromMoreNice());
        } else {
            layoutAddToCalendar.setVisibility(View.GONE);
        }

        // A link made only of whitespace counts as no link, and the trimmed link is what the click
        // opens.
        if (page.getLink().trim().length() > 0) {
            more_info_tv.setText(Vocabulary.getFromPreferences(getActivity()).get("other_link_more_Information"));
            more_info_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getLink().trim()));
                    startActivity(i);
                }
            });
        } else {
            more_info_tv.setVisibility(View.GONE);
        }
        // ShowTime.no hides the date, and any other setting shows the page's formatted start date.
        if (tab.getConfig().getShowTime() == Tab.Config.ShowTime.no) {
            dateTv.setVisibility(View.GONE);
        } else {
            dateTv.setText(page.getDateFromMoreNice());
        }
    }

    @Override
    public void onErrorDownload(String errorMessage) {

    }

    /**
     * Kept in a field so that the same object is passed to both load and cancelRequest, and so it
     * stays referenced while Picasso, which holds targets weakly, is loading.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mImage.setImageBitmap(bitmap);
            // The view stays hidden while resizeImageToFullscreen fits it to the bitmap, and is
            // then shown again.
            mImage.setVisibility(View.GONE);
            Utils.resizeImageToFullscreen(getBaseActivity(), mImage, bitmap);
            mImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed load is only logged, so the image view keeps what it showed before.
            Log.e("Picasso", "onBitmapFailed");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
}
