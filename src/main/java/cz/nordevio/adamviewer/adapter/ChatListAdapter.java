/*
 * Renders chat messages as list rows, with an optional parent message pinned as the first row and
 * every later row drawn as an answer. setData puts the parent at the front of the caller's list
 * and stores the chat, tab and section identifiers. getView then picks one of two layouts for each
 * row. It reuses a recycled view only when that view's holder has the same answer flag. It then
 * runs the setup helpers in a fixed order to fill the photo, nickname, title, date, content,
 * comment count and click handler. The helpers read the chat's photo, title and reply flags, so
 * setData has to run before any row is drawn.
 */
package cz.nordevio.adamviewer.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.fragment.ChatFragment;
import cz.nordevio.adamviewer.model.Chat;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Chat list adapter
 */

public class ChatListAdapter extends BaseListAdapter<Chat.Message> {

    public static final String TAG = ChatListAdapter.class.getSimpleName();
    private static final String CHAT_ANONYM_KEY = "chat_anonym";
    private static final String CHAT_THIS_MESSAGE_HAS_NO_COMMENT_KEY = "chat_this_message_has_no_comment";
    private static final String CHAT_THIS_MESSAGE_HAS_X_COMMENTS_KEY = "chat_this_message_has_x_comments";


    private ColorSchema mColorSchema;
    private BaseFragmentActivity mContext;

    private boolean showComments;
    private Tab mTab;
    private int mSectionPosition;
    private int mSectionID;
    private Tab.Config.Display mDisplayType;

    /**
     * Parent message of the thread. When it is non-null, row 0 shows it and every other row is an
     * answer to it.
     */
    private Chat.Message message;
    private Chat chat;


    public ChatListAdapter(BaseFragmentActivity context, ColorSchema colorSchema) {
        super(context);
        mContext = context;
        mColorSchema = colorSchema;
    }

    /**
     * The given list is changed in place. A non-null message is inserted at index 0, so three
     * answers become four rows with the parent first. Passing the same list again inserts the
     * parent again.
     */
    public void setData(List<Chat.Message> data, boolean showComments, Chat.Message message, Chat chat, Tab tab, int sectionPosition, int id) {
        this.message = message;

        if (message != null) {
            data.add(0, message);
        }

        super.setData(data);
        this.showComments = showComments;
        this.chat = chat;
        mTab = tab;
        mSectionPosition = sectionPosition;
        mSectionID = id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        Vocabulary voc = Vocabulary.getFromPreferences(getContext());
        // Only rows after the first count as answers, and only when a parent exists. With no
        // parent, every row uses the plain layout. With a parent, row 0 is plain and rows 1 and up
        // use the answer layout.
        boolean answer = message != null && position != 0;
        // A recycled view is kept only if it was built for the same layout type. Otherwise the
        // other layout is inflated, because the two kinds of row cannot share a view.
        if (view == null || ((ViewHolder) view.getTag()).answer != answer) {
            if (answer) {
                view = getInflater().inflate(R.layout.item_chat_message_list_answer, null);
            } else {
                view = getInflater().inflate(R.layout.item_chat_message_list, null);
            }
            ViewHolder newHolder = createViewHolder(view);
            newHolder.answer = answer;
            view.setTag(newHolder);
        }


        ViewHolder holder = (ViewHolder) view.getTag();

        final Chat.Message messageItem = mDataList.get(position);

        setupPhoto(messageItem, holder);

        // One color from the app's resources is used for all text in the row, whatever the color
        // schema given to the constructor.
        int primaryColor = ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.black);
        setupNickname(messageItem, holder, primaryColor);

        setupTitle(messageItem, holder, primaryColor);

        setupDate(messageItem, holder, primaryColor);

        setupContent(messageItem, holder, primaryColor);

        setupComments(messageItem, holder, primaryColor, voc);

        setupItemClickListener(messageItem, holder);

        return view;
    }

    /**
     * When the chat has no photos, the image is hidden and the progress bar is left untouched. An
     * image is attempted only when the message has a non-null full-size URL.
     */
    private void setupPhoto(Chat.Message messageItem, ViewHolder holder) {
        if(!chat.isPhoto()){
            holder.image.setVisibility(View.GONE);
        } else {
            if(messageItem != null && messageItem.getImage() != null &&
                    messageItem.getImage().getFull() != null && messageItem.getImage().getFull().getUrl() != null){
                holder.progressBar.setVisibility(View.VISIBLE);

                // Although the check above is on the full-size image, the small image's URL is the
                // one loaded, after passing through Utils.urlFormater.
                final String url = Utils.urlFormater(messageItem.getImage().getSmall().getUrl());

                // Try the offline cache first, fall back to the network
                Picasso.get().load(url)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(holder.image, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                // On a cache miss, the same URL is loaded again with Picasso's
                                // default policy, which may use the network. If this second load
                                // also fails, the progress bar stays visible.
                                Picasso.get()
                                        .load(url)
                                        .into(holder.image, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                holder.progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onError(Exception e) {

                                            }
                                        });
                            }
                        });

                // The image view is shown right away, before the load finishes. The progress bar
                // stays visible until one of the success callbacks hides it.
                holder.image.setVisibility(View.VISIBLE);
            } else {
                // When there is no image URL, both the image and the spinner are hidden.
                holder.image.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void setupNickname(Chat.Message messageItem, ViewHolder holder, int primaryColor) {
        //SET NICKNAME
        holder.nicknameTv.setTextColor(primaryColor);
        holder.nicknameTv.setText(messageItem.getNickname());
    }

    private void setupTitle(Chat.Message messageItem, ViewHolder holder, int primaryColor) {
        // Titles appear only when the chat enables them. Otherwise the view is hidden, so a
        // recycled row can never show a stale title.
        if (!chat.isTitle()) {
            holder.titleTv.setVisibility(View.GONE);
        } else {
            //SET TITLE
            holder.titleTv.setTextColor(primaryColor);
            holder.titleTv.setText(messageItem.getTitle());
            holder.titleTv.setVisibility(View.VISIBLE);
        }
    }

    private void setupDate(Chat.Message messageItem, ViewHolder holder, int primaryColor) {
        //PREPARE AND SET DATE
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        // The date defaults to the current time. If parsing fails, the stack trace is printed and
        // "now" is shown instead of the message's date.
        Date date = new Date();
        String dateCreateString = messageItem.getDateCreate();
        // The source pattern takes unpadded hour, minute and second, so a value like "9:5:7"
        // parses. The output pads minutes, so it shows as "9:05". A null date string leaves the
        // date view as it was.
        if (dateCreateString != null) {
            try {
                date = sdfSource.parse(dateCreateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat df = new SimpleDateFormat("d.M.yyyy H:mm");
            String reportDate = df.format(date);

            holder.dateTv.setTextColor(primaryColor);
            holder.dateTv.setText(reportDate);
        }
    }

    private void setupContent(Chat.Message messageItem, ViewHolder holder, int primaryColor) {
        //SET CONTENT
        holder.contentTv.setTextColor(primaryColor);
        holder.contentTv.setText(messageItem.getContent());
    }

    private void setupComments(Chat.Message messageItem, ViewHolder holder, int primaryColor, Vocabulary voc) {
        //SET COMMENTS
        if (!showComments || !chat.isReply()) {
            holder.commentTv.setVisibility(View.GONE);
        }
        else {
            holder.commentTv.setTextColor(primaryColor);
            // The count is the size of the message's nested messages. Zero shows the no-comment
            // text. Any other size shows the label, ": " and the count, so three replies give
            // "<label>: 3".
            int messageComments = messageItem.getMessages().size();
            if (messageComments == 0) {
                holder.commentTv.setText(voc.get(CHAT_THIS_MESSAGE_HAS_NO_COMMENT_KEY));
            } else if (messageComments > 0) {
                holder.commentTv.setText(voc.get(CHAT_THIS_MESSAGE_HAS_X_COMMENTS_KEY) +  ": " + messageItem.getMessages().size());
            }
        }
    }

    /**
     * A tap opens a ChatFragment for this message's id, but only under the same condition that
     * shows the comment line. Otherwise the tap does nothing. The fragment receives the current
     * chat and replaces the current one through the hosting activity.
     */
    private void setupItemClickListener(final Chat.Message messageItem, ViewHolder holder) {
        //CLICK LISTENER
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chat.isReply() && showComments) {
                    ChatFragment f = ChatFragment.newInstanceById(mSectionPosition, mSectionID, messageItem.getId(), mTab);
                    f.setChat(chat);
                    mContext.replaceFragment(f, ChatFragment.TAG, true);
                }
            }
        });
    }

    /**
     * Looks up the same view ids whichever layout was inflated, so both layouts feed one holder
     * type.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.container = (ViewGroup) view.findViewById(R.id.container);
        holder.image = (ImageView) view.findViewById(R.id.image_view1);
        holder.nicknameTv = (TextView) view.findViewById(R.id.tv1);
        holder.dateTv = (TextView) view.findViewById(R.id.tv2);
        holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
        holder.contentTv = (TextView) view.findViewById(R.id.content_tv);
        holder.commentTv = (TextView) view.findViewById(R.id.tv4);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_img_loading_chat);
        return holder;
    }

    /**
     * Cached child views of one row. The answer flag records which layout the row was built from,
     * so getView can decide whether to reuse it.
     */
    private static class ViewHolder {
        ViewGroup container;
        ImageView image;
        TextView nicknameTv;
        TextView dateTv;
        TextView titleTv;
        TextView contentTv;
        TextView commentTv;
        public ProgressBar progressBar;
        boolean answer;
    }
}
