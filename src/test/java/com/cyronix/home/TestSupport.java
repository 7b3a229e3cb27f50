/*
 * Static helpers shared by the Robolectric tests, holding no state of their own. Tests reach a
 * Cordova screen through its web view at id 100, either to read the last loaded URL or to fetch a
 * plugin from the plugin manager and call execute directly with a capturing callback. serve and
 * url provide a loopback HTTP server and its address. await and awaitLog poll up to 100 times at
 * 50 ms intervals for results produced on other threads.
 */
package com.cyronix.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: a loopback server, the page a Cordova screen loaded, a call to a plugin as
 * the screen's plugin manager holds it, and AsyncTasks queued instead of run.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** A loopback server that answers GET path with body and records each request's URI. */
    static HttpServer serve(int port, String path, byte[] body, List<String> requests) throws IOException {
        // Binds to the loopback address only; port 0 lets the system choose a free port, which url
        // reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, exchange -> {
            // A length of -1 tells HttpServer there is no body, so an empty array sends an empty
            // response; otherwise the exact byte count is declared.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Recorded once answered, so that a test which stops the server on seeing it cuts off nothing.
            requests.add(exchange.getRequestURI().toString());
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        // The port is read from the bound address, so it is correct even when 0 was requested.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** Holds every AsyncTask started from now on, so that no test calls the code's own hosts. */
    static List<Runnable> queueAsyncTasks() {
        List<Runnable> queued = new ArrayList<>();
        // Each executed task's Runnable is added to the list instead of running. The override
        // lasts until ShadowPausedAsyncTask.reset is called.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        return queued;
    }

    /** The page that a Cordova screen's web view (id 100) loaded last. */
    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
    }

    /** Runs action on the service (an action it does not take answers INVALID_ACTION) that config.xml registers, as the screen's plugin manager holds it. */
    static PluginResult call(Activity activity, String service, String action, Object... args) throws JSONException {
        // A one-slot array lets the anonymous callback store the result it receives.
        PluginResult[] result = new PluginResult[1];
        CordovaWebView webView = (CordovaWebView) activity.findViewById(100);
        // Each arg becomes one element of the JSONArray, for example an event JSONObject or a URL
        // string. result[0] stays null if an accepted action never calls back before execute
        // returns.
        boolean valid = webView.pluginManager.getPlugin(service).execute(action,
                new JSONArray(Arrays.asList(args)), new CallbackContext("test", webView) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        result[0] = pluginResult;
                    }
                });
        // As the plugin manager answers an action that the plugin does not take.
        return valid ? result[0] : new PluginResult(PluginResult.Status.INVALID_ACTION);
    }

    /** The first message logged under tag that starts with prefix, waiting up to 5 s for it. */
    static String awaitLog(String tag, String prefix) throws InterruptedException {
        return await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                // The log is rescanned from the start on every poll, so the earliest matching
                // message is the one returned.
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            return null;
        });
    }

    /** What found answers once it answers something other than null, waiting up to 5 s for it. */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        // 100 tries with 50 ms sleeps between them give about 5 s; null after that means nothing
        // was found.
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
