/*
 * Shows the user's vouchers in a pull-to-refresh list, or a localized "no vouchers" message when
 * there are none. Every resume sets the message text and asks AdamClient for the vouchers. A
 * successful response is stored in the App singleton, and onVoucherLoad reads the list back from
 * there to choose between list and message. A failed load stops the refresh spinner and calls
 * MainActivity's logoutAction.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.VoucherListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;

import java.util.List;

public class VoucherListFragment extends BaseFragment {

    public static final String TAG = VoucherListFragment.class.getSimpleName();

    @BindView(R.id.vouchers)
    TextView vouchers;

    @BindView(R.id.list)
    ListView list;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    /**
     * Holds the ButterKnife binding made in onCreateView. It is released in onDestroyView, after
     * which the bound view fields are null.
     */
    private Unbinder unbinder;

    public VoucherListFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static VoucherListFragment newInstance() {
        VoucherListFragment fragment = new VoucherListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the ids vouchers, list and swipeContainer, because
        // ButterKnife.bind throws if a required view is missing.
        View view = inflater.inflate(R.layout.fragment_loyalty_card_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so the network callbacks check swipeContainer for null
        // before they touch any view.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment reloads the vouchers and sets the
        // refresh listener again.
        setup();
    }

    /**
     * Reads the list saved in App rather than a parameter, and builds a new adapter on every load.
     */
    private void onVoucherLoad() {
        if (App.getInstance().getVouchers().size() == 0) {
            list.setVisibility(View.GONE);
            vouchers.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the message's layout space, while the empty branch uses GONE for the
            // list.
            vouchers.setVisibility(View.INVISIBLE);
            VoucherListAdapter adapter = new VoucherListAdapter(getBaseActivity(), App.getInstance().getVouchers());
            // getDimension returns pixels as a float, and the cast truncates it, so 2.75 becomes
            // 2.
            final int dividerHeight = (int) getActivity().getResources().getDimension(R.dimen.article_menu_item_divider_height);
            list.setDividerHeight(dividerHeight);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 does nothing. Row 3 opens VoucherDetailFragment with index 2, because
                    // the index passed is position minus one.
                    if (position > 0) {
                        ((MainActivity) getActivity()).replaceFragment(VoucherDetailFragment.newInstance(position -1), VoucherDetailFragment.TAG, true);
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setup() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        // The text is set before loading, so it is ready if the response comes back empty.
        vouchers.setText(vocabulary.get("other_voucher_you_dont_have_any_vouchers"));
        loadVouchers();

        // The pull gesture runs the same load, and both callbacks stop the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVouchers();
            }
        });
    }

    private void loadVouchers() {
        // The request is asynchronous, so either callback can arrive after the view has been
        // destroyed.
        AdamClient.getInstance().getVouchers(new OnJsonResponseListener<List<Voucher>>() {
            @Override
            public void onResponse(List<Voucher> response) {
                // A null swipeContainer means onDestroyView has already run. The response is then
                // dropped entirely and is not saved to App.
                if (swipeContainer != null) {
                    swipeContainer.setRefreshing(false);
                    App.getInstance().setVouchers(response);
                    onVoucherLoad();
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                // Any Volley error while attached ends in logoutAction(), including a failed
                // pull-to-refresh.
                if (swipeContainer != null) {
                    swipeContainer.setRefreshing(false);
                }
                // getActivity is null once the fragment is detached. The cast assumes the host is
                // MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.logoutAction();
                }
            }
        });
    }

}
