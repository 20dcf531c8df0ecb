/*
 * Receives a link whose URI carries a "sign" query parameter and stores it in the static sign
 * field shared with FinanicalLogin4A. If MainActivity has no live instance, it starts one and the
 * value waits to be fetched through getSign. Otherwise it pushes the value straight to the kept
 * JavaScript callback. Either way it finishes itself once a URI is present.
 */
package com.syrotro.finanicallogin4a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syrotro.travel.h5.MainActivity;

public class FinanicalReceiveActivity extends Activity {
    private static final String TAG="FinanicalReceiveActivity";
    private static final String QUERY_PARAMS_SIGN = "sign";
    /**
     * Starts empty and is set to null after each delivery, so both cases mean nothing is waiting.
     */
    public static String sign = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            initSignInfo(uri);
            if (MainActivity.mainActivity == null) {
                Intent i = new Intent(FinanicalReceiveActivity.this, MainActivity.class);
                // NEW_TASK plus CLEAR_TOP opens MainActivity in a task and clears activities above
                // any existing instance of it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }else{
                FinanicalLogin4A.transmitDataToJs(sign);
            }
            finish();
        }
    }

    private void initSignInfo(Uri uri) {
        // getQueryParameter returns null when the parameter is absent, and getSign then reports an
        // error.
        String sign = uri.getQueryParameter(QUERY_PARAMS_SIGN);
        FinanicalReceiveActivity.sign=sign;
    }
}
