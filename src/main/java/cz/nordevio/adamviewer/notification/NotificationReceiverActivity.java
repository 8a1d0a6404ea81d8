/*
 * Activity whose only behaviour is showing mp3_notification_layout when it is created.
 */
package cz.nordevio.adamviewer.notification;

import android.app.Activity;
import android.os.Bundle;

import cz.nordevio.adamviewer.R;

public class NotificationReceiverActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mp3_notification_layout);
		
		
	}
	
}
