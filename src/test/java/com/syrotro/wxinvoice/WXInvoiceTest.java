/*
 * These tests drive the WXInvoice plug-in's chooseInvoice and wxShare actions against a simulated
 * WeChat. installWeChat installs a package with WeChat's certificate and registers a
 * RecordingProvider at the OpenSDK's provider authority, so the SDK's request is recorded there.
 * The answer helpers rebuild WeChat's reply the way the OpenSDK would send it, then start
 * WXEntryActivity from the resulting intent. That activity hands the response to the plug-in,
 * which queues a result for page.poll to collect. The steps must run in order: launch the page,
 * install WeChat, call exec, and only then answer.
 */
package com.syrotro.wxinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.syrotro.travel.h5.CordovaPage;
import com.syrotro.travel.h5.RecordingProvider;
import com.syrotro.travel.h5.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXInvoiceTest {
    /** WeChat's signing certificate, which the OpenSDK checks before it talks to the app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302" +
        "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355" +
        "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564" +
        "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f" +
        "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17" +
        "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f" +
        "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f" +
        "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047" +
        "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504" +
        "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13" +
        "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859" +
        "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355" +
        "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c" +
        "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad" +
        "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e" +
        "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * This holds six arguments. The two-argument call in the first test is too short and gives a
     * JSON exception.
     */
    private static final String INVOICE_ARGS = "[\"m\",\"sign1\",\"nonce1\",\"SHA1\",\"INVOICE\",\"1700000000\"]";

    /** WeChat is another program: installed here as its package and its card provider. */
    private static RecordingProvider installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The OpenSDK checks this signature before it talks to the app.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Registering at this authority sends the SDK's card request to the recording provider,
        // whose queried list the test then reads.
        return Robolectric.setupContentProvider(RecordingProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's answer to the card request, sent back to the app as WeChat's SDK sends it. */
    private static WXEntryActivity answer(String cardItemList) {
        ChooseCardFromWXCardPackage.Resp resp = new ChooseCardFromWXCardPackage.Resp();
        // A null card list is used to test the no-cards case.
        resp.cardItemList = cardItemList;
        return answer(resp);
    }

    private static WXEntryActivity answer(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.syrotro.travel.h5";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name, so the message looks as if WeChat sent it.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The intent that send started is read from the application shadow, and the token extra is
        // added before the entry activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup runs onCreate, where the entry activity handles the response and finishes.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void chooseInvoiceAsksWeChatAndReturnsItsCamelCasedCards() throws Exception {
        CordovaPage page = CordovaPage.launch();
        // Without WeChat installed, the call answers at once with "-999".
        assertEquals("-999", page.exec("WXInvoice", "chooseInvoice", INVOICE_ARGS).get(0).message);
        // status is the raw PluginResult.Status ordinal, so it is compared with
        // JSON_EXCEPTION.ordinal().
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(),
            page.exec("WXInvoice", "chooseInvoice", "[\"m\",\"sign1\"]").get(0).status);

        RecordingProvider wechat = installWeChat();
        // With WeChat installed, nothing comes back at once; the result waits for WeChat's answer.
        assertTrue(page.exec("WXInvoice", "chooseInvoice", INVOICE_ARGS).isEmpty());
        List<String> sent = Arrays.asList(wechat.queried.get(0));
        // containsAll ignores order, so this checks only that the app id, the card type, the
        // timestamp, the nonce, the sign type, the signature and "1" all reached WeChat.
        assertTrue(sent.containsAll(Arrays.asList(WXInvoice.APP_ID, "INVOICE", "1700000000", "nonce1", "SHA1", "sign1", "1")));

        WXEntryActivity entry = answer("[{\"card_id\":\"c1\",\"app_id\":\"wx1\",\"encrypt_code\":\"e1\","
            + "\"card_state\":\"OK\",\"ext_msg\":\"x\"}]");
        // poll runs the main looper and then collects the results queued since the last call.
        CordovaPage.Result cards = page.poll().get(0);
        // This page's callback counter reached 3 on its third exec call, after the calls at 605
        // and 606, so the id is "WXInvoice3".
        assertEquals("WXInvoice3", cards.callbackId);
        // The snake_case keys come back camel-cased, with app_id becoming appID and not appId.
        JSONObject card = new JSONArray(cards.message).getJSONObject(0);
        assertEquals("c1", card.getString("cardId"));
        assertEquals("wx1", card.getString("appID"));
        assertEquals("e1", card.getString("encryptCode"));
        assertEquals("OK", card.getString("cardState"));
        assertEquals("x", card.getString("extMsg"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void answerWithoutCardsGivesMinusTwo() throws Exception {
        CordovaPage page = CordovaPage.launch();
        installWeChat();
        page.exec("WXInvoice", "chooseInvoice", INVOICE_ARGS);

        // The cast picks the String overload. A reply with no card list still finishes the entry
        // activity and gives the page a failure result of "-2".
        assertTrue(answer((String) null).isFinishing());
        CordovaPage.Result result = page.poll().get(0);
        assertFalse(result.success);
        assertEquals("-2", result.message);
    }

    @Test
    public void wxShareSendsAWebPageCardToAChat() throws Exception {
        CordovaPage page = CordovaPage.launch();
        String args = "[\"https://example.test/bill\",\"title\",\"detail\"]";
        // Without WeChat installed, wxShare returns nothing and shows a toast instead.
        assertTrue(page.exec("WXInvoice", "wxShare", args).isEmpty());
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        assertTrue(page.exec("WXInvoice", "wxShare", args).isEmpty());
        // The share request leaves the app as an activity start aimed at WeChat's package.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to inspect what was sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        // Scene 0 is the OpenSDK's WXSceneSession.
        assertEquals(0, req.scene);
        assertEquals("https://example.test/bill", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("title", req.message.title);
        assertEquals("detail", req.message.description);
        // A thumbnail must be attached, so its byte array cannot be empty.
        assertTrue(req.message.thumbData.length > 0);
        // An empty share response still closes the entry activity.
        assertTrue(answer(new SendMessageToWX.Resp()).isFinishing());
    }
}
