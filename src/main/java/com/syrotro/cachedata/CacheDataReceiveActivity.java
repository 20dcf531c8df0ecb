/*
 * Takes an incoming intent whose data URI carries an activityId query parameter and hands that id
 * to the web page. The id is stored in the static activityId field. YGCacheData reads that field
 * when JavaScript calls getBillInfo, and it sets the field to null after sending, so each id
 * reaches JavaScript once through that path. If MainActivity has not been created, this activity
 * starts it so the page can ask for the id later. Otherwise the id is pushed straight to the
 * callback the page already registered. The activity shows nothing and finishes once a URI has
 * been handled.
 */
package com.syrotro.cachedata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrotro.cachedata.data.BillInfo;
import com.syrotro.cachedata.util.StringUtil;
import com.syrotro.travel.h5.MainActivity;

public class CacheDataReceiveActivity extends Activity {

    private static final String QUERY_PARAMS_CLASS_ID = "classId";
    private static final String QUERY_PARAMS_TYPE_ID = "typeId";
    private static final String QUERY_PARAMS_YW_ID = "ywid";
    private static final String QUERY_PARAMS_PROCESS_INSTID = "processInstId";
    private static final String QUERY_PARAMS_WORKITEM_ID = "workItemId";
    private static final String QUERY_PARAMS_BILL_ID = "billId";
    private static final String QUERY_PARAMS_USER_CODE = "userCode";
    private static final String QUERY_PARAMS_COMP_ID = "compId";
    private static final String QUERY_PARAMS_ACTIVITY_ID = "activityId";

    private static final String TAG = "CacheDataReceiveActivity";

    /**
     * Shared with YGCacheData, which sets it back to null after sending a bill to JavaScript.
     */
    public static BillInfo billInfo = null;
    public static String activityId = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri != null) {
            initBillInfoDebug(uri);
            // 主页面未启动时先启动主页面，否则直接把数据传给 JS
            if(MainActivity.mainActivity == null) {
                Intent i = new Intent(CacheDataReceiveActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else  {
                // Sends nothing unless JavaScript has already registered a callback through
                // getBillInfo. In that case the id stays in activityId until the page asks for it.
                YGCacheData.transmitDataToJs(activityId);
            }

            finish();
        }
    }

    /**
     * Builds billInfo only when all eight query parameters are non-null and non-empty. If any is
     * missing, billInfo keeps its previous value.
     */
    @SuppressLint("LongLogTag")
    private void initBillInfo(Uri uri) {
        String classId = uri.getQueryParameter(QUERY_PARAMS_CLASS_ID);
        String typeId = uri.getQueryParameter(QUERY_PARAMS_TYPE_ID);
        String ywid = uri.getQueryParameter(QUERY_PARAMS_YW_ID);
        String processInstId = uri.getQueryParameter(QUERY_PARAMS_PROCESS_INSTID);
        String workItemId = uri.getQueryParameter(QUERY_PARAMS_WORKITEM_ID);
        String billId = uri.getQueryParameter(QUERY_PARAMS_BILL_ID);
        String userCode = uri.getQueryParameter(QUERY_PARAMS_USER_CODE);
        String compId = uri.getQueryParameter(QUERY_PARAMS_COMP_ID);
        if(!StringUtil.isEmpty(classId) &&
                !StringUtil.isEmpty(typeId) &&
                !StringUtil.isEmpty(ywid) &&
                !StringUtil.isEmpty(processInstId) &&
                !StringUtil.isEmpty(workItemId) &&
                !StringUtil.isEmpty(billId) &&
                !StringUtil.isEmpty(userCode) &&
                !StringUtil.isEmpty(compId)) {
            billInfo = new BillInfo(classId, typeId, ywid, processInstId, workItemId, billId, userCode, compId);
            Log.e(TAG, "initBillInfo: " + billInfo.toString());
        }
    }

    private void initBillInfoDebug(Uri uri) {
        // getQueryParameter gives null when the parameter is absent. YGCacheData.execute then
        // answers getBillInfo with an error.
        String acId = uri.getQueryParameter(QUERY_PARAMS_ACTIVITY_ID);
        this.activityId = acId;
    }
}
