/*
 * Shows a lock overlay with a wallpaper and a camera preview, and finishes only after the finger
 * pad is held through the configured number of scan ticks. onCreate inflates activity_preview into
 * a RelativeLayout and adds it straight to the WindowManager, using window parameters chosen by
 * API level. It then reads the tick target and wallpaper resource from shared preferences.
 * Touching the pad starts a once-a-second ticker that animates and counts down; releasing it stops
 * the ticker and either unlocks, when the count matches exactly, or turns the icon red. The camera
 * preview uses an open-callback, surface-callback and message handshake, and onDestroy removes the
 * overlay.
 */
package tools.soft.facelockscreen;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LockActivity extends AppCompatActivity implements Handler.Callback,SurfaceHolder.Callback {


    SurfaceView previewView;
    ImageView backgroundImage;
    ImageView roadImage;
    ImageView rotateImage;
    ImageView fingerImage;
    TextView countText;
    LinearLayout fingerLayout;
    Animation slideDownAnim;
    Animation slideUpAnim;
    Animation rotateAnim;
    Animation blinkAnim;

    WindowManager windowManager;
    RelativeLayout rootLayout;
    /**
     * Created while the activity is constructed, so messages from the camera and surface callbacks
     * are handled one at a time on the main thread.
     */
    private final Handler eventHandler = new Handler(this);

    SurfaceHolder previewHolder;

    CameraManager cameraManager;
    String cameraIds[];
    CameraDevice.StateCallback cameraStateCallback;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;

    /**
     * handleMessage creates a session only when surfaceReady is true, cameraDevice is set and
     * sessionCreated is still false.
     */
    boolean surfaceReady = false;
    boolean sessionCreated = false;
    /**
     * Written by both surface callbacks; it is the session's only output and the preview request's
     * target.
     */
    private Surface previewSurface = null;

    /**
     * Sets the flag as soon as the request is sent, so a second message cannot request another
     * session while this one is configuring. A CameraAccessException leaves the flag false so a
     * later message can retry.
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
        // Message 1 (device opened) and message 2 (surface changed) share one check, so the
        // session is created by whichever message arrives when both parts are ready.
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
     * Only onConfigured does real work; a configuration failure is logged and leaves the preview
     * blank.
     */
    private class SessionStateCallback extends CameraCaptureSession.StateCallback {


        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            Log.d("CamTest", "CaptureSessionConfigure failed");
        }

        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            Log.d("CamTest", "CaptureSessionConfigure onConfigured");
            // Kept in the field so onStop can stop and close it.
            LockActivity.this.captureSession = cameraCaptureSession;
            CaptureRequest.Builder requestBuilder = null;
            try {
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget(previewSurface);
                // Repeats preview frames into previewSurface with no capture listener until onStop
                // calls stopRepeating.
                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                Log.d("CamTest", "setting up preview failed");
                e.printStackTrace();
            }
        }
    }

    Runnable scanTicker;
    Handler tickHandler;
    /**
     * Ticks counted during the current touch; reset to 0 on every release, whether or not it
     * unlocks.
     */
    int tickCount = 0;
    /**
     * Ticks needed to unlock, read from scancountKey in onCreate.
     */
    static int scanLimit;
    int animPhase = 0;
    SharedPreferences prefs;
    /**
     * A drawable resource ID stored by MainActivity and passed straight to setImageResource.
     */
    int wallpaperRes;
    private boolean unlocked;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params;

        // The window type depends on the API level: TYPE_APPLICATION_OVERLAY from O on, TYPE_TOAST
        // on M through N_MR1, and TYPE_SYSTEM_ALERT below M. The flags show the window over the
        // keyguard and lay it out over the full screen; the pre-M branch also adds
        // FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            params = new WindowManager.LayoutParams(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                   ,
                    PixelFormat.TRANSLUCENT);
        } else {


            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        // The overlay is held by the application context's WindowManager, not by this activity's
        // window, so onDestroy must call removeView or the view stays attached after the activity
        // ends.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        rootLayout = new RelativeLayout(getBaseContext());
        // The same parameters are also applied to the activity's own window.
        this.getWindow().setAttributes(params);
        // Inflated into rootLayout rather than set as the content view, so every view lookup below
        // goes through rootLayout.
        View.inflate(this, R.layout.activity_preview, rootLayout);
        windowManager.addView(rootLayout, params);
        prefs = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);
        countText = rootLayout.findViewById(R.id.tvscannumber);
        fingerImage = rootLayout.findViewById(R.id.iv_finger);
        fingerLayout = rootLayout.findViewById(R.id.llscan);
        roadImage = rootLayout.findViewById(R.id.iv_scanroad);
        rotateImage = rootLayout.findViewById(R.id.iv_scanrotate);
        backgroundImage = rootLayout.findViewById(R.id.iv_bg);
        slideDownAnim= AnimationUtils.loadAnimation(this,R.anim.top_to_bottom);
        slideUpAnim= AnimationUtils.loadAnimation(this,R.anim.bottom_to_top);
        rotateAnim= AnimationUtils.loadAnimation(this,R.anim.rotate);
        blinkAnim=AnimationUtils.loadAnimation(this,R.anim.blinkanim);
        // The finger icon blinks from the start, before any touch.
        fingerImage.startAnimation(blinkAnim);
        scanLimit = prefs.getInt("scancountKey", 0);
        wallpaperRes = prefs.getInt("wallpaperKey", 0);
        backgroundImage.setImageResource(wallpaperRes);
        // The countdown text stays empty until a touch starts the ticker.
        countText.setText("");
        // Example with scanLimit 3: touching down posts the first run after 100 ms, and runs at
        // about 0.1, 1.1 and 2.1 s show 2, 1 and 0. The ticker never stops itself, so holding
        // longer keeps counting below zero until release.
        scanTicker = new Runnable() {
            @Override
            public void run() {


                if (roadImage.getVisibility() == View.GONE)
                    roadImage.setVisibility(View.VISIBLE);

                // Alternating the phase slides the strip down on one tick and up on the next.
                if (animPhase == 0) {
                    roadImage.startAnimation(slideDownAnim);
                    animPhase = 1;
                } else {
                    roadImage.startAnimation(slideUpAnim);
                    animPhase = 0;
                }

                rotateImage.startAnimation(rotateAnim);

                tickCount++;
                // Shows the ticks remaining, scanLimit minus the ticks so far.
                countText.setText(scanLimit - tickCount + "");
                tickHandler.postDelayed(scanTicker, 1000);

            }
        };
        tickHandler = new Handler();
        fingerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Switches to the lock image while the scan runs; a release that does not
                    // unlock swaps it to the red image.
                    fingerImage.setImageResource(R.drawable.lock);
                    tickHandler.postDelayed(scanTicker, 100);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Every release stops the ticker and clears the countdown text, the strip and
                    // both animations before the result is checked.
                    tickHandler.removeCallbacks(scanTicker);
                    countText.setText("");
                    roadImage.setVisibility(View.GONE);
                    rotateImage.clearAnimation();
                    roadImage.clearAnimation();
                    // Unlocking needs an exact match. With scanLimit 3, releasing after the third
                    // tick and before the fourth unlocks; releasing after two ticks or after four
                    // does not.
                    if (tickCount == scanLimit) {
                        tickCount = 0;
                        unlocked=true;
                        // Finishing leads to onDestroy, which removes the overlay window.
                        LockActivity.this.finish();
                    }
                    else {
                        fingerImage.setImageResource(R.drawable.lockred);

                    }
                    tickCount = 0;
                    // Returning false on release passes the event on to the view's own handling.
                    return false;
                } else {
                    // Moves and other actions are not consumed.
                    return false;
                }
                // Reached only for ACTION_DOWN. Consuming the down event keeps the rest of the
                // gesture, including ACTION_UP, coming to this listener.
                return true;
            }
        });
        // The preview SurfaceView comes from the overlay layout; its holder callbacks drive
        // surfaceReady and previewSurface.
        previewView = rootLayout.findViewById(R.id.SurfaceViewPreview);
        previewHolder = previewView.getHolder();
        previewHolder.addCallback(this);
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // Read once; if this throws, cameraIds stays null and onStart opens no camera.
            cameraIds = cameraManager.getCameraIdList();
            for (String s : cameraIds) Log.v("CamTest", "CameraID: " + s);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // onOpened stores the device and posts message 1; the other two callbacks take no action.
        cameraStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                LockActivity.this.cameraDevice = camera;
                eventHandler.sendEmptyMessage(1);
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the overlay added in onCreate; removeAllViews then empties the layout.
        windowManager.removeView(rootLayout);
        rootLayout.removeAllViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1242: {
                // Request code 1242 matches onStart. The permission is checked again instead of
                // reading grantResults, and on denial nothing opens.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Opens the second listed camera ID when there are at least two, else the
                        // first: [a, b] opens b, and [a] opens a.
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
        // Checked on every start, so the camera released in onStop is opened again when the
        // activity returns.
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
                // Either call can throw if the device is already gone; both exception types are
                // caught below.
                captureSession.stopRepeating();
                captureSession.close();
                captureSession = null;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // Runs even if closing the session failed, so the device is always released and the
            // next start can build a fresh session.
            sessionCreated = false;
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
                captureSession = null;
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Marks the surface ready and posts message 2, which creates the session if the camera has
        // already opened.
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
        // Prevents handleMessage from creating a session on a destroyed surface.
        surfaceReady = false;
    }
}
