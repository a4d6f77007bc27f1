/*
 * Serves as the base for activities launched by the professional-audio host. It takes this
 * instance's SapaApp from the launching intent and asks the generator service for that instance's
 * status on every resume. When a new intent arrives, it fades the window out and back in.
 * Subclasses supply the service intent through createIntent, and the stored sapaApp decides
 * whether a status request is sent at all.
 */
package com.samsung.android.jam.gen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.samsung.android.jamutilities.jamactivity.JamActivity;
import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;

public abstract class BaseActivity extends JamActivity {
    /**
     * Set or cleared by handleIntent; while it is null, requestStatus sends nothing.
     */
    protected SapaApp sapaApp;
    private final String logTag = "mySuperTag: BaseActivity";

    /**
     * A null intent leaves the stored app untouched, while a non-null intent without app info
     * clears it, so a later resume does not request status for a stale instance.
     */
    private void handleIntent(Intent intent) {
        Log.d(logTag, "handleIntent");
        String deviceId = null;

        SapaAppInfo sapaAppInfo = SapaAppInfo.getAppInfo(intent);
        SapaApp sapaApp = null;

        if (sapaAppInfo != null)
            sapaApp = sapaAppInfo.getApp();

        if (intent != null && sapaApp != null) {
            this.sapaApp = sapaApp;
            deviceId = this.sapaApp.getInstanceId();
            Log.d(logTag, "handleIntent: deviceUid " + deviceId);
        } else if (intent != null) {
            this.sapaApp = null;
            Log.w(logTag, "handleIntent: Could not obtain deviceUid");
        }
    }

    protected abstract Intent createIntent();

    /**
     * The set's duration applies to each of the two fades, so the whole reload takes 400 ms; the
     * floating controller reloads at the end of the fade-out, while the window is fully
     * transparent.
     */
    protected void animateReload() {
        View root = getWindow().getDecorView();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(root, View.ALPHA, 1.0f, 0.0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getFloatingController().reloadView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(root, View.ALPHA, 0.0f, 1.0f);
        set.playSequentially(fadeOut, fadeIn);
        set.setDuration(200);
        set.start();
    }

    /**
     * GeneratorService.onStartCommand reads the extras sent here and answers with a local
     * broadcast of the parameters stored under this instance id, or with nothing if it has none.
     */
    protected void requestStatus() {
        if (sapaApp != null) {
            Log.d(logTag, "Requesting for current status");

            final Intent intent = createIntent();
            intent.setAction("com.samsung.android.jam.gen.STATUS_GET_ACTION");
            intent.putExtra("com.samsung.android.jam.gen.DEVICE_ID", sapaApp.getInstanceId());
            startService(intent);
        }
        else
            Log.w(logTag, "Don't requesting for current status because of null device_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(logTag, "onNewIntent");
        // Replacing the stored intent makes later getIntent calls see the new launch data instead
        // of the intent from onCreate.
        setIntent(intent);
        handleIntent(intent);
        animateReload();
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "onResume");
        super.onResume();
        requestStatus();
    }
}
