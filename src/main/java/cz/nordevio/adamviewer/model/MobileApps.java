/*
 * Holds the loaded application structure: config, the full tab list, a main tab id, languages,
 * feedback, client and radio settings. Tabs are looked up by id in tabListAll. getTabList rebuilds
 * the visible tab list from the items of the main tab's menu, and setupDesign picks the navigation
 * style from that menu's display. setTabListAll and setTabList keep a second reference in the
 * cached fields. setCachedTabs and setCachedTabsList restore those references before splicing
 * sub-tabs in place of one entry.
 */
package cz.nordevio.adamviewer.model;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.LOG;

import java.util.ArrayList;
import java.util.List;

public class MobileApps {
    Config config;
    private List<Tab> tabList;
    private List<Integer> tabListIntegers;
    Feedback feedback;
    private List<Language> languageList;
    private Client client;
    private Radio tabRadio;
    private List<Tab> tabListAll;
    private List<Tab> cachedTabListAll;
    private List<Integer> cachedTabListIntegers;
    private String link;
    /**
     * -1 means unset. setupDesign and getTabList test mainTabID against -1.
     */
    private int sideTab = -1;
    private int mainTabID = -1;

    public boolean loadedOffline = false;

    /**
     * Checks if mobileApps has main tab and if true, setup design according to main tab settings
     */
    public void setupDesign(MobileApps mobileApps) {
        // Reads the main tab from the passed instance but writes navigation into this instance's
        // config. That config must be non-null, and the main tab must exist in the passed
        // instance.
        int mainTabId = mobileApps.getMainTabID();
        if (mainTabId != -1) {
            mainTabID = mainTabId;

            Menu menu = mobileApps.getTab(mainTabId).getMenu();
            if (menu != null) {
                // GRID and LIST both become grid navigation; ARTICLE leaves the navigation
                // unchanged.
                if (menu.getDisplay() == Menu.Display.GRID || menu.getDisplay() == Menu.Display.LIST) {
                    getConfig().setNavigation(Config.Navigation.GRID);
                } else if (menu.getDisplay() == Menu.Display.SIDEMENU)
                    getConfig().setNavigation(Config.Navigation.DRAWER);
                else if (menu.getDisplay() == Menu.Display.TAB)
                    getConfig().setNavigation(Config.Navigation.TABS);
            }
        }
    }

    public Config getConfig() {
        return config;
    }

    public List<Tab> getTabList() {
        // Uses the App singleton's main tab, not necessarily this instance's, but resolves each
        // menu item's tab through this instance's getTab. An unknown tab id adds a null entry.
        // With no main tab, the earlier tabList is returned; only this method assigns it, so it
        // may still be null.
        int mainTabId = App.getInstance().getMobileApps().getMainTabID();
        if (mainTabId != -1) {
            Tab mainTab = App.getInstance().getMobileApps().getTab(mainTabId);
            tabList = new ArrayList<>();
            if (mainTab.getMenu() != null) {
                for (Menu.Item item : mainTab.getMenu().getItems()) {
                    tabList.add(getTab(item.getTab()));
                }
            }
            LOG.print(this, "tabList size: " + tabList.size());
        }
        return tabList;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public List<Language> getLanguageList() {
        return languageList;
    }

    public Client getClient() {
        // Lazily creates a Client, so this getter never returns null.
        if (client == null) {
            client = new Client();
        }
        return client;
    }

    public Radio getTabRadio() {
        return tabRadio;
    }

    public List<Tab> getTabListAll() {
        return tabListAll;
    }

    /**
     * tabListAll must be set; returns the first tab with that id, or null.
     */
    public Tab getTab(int tabId) {
        for (Tab tab : tabListAll) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public int getMainTabID() {
        return mainTabID;
    }

    public Tab getMainTab() {
        return getTab(mainTabID);
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setTabList(List<Integer> tabList) {
        tabListIntegers = tabList;
        this.cachedTabListIntegers = tabList;
    }

    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
    }

    public void setLanguageList(List<Language> languageList) {
        this.languageList = languageList;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setTabRadio(Radio tabRadio) {
        this.tabRadio = tabRadio;
    }

    public void setTabListAll(List<Tab> tabListAll) {
        AppPreferences.setTabs(tabListAll);
        this.tabListAll = tabListAll;
        // The cache holds the same list object, not a copy, so later changes to tabListAll show up
        // in it too.
        this.cachedTabListAll = tabListAll;
    }

    public void setMainTabID(int mainTabID) {
        this.mainTabID = mainTabID;
    }

    /**
     * Set cached tabs to working tab list
     */
    public void setCachedTabs(int tabId, List<Tab> subTabs) {
        // Restoring assigns the cached list object itself, so the removal and additions below
        // change the cache as well, and a later call works on the already spliced list. Sub-tabs
        // are appended at the end rather than at the removed tab's position. When no id matches,
        // only the restore happens.
        tabListAll = cachedTabListAll;
        for (int i = 0; i < tabListAll.size(); i++) {
            if (tabListAll.get(i).getId() == tabId) {
                tabListAll.remove(i);
                for (Tab tab : subTabs) {
                    tabListAll.add(tab);
                }
                return;
            }
        }
    }

    public void setCachedTabsList(int tabId, List<Integer> subTabs) {
        tabListIntegers = cachedTabListIntegers;
        for (int i = 0; i < tabListIntegers.size(); i++) {
            // intValue compares numbers rather than Integer objects, and remove(i) with an int
            // removes by position, not by value.
            if (tabListIntegers.get(i).intValue() == tabId) {
                tabListIntegers.remove(i);
                for (Integer tab : subTabs) {
                    tabListIntegers.add(tab);
                }
                return;
            }
        }
    }

    public void updateTab(List<Tab> tabList) {
        for (Tab tab : tabList) {
            // Each matching entry is replaced in place; a tab whose id is not already present is
            // ignored, not added.
            for (int i = 0; i < tabListAll.size(); i++) {
                if (tab.getId() == tabListAll.get(i).getId()) {
                    tabListAll.set(i, tab);
                }
            }
        }
    }

    public void addTabAndGenerateUniqueTabId(Tab tab) {
        // The id is taken before adding: with 5 tabs the new one gets -5, and into an empty list
        // it gets 0. Ids already in use and -1 are skipped by moving lower.
        int id = -tabListAll.size();
        while (id == -1 || getTab(id) != null) {
            id--;
        }
        tab.setId(id);
        tabListAll.add(tab);
    }

    public String getLink() {

        // Never returns null; an unset link reads as "".
        if (link != null) {
            return link;
        }
        return "";
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSideTab() {
        return sideTab;
    }

    public void setSideTab(int sideTab) {
        this.sideTab = sideTab;
    }


}
