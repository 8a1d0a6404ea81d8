/*
 * Shows one rating bar for each question in the app's feedback form, lets the user set or clear
 * each rating and add a note, then posts the answers to the server and reports the result.
 * onViewCreated fills mRatingMap with a -1 entry for each question id. The listeners set up in
 * showQuestion update that same map, and the send button passes the map itself to
 * SendFeedbackTask. The task posts on a background thread, then on the UI thread checks the reply
 * with isFeedbackOK, shows a dialog and leaves the screen.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.model.Feedback;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.network.Util;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.util.LOG;
import cz.nordevio.adamviewer.view.CustomRatingBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackFragment extends BaseFragment {
    public static final String TAG = "FeedBackFragment";
    /**
     * Marks a question with no chosen score; this value stays in the map and is posted for every
     * question the user leaves unrated.
     */
    static final int DESELECTED_VALUE = -1;
    private LayoutInflater mInflater;
    private HashMap<Integer, Integer> mRatingMap;
    private SendFeedbackTask mTask;

    @BindView(R.id.tab_container)
    LinearLayout container;
    @BindView(R.id.send_button)
    Button sendButton;
    @BindView(R.id.note)
    EditText noteEdit;
    @BindView(R.id.send_rating_tv)
    TextView ratingTitle;
    @BindView(R.id.note_tv)
    TextView noteTv;

    private Unbinder unbinder;

    /**
     * The position goes into the arguments under "position"; nothing in this class reads it back.
     */
    public static FeedBackFragment newInstance(int position) {
        FeedBackFragment f = new FeedBackFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after binding because it writes to the bound views; the texts come from the
     * vocabulary stored in preferences.
     */
    void setLanguage() {
        Vocabulary voc = Vocabulary.getFromPreferences(getActivity());
        noteTv.setText(voc.get("feedback_note"));
        ratingTitle.setText(voc.get("feedback_sendRatings"));
        sendButton.setText(voc.get("feedback_send"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Kept so showQuestion can inflate one row per question once the view exists.
        mInflater = inflater;
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null; onPostExecute relies on this to tell that the screen
        // has closed.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new map is made each time the view is created, so answers never carry over from an
        // earlier view of this fragment.
        mRatingMap = new HashMap<Integer, Integer>();
        final Feedback feedback = App.getInstance().getMobileApps().getFeedback();
        for (Feedback.Question question : feedback.getQuestionList()) {
            showQuestion(question);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button stops a second send while the task runs; onPostExecute shows
                // it again.
                sendButton.setVisibility(View.GONE);
                String appId = getString(R.string.app_id);
                // If the app_id resource is "0", the id comes from the running App's getAppID();
                // any other resource value is used as it is.
                appId = appId.equals("0") ? ((App) getActivity().getApplication()).getAppID() : appId;
                // The note text is read now, but the map is passed by reference and only read
                // later in doInBackground.
                mTask = new SendFeedbackTask(appId, feedback.getKey(), mRatingMap, noteEdit.getText().toString());
                mTask.execute();
            }
        });
        setLanguage();
    }

    private void showQuestion(final Feedback.Question question) {
        // Inflated with no parent and then added to container below, so each question becomes one
        // row, in the order of getQuestionList.
        View v = mInflater.inflate(R.layout.item_feedback, null);
        TextView label = ((TextView) v.findViewById(R.id.label));
        final CustomRatingBar rate = ((CustomRatingBar) v.findViewById(R.id.rating_bar));
        rate.setHalfStars(false);
        final int questionId = question.getId();
        rate.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
            @Override
            public void scoreChanged(float score) {
                LOG.print(this, "rate: " + score);
                // Truncates the float score and caps it at 5, e.g. 3.7 is stored as 3 and 6.0 as
                // 5.
                int s = (int) score;
                if (s > 5) {
                    s = 5;
                }
                mRatingMap.put(questionId, s);
            }
        });
        container.addView(v);
        label.setText(question.getName());
        // Every question starts deselected, so a bar the user never touches is sent as -1.
        mRatingMap.put(questionId, DESELECTED_VALUE);
        // Tapping a rating bar toggles between its current score and the deselected state
        rate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the pressed state on up, down and cancel keeps the bar from staying
                // highlighted.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setPressed(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CustomRatingBar selectedRating = (CustomRatingBar) v;
                    // This reads the score from before the current touch, because this listener
                    // runs before the bar handles the event.
                    int s = (int) selectedRating.getScore();
                    LOG.print(this, "rate: " + s);
                    // The entry is always present here, since it was stored for this id before
                    // this listener was attached.
                    int val = mRatingMap.get(questionId);
                    if (val == DESELECTED_VALUE) {
                        mRatingMap.put(questionId, s);
                        Helper.setNoTransparent(selectedRating);
                    } else {
                        Helper.setTransparent(selectedRating);
                        mRatingMap.put(questionId, DESELECTED_VALUE);
                    }
                    v.setPressed(false);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }
                // Returning false leaves the touch unconsumed, so the bar still handles it after
                // this listener.
                return false;
            }
        });
    }

    /**
     * An inner class, so its callbacks can reach the fragment's bound views and getActivity().
     */
    public class SendFeedbackTask extends AsyncTask<Object, Void, String> {
        private String mAppId;
        private String mKey;
        private HashMap<Integer, Integer> mRatingMap;
        private String mNote;
        /**
         * Holds the base URL; the app id and key are appended in doInBackground.
         */
        final String aURL = AdamClient.getUrl() + "anywhere.config.send/default/";

        public SendFeedbackTask(String appId, String key, HashMap<Integer, Integer> ratingMap, String note) {
            mAppId = appId;
            mKey = key;
            mRatingMap = ratingMap;
            mNote = note;
        }

        @Override
        protected void onPreExecute() {
            ((BaseFragmentActivity) getActivity()).setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected String doInBackground(Object... arg0) {
            HttpURLConnection conn = null;
            try {
                // For example, app id 42 and key abc give the base URL followed by
                // "anywhere.config.send/default/42?key=abc".
                URL serverUrl = new URL(aURL + mAppId + "?key=" + mKey);
                conn = (HttpURLConnection) serverUrl.openConnection();
                // Connecting and reading each wait at most 15 seconds; after that an IOException
                // ends the request with a null result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Set<Map.Entry<Integer, Integer>> set = mRatingMap.entrySet();
                HashMap<String, String> bundle = new HashMap<String, String>();
                // Each question id becomes a form field "q" plus the id, holding the score:
                // question 7 rated 4 gives q7=4, and an unrated one gives q7=-1.
                for (Map.Entry<Integer, Integer> items : set) {
                    bundle.put("q" + items.getKey(), items.getValue().toString());
                }
                // An empty note is left out of the body rather than sent as an empty text field.
                if (!mNote.isEmpty()) {
                    bundle.put("text", mNote);
                }
                // The field order in the body follows HashMap iteration, not question order.
                String postDataString = Util.getPostDataString(bundle);
                String textResult = new String();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postDataString);
                writer.flush();
                writer.close();
                os.close();
                // Any status other than 200 yields an empty string, which isFeedbackOK treats as a
                // failure.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Lines are joined without separators, which is enough for the status
                        // search in isFeedbackOK.
                        textResult += line;
                    }
                    in.close();
                } else {
                    textResult = "";
                }
                return textResult;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached only after a caught exception; isFeedbackOK also treats null as a failure.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // The screen is gone when the reply comes after the user left it.
            if (sendButton == null) return;
            // Success and failure both end with a dialog followed by onBackPressed, which closes
            // the screen.
            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
            ((BaseFragmentActivity) getActivity()).setProgressBarIndeterminateVisibility(false);
            sendButton.setVisibility(View.VISIBLE);
            if (isFeedbackOK(result)) {
                ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_info"), vocabulary.get("feedback_ok_message"));
            } else {
                ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("feedback_error_message"));
            }
            getActivity().onBackPressed();
        }
    }

    /**
     * Looks for the first <status>…<.status match in the reply, where the dot matches any
     * character, such as the slash. For "<status>ok</status>" the status is "ok" and the result is
     * true. A status of "error", a missing tag or null data all give false.
     */
    private boolean isFeedbackOK(String data) {
        if (data != null) {
            String status = null;
            Pattern pt = Pattern.compile("<status>(.*?)<.status");
            Matcher mh = pt.matcher(data);
            if (mh.find()) {
                status = mh.group(1);
            }
            return (status != null && !status.equals("error"));

        } else {
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes items added by the activity or by other fragments, so this
        // screen shows no options.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
}
