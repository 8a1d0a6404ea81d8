/*
 * Stand-in for Fabric: keeps the kits it is started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    /** The kits started, in order. */
    public static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... started) {
        Collections.addAll(kits, started);
    }
}
