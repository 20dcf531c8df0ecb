package com.syrotro.travel.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 page's side of the Cordova bridge, as cordova.js plays it: it opens the bridge with the
 * "gap_init:" prompt, calls plug-ins through the "_cordovaNative" JavaScript interface, and decodes
 * the plug-in results that the native side queues for the page.
 */
public class CordovaPage {

    /** One PluginResult as the page receives it. */
    public static class Result {
        public final boolean success;
        public final boolean keepCallback;
        public final int status;
        public final String callbackId;
        /** A string message without its type mark; any other message as encoded (JSON, n5, t, f). */
        public final String message;

        Result(String encoded) {
            String[] parts = encoded.split(" ", 3);
            success = parts[0].charAt(0) == 'S';
            keepCallback = parts[0].charAt(1) == '1';
            status = Integer.parseInt(parts[0].substring(2));
            callbackId = parts[1];
            String payload = parts.length > 2 ? parts[2] : "";
            message = payload.startsWith("s") ? payload.substring(1) : payload;
        }

        @Override
        public String toString() {
            return PluginResult.Status.values()[status] + (keepCallback ? " (kept)" : "") + " " + callbackId + " " + message;
        }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final SystemWebView webView;
    private final ExposedJsApi jsApi;
    private final int secret;
    private int callbackNumber;

    public CordovaPage(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = (SystemWebView) activity.findViewById(100);
        jsApi = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        final String[] answer = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onJsPrompt(webView, "https://localhost/index.html", "", "gap_init:0", prompt);
        secret = Integer.parseInt(answer[0]);
    }

    /** Starts MainActivity from the launcher intent and opens the page's bridge. */
    public static CordovaPage launch() {
        Intent launcher = Intent.makeMainActivity(
            new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        return new CordovaPage(Robolectric.buildActivity(MainActivity.class, launcher).setup());
    }

    /**
     * Delivers a deep link as the system does: a VIEW intent resolved through the manifest starts
     * the activity that claims it. Returns that activity.
     */
    public static Activity openDeepLink(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        try {
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, view).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** cordova.exec(service, action, args): the results that come back at once. */
    public List<Result> exec(String service, String action, String jsonArgs) throws Exception {
        String callbackId = service + (++callbackNumber);
        return decode(jsApi.exec(secret, service, action, callbackId, jsonArgs));
    }

    /** The results queued for the page since the last call, after the main looper has run. */
    public List<Result> poll() throws Exception {
        ShadowLooper.idleMainLooper();
        return decode(jsApi.retrieveJsMessages(secret, false));
    }

    /** Waits up to five seconds for results that come later, from a background thread. */
    public List<Result> awaitResults() throws Exception {
        List<Result> results = poll();
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            results = poll();
        }
        return results;
    }

    private static List<Result> decode(String encoded) {
        List<Result> results = new ArrayList<Result>();
        int i = 0;
        while (encoded != null && i < encoded.length()) {
            int space = encoded.indexOf(' ', i);
            int length = Integer.parseInt(encoded.substring(i, space));
            String message = encoded.substring(space + 1, space + 1 + length);
            // Plug-in results start with S or F; anything else is JavaScript for the page.
            if (message.startsWith("S") || message.startsWith("F")) {
                results.add(new Result(message));
            }
            i = space + 1 + length;
        }
        return results;
    }
}
