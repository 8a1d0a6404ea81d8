/*
 * Lists notification topics as checkbox rows and keeps the user's choices in shared preferences as
 * Gson JSON under the "topics" key. The constructor loads that JSON once into mTopics, and every
 * bind and count reads from it. Toggling a row changes the topic's saved flag in mTopics, writes
 * the whole object back to preferences, and subscribes to or unsubscribes from the topic's
 * Firebase Cloud Messaging topic, with a toast. The adapter and its ViewHolders share this one
 * mTopics instance.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.Topics;
import cz.nordevio.adamviewer.model.UserTopic;

import java.util.ArrayList;

public class TopicsListAdapter extends RecyclerView.Adapter<TopicsListAdapter.ViewHolder> {

    /**
     * This object is never null after the constructor, and its topic list is non-null;
     * getItemCount and the bind code rely on that.
     */
    private Topics mTopics;

    public TopicsListAdapter() {
        SharedPreferences sharedPref = App.getInstance().getSharedPreferences("topics", Context.MODE_PRIVATE);
        // The default "{}" applies when nothing is stored yet and gives no list. The null check
        // also covers input that Gson turns into null, such as an empty or "null" string.
        mTopics = new Gson().fromJson(sharedPref.getString("topics", "{}"), Topics.class);

        if (mTopics == null || mTopics.getNotificationTopic() == null) {
            // With no usable stored list, the adapter starts with an empty list, so getItemCount
            // returns 0 and no row is bound.
            mTopics = new Topics(new ArrayList<UserTopic>());
        }
    }

    @NonNull
    @Override
    public TopicsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (new TopicsListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_select, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicsListAdapter.ViewHolder holder, int position) {
        holder.mTopicName.setText(mTopics.getNotificationTopic().get(holder.getAdapterPosition()).getName());
        holder.mTopicSwitch.setOnCheckedChangeListener(null);
        // The checkbox state comes from the topic's stored saved flag, so a recycled row shows the
        // state of the topic it now holds.
        holder.mTopicSwitch.setChecked(mTopics.getNotificationTopic().get(holder.getAdapterPosition()).isSaved());
        holder.mTopicSwitch.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return mTopics.getNotificationTopic().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, OnSuccessListener<Void> {

        TextView mTopicName;
        CheckBox mTopicSwitch;

        public ViewHolder(View itemView) {
            super(itemView);

            mTopicName = itemView.findViewById(R.id.topic_name_txt);
            mTopicSwitch = itemView.findViewById(R.id.topic_switch);
            // The listener is attached here. onBindViewHolder detaches it around setChecked, so
            // binding a recycled row does not save preferences or call Firebase.
            mTopicSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The saved flag changes in memory first, so the JSON written next includes the new
            // choice.
            mTopics.getNotificationTopic().get(getAdapterPosition()).setSaved(b);

            App.getInstance().getSharedPreferences("topics", Context.MODE_PRIVATE).edit()
                    .putString("topics", new Gson().toJson(mTopics)).apply();

            if (b) {
                // The toast is shown right after the request is queued, whether or not the
                // subscription later succeeds; only success is logged, through this holder's
                // onSuccess.
                FirebaseMessaging.getInstance().subscribeToTopic(mTopics.getNotificationTopic().get(getAdapterPosition()).getTopic()).addOnSuccessListener(this);
                Toast.makeText(App.getInstance(), "Topic subscribed: " + mTopics.getNotificationTopic().get(getAdapterPosition()).getName(), Toast.LENGTH_SHORT).show();
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(mTopics.getNotificationTopic().get(getAdapterPosition()).getTopic()).addOnSuccessListener(this);
                Toast.makeText(App.getInstance(), "Topic unsubscribed: " + mTopics.getNotificationTopic().get(getAdapterPosition()).getName(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(Void aVoid) {
            Log.e(getClass().getName(), "Success");
        }
    }
}
