package com.vivo.easyshare.web.activity.capture;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.capture.decode.ScanFormats;
import com.vivo.easyshare.web.capture.view.ScannerView;
import com.vivo.easyshare.web.widget.camera.AutoFitSurfaceView;

import java.util.Collections;

import app.camera.CameraConfig;
import app.decode.HybridBinarizer;
import app.media.FileInfo2;
import app.settings.ResolvableSetting;
import app.util.FileSizeUtils;
import app.util.LogUtils;
import app.util.PreferencesUtil;
import camera.CameraSurfaceController;
import jaldavan.base.BaseEasyActivity;

/**
 * The web share's QR scan screen (action com.vivo.easyshare.web.MAIN_CAPTURE_ACTIVITY_INTENT).
 * Camera frames are decoded inside the scan frame; a code goes to the capture presenter, which
 * starts the connection to the PC, and the presenters' prompts show here as dialogs.
 */
public class CaptureActivity extends BaseEasyActivity implements CaptureView {
    private static final String TAG = "CaptureActivity";
    /**
     * A preview frame: arg1 width, arg2 height, obj the frame bytes (luminance first).
     */
    static final int MSG_FRAME = 1;
    static final int MSG_FOCUS = 2;

    private final CapturePresenter presenter = new CapturePresenterImpl();
    private final ProxyPresenter proxyPresenter = new ProxyPresenterImpl();
    private final MultiFormatReader reader = new MultiFormatReader();
    CameraSurfaceController controller;
    private ScannerView scannerView;
    private TextView tipView;
    private AlertDialog dialog;
    private boolean surfaceReady;
    private boolean scanning;
    private boolean permissionAsked;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!scanning) {
                return;
            }
            if (msg.what == MSG_FRAME) {
                decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
            } else {
                controller.getCamera().requestAutoFocus(this, MSG_FOCUS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_capture);
        scannerView = findViewById(R.id.web_scanner_view);
        tipView = findViewById(R.id.web_scan_tip);
        scannerView.setShowTipText(tipView);
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, ScanFormats.qrFormats));
        controller = new CameraSurfaceController(this) {
            @Override
            protected ResolvableSetting createConfig() {
                return new CameraConfig(CaptureActivity.this);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                super.surfaceCreated(holder);
                surfaceReady = true;
                startScan();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                stopScan();
                super.surfaceDestroyed(holder);
            }
        };
        controller.bindSurfaceView((AutoFitSurfaceView) findViewById(R.id.web_preview_view));
        // The scan line runs over the part of the preview that is decoded.
        Rect frame = controller.getPreviewRect();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frame.width(), frame.height());
        params.leftMargin = frame.left;
        params.topMargin = frame.top;
        scannerView.setLayoutParams(params);

        presenter.attachView(this, this);
        proxyPresenter.attachView(this, this);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.startAnimation();
        startScan();
    }

    @Override
    protected void onPause() {
        stopScan();
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        proxyPresenter.detachView();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            Toast.makeText(this, R.string.web_capture_camera_denied, Toast.LENGTH_SHORT).show();
        }
    }

    private void startScan() {
        if (scanning || !surfaceReady || dialog != null) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionAsked) {
                permissionAsked = true;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
            return;
        }
        if (!controller.initCamera()) {
            return;
        }
        scanning = true;
        controller.getCamera().startPreview();
        // requestPreviewFrame hands over frames; requestAutoFocus focuses (Camera1Manager only).
        controller.getCamera().requestPreviewFrame(handler, MSG_FRAME);
        controller.getCamera().requestAutoFocus(handler, MSG_FOCUS);
    }

    private void stopScan() {
        if (scanning) {
            scanning = false;
            handler.removeCallbacksAndMessages(null);
            controller.getCamera().stopPreview();
            controller.releaseCamera();
        }
    }

    /**
     * Frames come as the sensor delivers them, landscape; the scan frame is placed on the upright
     * screen, so the luminance is turned a quarter clockwise first.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        if (data != null) {
            byte[] frame = data;
            if (width > height) {
                frame = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        frame[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                int swap = width;
                width = height;
                height = swap;
            }
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        controller.getCamera().buildLuminanceSource(frame, width, height))));
                LogUtils.logInfoWithTag(TAG, "Scanned a " + result.getBarcodeFormat());
                stopScan();
                presenter.decode(result.getText());
                return;
            } catch (Exception e) {
                // No code in this frame: ask for the next one.
            } finally {
                reader.reset();
            }
        }
        controller.getCamera().requestPreviewFrame(handler, MSG_FRAME);
    }

    private void showDialog(String message, int positive, DialogInterface.OnClickListener onPositive,
                            int neutral, DialogInterface.OnClickListener onNeutral,
                            DialogInterface.OnClickListener onCancel) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (dialog == d) {
                            dialog = null;
                            startScan();
                        }
                    }
                });
        if (onCancel != null) {
            builder.setNegativeButton(R.string.web_cancel, onCancel);
        }
        if (onNeutral != null) {
            builder.setNeutralButton(neutral, onNeutral);
        }
        dialog = builder.show();
    }

    private void showMessage(String message) {
        showDialog(message, R.string.web_connect_error_ok, null, 0, null, null);
    }

    private void dismissDialog() {
        if (dialog != null) {
            AlertDialog showing = dialog;
            dialog = null;
            showing.dismiss();
        }
    }

    private void confirmTransfer(String message, boolean showDoNotAsk) {
        DialogInterface.OnClickListener doNotAsk = !showDoNotAsk ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                PreferencesUtil.putConfigBoolean(CaptureActivity.this, "not_notify_using_data", true);
                proxyPresenter.onUserConfirm(true);
            }
        };
        showDialog(message, R.string.web_capture_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                proxyPresenter.onUserConfirm(true);
            }
        }, R.string.web_capture_do_not_ask, doNotAsk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                proxyPresenter.onUserConfirm(false);
            }
        });
    }

    @Override
    public void dismissWifiDialog() {
        dismissDialog();
    }

    @Override
    public void showWifiDialog() {
        showDialog(getString(R.string.web_capture_no_network), R.string.web_capture_network_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }, 0, null, null);
    }

    @Override
    public void showScanning() {
        tipView.setText(R.string.web_capture_connecting);
    }

    @Override
    public void showConnected() {
        Intent connected = new Intent("com.vivo.easyshare.web.CONNECTED_ACTIVITY_INTENT").setPackage(getPackageName());
        if (!getPackageManager().queryIntentActivities(connected, 0).isEmpty()) {
            startActivity(connected);
        }
        finish();
    }

    @Override
    public void setConnecting(boolean inProgress) {
        if (inProgress) {
            tipView.setText(R.string.web_capture_connecting);
        } else {
            scannerView.setShowTipText(tipView);
        }
    }

    @Override
    public void showError(int errCode) {
        int message = errCode == 1 ? R.string.web_capture_not_web_code
                : errCode == 2 ? R.string.web_capture_phone_error
                : errCode == 5 ? R.string.web_proxy_server_busy : R.string.web_capture_network_error;
        showMessage(getString(message));
    }

    @Override
    public void showConnectSuccess() {
        Toast.makeText(this, R.string.web_capture_connected, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showDataWarning(String amountFormatted, boolean showDoNotAsk) {
        confirmTransfer(getString(R.string.web_capture_data_warning, amountFormatted), showDoNotAsk);
    }

    @Override
    public void showWifiTransferConfirm(String amountFormatted) {
        confirmTransfer(getString(R.string.web_capture_wifi_confirm, amountFormatted), false);
    }

    @Override
    public void showLoginPrompt(String amountFormatted, boolean showDoNotAsk) {
        showDialog(getString(R.string.web_capture_login_prompt, amountFormatted), R.string.web_capture_login,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        proxyPresenter.login();
                    }
                }, 0, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        proxyPresenter.cancel();
                    }
                });
    }

    @Override
    public void showScanBusy() {
        Toast.makeText(this, R.string.web_capture_scan_busy, Toast.LENGTH_SHORT).show();
        startScan();
    }

    @Override
    public void showDownloadItem(FileInfo2 item, String title, long downloadSize) {
        tipView.setText(getString(R.string.web_capture_pending_file, title, FileSizeUtils.formatFileSize(downloadSize)));
    }

    @Override
    public void showTransferDone(String limitFormatted) {
        showMessage(getString(R.string.web_proxy_remain_run_out, limitFormatted));
    }

    @Override
    public void showFileExceedError(String amountFormatted, String fileInfo) {
        showMessage(getString(R.string.web_proxy_size_exceed, amountFormatted, fileInfo));
    }

    @Override
    public void showFileSizeWarning(String amount, String remainFormatted, String fileInfo) {
        showMessage(getString(R.string.web_proxy_remain_not_enough, amount, remainFormatted, fileInfo));
    }

    @Override
    public void showDownloadError() {
        scannerView.setShowTipText(tipView);
    }
}
