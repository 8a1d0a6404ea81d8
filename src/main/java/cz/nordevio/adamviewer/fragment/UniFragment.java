/*
 * Shows a tab's or a service's "uni" content inside one LinearLayout and rebuilds it whenever app
 * data arrives. onViewCreated calls setup, which either hands the cached MobileApps straight to
 * onJsonDownload or asks AdamClient to download them with this fragment as listener, so
 * onJsonDownload may run later and more than once. onJsonDownload creates or reuses a UniContent,
 * clears its views and adds each UniItem, inserting a menu grid through setupMenuItems before any
 * item that carries a menu. Resume, pause, activity results and state saving are forwarded to that
 * UniContent once it exists, while UniContent.timerOn and updateHandler are static and so shared
 * across fragments.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.NavigationGridMenuAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.component.UniContent;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Service;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AnalyticsEvent;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.PostServiceTask;
import cz.nordevio.adamviewer.view.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.List;

public class UniFragment extends BaseFragment {

	public static final String TAG = "UniFragment";
	@BindView(R.id.content) LinearLayout content;
	private Unbinder unbinder;
	/**
	 * Set only by newInstanceByService; null when the fragment was made by position or tab id.
	 */
	private Service service;
	/**
	 * Read from the arguments in onCreate; Bundle.getInt yields 0 when the key is absent.
	 */
	private int tabId;

	/**
	 * Created on the first onJsonDownload and kept for later downloads, so each null check below
	 * guards the time before that first build.
	 */
	UniContent uniContent;

	public Menu menu = new Menu();

	/**
	 * Creates {@link UniFragment} by position
	 */
	public static UniFragment newInstance(int position) {
		UniFragment fragment = new UniFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Creates {@link UniFragment} by Adam's service.
	 * Uni from adam's service will be used for content.
	 */
	public static UniFragment newInstanceByService(Service service) {
		UniFragment fragment = new UniFragment();
		Bundle args = new Bundle();
		args.putSerializable("service", service);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Creates {@link UniFragment} by tab id
	 */
	public static UniFragment newInstanceById(int id) {
		UniFragment fragment = new UniFragment();
		Bundle args = new Bundle();
		args.putInt("tabId", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			service = (Service) getArguments().getSerializable("service");
			tabId = getArguments().getInt("tabId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_uni, container, false);
		unbinder = ButterKnife.bind(this, view);
		// The fields share their layouts' ids, so a restored view state would give all of them the last one's text.
		content.setSaveFromParentEnabled(false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh Handler replaces the static one only while the timer flag is set; the views are
		// refreshed from their UniItems either way.
		if(uniContent != null ) {
			if(UniContent.timerOn) {
				UniContent.updateHandler = new Handler();
			}
			uniContent.refreshViewsAccordingItsUniItems();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(uniContent != null) {
			// Pending callbacks on the shared static handler are dropped only when the timer flag
			// is off; with it on, updates keep running while paused.
			if(!UniContent.timerOn) {
				UniContent.updateHandler.removeCallbacksAndMessages(null);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setup may call onJsonDownload synchronously when MobileApps are cached, so uniContent
		// can already exist on the next line; after a fresh download it is still null here and
		// UniContent's own onViewCreated is skipped.
		setup(savedInstanceState);
		if (uniContent != null) {
			uniContent.onViewCreated(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// uniContent is assigned only in onJsonDownload, so it may not exist yet.
		if (uniContent != null) {
			uniContent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// While uniContent is still null the NullPointerException is swallowed and the unchanged
		// outState goes to super.
		try{
			outState = uniContent.onSaveInstanceState(outState);
		} catch (NullPointerException e){
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onJsonDownload(MobileApps mobileApps) {
		super.onJsonDownload(mobileApps);

		// Every download resets the shared timer flag before the content is rebuilt.
		UniContent.timerOn = false;

		try {
			// On the first download the UniContent is built either from the inherited tab's uni,
			// when tab is set, or from the service's tab and content items.
			if (uniContent == null) {
				if (tab != null) {
					uniContent = new UniContent((MainActivity) getActivity(), content, tab.getUni(), this, tab.getId(), colorSchema);
					// Views for this tab's id are cleared before the items are added, so repeated
					// downloads start from an empty set.
					uniContent.removeAllViewsWithId(tab.getId());
					List<UniItem> uniItems = tab.getUni().getUniItems();
					for (int i = 0; i < uniItems.size(); ++i) {

						if (uniItems.get(i).getMenu() != null) {
							// The item's own menu is added to content as a grid view.
							setupMenuItems(uniItems.get(i).getMenu());
						}

						// setupMenuItems has already appended the grid to content, so it comes
						// before whatever addUniItem adds for the same item.
						uniContent.addUniItem(uniItems.get(i), mobileApp.getConfig());
					}
				} else {
					// A null service here throws into the catch block, where the fallback also
					// returns early because uniContent is still null.
					uniContent = new UniContent((MainActivity) getActivity(), content, this, service.getTab(), colorSchema);
					uniContent.removeAllViews();
					List<UniItem> uniItems = service.getContent().getItem();
					for (int i = 0; i < uniItems.size(); ++i) {
						if (uniItems.get(i).getMenu() != null) {
							setupMenuItems(uniItems.get(i).getMenu());
						}
						uniContent.addUniItem(uniItems.get(i), mobileApp.getConfig());
					}

				}
			} else {
				if (tab != null) {
					// A tab without a uni leaves the existing views untouched.
					if (tab.getUni() != null) {
						// The existing UniContent is pointed at the current content layout, which
						// onCreateView inflates anew each time the view is recreated.
						uniContent.setContent(content);
						uniContent.removeAllViewsWithId(tab.getId());
						List<UniItem> uniItems = tab.getUni().getUniItems();
						for (int i = 0; i < uniItems.size(); ++i) {

							if (uniItems.get(i).getMenu() != null) {
								setupMenuItems(uniItems.get(i).getMenu());
							}

							uniContent.addUniItem(uniItems.get(i), mobileApp.getConfig());
						}
					}
				} else {
					uniContent.setContent(content);
					uniContent.removeAllViews();
					// Without a tab the items come from the tab held by the UniContent itself
					// rather than from service.
					List<UniItem> uniItems = uniContent.getUniTab().getUniItems();
					for (int i = 0; i < uniItems.size(); ++i) {

						if (uniItems.get(i).getMenu() != null) {
							setupMenuItems(uniItems.get(i).getMenu());
						}

						uniContent.addUniItem(uniItems.get(i), mobileApp.getConfig());
					}
				}
			}
		} catch (Exception e){
			// The fallback rebuilds from the service content and is skipped when uniContent or
			// service is null.
			e.printStackTrace();
			if (uniContent == null || service == null) {
				return;
			}
			uniContent.removeAllViews();
			List<UniItem> uniItems = service.getContent().getItem();
			for (int i = 0; i < uniItems.size(); ++i) {
				if (uniItems.get(i).getMenu() != null) {
					setupMenuItems(uniItems.get(i).getMenu());
				}
				uniContent.addUniItem(uniItems.get(i), mobileApp.getConfig());
			}
		}
	}

	@Override
	public void onErrorDownload(String requestUrl) {
		super.onErrorDownload(requestUrl);
	}

	@Override
	public void onResponse(AdamResponse response) {
		super.onResponse(response);
	}

	private void setup(Bundle savedInstanceState) {
		MobileApps mobileApps = App.getInstance().getMobileApps();
		if (mobileApps == null) {
			// With no cached data the download starts here and onJsonDownload runs later as the
			// listener callback.
			AdamClient.getInstance().getMobileAppsData(this);
		} else {
			onJsonDownload(mobileApps);
		}
	}

	@Override
	public void refreshFragmentContent() {
		// Shows the activity's progress indicator and re-downloads the app data; the result comes
		// back through onJsonDownload, which rebuilds content with the reused UniContent.
		getActivity().setProgressBarIndeterminateVisibility(true);
		AdamClient.getInstance().getMobileAppsData(this);
	}
	/**
	 * Walks the items of the given tab's uni, or of the service content when that lookup throws,
	 * and adds a menu grid for each item that has a menu; errors while adding are only printed.
	 */
	private void setupHeader(Tab _tab){


		List<UniItem> uniItems = new ArrayList<UniItem>();

		try {
			uniItems = _tab.getUni().getUniItems();
		} catch (Exception e) {
			uniItems = service.getContent().getItem();
			e.printStackTrace();
		}

		if (uniItems != null) {		//If tab has contentFlow
			try {
				for (int i = 0; i < uniItems.size(); i++) {

					if (uniItems.get(i).getMenu() != null) {
						setupMenuItems(uniItems.get(i).getMenu());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	private void setupMenuItems(final Menu menu) {
		String tabType = "";

		// The type comes from the inherited tab; when that throws, for example because tab is
		// null, the service content's type is used instead.
		try {
			tabType = tab.getType().getName().toString();
		} catch (Exception e) {
			tabType = service.getContent().getType().toString();
			e.printStackTrace();
		}
		if (menu != null) {
			final HeaderFooterGridView gridView = new HeaderFooterGridView(getContext());
			// Full width and content height, so each grid stacks vertically inside content.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridView.setLayoutParams(params);
			final int columns = menu.getColumns();
			final NavigationGridMenuAdapter menuAdapter = new NavigationGridMenuAdapter(getActivity(), columns, mobileApp);

			// For a loyalty program tab the menu's own items are replaced by the list stored in
			// AppPreferences before the adapter sees them.
			if (tabType.contentEquals("loyalty_program")) {
				menu.setItems(AppPreferences.getLoyaltyItemsList());
			}

			menuAdapter.setData(menu);

			gridView.setNumColumns(columns);
			gridView.setAdapter(menuAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {


					// Without header views the position is shifted by columns so that position -
					// columns below is the item index; e.g. with 3 columns a tap on cell 0 becomes
					// 3 and reads item 0. With header views the raw position is used and positions
					// of 0 or less are ignored.
					if (gridView.getHeaderViewCount() == 0) {
						position += columns;
					}
					if (position > 0) {
						// Stored apps are reloaded into App before navigating.
						App.getInstance().setMobileApps(AppPreferences.getApps());
						Tab item = null;
						int id = menu.getItems().get(position - columns).getTab();
						List<Tab> listTabs = AppPreferences.getTabs();
						// No break, so when several stored tabs share the id the last one wins.
						for (Tab t : listTabs) {
							if (t.getId() == id) {
								item = t;
							}
						}

						// With no matching tab, an item with a service URL posts uniContent's form
						// parameters to it on the thread pool executor rather than the serial
						// AsyncTask queue; an item with neither does nothing.
						if (item == null) {
							if (menu.getItems().get(position - columns).getServiceUrl() != null) {
								new PostServiceTask(
										menu.getItems().get(position - columns).getServiceUrl(),
										getActivity(),
										service,
										uniContent.getFormParams()
								).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						} else {
							// Logs a screen event named after the item, then opens the matched tab
							// through MainActivity.
							App.getInstance().sendAnalyticsEvent(AnalyticsEvent.SCREEN, "Page: " + menu.getItems().get(position - columns).getName());
							((MainActivity) getActivity()).showFragmentByTab(item, true);
						}
					}
				}
			});
			// The grid is appended at the end of content, so menus appear in the order the items
			// are processed.
			content.addView(gridView);
		}
	}
}
