package eu.sollatix.sdk.config;

/**
 * Server settings of the SDK.
 */
public class LimeConfig {

    /**
     * Base address of the SDK server. A setting: the host app or a test points it at its server.
     */
    public static String URL = "http://lime-api.example/";
}
