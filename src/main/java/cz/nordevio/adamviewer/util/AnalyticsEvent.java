package cz.nordevio.adamviewer.util;

/**
 * Druh události posílané do Google Analytics (App.sendAnalyticsEvent)
 */
public enum AnalyticsEvent {
    BUTTON, SCREEN, PUSH
}
