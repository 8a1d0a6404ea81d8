package cz.nordevio.adamviewer;

import android.os.Looper;

import cz.nordevio.adamviewer.network.AdamClient;
import eu.sollatix.sdk.config.LimeConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement (stubs/server/AdamServer.java) once per JVM and points the app and its SDK at it.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the server if this JVM has none yet, sets AdamClient.URL and LimeConfig.URL, and returns the base address. */
    public static synchronized String start() throws Exception {
        // a system property, so the Robolectric sandboxes' copies of this class share one server
        String base = System.getProperty("adam.backend");
        if (base == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/AdamServer.java", String.valueOf(port), "stubs/data")
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end || !server.isAlive()) {
                        throw new IllegalStateException("backend did not start");
                    }
                }
            }
            base = "http://127.0.0.1:" + port + "/";
            System.setProperty("adam.backend", base);
        }
        AdamClient.URL = base;
        LimeConfig.URL = base + "lime/";
        return base;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (replies come on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts form fields to the server as the app does (test setup, e.g. an account to log in with) and returns the reply. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the server stored of one kind of post, as its JSON text (GET _stored/kind). */
    public static String stored(String kind) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + "_stored/" + kind).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stored post of that kind whose text holds the given unique value, as its JSON text up to the end of its params. */
    public static String stored(String kind, String value) throws Exception {
        Matcher m = Pattern.compile("\\{[^}]*" + Pattern.quote(value) + "[^}]*}").matcher(stored(kind));
        return m.find() ? m.group() : "";
    }
}
