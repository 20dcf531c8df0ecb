/*
 * Runs a camera screen that takes up to nine photos and passes their file paths back to its
 * caller. onCreate wires the views, then initPermission either asks for the camera and storage
 * permissions or, once they are granted, starts a MediaStore loader and opens the camera.
 * onRequestPermissionsResult and the return from the settings screen in onActivityResult lead back
 * to that same start-up. The camera is opened in initCamera, configured in setCameraParameters and
 * shown through a MySurfaceView sized to the preview; it is released in onPause and reopened in
 * onResume. Captured paths collect in resultList, gallery paths and new shots in wholeList, and
 * updateImageBtnIcon shows both on the thumbnail, counter and confirm button.
 */
package com.syrotro.ygimagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrotro.travel.h5.R;
import com.syrotro.ygimagepicker.util.CameraUtils;
import com.syrotro.ygimagepicker.util.FileUtil;
import com.syrotro.ygimagepicker.view.MySurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click itself: the five buttons by their ids, and the preview surface through the
 * default branch of onClick.
 */
public class CameraActivity extends Activity implements View.OnClickListener{

    private Bitmap bitmapCamera=null;
    private Button mBackBtn;
    private Button mCaptureBtn;
    private Button mFlashLightBtn;
    private ImageView mSelImageBtn;
    private Button mConfirmBtn;
    private TextView mSelImageCountText;

    private static final int LOADER_ALL = 0;

    private static final int LOADER_CATEGORY = 1;

    private static final int REQUEST_CAMERA = 1;

    private FrameLayout camera_preview;
    private MySurfaceView cameraSurfaceView;
    /**
     * Null whenever no camera is held: before permission is granted, after onPause and after
     * onDestroy; onClick and onResume test it before use.
     */
    private Camera camera;

    /**
     * 拍摄的照片路径
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator + "ocr";

    /**
     * 闪光灯状态（默认关）
     */
    private boolean isFlash;

    /**
     * Built on the first call to showPermissionDialog and reused afterwards, so its message keeps
     * the permission name from that first call.
     */
    AlertDialog mPermissionDialog;

    private String[] permissions = {//要申请的权限
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Kept in the same order as permissions; onRequestPermissionsResult reads the name at the
     * index of the denied grant result.
     */
    private String[] permissionNames = {"使用相机", "读取手机存储", "写入手机存储"};

    /**
     * Only used to decide whether any permission is still missing; the request itself passes the
     * whole permissions array.
     */
    private List<String> mPermissionList = new ArrayList<>();

    private final int mPermissionRequestCode = 100;//权限请求码

    private final int mSettingRequestCode = 101;

    /**
     * Paths of the shots taken here in capture order, or the list returned by the image selector;
     * its size is the shown count and the one checked against the limit of nine.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    /**
     * Known image paths with the newest at index 0: filled once from the MediaStore query sorted
     * by date added descending, with each new shot inserted at the front.
     */
    private ArrayList<String> wholeList = new ArrayList<String>();

    private Point mScreenResolution; // 分辨率
    /**
     * After setCameraParameters, holds the chosen preview size turned to the screen's orientation,
     * which initSurfaceView uses to size the view.
     */
    private Point previewSizeOnScreen; // 预览尺寸
    private Point pictureSizeOnScreen; // 照片尺寸
    /**
     * Set after the first successful autofocus and never cleared in this class, so later captures
     * skip focusing and shoot at once.
     */
    private boolean isFocus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initView();
        intEvent();
        initPermission();
    }

    private void initView() {
        camera_preview = (FrameLayout) findViewById(R.id.camera_preview);
        mCaptureBtn = (Button)findViewById(R.id.btn_capture);
        mBackBtn = (Button)findViewById(R.id.back_btn);
        mSelImageBtn = (ImageView)findViewById(R.id.btn_select_image);
        mSelImageCountText = (TextView)findViewById(R.id.sel_image_counts);
        mConfirmBtn = (Button) findViewById(R.id.btn_OK);
        mFlashLightBtn = (Button) findViewById(R.id.flash_light_btn);

    }

    /**
     * Creates a new surface view for the current camera each time the camera is opened, sized by
     * CameraUtils from the preview and screen sizes and centred in the frame; its clicks reach
     * onClick's default branch as a focus tap.
     */
    private void initSurfaceView(){
        cameraSurfaceView = new MySurfaceView(this, camera);
        cameraSurfaceView.setOnClickListener(this);
        Point point= CameraUtils.calculateViewSize(previewSizeOnScreen,mScreenResolution);
        System.out.println(point.x+","+point.y);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(point.x,point.y);
        layoutParams.gravity= Gravity.CENTER;
        cameraSurfaceView.setLayoutParams(layoutParams);
        camera_preview.addView(cameraSurfaceView);
    }

    private void intEvent() {
        mCaptureBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSelImageBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mFlashLightBtn.setOnClickListener(this);
    }

    /**
     * CameraUtils.openFrontFacingCameraGingerbread may return null; then no parameters are set and
     * no preview is added, so camera stays null and the capture and flash buttons do nothing.
     */
    private void initCamera(){
        camera = CameraUtils.openFrontFacingCameraGingerbread();
        if (camera != null) {
            setCameraParameters(camera, camera.getParameters());
            initSurfaceView();
        }
    }

    private void setCameraParameters(Camera camera, Camera.Parameters parameters) {
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        Point theScreenResolution = new Point();
        display.getSize(theScreenResolution);
        mScreenResolution = theScreenResolution;
        // The preview size is set in the camera's own orientation before any swap, so the
        // parameters get a size the camera reported.
        previewSizeOnScreen = CameraUtils.findBestPreviewSizeValue(parameters,theScreenResolution);
        parameters.setPreviewSize(previewSizeOnScreen.x,previewSizeOnScreen.y);
        pictureSizeOnScreen = CameraUtils.findBestPictureSizeValue(parameters,theScreenResolution);
        parameters.setPictureSize(pictureSizeOnScreen.x,pictureSizeOnScreen.y);
        boolean isScreenPortrait = mScreenResolution.x < mScreenResolution.y;
        boolean isPreviewSizePortrait = previewSizeOnScreen.x < previewSizeOnScreen.y;
        // Example: a portrait screen of 1080x1920 and a preview of 1920x1080 disagree, so the
        // field becomes 1080x1920 to match the screen while the camera keeps 1920x1080.
        if (isScreenPortrait != isPreviewSizePortrait) {
            previewSizeOnScreen = new Point(previewSizeOnScreen.y, previewSizeOnScreen.x);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);

        CameraUtils.setFocus(parameters,true, false, true);
        CameraUtils.setBarcodeSceneMode(parameters,"barcode");
        CameraUtils.setBestPreviewFPS(parameters);

        camera.setParameters(parameters);

        // Only the preview is turned by 90 degrees; captured JPEGs are turned separately in
        // pictureCallback.
        camera.setDisplayOrientation(90);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera was released in onPause: open it again, with the torch as it was.
        if (camera == null && cameraSurfaceView != null) {
            initCamera();
            if (isFlash && camera != null) {
                // Passing false switches the torch on, bringing the new camera back to the state
                // isFlash records.
                openOrCloseflashLight(false);
            }
        }
    }

    /**
     * 开关闪光灯
     * @param flash 闪光灯当前状态 true：已打开，将其关闭  false：已关闭，将其打开
     */
    private void openOrCloseflashLight(boolean flash) {
        // The argument is the current state, not the wanted one: true switches the torch off and
        // false switches it on.
        Camera.Parameters param = camera.getParameters();
        if(flash){
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }else{
            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(param);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_select_image: {
                selImages();
                break;
            }
            case R.id.btn_OK: {
                Intent mIntent = getIntent();
                mIntent.putExtra("select_result", resultList);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            }
            case R.id.flash_light_btn: {    //闪光灯
                if (camera == null) {
                    break;
                }
                // isFlash still holds the old state here and is flipped only after the call and
                // the icon change, so these steps must stay in this order.
                openOrCloseflashLight(isFlash);
                if(isFlash){
                    mFlashLightBtn.setBackground(getDrawable(R.drawable.icon_gsg));
                }else{
                    mFlashLightBtn.setBackground(getDrawable(R.drawable.icon_ksg));
                }
                isFlash = !isFlash;
                break;
            }
            case R.id.btn_capture:
                // Limit of 9 shots, matching the "/9" shown on the confirm button; no camera, no shot.
                if (resultList.size() < 9 && camera != null) {
                    capture();
                }
                break;
            // Reached by clicks on the preview surface, whose id matches no case: without camera
            // permission it shows the dialog, otherwise it starts a focus with no callback.
            default:
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PermissionChecker.PERMISSION_GRANTED) {//没有权限
                    showPermissionDialog("相机");
                } else {
                    if (camera != null) {
                        camera.autoFocus(null);
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String permissionName = "";
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (requestCode == mPermissionRequestCode) {
            // Indices line up with permissionNames because initPermission requests the full
            // permissions array in its fixed order.
            for (int i = 0; i < grantResults.length; i++) {
                // The loop stops at the first denied entry, and only that entry's name goes into
                // the dialog.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    permissionName = permissionNames[i];
                    break;
                }
            }
        }

        if (hasPermissionDismiss) {//如果有没有被允许的权限
            showPermissionDialog(permissionName);
        } else {
            // Everything granted: the same start-up as initPermission's granted branch.
            getLoaderManager().initLoader(LOADER_ALL, null, mCallback);
            initCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen rechecks all permissions, which either opens the
        // camera or asks again.
        if (requestCode == mSettingRequestCode) {
            initPermission();
        } else if (resultCode == RESULT_OK) {//确定
            setResult(RESULT_OK, data);
            finish();
        } else if (data != null) {
            resultList = data.getStringArrayListExtra("select_result");
            updateImageBtnIcon();
        }
    }

    private void selImages(){
        // On Android 6.0 and later, without read permission the tap is ignored and the selector
        // does not open.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasReadStoragePermission = PermissionChecker.checkSelfPermission(CameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadStoragePermission == PermissionChecker.PERMISSION_GRANTED){
                ImageSelectorActivity.startActivityForResult(this,resultList,REQUEST_CAMERA);
            }
        }else {
            ImageSelectorActivity.startActivityForResult(this,resultList,REQUEST_CAMERA);
        }
    }

    private void capture(){
        // Both branches work the same, except that Android 6.0 and later also need camera
        // permission; without it the tap does nothing. If autofocus fails, no picture is taken and
        // isFocus stays false, so the next tap tries to focus again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = PermissionChecker.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA);
            if (hasCameraPermission == PermissionChecker.PERMISSION_GRANTED) {
                if (isFocus) {
                    camera.takePicture(shutter, null,
                            pictureCallback);
                }else {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                isFocus = true;
                                camera.takePicture(shutter, null,
                                        pictureCallback);
                            }
                        }
                    });
                }
            }
        } else {
            if (isFocus) {
                camera.takePicture(shutter, null,
                        pictureCallback);
            } else {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            isFocus = true;
                            camera.takePicture(shutter, null,
                                    pictureCallback);
                        }
                    }
                });
            }
        }
    }

    private Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // No separator follows path, so the file lands in DCIM itself, named ocr followed
                // by the millisecond time, for example ocr1234567890.jpg.
                String picturePath = path + System.currentTimeMillis() + ".jpg";
                String absolutePath = FileUtil.createIfNotExist(picturePath);
                // Once saved, resultList keeps shots in capture order. wholeList gets the newest
                // first, so index 0 drives the thumbnail.
                Bitmap bitmapRotate= FileUtil.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length),90);
                FileUtil.saveImage(bitmapRotate,picturePath, 100);
                resultList.add(absolutePath);
                wholeList.add(0, absolutePath);
                // Asks the media scanner to index the new file so it appears in the gallery and in
                // later MediaStore queries.
                CameraActivity.this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + picturePath)));
                updateImageBtnIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preview stops when a picture is taken, so it is restarted here even when saving
            // failed; this camera is the callback's argument, not the field.
            camera.startPreview();
        }
    };

    private void updateImageBtnIcon() {
        int width = mSelImageBtn.getWidth();
        int height = mSelImageBtn.getHeight();
        // Skips the thumbnail while the button has no size yet, for example before layout; the
        // counter and confirm button are still updated.
        if (wholeList.size() > 0 && width > 0 && height > 0) {
            final File imagePath = new File(wholeList.get(0));
            Glide.with(this).load(imagePath).centerCrop().into(mSelImageBtn);
        }
        if (resultList.size() > 0) {
            mSelImageCountText.setVisibility(View.VISIBLE);
            mSelImageCountText.setText(String.valueOf(resultList.size()));
            mConfirmBtn.setVisibility(View.VISIBLE);
            // Example: three shots give the label 识别(3/9).
            mConfirmBtn.setText("识别("+resultList.size()+"/9)");
        } else {
            mSelImageCountText.setVisibility(View.GONE);
            mConfirmBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Usually onPause has already released and cleared the camera; this covers a camera still
        // held when the activity is destroyed.
        if(camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if(bitmapCamera != null)
        {
            bitmapCamera.recycle();
            bitmapCamera=null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Other apps may use the camera while this screen is away; the preview goes with it.
        if (camera != null) {
            // The view is removed along with the camera because initCamera adds a new one when
            // onResume reopens it.
            camera_preview.removeView(cameraSurfaceView);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 加载图片的数据源,和加载图片的列表.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Columns read by the loader: index 0 is the file path, 2 the sort key, 3 the MIME type
        // filter and 4 the size filter.
        private final String[] IMAGE_PROJECTION = {//查询图片需要的数据列
                MediaStore.Images.Media.DATA,//图片的真实路径
                MediaStore.Images.Media.DISPLAY_NAME,//图片的显示名称
                MediaStore.Images.Media.DATE_ADDED,//图片的被添加的时间
                MediaStore.Images.Media.MIME_TYPE,//图片的类型
                MediaStore.Images.Media.SIZE,//图片的大小
                MediaStore.Images.Media._ID
        };

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            CursorLoader cursorLoader = null;
            //如果加载的是全部
            if (id == LOADER_ALL) {
                // Keeps rows whose size is above zero and whose MIME type is image/jpeg or
                // image/png, newest first.
                cursorLoader = new CursorLoader(CameraActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,//查询数据用的列,如果为null返回数据库所有的列
                        IMAGE_PROJECTION[4] + ">0 AND (" + //查询条件
                                IMAGE_PROJECTION[3] + "=? OR "+ IMAGE_PROJECTION[3] + "=?)",
                        new String[]{"image/jpeg", "image/png"},//查询条件参数
                        IMAGE_PROJECTION[2] + " DESC"); //排序
            } else if (id == LOADER_CATEGORY) { //如果是加载指定分类
                // Needs args with a "path" string and keeps rows whose file path contains it
                // anywhere, through a LIKE pattern with % on both ends; any other id returns null.
                cursorLoader = new CursorLoader(CameraActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[4] + ">0 AND " + IMAGE_PROJECTION[0]
                                + " like ?",
                        new String[]{"%" + args.getString("path") + "%"},
                        IMAGE_PROJECTION[2] + " DESC");
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // Fills wholeList only while it is empty, so a reload adds no duplicates and is
            // skipped once a shot has been inserted.
            if (wholeList.size() <= 0 && cursor != null) {
                if (cursor.getCount() > 0) {
                    ArrayList<String> images = new ArrayList<>();
                    cursor.moveToFirst();
                    do {
                        String path =
                                cursor.getString(
                                        cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        wholeList.add(path);

                    } while (cursor.moveToNext());
                    // Refreshes the thumbnail with the newest gallery image, now at index 0.
                    updateImageBtnIcon();
                }
            }
        }
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * 1. 读写内存卡
     * 2. 调用相机
     */
    private void initPermission() {
        // Below Android 6.0 these permissions are granted at install time, so the loader and
        // camera start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果当前版本为android 6.0及以上

            mPermissionList.clear();//清空申请的权限

            //逐个遍历所有的权限，判断app还有没有这些权限
            for (int i = 0; i < permissions.length; i++) {
                if (PermissionChecker.checkSelfPermission(this, permissions[i]) !=
                        PermissionChecker.PERMISSION_GRANTED) {//如果当前权限尚未被允许则添加至权限申请的数组
                    mPermissionList.add(permissions[i]);
                }
            }
            // Example: if only CAMERA is missing, mPermissionList has one entry, but all three
            // permissions are still requested.
            if (mPermissionList.size() > 0) {//如果数组中存在还未被允许的权限则请求权限
                //请求权限方法
                ActivityCompat.requestPermissions(this, permissions, mPermissionRequestCode);
            } else {
                getLoaderManager().initLoader(LOADER_ALL, null, this.mCallback);
                initCamera();
            }
        } else {
            getLoaderManager().initLoader(LOADER_ALL, null, this.mCallback);
            initCamera();
        }
    }

    /**
     * 没有权限时，显示提示对话框
     */
    private void showPermissionDialog(String permissionName) {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage(permissionName + "权限已禁用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings; the result reaches
                            // onActivityResult with mSettingRequestCode, which reruns
                            // initPermission.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivityForResult(intent, mSettingRequestCode);
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    /**
     * 取消对话框显示
     */
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

}
