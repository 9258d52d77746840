/*
 * Shows a full-screen live camera preview behind a hold-to-scan animation and closes itself when a
 * press lasts the configured number of scans. The camera opens in onStart once permission is held.
 * Its onOpened callback and surfaceChanged each post a message to uiHandler, and handleMessage
 * starts the capture session only when the surface is ready, the device is open and no session has
 * been started, so whichever event arrives last triggers it. Touching the scan layout or the
 * finger icon runs a one-second ticker that counts down from totalScans, and the release checks
 * the count. onStop closes the session and the device and resets the flags.
 */
package tools.soft.facelockscreen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends AppCompatActivity implements Handler.Callback, SurfaceHolder.Callback {

    private final Handler uiHandler = new Handler(this); // Handler to handle ui thread messages.
    /**
     * Set true by surfaceChanged and false by surfaceDestroyed; together with cameraDevice and
     * previewing it decides in handleMessage whether a session may be started.
     */
    boolean surfaceReady = false;
    /**
     * True from the moment a session is requested until onStop; it stops repeated surfaceChanged
     * calls from starting a second session on the same device.
     */
    boolean previewing = false;
    /**
     * Static, so every instance of this activity shares the count; each release resets it to zero.
     */
    static int scannedCount = 0;
    /**
     * Read from scancountKey in onCreate, with 0 when the key was never written; the countdown
     * shows totalScans minus scannedCount.
     */
    static int totalScans;
    /**
     * Taken from the holder in surfaceCreated and surfaceChanged; it is the only output target of
     * the capture session and of the repeating request.
     */
    private Surface surface = null;
    SurfaceView preview;
    SurfaceHolder holder;
    CameraManager cameraManager;
    String[] cameraIds;
    CameraDevice.StateCallback stateCallback;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    ImageView scanRoad, scanRotate, background, fingerIcon;
    LinearLayout scanLayout;
    Animation topToBottomAnim, bottomToTopAnim, rotateAnim, blinkAnim;
    /**
     * 0 means the next tick plays topToBottomAnim and 1 means bottomToTopAnim; each tick flips it,
     * so the scan line sweeps down, then up, and so on.
     */
    int animPhase = 0;
    Handler tickHandler;
    Runnable scanTicker;
    TextView scanNumber;
    SharedPreferences prefs;
    /**
     * Drawable resource id stored under wallpaperKey by the theme screen and used as the
     * background image.
     */
    int wallpaper;

    /**
     * Receives the result of createCaptureSession; on success it keeps the session for onStop and
     * starts streaming preview frames.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class SessionCallback extends CameraCaptureSession.StateCallback {

        @Override
        public void onConfigured(CameraCaptureSession session) {
            Log.d("CamTest", "CaptureSessionConfigure onConfigured");
            captureSession = session;
            try {
                // The request targets only surface, and setRepeatingRequest keeps sending frames
                // to it until onStop calls stopRepeating; the null listener means no per-frame
                // results are delivered.
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                builder.addTarget(surface);
                captureSession.setRepeatingRequest(builder.build(), null, null);
            } catch (CameraAccessException e) {
                Log.d("CamTest", "setting up preview failed");
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.d("CamTest", "CaptureSessionConfigure failed");
        }
    }

    /**
     * Requests a session whose only output is surface, and the outcome arrives later in
     * SessionCallback. Callers must already have checked that cameraDevice is open and surface is
     * set, which handleMessage does.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createPreviewSession() {
        List<Surface> listOfSurface = new ArrayList<>();
        listOfSurface.add(surface);
        try {
            // A null handler makes the session callbacks run on the looper of the thread that
            // calls this method.
            cameraDevice.createCaptureSession(listOfSurface, new SessionCallback(), null);
            // Set right away rather than in onConfigured, so a failed configuration still blocks
            // any retry until onStop clears it; a session that could not be requested is retried.
            previewing = true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 comes from onOpened and message 2 from surfaceChanged. The camera opening and the
     * surface becoming ready can happen in either order, so both run the same check. Returning
     * true marks each message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
            case 2:
                if (surfaceReady && cameraDevice != null && !previewing) {
                    createPreviewSession();
                }
                break;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        prefs = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);

        preview = findViewById(R.id.SurfaceViewPreview);
        // Registers this activity for the surface lifecycle callbacks that drive surfaceReady and
        // message 2.
        holder = preview.getHolder();
        holder.addCallback(this);

        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // If the list cannot be read, cameraIds stays null, and onStart and
            // onRequestPermissionsResult then skip opening a camera.
            cameraIds = cameraManager.getCameraIdList();
            for (String id : cameraIds) {
                Log.v("CamTest", "CameraID: " + id);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Shared by both openCamera calls. Only onOpened acts: it stores the device that
        // createPreviewSession and onStop use, and posts message 1.
        stateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                cameraDevice = camera;
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public void onDisconnected(CameraDevice camera) {

            }

            @Override
            public void onError(CameraDevice camera, int error) {

            }
        };

        scanNumber = findViewById(R.id.tvscannumber);
        fingerIcon = findViewById(R.id.iv_finger);
        scanLayout = findViewById(R.id.llscan);
        scanRoad = findViewById(R.id.iv_scanroad);
        scanRotate = findViewById(R.id.iv_scanrotate);
        background = findViewById(R.id.iv_bg);
        topToBottomAnim = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.top_to_bottom);
        bottomToTopAnim = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.bottom_to_top);
        rotateAnim = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.rotate);
        blinkAnim = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.blinkanim);
        fingerIcon.startAnimation(blinkAnim);

        totalScans = prefs.getInt("scancountKey", 0);
        wallpaper = prefs.getInt("wallpaperKey", 0);
        background.setImageResource(wallpaper);

        // Blank until the first tick, so no count shows before a press.
        scanNumber.setText("");

        // Runs while a finger is down. It reveals the scan line, alternates the direction of its
        // sweep, spins scanRotate, counts one scan and shows how many remain. With totalScans 3,
        // ticks at about 100 ms, 1100 ms and 2100 ms after the press show 2, 1 and 0.
        scanTicker = new Runnable() {
            @Override
            public void run() {
                if (scanRoad.getVisibility() == View.GONE) scanRoad.setVisibility(View.VISIBLE);
                if (animPhase == 0) {
                    scanRoad.startAnimation(topToBottomAnim);
                    animPhase = 1;
                } else {
                    scanRoad.startAnimation(bottomToTopAnim);
                    animPhase = 0;
                }
                scanRotate.startAnimation(rotateAnim);
                scannedCount++;
                scanNumber.setText((totalScans - scannedCount) + "");
                // Reposts itself, so the loop continues until ACTION_UP removes the pending
                // callback.
                tickHandler.postDelayed(scanTicker, 1000);
            }
        };

        // The no-argument Handler binds to the looper of the thread running onCreate, so ticks run
        // there and may update views.
        tickHandler = new Handler();



        // Attached on the scan layout to detect touch actions.
        scanLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
                // including ACTION_UP; the first tick is delayed by 100 ms.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fingerIcon.setImageResource(R.drawable.lock);
                    tickHandler.postDelayed(scanTicker, 100);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Removing the pending tick first means scannedCount can no longer change
                    // while it is compared below.
                    tickHandler.removeCallbacks(scanTicker);
                    scanNumber.setText("");
                    scanRoad.setVisibility(View.GONE);
                    scanRotate.clearAnimation();
                    scanRoad.clearAnimation();
                    // Only a release while the shown count is exactly 0 closes the activity. A
                    // release before that, or after a further tick has pushed scannedCount past
                    // totalScans, shows lockred instead. With totalScans 3, lifting between about
                    // 2.1 s and 3.1 s after the press finishes.
                    if (scannedCount == totalScans) {
                        scannedCount = 0;
                        finish();

                    } else {
                        fingerIcon.setImageResource(R.drawable.lockred);
                    }

                    // Reset on both paths, so the next press counts from zero.
                    scannedCount = 0;
                }

                return false;
            }
        });

        // Same press and release handling as the scanLayout listener, so a touch that lands on
        // fingerIcon behaves the same; a change to one must be copied to the other.
        fingerIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fingerIcon.setImageResource(R.drawable.lock);
                    tickHandler.postDelayed(scanTicker, 100);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    tickHandler.removeCallbacks(scanTicker);
                    scanNumber.setText("");
                    scanRoad.setVisibility(View.GONE);
                    scanRotate.clearAnimation();
                    scanRoad.clearAnimation();
                    if (scannedCount == totalScans) {
                        scannedCount = 0;
                        finish();

                    } else {
                        fingerIcon.setImageResource(R.drawable.lockred);
                    }

                    scannedCount = 0;
                }

                return false;
            }
        });
    }

    /**
     * Handles the answer to the request made in onStart under code 1242. It checks the permission
     * again instead of reading grantResults, then opens the same camera that onStart would.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1242:
                int hasCameraPermission = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Index 1 when the device lists two cameras or more, else its only one.
                        if (cameraIds != null && cameraIds.length > 0)
                            cameraManager.openCamera(cameraIds[Math.min(1, cameraIds.length - 1)], stateCallback, new Handler());
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Opens the camera each time the activity becomes visible, which pairs with onStop closing it.
     * Without permission it only asks and leaves the opening to onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onStart() {
        super.onStart();
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Asked again after an earlier denial too; the camera opens once it is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1242);
            return;
        } else {
            try {
                // The new Handler delivers stateCallback events on the thread that runs onStart,
                // which is the thread where handleMessage reads cameraDevice.
                if (cameraIds != null && cameraIds.length > 0)
                    cameraManager.openCamera(cameraIds[Math.min(1, cameraIds.length - 1)], stateCallback, new Handler());
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down in this order: stop the repeating request, close the session, close the device.
     * The finally block resets previewing and releases the device even if stopping the session
     * throws, so the next onStart can build a fresh session.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (captureSession != null) {
                captureSession.stopRepeating();
                captureSession.close();
                captureSession = null;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            previewing = false;
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
                captureSession = null;
            }
        }
    }

    /**
     * Called at least once after surfaceCreated, with the final format and size; this is where the
     * surface counts as ready and message 2 may start the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        surface = holder.getSurface();
        surfaceReady = true;
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Only records the surface; readiness waits for surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
    }

    /**
     * Clears readiness so a later message cannot start a session on a destroyed surface; a session
     * that is already running is left to onStop.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
