/*
 * Stand-in for the host SDK's FloatingController view: the host's bar of active app instances
 * shown over a plug-in's screen. This one lists the instance ids of the active apps as text.
 */
package com.samsung.android.sdk.professionalaudio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.app.SapaConnectionNotSetException;

public class FloatingController extends LinearLayout {
    private SapaAppService appService;

    public FloatingController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSapaAppService(SapaAppService appService) {
        this.appService = appService;
        reloadView();
    }

    public void reloadView() {
        removeAllViews();
        if (appService == null) {
            return;
        }
        try {
            for (SapaAppInfo info : appService.getAllActiveApp()) {
                TextView app = new TextView(getContext());
                app.setText(info.getApp().getInstanceId());
                addView(app);
            }
        } catch (SapaConnectionNotSetException e) {
            // Not connected: nothing to show.
        }
    }

    public void stopConnections() {
        appService = null;
    }

    public void onPause() {
    }
}
