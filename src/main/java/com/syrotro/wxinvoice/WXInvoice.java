/*
 * Cordova plugin offering two actions. chooseInvoice reads six string arguments, stores the call's
 * CallbackContext in a static field and sends a card-package selection request. The reply is
 * delivered later to WXEntryActivity, which settles that stored context. wxShare sends a web-page
 * message to a WeChat chat and settles no callback. Any other action returns false, which Cordova
 * reports as an invalid action.
 */
package com.syrotro.wxinvoice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrotro.travel.h5.R;

import java.io.ByteArrayOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin for choosing invoices from the WeChat card package and sharing web pages to WeChat.
 */
public class WXInvoice extends CordovaPlugin {
    /**
     * Read by MainActivity, WXEntryActivity and this class whenever they create or register a
     * WeChat API.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    private static String TAG = "ygost.wx";
    private IWXAPI api;
    /**
     * Static, so only the latest chooseInvoice context is kept. A second call made before WeChat
     * replies replaces the first, and the first is never answered.
     */
    public static CallbackContext callbackContext;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("chooseInvoice")) {
            // getString throws JSONException when an index is missing, and the exception leaves
            // through execute's throws clause.
            String message = args.getString(0);
            String cardSign = args.getString(1);
            String nonceStr = args.getString(2);
            String signType = args.getString(3);
            String cardType = args.getString(4);
            String timeStamp = args.getString(5);
            // Sets the static field; WXEntryActivity settles it when the reply arrives.
            this.callbackContext=callbackContext;
            Toast.makeText(cordova.getContext(), cardSign+"/"+nonceStr+"/"+signType+"/"+cardType+"/"+timeStamp, Toast.LENGTH_LONG);
            this.chooseInvoice(message,cardSign,nonceStr,signType,cardType,timeStamp,callbackContext);
            return true;
        }else if(action.equals("wxShare")){
            String shareUrl = args.getString(0);
            String shareTitle = args.getString(1);
            String shareBillDetail = args.getString(2);
            // No callback is settled for a share, whatever the outcome.
            this.shareTofriend(shareUrl,shareTitle,shareBillDetail);
            return true;
        }
        return false;
    }

    private void shareTofriend(String shareUrl,String shareTitle,String shareBillDetail) {
        //        Establish connection with WeChat client
        IWXAPI api = WXAPIFactory.createWXAPI(cordova.getContext(), APP_ID);
        if (!api.isWXAppInstalled()) {
            // When WeChat is missing, the user gets only this short toast and the JS side gets no
            // answer.
            Toast.makeText(cordova.getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareBillDetail;
            // The launcher icon is compressed to PNG bytes and used as the message thumbnail. The
            // quality value has no effect for the lossless PNG format.
            Bitmap thumb = BitmapFactory.decodeResource(cordova.getContext().getResources(), R.mipmap.ic_launcher);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageData = baos.toByteArray();
            msg.thumbData = imageData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Produces "webpage" followed by the current epoch milliseconds, such as
            // "webpage12345".
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Sends to a WeChat chat rather than to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }
    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private void chooseInvoice(String message, String cardSign, String nonceStr, String signType, String cardType, String timeStamp, CallbackContext callbackContext) {
        // All five values other than cardSign must be non-null, or the call gets the error below.
        if (message != null && nonceStr != null && signType != null && cardType != null && timeStamp != null) {
            ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
            req.cardType  = cardType;
            req.appId     = APP_ID;
            req.timeStamp = timeStamp;
            req.signType =signType;
            req.nonceStr = nonceStr;
            req.cardSign = cardSign;
            // Lets the user pick more than one card in a single request.
            req.canMultiSelect="1";
            Log.i(TAG,req.toString());
            // Created once per plugin instance with signature checking on, then reused on later
            // calls.
            if(api==null){
                api = WXAPIFactory.createWXAPI(cordova.getContext(), APP_ID,true);
            }
            if(!api.isWXAppInstalled()){
                // Goes to the same context execute stored just before this call.
                this.callbackContext.error("-999");
            }else {
                // The returned flag is only logged. The callback stays pending until
                // WXEntryActivity answers it.
                boolean b=api.sendReq(req);
                Log.i(TAG, "发送请求状态："+b);
            }
        } else {
            // Answers through the parameter; the static field holds the same object here.
            callbackContext.error("Expected one non-empty string argument.");
        }
    }


}
