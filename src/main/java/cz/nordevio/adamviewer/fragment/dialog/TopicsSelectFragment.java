/*
 * Shows the push topic settings dialog. onCreateView inflates the layout and binds the views with
 * ButterKnife. onViewCreated then colors them from the app config's color schema, labels them from
 * the stored vocabulary and fills the list with a TopicsListAdapter. When the adapter has no
 * items, the list is hidden and the empty text is shown instead. The binding lives from
 * onCreateView until onDestroyView releases it, and the close button only dismisses the dialog.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.TopicsListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.view.Button;

/**
 * Push topic settings: the optional topics with a switch each (TopicsListAdapter subscribes and
 * stores them), or an empty text when there are none.
 */
public class TopicsSelectFragment extends BaseDialogFragment {

    public static final String TAG = TopicsSelectFragment.class.getSimpleName();

    @BindView(R.id.topics_list)
    RecyclerView vTopicsList;

    @BindView(R.id.topics_textview_empty)
    TextView vTopicsEmpty;

    @BindView(R.id.topics_header_textview)
    TextView vTopicsHeader;

    @BindView(R.id.topics_main_separator)
    View vMainSeparator;

    @BindView(R.id.topics_close)
    Button vCloseBut;

    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;

    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, so it
     * has to be set before the view is destroyed.
     */
    private Unbinder unbinder;

    public static TopicsSelectFragment newInstance() {
        return new TopicsSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_topics_select, container, false);
        // Binding has to happen here, before onViewCreated reads the @BindView fields, or those
        // fields would still be null there.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references, so the fragment keeps none of the destroyed view.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Texts come from the vocabulary stored in preferences and colors from the app config held
        // by App; the lines below dereference both, so both must exist when the dialog opens.
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        ColorSchema colorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();

        mainLayout.setBackgroundColor(colorSchema.getBgPrimaryInt());
        vTopicsHeader.setText(vocabulary.get(Vocabulary.PUSH_TOPICS_LIST_KEY));
        vTopicsHeader.setTextColor(colorSchema.getFontPrimaryInt());
        vMainSeparator.setBackgroundColor(colorSchema.getFontPrimaryInt());
        vCloseBut.setText(vocabulary.get(Vocabulary.PUSH_CLOSE_KEY));

        // The empty check reads the item count once, right after the adapter is built; a list that
        // changes later does not switch the two views back.
        TopicsListAdapter adapter = new TopicsListAdapter();
        vTopicsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        vTopicsList.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            vTopicsList.setVisibility(View.GONE);
            vTopicsEmpty.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.topics_close)
    void close() {
        dismiss();
    }
}
