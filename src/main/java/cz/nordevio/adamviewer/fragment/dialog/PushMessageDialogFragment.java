/*
 * Lists the push messages stored by PushPreferences through a PushListAdapter. The heading is the
 * given title, or the vocabulary's list label when there is none. A non-empty link makes the
 * heading open it in the browser. Deleting a row removes the message from storage first and then
 * from the adapter, and the close button dismisses the dialog.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.PushListAdapter;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.model.PushMessage;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.preferences.PushPreferences;
import cz.nordevio.adamviewer.util.Utils;

/**
 * Inbox of the stored push messages. A row's delete icon removes the message from the file.
 * Opened for a received push, the heading is the push title and a tap on it opens the push link;
 * the message itself is already first in the inbox.
 */
public class PushMessageDialogFragment extends BaseDialogFragment {

    public static final String TAG = PushMessageDialogFragment.class.getSimpleName();

    /**
     * Called with the row whose delete icon was tapped.
     */
    public interface DeleteListener {
        /**
         * Same signature as AdapterView.OnItemClickListener. The position is an index into the
         * adapter's current items.
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private static final String TITLE_KEY = "title";
    private static final String HREF_KEY = "href";

    private PushListAdapter mAdapter;

    /**
     * Both null from the menu.
     */
    public static PushMessageDialogFragment newInstance(String title, String href) {
        // Title and link are stored in the arguments, so a recreated dialog keeps its heading and
        // link.
        PushMessageDialogFragment f = new PushMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(HREF_KEY, href);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_push_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        TextView title = (TextView) view.findViewById(R.id.title);
        String pushTitle = getArguments().getString(TITLE_KEY);
        // TextUtils.isEmpty treats null and "" the same way, so either one falls back to the
        // vocabulary label.
        title.setText(TextUtils.isEmpty(pushTitle) ? vocabulary.get(Vocabulary.PUSH_LIST_KEY) : pushTitle);
        final String href = getArguments().getString(HREF_KEY);
        // Without a link, the heading gets no click listener and stays plain text.
        if (!TextUtils.isEmpty(href)) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.urlFormater(href))));
                }
            });
        }

        mAdapter = new PushListAdapter(getActivity(), new DeleteListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message is read before its removal so that its date can still be passed to
                // storage.
                PushMessage message = mAdapter.getItem(position);
                // Storage deletes the entry by the message's date; the same object is then removed
                // from the adapter.
                PushPreferences.removeMessage(message.getDate(), getActivity());
                mAdapter.remove(message);
                // Redraws the list so the deleted row disappears at once.
                mAdapter.notifyDataSetChanged();
            }
        });
        // Messages are loaded once per view creation, so pushes that arrive later appear only
        // after the dialog is opened again.
        mAdapter.setData(PushPreferences.getAllMessages(getActivity()));
        ((ListView) view.findViewById(R.id.list)).setAdapter(mAdapter);

        Button close = (Button) view.findViewById(R.id.close);
        // The close label comes from the vocabulary, just like the default heading.
        close.setText(vocabulary.get(Vocabulary.PUSH_CLOSE_KEY));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
