/*
 * Hosts the Cordova web app: onCreate loads the launch page, starts JPush and registers the WeChat
 * API under WXInvoice.APP_ID. It also publishes the running instance through the static
 * mainActivity field, which onDestroy clears. onStart and onStop forward to the JPush plugin
 * interface built in onCreate, which the activity lifecycle always runs before them.
 */
package com.syrotro.travel.h5;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrotro.wxinvoice.WXInvoice;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    private JPluginPlatformInterface jPluginPlatformInterface;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so the static field points at this activity for its whole life.
        mainActivity = this;

        Bundle extras = getIntent().getExtras();
        // With the cdvStartInBackground extra set to true, the task is sent to the back but the
        // page below still loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);


           jPluginPlatformInterface=new JPluginPlatformInterface(this);
           JPushInterface.setDebugMode(true);
           JPushInterface.init(this);

        if(api==null){
              api = WXAPIFactory.createWXAPI(this, WXInvoice.APP_ID,true);
        }
        // Registers with the same APP_ID that WXInvoice and WXEntryActivity use when they create
        // their own API instances.
        api.registerApp(WXInvoice.APP_ID);
    }

    public static Activity mainActivity = null;


    private IWXAPI api;
    @Override
    protected void onStop() {
        super.onStop();
        jPluginPlatformInterface.onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        jPluginPlatformInterface.onStart(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity = null;
    }
}
