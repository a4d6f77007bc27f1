package com.samsung.audiosuite.vocodersynth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The program's start. Android (Robolectric) runs the plug-in; this plays the device and the host
 * app: it activates one instance through the plug-in's service, opens the vocoder screen for it,
 * writes a screenshot of the window to target/vocoder.png and prints the commands the audio engine
 * got. Run it with: mvn -B test -Dtest=VocoderExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class VocoderExample {
    @Test
    public void run() throws Exception {
        // Host plays the device and the host app: one device, a started service, and the instance
        // "vocoder-1" activated through that service.
        Host.device();
        VocoderService service = Host.startService();
        SapaAppInfo instance = Host.appInfo("vocoder-1", null);
        Host.activate(service, instance);

        // The screen's intent names the same instance, so the screen opens for the activated
        // instance.
        VocoderActivity activity = Robolectric.buildActivity(VocoderActivity.class,
                Host.intent(VocoderActivity.class, instance, 1)).setup().get();
        // Lets a second of queued work run before the window is drawn.
        Host.idleFor(1000);

        View window = activity.getWindow().getDecorView();
        // The decor view's size follows the w640dp-h360dp qualifiers, so the screenshot has that
        // screen's size.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/vocoder.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Commands the audio engine got (client id, then <client name>!<command>):");
        // The engine logs each command under this tag, and this is how they are read back.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SapaEngine")) {
            System.out.println("  " + item.msg);
        }
        System.out.println("Screenshot of the vocoder screen: target/vocoder.png");
    }
}
