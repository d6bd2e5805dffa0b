/*
 * Singleton that pulls the ad SDK's settings over HTTP and passes the parsed JSON object to the
 * settings. requestSettings applies three gates in order: the URL property, the interval since the
 * last request, and a single-flight flag. Then it posts fetch as a task that clears the flag when
 * done. fetch logs and drops every failure, non-200 answers included, so a failed request only
 * waits out the interval until the next try. syncTemplates is separate and posts template init
 * only when none is done or running.
 */
package app.settings;

import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import vendor.ads.sdk.base.render.dynamic.template.InitTask;
import vendor.ads.sdk.base.render.dynamic.template.TemplateManager;
import vendor.ads.sdk.base.tasks.TaskScheduler;
import vendor.ads.sdk.base.utils.Logger;
import vendor.ads.sdk.core.runtime.AppContext;

/**
 * Fetches the ad SDK's settings JSON and hands it to {@link SdkSettings#saveData}. The endpoint is a
 * setting, the JVM system property {@value #URL_PROPERTY}; while it is unset no request is made.
 */
public final class SettingsFetcher {
    public static final String URL_PROPERTY = "sdk.settings.url";
    private static final SettingsFetcher INSTANCE = new SettingsFetcher();
    /**
     * True while a fetch is queued or running; only the task's finally clears it.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * elapsedRealtime of the last accepted request; -1 means none yet, so the first call skips the
     * interval check.
     */
    private volatile long lastRequestAt = -1L;

    public static SettingsFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Requests the settings on a background task, at most one at a time and, unless forced, no sooner
     * than the settings' request interval after the previous one.
     */
    public void requestSettings(int reason, boolean force) {
        // Read on every call, so setting the property later turns requests on with no other
        // change.
        final String url = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final SdkSettings settings = AppContext.getSettings();
        long now = SystemClock.elapsedRealtime();
        // Compared in elapsedRealtime milliseconds; for example, interval 3600000 with the last
        // request 1000 ms ago returns early unless force is set.
        if (!force && lastRequestAt >= 0 && now - lastRequestAt < settings.getSettingsRequestInterval()) {
            return;
        }
        // A request already in flight wins, and this one is dropped even when forced.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        // Set only after the flag is won, so dropped calls don't move the time back; it is set
        // before fetching, so failed requests also count.
        lastRequestAt = now;
        TaskScheduler.post(() -> {
            try {
                // reason is appended with & when the URL already has a query, else with ?.
                fetch(url + (url.contains("?") ? "&" : "?") + "reason=" + reason, settings);
            } finally {
                // Runs even if fetch throws, so one failure never blocks later requests.
                running.set(false);
            }
        }, 5);
    }

    private static void fetch(String url, SdkSettings settings) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds for connecting and for each read, in milliseconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request; a non-200 status is logged and the settings stay
            // unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.info("SettingsFetcher", "settings request failed: HTTP " + conn.getResponseCode());
                return;
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = readText(in);
            }
            // A body that is not a JSON object throws JSONException, which the catch below logs,
            // so saveData is not called.
            settings.saveData(new JSONObject(body));
        } catch (Exception e) {
            Logger.error("SettingsFetcher", "settings request failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Brings the templates up when they are neither initialised nor initialising. */
    public void syncTemplates() {
        TemplateManager manager = TemplateManager.getInstance();
        // Init is posted only when initialized and the initializing flag are both false.
        if (!manager.initialized && !manager.initializing.get()) {
            TaskScheduler.post(new InitTask(manager, "sync"), 10);
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at end of stream; each chunk of up to 8192 bytes is appended
        // in order.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Decodes the whole body as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
