package com.syrotro.travel.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app with Robolectric as Android's host (not a test; left out of the normal run):
 * launches MainActivity from the launcher intent, prints the launch URL and the plug-in services
 * its Cordova host registered, then optionally delivers a deep link (-Duri=...) and runs one
 * plug-in call (-Dservice=... -Daction=... -Dargs='[...]') as the page's cordova.exec would,
 * printing each PluginResult that comes back.
 *
 * mvn -q test -Dtest=StartApp -Dservice=AndroidBadge -Daction=updateBadge -Dargs='[3]'
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CordovaPage page = CordovaPage.launch();
        System.out.println("launch URL: " + shadowOf(page.webView).getLastLoadedUrl());
        PluginManager plugins = page.webView.getCordovaWebView().getPluginManager();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(page.activity);
        for (PluginEntry entry : config.getPluginEntries()) {
            System.out.println("service " + entry.service + " -> " + plugins.getPlugin(entry.service).getClass().getName());
        }

        String uri = System.getProperty("uri");
        if (uri != null && !uri.isEmpty()) {
            Activity receiver = CordovaPage.openDeepLink(uri);
            System.out.println("deep link " + uri + " -> " + receiver.getClass().getName());
            Intent started = shadowOf(receiver).getNextStartedActivity();
            if (started != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                // The app was not running in the receiver's eyes: MainActivity starts again, as it would.
                page = new CordovaPage(Robolectric.buildActivity(MainActivity.class, started).setup());
                System.out.println("started " + started.getComponent().getClassName());
            }
        }

        String service = System.getProperty("service");
        if (service != null && !service.isEmpty()) {
            String action = System.getProperty("action", "");
            String args = System.getProperty("args", "[]");
            System.out.println("cordova.exec(" + service + ", " + action + ", " + args + ")");
            print(page.exec(service, action, args));
            // Answers that come later (a background thread, a posted callback) arrive by polling.
            print(page.awaitResults());
            Intent next = shadowOf(page.activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("started activity: " + next);
            }
        }
    }

    private static void print(List<CordovaPage.Result> results) {
        for (CordovaPage.Result result : results) {
            System.out.println("PluginResult " + result);
        }
    }
}
