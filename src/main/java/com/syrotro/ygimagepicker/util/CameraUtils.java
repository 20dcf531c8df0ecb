/*
 * Chooses camera settings only from what the device reports. It opens a front camera, matches
 * preview and picture sizes to the screen's aspect ratio, picks a focus mode from ordered
 * preferences, sets a scene mode and selects the fastest preview frame-rate range. The two size
 * pickers share findBestSize and ratio, and the focus and scene setters share findSupported, which
 * returns the first wanted value the device lists. The setters only write into the Parameters
 * object passed in; none of them calls Camera.setParameters.
 */
package com.syrotro.ygimagepicker.util;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * 相机参数工具：每项设置只取相机报告支持的值。
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * 打开前置摄像头，打不开时返回 null。
     */
    public static Camera openFrontFacingCameraGingerbread() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Cameras are tried in index order. A front camera that throws on open is logged and the
        // search moves on, so null means no front camera could be opened.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return null;
    }

    public static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {
        return findBestSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize(), screenResolution);
    }

    public static Point findBestPictureSizeValue(Camera.Parameters parameters, Point screenResolution) {
        return findBestSize(parameters.getSupportedPictureSizes(), parameters.getPictureSize(), screenResolution);
    }

    /**
     * 宽高比（长边/短边）最接近屏幕的尺寸，同比例取面积最大者；相机未报告尺寸时用当前值。
     */
    private static Point findBestSize(List<Camera.Size> sizes, Camera.Size current, Point screen) {
        // With no reported sizes, the current size is returned unchanged.
        if (sizes == null || sizes.isEmpty()) {
            return new Point(current.width, current.height);
        }
        // ratio divides the long side by the short side, so orientation does not matter: a
        // 1080x1920 screen and a 1920x1080 size both give about 1.778.
        double screenRatio = ratio(screen.x, screen.y);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs(ratio(size.width, size.height) - screenRatio);
            // Differences within 1e-6 count as a tie, and the larger area wins it. On a 16:9
            // screen, 1280x720 and 1920x1080 both differ by 0, so 1920x1080 is chosen, while
            // 640x480 (ratio 1.333) loses to either.
            if (best == null || diff < bestDiff - 1e-6
                    || (Math.abs(diff - bestDiff) <= 1e-6 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    private static double ratio(int a, int b) {
        return (double) Math.max(a, b) / Math.min(a, b);
    }

    /**
     * 预览在屏幕上的尺寸：保持预览的宽高比，放进屏幕内的最大尺寸。
     */
    public static Point calculateViewSize(Point previewSize, Point screenResolution) {
        // The smaller of the two axis scales makes both sides fit. A 1920x1080 preview on a
        // 1080x1920 screen gives min(0.5625, 1.778) = 0.5625, and 1080 x 607.5 rounds to 1080x608.
        double scale = Math.min((double) screenResolution.x / previewSize.x,
                (double) screenResolution.y / previewSize.y);
        return new Point((int) Math.round(previewSize.x * scale), (int) Math.round(previewSize.y * scale));
    }

    /**
     * 设置对焦模式：自动对焦时优先连续对焦（disableContinuous 或 safeMode 时只用 auto），否则或都不支持时用 macro/edof。
     */
    public static void setFocus(Camera.Parameters parameters, boolean autoFocus, boolean disableContinuous,
                                boolean safeMode) {
        List<String> supported = parameters.getSupportedFocusModes();
        String focusMode = null;
        if (autoFocus) {
            // Either flag narrows the choice to plain auto focus.
            if (safeMode || disableContinuous) {
                focusMode = findSupported(supported, Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                focusMode = findSupported(supported, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        // Macro, then EDOF, is the fallback when autofocus is off or no preferred mode is listed.
        // safeMode skips this fallback.
        if (!safeMode && focusMode == null) {
            focusMode = findSupported(supported, Camera.Parameters.FOCUS_MODE_MACRO,
                    Camera.Parameters.FOCUS_MODE_EDOF);
        }
        // When nothing matched, the focus mode already in parameters stays.
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
    }

    public static void setBarcodeSceneMode(Camera.Parameters parameters, String sceneMode) {
        // A scene mode the device does not list leaves the scene unchanged.
        String mode = findSupported(parameters.getSupportedSceneModes(), sceneMode);
        if (mode != null) {
            parameters.setSceneMode(mode);
        }
    }

    /**
     * 取最高帧率的范围（最高帧率相同时取下限高者）。
     */
    public static void setBestPreviewFPS(Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        // Starting from the first range, a later range wins only with a higher max, or with an
        // equal max and a higher min; [15000,30000] then [30000,30000] picks the second.
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            int bestMax = best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (max > bestMax || (max == bestMax
                    && range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                best = range;
            }
        }
        parameters.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
    }

    /**
     * The order of wanted is the order of preference. A null supported list yields null, so
     * callers set nothing.
     */
    private static String findSupported(List<String> supported, String... wanted) {
        if (supported != null) {
            for (String value : wanted) {
                if (supported.contains(value)) {
                    return value;
                }
            }
        }
        return null;
    }
}
