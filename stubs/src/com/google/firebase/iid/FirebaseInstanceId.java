/*
 * Stand-in for Firebase Instance ID: the push server can't be had, so the id and the token are
 * made here, handed back through a completed Task and kept until deleteInstanceId.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private InstanceIdResult result;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (result == null) {
            String id = UUID.randomUUID().toString();
            result = new InstanceIdResult(id, id + ":" + UUID.randomUUID());
        }
        return Tasks.forResult(result);
    }

    /** The next getInstanceId makes a new id and token. */
    public synchronized void deleteInstanceId() throws IOException {
        result = null;
    }
}
