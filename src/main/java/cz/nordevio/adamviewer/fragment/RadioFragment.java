/*
 * Radio player screen: a volume bar tied to the system music volume, a background image, a
 * rotating banner and a play/stop button that delegate playback to MainActivity. onViewCreated
 * calls setup, which passes cached or freshly downloaded MobileApps data to onJsonDownload. When a
 * tab is present, onJsonDownload prepares the volume bar, registers a settings observer, sets the
 * background, starts the banner timer and starts playback. bannerHandler, bannerRunnable and
 * bannerPosition are shared by setBannerTimer, onPause and onResume to stop and restart the
 * rotation. updateSongInformation and loadRadio are public so the host can push track details and
 * readiness into the views.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.Banner;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.service.BackgroundAudioService;

import java.util.List;

public class RadioFragment extends BaseFragment {

    public static final String TAG = RadioFragment.class.getSimpleName();

    public static final String ARTIST_KEY = "artist";
    public static final String TITLE_KEY = "title";
    public static final String STREAM_URL_KEY = "streamUrl";
    public static final String MUSIC_KEY = "music";
    public static final String INFO_URL_KEY = "infoUrl";
    public static final String SONG_KEY = "song";
    public static final String STOP_KEY = "stop";
    public static final String SERVICE_KEY = "service";
    public static final String COLOR_KEY = "color";
    public static final String IMG_KEY = "img";
    /**
     * Used as a drawable resource name in setupRadioBackground.
     */
    public static final String RADIO_BACKGROUND_KEY = "radio_background";

    private Unbinder unbinder;

    /**
     * musicLayout and playButton are found by hand in onCreateView rather than bound, so unbind
     * does not null them.
     */
    private RelativeLayout musicLayout;

    @BindView(R.id.progress)
    public ProgressBar progress;

    @BindView(R.id.radio_image)
    ImageView radioImage;

    @BindView(R.id.radioSeekbar)
    SeekBar radioSeekbar;

    @BindView(R.id.artist)
    TextView artistTv;

    @BindView(R.id.song_title)
    TextView song_title;

    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;

    @BindView(R.id.layout_control)
    LinearLayout radioControlLayout;

    public ImageView playButton;

    @BindView(R.id.banner)
    ImageView mBannerView;

    private Handler bannerHandler;
    private Runnable bannerRunnable;
    /**
     * Index of the banner last shown. Because run() increments before showing, with three banners
     * the order is 1, 2, 0, 1, and so on; with one banner it stays 0.
     */
    private int bannerPosition = 0;

    /**
     * Registered in onJsonDownload and unregistered in onDestroyView.
     */
    private SettingsContentObserver mSettingsContentObserver;

    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the current one
     * strongly until the next switch.
     */
    private Target bannerTarget;

    public static RadioFragment newInstance(int position) {
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the tab id under "tabId"; no "position" argument is set.
     */
    public static RadioFragment newInstanceById(int tabId) {
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);

        playButton = (ImageView) view.findViewById(R.id.play);
        musicLayout = (RelativeLayout)view.findViewById(R.id.music_layout);

        // The bind comes after the manual lookups, and it fills only the @BindView fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSettingsContentObserver != null) {
            // Uses the same application context resolver that was used to register the observer.
            getActivity().getApplicationContext().getContentResolver()
                    .unregisterContentObserver(mSettingsContentObserver);
            mSettingsContentObserver = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();

        // onResume reposts the runnable, so rotation continues when the screen returns.
        if(bannerHandler!=null)
            bannerHandler.removeCallbacks(bannerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting leaves exactly one pending run. Rotation resumes 100 ms after
        // the screen returns.
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
            bannerHandler.postDelayed(bannerRunnable, 100);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
        ((MainActivity) getActivity()).getSupportActionBar().hide();
    }


     @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
     }


    @Override
    public void onJsonDownload(MobileApps mobileApps)   {
        super.onJsonDownload(mobileApps);

        // check if tab was already loaded
        if (tab != null)
        {
            setupVolumeBar();
            // new Handler() binds to the calling thread's looper, here the main thread, so
            // onChange can touch the seek bar. Registering with descendants enabled on
            // Settings.System.CONTENT_URI makes volume setting changes trigger it.
            mSettingsContentObserver =
                    new RadioFragment.SettingsContentObserver(
                            new Handler());

            getActivity().getApplicationContext().getContentResolver()
                    .registerContentObserver(Settings.System.CONTENT_URI,
                            true, mSettingsContentObserver );

            // null selects the bundled radio_background drawable rather than a remote image.
            setupRadioBackground(null);

            setBannerTimer();

            // Playback starts automatically once the tab data is ready.
            playRadio();
        }

        // setup control buttons listener
        playButton.setOnClickListener(playButtonListener);

        // show music player
        musicLayout.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // checking if radio is playing right now
            if(((MainActivity)getActivity()).isRadioPlaying())
            {
                stopRadio();
            }
            else
            {
                playRadio();
            }
        }
    };

    @Override
    public void onErrorDownload(String error) {
        super.onErrorDownload(error);

    }

    private void setup() {
        // With no cached data, onJsonDownload runs later from AdamClient's callback instead of
        // immediately.
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        }
        else {
            onJsonDownload(mobileApps);
        }
    }


    private void setupVolumeBar() {
        // The bar's range is 0 to the music stream maximum; for example, a maximum of 15 gives 16
        // steps, with the current level as the starting position.
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        final AudioManager mAudioManager = audioManager;

        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        radioSeekbar.setMax(maxVolume);

        radioSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        radioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override

            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so setProgress calls from the observer also write the
                // same value back. FLAG_REMOVE_SOUND_AND_VIBRATE stops the change from playing a
                // sound or vibrating.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }

        });
    }

    private void setupRadioBackground(String imageUrl) {
        // getIdentifier returns 0 when no drawable with this name exists in the package; in that
        // case the fallback image is skipped.
        int imageId = getResources().getIdentifier(RADIO_BACKGROUND_KEY, "drawable", getActivity().getPackageName());

        if (imageUrl != null) {
            // A remote image is loaded only once radioImage has been laid out with a non-zero
            // height; otherwise the request is dropped.
            if (radioImage.getHeight() > 0)
                Picasso.get().load(imageUrl).into(radioImage);
        } else if (imageId > 0) {
            Picasso.get().load(imageId).into(radioImage); // select by id
        }

    }

    private void setBannerTimer() {

        final List<Banner> banners = tab.getBannerList();

        // With no banners, bannerRunnable keeps whatever value it had before and the banner view
        // is hidden.
        if ((banners != null) && (banners.size() > 0)) {


            //Timer for banners
            bannerRunnable = new Runnable() {
                @Override

                public void run() {

                    // increase counter
                    bannerPosition++;
                    // check position
                    if (banners.size() <= bannerPosition) {
                        // Wraps back to the first banner once the index passes the end of the
                        // list.
                        bannerPosition = 0;

                    }

                    // switch banner
                    switchBanner(banners.get(bannerPosition));

                    // wait 11 sec before switch to another banner
                    bannerHandler.removeCallbacks(bannerRunnable);
                    // Removing first keeps a single pending run, which repeats every 11 seconds.
                    bannerHandler.postDelayed(bannerRunnable, 11000);
                }
            };

        }
        else
            mBannerView.setVisibility(View.GONE);

        // The old handler's pending run is removed before it is replaced, so two rotations cannot
        // run at once.
        if(bannerHandler!=null)
            bannerHandler.removeCallbacks(bannerRunnable);

        bannerHandler = new Handler();

        // The first switch comes 100 ms after the timer is set up.
        bannerHandler.postDelayed(bannerRunnable, 100);

    }

    private void switchBanner(final Banner banner) {
        // Without an activity the banner is not loaded, and the click listener keeps pointing at
        // the previous banner.
        if (getActivity() == null)
            // check for fragment activity null
            // on app start this is null and banner is not loaded
            return;

        final App app = App.getInstance();
        final int screenWidth = app.getResources().getDisplayMetrics().widthPixels;

        // load into the view only once the image has been fetched
        bannerTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // The view may be gone by the time the picture arrives.
                if (mBannerView == null) {
                    return;
                }

                // load image
                mBannerView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // A new load replaces the previous target, so only the newest bitmap is shown.
        Picasso.get().load(banner.getUrl()).into(bannerTarget);

        // set trigger when banner is clicked
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // if there is a link, open it
                if (!banner.getLink().isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                    startActivity(browserIntent);
                }
            }
        });
    }

    // funkcje na sluchaniw radia

    public void playRadio() {
        ((MainActivity) getActivity()).playRadio(new Response.Listener() {
            // MainActivity reports whether playback started. The boolean cast requires the value
            // to be a Boolean: true switches to the stop icon and shows the controls, false leaves
            // the screen through popBackstackSafe.
            @Override
            public void onResponse(Object o) {


                if ((boolean) o == true) {
                    playButton.setImageResource(R.drawable.ic_stop);
                    radioControlLayout.setVisibility(View.VISIBLE);

                } else {

                    ((MainActivity) getActivity()).popBackstackSafe();

                }

            }
        }, ((MainActivity) getActivity()).mRadioTab.isRadioPlaying());

    }

    /**
     * Also hides the progress bar and switches back to the play icon, without waiting for any
     * callback.
     */
    public void stopRadio() {
        ((MainActivity) getActivity()).stopRadio();

    progress.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Each non-null argument updates its own view and reveals titleLayout, while a null argument
     * leaves its view unchanged. For example, (null, "X", null) changes only the artist text.
     */
    public void updateSongInformation(String title,String artist,String radioImageUrl)
    {

        if(title!=null) {
            song_title.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }

        if(artist!=null)
        {
            artistTv.setText(artist);
            titleLayout.setVisibility(View.VISIBLE);

        }

        if(radioImageUrl!=null)
        {
            // The remote image is applied only if radioImage already has a height.
            setupRadioBackground(radioImageUrl);
            titleLayout.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Marks the stream as ready: hides the progress bar, shows the controls and sets the service's
     * static NOTIFICATION_ID.
     */
    public void loadRadio()
    {
        progress.setVisibility(View.GONE);
        radioControlLayout.setVisibility(View.VISIBLE);
        BackgroundAudioService.NOTIFICATION_ID=2013;
    }

    /**
     * An inner, non-static class, so onChange can reach the fragment's seek bar and activity.
     */
    public class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // the seek bar is unbound once the view is destroyed
            if(getActivity()!=null && radioSeekbar!=null) {
                AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

                int mSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                radioSeekbar.setProgress(mSystemVolume);
            }
        }
    }
}
