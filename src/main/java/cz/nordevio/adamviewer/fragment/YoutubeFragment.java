/*
 * Plays a YouTube link from the fragment arguments in an embedded player, and falls back to
 * opening the link with ACTION_VIEW. onCreateView starts the player's initialization with this
 * fragment as the listener. On success, the link is parsed into either a playlist id, or a video
 * id plus an optional start time in seconds. When the video has loaded, the state-change listener
 * seeks to that start time. If initialization fails, or the user accepts the error dialog, the
 * original link opens in another app and the host activity finishes.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.YoutubeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {

    public static final String TAG = YoutubeFragment.class.getName();

    /**
     * Every callback here is empty. The listener is registered only so the player has one.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onBuffering(boolean arg0) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onSeekTo(int arg0) {

        }

        @Override
        public void onStopped() {

        }

    };

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason arg0) {
            // The neutral button labelled "Yes" opens the link and finishes the activity, while
            // "NO" only finishes it.
            new AlertDialog.Builder(getContext()).setMessage("Youtube error. Do you want to show it in web browser?").setNeutralButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This uses the untouched link from the arguments, not the copy with
                    // time_continue removed.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(YoutubeActivity.YOUTUBE_LINKY_KEY)));
                    getActivity().startActivity(webIntent);
                    getActivity().finish();
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).show();
        }

        @Override
        public void onLoaded(String arg0) {
            // parametrValue is set only on the time_continue path, so playlist and plain video
            // links skip the seek. For example, "90" seeks to 90000 ms.
            if (parametrValue != null && mYouTubePlayer != null) {
                int timeMillis = Integer.parseInt(parametrValue) * 1000;
                mYouTubePlayer.seekToMillis(timeMillis);
                // play is called only when loading has not already started playback.
                if (!mYouTubePlayer.isPlaying()) {
                    mYouTubePlayer.play();

                }

            }
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onVideoStarted() {

        }
    };

    /**
     * The start offset in seconds, kept as text from the time_continue parameter, or null when the
     * link has none.
     */
    private String parametrValue = null;
    /**
     * Set in onInitializationSuccess. Until then it is null, which is why onLoaded checks it.
     */
    private YouTubePlayer mYouTubePlayer = null;

    public static YoutubeFragment newInstance(String link) {
        YoutubeFragment f = new YoutubeFragment();
        Bundle b = new Bundle();
        // The link goes into the arguments so it survives recreation of the fragment.
        b.putString(YoutubeActivity.YOUTUBE_LINKY_KEY, link);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes a string resource as the initialization key. The result arrives in
        // onInitializationSuccess or onInitializationFailure.
        initialize(getString(R.string.sender_gcm_key), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        mYouTubePlayer = youTubePlayer;
        mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        mYouTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
        mYouTubePlayer.setPlaybackEventListener(playbackEventListener);
        String link = getArguments().getString(YoutubeActivity.YOUTUBE_LINKY_KEY);
        // "watch?time_continue=90&v=abc" gives "90" and becomes "watch?v=abc". With
        // "watch?v=abc&time_continue=90" there is no trailing "&", so replace changes nothing, but
        // the id pattern still stops at "&" and gives "abc".
        if (link.contains("time_continue=")) {
            Uri uri = Uri.parse(link);
            parametrValue = uri.getQueryParameter("time_continue");
            link = link.replace("time_continue=" + parametrValue + "&", "");
        } else if (link.contains("list=")){
            int index = link.lastIndexOf("list=");
            String playlistId = link.substring(index + 5).split("[&#]")[0];
            // When wasRestored is true, the player restores its own state, so nothing is loaded
            // again.
            if (!wasRestored) {
                mYouTubePlayer.loadPlaylist(playlistId);
            }
            return;
        }

        // The lookbehind takes the id after "watch?v=", "/videos/", "embed/" or "youtu.be/", up to
        // "#", "&" or "?". For example, "watch?v=abc&t=5" gives "abc". With no match, the whole
        // original link is passed as the id.
        Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu\\.be/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(link);
        String videoId = (matcher.find() ? matcher.group() : getArguments().getString(YoutubeActivity.YOUTUBE_LINKY_KEY));

        if (!wasRestored) {
            mYouTubePlayer.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // On initialization failure, the link opens directly, without asking the user.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(YoutubeActivity.YOUTUBE_LINKY_KEY)));
        getActivity().startActivity(webIntent);
        getActivity().finish();
    }

}
