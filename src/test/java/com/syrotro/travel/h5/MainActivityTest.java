/*
 * One test launches MainActivity the way the launcher does. It checks the URL loaded into the web
 * view and the static MainActivity.mainActivity reference. It also checks that each of the seven
 * plug-in service names resolves to its expected class through the Cordova plug-in manager.
 */
package com.syrotro.travel.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartLoadsLaunchPageAndRegistersPlugins() throws Exception {
        CordovaPage page = CordovaPage.launch();

        assertEquals("https://localhost/index.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(page.activity, MainActivity.mainActivity);
        PluginManager plugins = page.webView.getCordovaWebView().getPluginManager();
        // Each pair maps the service name the page passes to cordova.exec to the plug-in class it
        // must load. The names must match exactly, spelling included.
        String[][] services = {
            {"AndroidBadge", "com.syrotro.androidbadge.AndroidBadge"},
            {"YGCacheData", "com.syrotro.cachedata.YGCacheData"},
            {"DocumentPreviewer", "com.syrotro.documentpreviewer.DocumentPreviewer"},
            {"FinanicalLogin4A", "com.syrotro.finanicallogin4a.FinanicalLogin4A"},
            {"Login4ASDK", "com.syrotro.login4asdk.Login4ASDK"},
            {"SangforVPN", "com.syrotro.sangforvpn.SangforVPN"},
            {"WXInvoice", "com.syrotro.wxinvoice.WXInvoice"},
        };
        for (String[] service : services) {
            // getPlugin creates a plug-in the first time it is asked for, so this also proves that
            // each class can be instantiated.
            assertEquals(service[1], plugins.getPlugin(service[0]).getClass().getName());
        }
    }
}
