/*
 * Keeps received push messages as a serialized list in the app file adam.push, newest first,
 * through FileDAO. Every method except removeAllMessages reads the whole list, changes it in
 * memory and writes the whole list back, so no state is held between calls.
 */
package cz.nordevio.adamviewer.preferences;

import android.content.Context;
import android.util.Log;

import cz.nordevio.adamviewer.model.PushMessage;
import cz.nordevio.adamviewer.util.FileDAO;

import java.util.ArrayList;
import java.util.List;

public class PushPreferences {

	public static final String TAG = "PushPreferences";

	public static final String FILE_NAME = "adam.push";

	public static void addMessage(String date, String message, Context context) {

		try {
			List<PushMessage> pushMessages = (List<PushMessage>) FileDAO
					.readObjectFromFile(context, FILE_NAME);

			if (pushMessages == null) {
				pushMessages = new ArrayList<PushMessage>();
			}

			PushMessage tempMessage = new PushMessage();
			tempMessage.setDate(date);
			tempMessage.setMessage(message);
			// Duplicates are judged by message text alone, so the same text arriving with a new
			// date is not added again.
			boolean isMessageHere = false;
			for (PushMessage m : pushMessages) {
				if (m.getMessage().equals(tempMessage.getMessage())) {
					isMessageHere = true;
				}
			}
			if (!isMessageHere) {
				// Inserting at index 0 keeps the list ordered newest first.
				pushMessages.add(0, tempMessage);
			}


			FileDAO.witeObjectToFile(context, pushMessages, FILE_NAME);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());

			// If reading or writing failed, the stored file is overwritten with a list that holds
			// only this message, and any earlier messages are dropped.
			List<PushMessage> pushMessages = new ArrayList<PushMessage>();
			PushMessage message2 = new PushMessage();
			message2.setMessage(message);
			message2.setDate(date);

			pushMessages.add(0, message2);
			FileDAO.witeObjectToFile(context, pushMessages, FILE_NAME);

			boolean isMessageHere = false;
			for (PushMessage m : pushMessages) {
				if (m.getMessage().equals(message2.getMessage())) {
					isMessageHere = true;
				}
			}
			if (!isMessageHere) {
				pushMessages.add(0, message2);
			}
		}
	}

	/**
	 * Never returns null: a missing file and a read failure both give an empty list.
	 */
	public static List<PushMessage> getAllMessages(Context context) {
		List<PushMessage> pushMessages = new ArrayList<PushMessage>();
		try {
			pushMessages = (List<PushMessage>) FileDAO.readObjectFromFile(
					context, FILE_NAME);

			if (pushMessages == null) {
				pushMessages = new ArrayList<PushMessage>();
			}


		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return pushMessages;
	}

	public static void removeMessage(String date, Context context) {

		try {
			List<PushMessage> pushMessages = (List<PushMessage>) FileDAO
					.readObjectFromFile(context, FILE_NAME);

			if (pushMessages != null) {

				// Only the first message with a matching date is removed; the break ends the loop
				// right after the removal, which avoids a ConcurrentModificationException from
				// iterating on after changing the list.
				for (PushMessage temp : pushMessages) {
					if (temp.getDate().equals(date)) {
						pushMessages.remove(temp);
						break;
					}
				}

				FileDAO.witeObjectToFile(context, pushMessages, FILE_NAME);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public static void removeAllMessages(Context context) {
		try {
			FileDAO.clearObjectToFile(context, FILE_NAME);
			Log.d("test", "removed");

		} catch (Exception e) {
			Log.d("test", "not removed");
			Log.e(TAG, e.getMessage());
		}

	}

}
