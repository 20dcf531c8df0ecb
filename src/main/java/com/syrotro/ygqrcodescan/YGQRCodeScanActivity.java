/*
 * Runs a QR code scan and hands the decoded text back to the caller. On creation it checks the
 * camera permission on Android 6.0 and later and requests it with code 100 if missing; once the
 * permission is held, or on older versions, it starts the ZXing scanner through IntentIntegrator.
 * The permission answer either starts the scan or shows a dialog pointing to the app's system
 * settings page. The scanner's reply arrives in onActivityResult, which returns any non-empty text
 * to the caller under INTENT_QRCODE_DATA and then finishes.
 */
package com.syrotro.ygqrcodescan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * 二维码扫描界面
 */
public class YGQRCodeScanActivity extends Activity {
    /**
     * Extra key under which the scanned text is placed on the result intent; callers read the text
     * back with this key.
     */
    public static final String INTENT_QRCODE_DATA = "qrcode_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permission requests exist only from API 23; below that the camera permission is
        // granted at install time, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PermissionChecker.PERMISSION_GRANTED) {
                // Request code 100 must match the check in onRequestPermissionsResult, or the
                // refusal dialog is never shown.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA
                        }, 100);
            } else {
                scanQRCode();
            }
        } else {
            scanQRCode();
        }
    }

    private void scanQRCode() {
        openQrCodeScanner(this);
    }

    /**
     * 打开二维码扫描页
     */
    public static void openQrCodeScanner(Activity mActivity) {
        // IntentIntegrator starts the scanner for a result, so the reply goes to the
        // onActivityResult of the activity passed in, not necessarily this one.
        IntentIntegrator intentIntegrator = new IntentIntegrator(mActivity);
        intentIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // A cancelled scan still gives an IntentResult whose contents are null;
                // TextUtils.isEmpty treats null and "" alike, so both cases take the plain finish
                // branch.
                IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                String qrcode_data = "";
                if (intentResult != null) {
                    qrcode_data = intentResult.getContents();
                }
                if (!TextUtils.isEmpty(qrcode_data)) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_QRCODE_DATA, qrcode_data);
                    // Result code is 1, not RESULT_OK (-1), so callers must test for 1; when
                    // nothing was scanned setResult is not called and the caller sees
                    // RESULT_CANCELED.
                    setResult(1, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry is read, since exactly one permission is requested. An interrupted
        // request has none and counts as refused; any other answer, including a grant, starts the
        // scan.
        if (requestCode == 100 && (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
            // The label is put at the start of the dialog message.
            showPermissionDialog("相机");
        } else {
            scanQRCode();
        }
    }

    /**
     * Kept so the dialog is built once and shown again on later refusals.
     */
    AlertDialog mPermissionDialog;
    private void showPermissionDialog(String s) {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage(s + "权限已禁用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            // Request code 101 has no case in onActivityResult, so coming back
                            // from the settings page does not recheck the permission or restart
                            // the scan.
                            startActivityForResult(intent, 101);
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
