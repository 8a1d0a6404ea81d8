/*
 * Starts BackgroundService whenever this receiver gets a broadcast, whatever the broadcast's
 * action.
 */
package cz.nordevio.adamviewer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.nordevio.adamviewer.util.LOG;

public class ServiceStarter extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    LOG.print(this, "onViewCreated BackgroundService");

    // The action string is set, but setClass makes the intent explicit, so the class alone picks
    // the service.
    Intent pushIntent = new Intent("cz.nordevio.adamviewer.service.BackgroundService");
    pushIntent.setClass(context, BackgroundService.class);
    context.startService(pushIntent);
  }
}
