/*
 * Receives results that WeChat sends back to the app. onCreate hands the launching intent to the
 * SDK, which calls onReq or onResp. A card-package selection response is rewritten and used to
 * settle WXInvoice's static callbackContext, so WXInvoice.execute must have stored that context
 * first. Every response, of any type, closes the activity.
 */
package com.syrotro.travel.h5.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrotro.wxinvoice.WXInvoice;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private static String TAG = "MicroMsg.WXEntryActivity";
    private WXInvoice wxInvoice;
    private IWXAPI api;
    private MyHandler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a separate API instance with signature checking off, under the shared APP_ID.
        api = WXAPIFactory.createWXAPI(this, WXInvoice.APP_ID,false);
        handler=new MyHandler(this);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged.
        Log.i(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Other responses, such as a share's, carry nothing for the card callback: just close.
        if (!(baseResp instanceof ChooseCardFromWXCardPackage.Resp)) {
            finish();
            return;
        }
        ChooseCardFromWXCardPackage.Resp resp = (ChooseCardFromWXCardPackage.Resp)baseResp;
        // Every step that can fail is in the try, so the JS side always gets an answer, either
        // success or the -2 error.
        try {
            // Convert the card field names to camelCase before passing them on
            String param = resp.cardItemList.replace("card_id", "cardId").
                    replace("app_id", "appID").replace("encrypt_code", "encryptCode")
                    .replace("card_state", "cardState").replace("ext_msg", "extMsg");
            // Settles the callback stored by the most recent chooseInvoice call with the rewritten
            // JSON text.
            WXInvoice.callbackContext.success(param);
        }catch (Exception e){
            e.printStackTrace();
            // Reached, for example, when cardItemList is null and replace throws.
            WXInvoice.callbackContext.error("-2");
        }finally {
            // Closes the activity on both the success path and the error path.
            finish();
        }
        // These logs still run, because finish() only schedules closing and returns.
        Log.i(TAG, "onResp");
        Log.i(TAG, resp.cardItemList);


    }

    /**
     * Keeps only a weak reference, so a queued message cannot keep the activity alive.
     * handleMessage has an empty body, so any message is ignored.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
