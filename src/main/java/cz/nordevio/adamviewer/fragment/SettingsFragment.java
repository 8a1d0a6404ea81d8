/*
 * Shows a screen of buttons that change app-wide display settings, then relaunch the hosting
 * activity so the new settings take effect. onCreateView inflates the layout and binds the button
 * fields. onViewCreated then fetches the shared Config from App.getInstance().getMobileApps() and
 * gives each button a click listener. Each listener edits that Config, the main tab's menu, or the
 * config of page tabs. Most listeners end in restart(), which finishes the activity and starts it
 * again with its own intent; the four listeners that only change page tabs do not call it.
 * onDestroyView releases the bindings.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFormFragment;
import cz.nordevio.adamviewer.model.Config;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.view.Button;

public class SettingsFragment extends BaseFormFragment {

    @BindView(R.id.button1)
    Button button1;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.buttonFonticons)
    Button buttonFonticons;
    @BindView(R.id.buttonTitles)
    Button buttonTitles;
    @BindView(R.id.buttonBorder)
    Button buttonBorder;
    @BindView(R.id.button4)
    Button button4;
    @BindView(R.id.button5)
    Button button5;
    @BindView(R.id.button6)
    Button button6;
    @BindView(R.id.button6_2)
    Button button6_2;
    @BindView(R.id.button6_3)
    Button button6_3;
    @BindView(R.id.button7)
    Button button7;
    @BindView(R.id.button8)
    Button button8;
    @BindView(R.id.button_modern)
    Button button_modern;
    @BindView(R.id.button9)
    Button button9;
    @BindView(R.id.button_windows)
    Button button_windows;
    @BindView(R.id.button_show_bg_image)
    Button button_show_bg_image;
    @BindView(R.id.button_drawer_over_actionbar)
    Button button_drawer_over_actionbar;
    @BindView(R.id.button_num_items2)
    Button button_num_items2;
    @BindView(R.id.button_num_items3)
    Button button_num_items3;
    @BindView(R.id.button_num_items4)
    Button button_num_items4;
    @BindView(R.id.button_article_viewpager)
    Button button_article_viewpager;
    @BindView(R.id.button_article_design3)
    Button button_article_design3;

    /**
     * Handle returned by ButterKnife.bind, kept so onDestroyView can clear the view fields.
     */
    private Unbinder unbinder;

    public static final String TAG = "SettingsFragment";

    /**
     * No arguments bundle is attached; everything the screen needs is read from App when the view
     * is created.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // ButterKnife.bind fills the @BindView fields through SettingsFragment_ViewBinding; this
        // must happen before onViewCreated touches any button.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every button field is null; the listeners attached earlier do not read those
        // fields, they only use config and restart().
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched once and captured by the listeners below, so each click edits this same Config
        // object. button2 and the tab loops instead look up MobileApps again on each click.
        final Config config = App.getInstance().getMobileApps().getConfig();

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.TABS);
                restart();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileApps mobileApps = App.getInstance().getMobileApps();
                // Switches the main tab's menu to side-menu display and reruns setupDesign on the
                // same MobileApps before the drawer flag is toggled below.
                mobileApps.getTab(mobileApps.getMainTabID()).getMenu().setDisplay(Menu.Display.SIDEMENU);
                mobileApps.setupDesign(mobileApps);

                config.setDrawerOverActionbar(!config.isDrawerOverActionbar());

                restart();
            }
        });

        // The label is set only here, at view creation, and is not changed on click. The click
        // restarts the activity, which rebuilds this view with a fresh label. Example: flag true
        // gives "drawer over actionbar - off".
        if (config.isDrawerOverActionbar()) {
            button_drawer_over_actionbar.setText("drawer over actionbar - off");
        } else {
            button_drawer_over_actionbar.setText("drawer over actionbar");
        }

        // Changes no setting itself; it only relaunches the activity.
        button_show_bg_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });

        button_drawer_over_actionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag, so true becomes false and the reverse, and two clicks return
                // to the starting state.
                config.setDrawerOverActionbar(!config.isDrawerOverActionbar());

                restart();
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu-design button sets both navigation and design, so picking a design
                // while in tab navigation also switches to the grid.
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.LIST);
                restart();
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.CIRCLES);
                restart();
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.IMAGES);
                restart();
            }
        });

        button6_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.ROUNDED_IMAGES);
                restart();
            }
        });

        button6_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.SQUARED_IMAGES);
                restart();
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.SQUARES);
                restart();
            }
        });

        button_windows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setNavigation(Config.Navigation.GRID);
                config.setMenuDesign(Config.MenuDesign.WINDOWS);
                restart();
            }
        });

        buttonTitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle pattern as the drawer flag, here for titles; buttonFonticons and
                // buttonBorder below do the same for font icons and borders.
                config.setTitles(!config.isTitles());
                restart();
            }
        });

        buttonFonticons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setFontIcons(!config.isFontIcons());
                restart();
            }
        });

        buttonBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config.setBorders(!config.isBorders());
                restart();
            }
        });

        button_article_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every tab from getTabListAll and changes only those whose type name is
                // page, leaving the rest untouched. No restart follows, so only the tab configs
                // held in memory change here.
                for (Tab tab : App.getInstance().getMobileApps().getTabListAll()) {
                    if (tab.getType().getName() == Tab.Type.Name.page) {
                        tab.getConfig().setDisplay(Tab.Config.Display.viewpager);
                    }
                }
            }
        });

        button_article_design3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tab : App.getInstance().getMobileApps().getTabListAll()) {
                    if (tab.getType().getName() == Tab.Type.Name.page) {
                        tab.getConfig().setDisplay(Tab.Config.Display.design3);
                    }
                }
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tab : App.getInstance().getMobileApps().getTabListAll()) {
                    if (tab.getType().getName() == Tab.Type.Name.page) {
                        tab.getConfig().setDisplay(Tab.Config.Display.design2);
                    }
                }
            }
        });

        button_modern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tab : App.getInstance().getMobileApps().getTabListAll()) {
                    if (tab.getType().getName() == Tab.Type.Name.page) {
                        tab.getConfig().setDisplay(Tab.Config.Display.modern_list);
                    }
                }
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tab : App.getInstance().getMobileApps().getTabList()) {
                    if (tab.getType().getName() == Tab.Type.Name.form) {
                    }
                }
                restart();
            }
        });

        button_num_items2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.setNavigation(Config.Navigation.GRID);
                // The grid column count is the literal the button names: 2 here, and 3 and 4 in
                // the next two listeners. Each of them also forces grid navigation.
                config.setNumItemsInGrid(2);
                restart();
            }
        });

        button_num_items3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.setNavigation(Config.Navigation.GRID);
                config.setNumItemsInGrid(3);
                restart();
            }
        });

        button_num_items4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.setNavigation(Config.Navigation.GRID);
                config.setNumItemsInGrid(4);
                restart();
            }
        });
    }

    /**
     * Reads the activity's intent before finishing it, then starts a new activity with that same
     * intent, so the screen returns with its original extras. The changed settings outlast the
     * finish because they live on objects reached through App.getInstance(), not in the finishing
     * activity.
     */
    void restart() {
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(
                menu,
                inflater);
    }
}
