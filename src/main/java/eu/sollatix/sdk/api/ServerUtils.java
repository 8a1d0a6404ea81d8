/*
 * Creates a Retrofit client for the LimeServer interface at LimeConfig.URL. Retrofit's log lines
 * go to Logger under the tag "Retrofit", with full logging only when LimeSDK.DEBUG is set.
 */
package eu.sollatix.sdk.api;

import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.config.LimeConfig;
import eu.sollatix.sdk.tools.Logger;

import retrofit.RestAdapter;

public class ServerUtils {

    /**
     * Each call builds a new adapter and proxy, and nothing is cached.
     */
    public static LimeServer server() {
        return new RestAdapter.Builder()
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Logger.v("Retrofit", message);
                    }
                })
                .setLogLevel(LimeSDK.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(LimeConfig.URL)
                .build()
                .create(LimeServer.class);
    }
}
