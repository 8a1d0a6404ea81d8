/*
 * Callback pair for reporting a selected Tab along with a chat name, or a screen key to go to.
 */
package cz.nordevio.adamviewer.listener;

import cz.nordevio.adamviewer.model.Tab;

public interface RecyclerViewTabShowListener {
    void onTabSelected(Tab tab, String chatName);
    void goToSelectedScreen(String screenKey);
}
