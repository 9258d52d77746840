/*
 * Runs a timed face-scan animation over a live camera preview and reports success once enough scan
 * ticks have passed. Camera setup is split between lifecycle methods and callbacks. onStart opens
 * a camera, requesting permission first if needed, and the open callback and the surface callbacks
 * each post a message to eventHandler. handleMessage builds the preview session only once both the
 * device and the surface are ready. The scan itself is a Runnable that reposts itself on
 * tickHandler every second after the button press, and onStop tears the session and device down so
 * the next onStart starts over.
 */
package tools.soft.facelockscreen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FaceScanActivity extends AppCompatActivity implements Handler.Callback,SurfaceHolder.Callback {

    SurfaceView previewView;
    ImageView roadImage;
    ImageView rotateImage;
    Button scanButton;
    Animation slideDownAnim;
    Animation slideUpAnim;
    Animation rotateAnim;

    /**
     * Created while the activity is constructed, so it uses the main thread; messages 1 and 2 are
     * handled there one at a time, which keeps the readiness checks in handleMessage in order.
     */
    private final Handler eventHandler = new Handler(this);

    SurfaceHolder previewHolder;

    CameraManager cameraManager;
    String cameraIds[];
    CameraDevice.StateCallback cameraStateCallback;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;


    /**
     * handleMessage checks three conditions: surfaceReady, a non-null cameraDevice and
     * sessionCreated. sessionCreated stops a second session from being made when both messages
     * find everything ready.
     */
    boolean surfaceReady = false;
    boolean sessionCreated = false;
    /**
     * Set in both surfaceCreated and surfaceChanged. It is the only output of the session and the
     * target of the preview request.
     */
    private Surface previewSurface = null;

    /**
     * Requests a session whose only output is previewSurface. The flag is set right after the
     * request, not in onConfigured, so a later message cannot start a second request while the
     * first is pending. On CameraAccessException the flag stays false, so the next message tries
     * again.
     */
    private void createPreviewSession() {
        List<Surface> surfaceList = new ArrayList<Surface>();
        surfaceList.add(previewSurface);
        try {
            cameraDevice.createCaptureSession(surfaceList, new SessionStateCallback(), null);
            sessionCreated = true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 (camera opened) and message 2 (surface changed) take the same path, so
        // whichever arrives second finds both parts ready and creates the session. Other codes are
        // ignored but still reported as handled.
        switch (msg.what) {
            case 1:
            case 2:
                if (surfaceReady && cameraDevice != null && !sessionCreated) {
                    createPreviewSession();
                }
                break;
        }
        return true;
    }

    /**
     * Receives the session result; a failed configuration is only logged, and sessionCreated stays
     * true until onStop clears it.
     */
    private class SessionStateCallback extends CameraCaptureSession.StateCallback {


        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            Log.d("CamTest", "CaptureSessionConfigure failed");
        }

        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            Log.d("CamTest", "CaptureSessionConfigure onConfigured");
            // Stored before the request is built, because setRepeatingRequest below goes through
            // this field and onStop uses it to stop and close the session.
            FaceScanActivity.this.captureSession = cameraCaptureSession;
            CaptureRequest.Builder requestBuilder = null;
            try {
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget(previewSurface);
                // Repeats the preview-template request with no capture listener, so frames keep
                // flowing into previewSurface until onStop calls stopRepeating.
                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                Log.d("CamTest", "setting up preview failed");
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the count is shared by every instance and outlives the activity; the finishing
     * tick and onDestroy reset it to 0.
     */
    static int scanCounter = 0;
    /**
     * Number of counted ticks before success; with ticks about one second apart, a scan takes
     * roughly five seconds.
     */
    public static int scanLimit = 5;
    Runnable scanTicker;
    Handler tickHandler ;
    /**
     * 0 means the next tick plays the top-to-bottom slide, 1 means the bottom-to-top slide.
     */
    int animPhase = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_facescan);
        previewView = findViewById(R.id.SurfaceViewPreview1);
        previewHolder = previewView.getHolder();
        previewHolder.addCallback(this);
        // The ID list is read once here. If it throws, cameraIds stays null and onStart skips
        // opening a camera.
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            cameraIds = cameraManager.getCameraIdList();
            for (String s : cameraIds) Log.v("CamTest", "CameraID: " + s);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Only onOpened acts: it stores the device and posts message 1 so handleMessage can check
        // whether the surface is ready too.
        cameraStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                FaceScanActivity.this.cameraDevice = camera;
                eventHandler.sendEmptyMessage(1);
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        };
        scanButton = findViewById(R.id.btnscan);
        roadImage = findViewById(R.id.iv_scanroad);
        rotateImage = findViewById(R.id.iv_scanrotate);
        slideDownAnim= AnimationUtils.loadAnimation(this,R.anim.top_to_bottom);
        slideUpAnim= AnimationUtils.loadAnimation(this,R.anim.bottom_to_top);
        rotateAnim= AnimationUtils.loadAnimation(this,R.anim.rotate);
        // Each run is one tick. Example with scanLimit 5: the button posts the first run after 100
        // ms, and runs at about 0.1, 1.1, 2.1, 3.1 and 4.1 s raise the counter to 5. The run at
        // about 5.1 s sees the limit, stops the animations and shows the success dialog.
        scanTicker = new Runnable() {
            @Override
            public void run() {
                if (scanLimit == scanCounter) {
                    // Removes any run still queued; this run posts no successor, so the tick chain
                    // ends here.
                    tickHandler.removeCallbacks(scanTicker);
                    roadImage.setVisibility(View.GONE);
                    rotateImage.clearAnimation();
                    roadImage.clearAnimation();
                    // Reset before the dialog so that a later button press starts a fresh scan
                    // from zero.
                    scanCounter = 0;
                    // Built with the app name, a fixed message and success colours; the OK
                    // listener below adds no action of its own.
                    SuccessDialog successDialog = new SuccessDialog(FaceScanActivity.this)
                            .setTitle(R.string.app_name)
                            .setMessage("Your Face Set Successfully")
                            .setBackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setIcon(R.drawable.ic_success, R.color.white);
                    successDialog.setCancelable(true)
                            .setYesText(getString(R.string.dialog_ok_button))
                            .setYesBackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setYesTextColor(R.color.white)
                            .setYesClickListener(new DialogClickListener() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .show();
                } else {
                    // The strip is hidden at the end of a scan, so the first tick of the next scan
                    // makes it visible again.
                    if (roadImage.getVisibility() == View.GONE)
                        roadImage.setVisibility(View.VISIBLE);

                    // Alternating the phase makes the strip slide down on one tick and back up on
                    // the next.
                    if (animPhase == 0) {

                        roadImage.startAnimation(slideDownAnim);
                        animPhase = 1;
                    } else {
                        roadImage.startAnimation(slideUpAnim);
                        animPhase = 0;
                    }

                    rotateImage.startAnimation(rotateAnim);
                    // Counted after the animations start, so the run that finds the limit is one
                    // extra tick after the last animated one.
                    scanCounter++;
                    // Reposts itself one second later; the chain continues until the counter
                    // equals scanLimit.
                    tickHandler.postDelayed(scanTicker, 1000);
                }
            }
        };
        tickHandler = new Handler();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tick runs 100 ms after the press.
                tickHandler.postDelayed(scanTicker, 100);

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1242: {
                // Code 1242 matches the request in onStart. The permission is checked again
                // instead of reading grantResults, and if it was denied no camera opens.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Math.min(1, length - 1) picks the second listed ID when there are two or
                        // more, otherwise the first: with IDs [a, b, c] it opens b, and with [a]
                        // it opens a.
                        if (cameraIds != null && cameraIds.length > 0)
                            cameraManager.openCamera(cameraIds[Math.min(1, cameraIds.length - 1)], cameraStateCallback, new Handler());
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the camera closed in onStop is reopened when the activity comes
        // back.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1242);
        } else {
            try {
                if (cameraIds != null && cameraIds.length > 0)
                    cameraManager.openCamera(cameraIds[Math.min(1, cameraIds.length - 1)], cameraStateCallback, new Handler());
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (captureSession != null) {
                // Stops the repeating request before closing. Either call can throw if the device
                // is already gone, and the two catches below absorb that.
                captureSession.stopRepeating();
                captureSession.close();
                captureSession = null;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // The finally block clears the flag and closes the device even when closing the
            // session failed, so the next onStart and handleMessage can build a new session.
            sessionCreated = false;
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
                captureSession = null;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable no longer runs against this activity's views; the
        // static counter is reset because it outlives this instance.
        tickHandler.removeCallbacks(scanTicker);
        scanCounter = 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stores the surface, marks it ready and posts message 2; if the camera opened first, this
        // message creates the session.
        previewSurface = holder.getSurface();
        surfaceReady = true;
        eventHandler.sendEmptyMessage(2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewSurface = holder.getSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops handleMessage from creating a session on a surface that has been
        // destroyed.
        surfaceReady = false;
    }
}
