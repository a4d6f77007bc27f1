/*
 * Runs a minimal subclass of JamFragmentActivity through its Robolectric lifecycle and checks what
 * the base class adds around a caller's screen. The content view ends up nested inside the jam
 * layout. The floating controller shows the active apps of a connected SapaAppService. Menu items
 * can be queried for visibility, and a licence text appears in an alert dialog titled "Licence".
 * After the activity is destroyed, reloading the floating controller shows no apps.
 */
package com.samsung.android.jamutilities.jamactivity;

import static com.samsung.audiosuite.vocodersynth.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.samsung.android.sdk.professionalaudio.app.SapaApp;
import com.samsung.android.sdk.professionalaudio.app.SapaAppInfo;
import com.samsung.android.sdk.professionalaudio.app.SapaAppService;
import com.samsung.android.sdk.professionalaudio.widgets.FloatingController;
import com.sec.jamutilities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JamFragmentActivityTest {

    /** A screen of a caller of the library. */
    public static class Screen extends JamFragmentActivity {
        /**
         * Kept so the test can check where the base class placed the view passed to
         * setContentView.
         */
        TextView content;
        /**
         * Captured here so the test can hide a menu item directly and then query it through the
         * base class.
         */
        Menu menu;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            setContentView(content);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // The base class handles the menu first, and the help items are inflated after it.
            super.onCreateOptionsMenu(menu);
            getMenuInflater().inflate(com.samsung.audiosuite.vocodersynth.R.menu.help, menu);
            this.menu = menu;
            return true;
        }
    }

    @Test
    public void theScreenSitsInTheJamLayoutWithTheFloatingController() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        idle();
        Screen screen = controller.get();
        // setContentView must have placed the text view inside the layout's for_content container,
        // not at the root.
        assertSame(screen.findViewById(R.id.for_content), screen.content.getParent());

        SapaAppService service = new SapaAppService(screen);
        service.connect();
        idle();
        service.addActiveApp(new SapaAppInfo(new SapaApp("some.package", "a")));
        FloatingController floating = screen.getFloatingController();
        floating.setSapaAppService(service);
        // One active app registered on the connected service gives the controller one child view.
        assertEquals(1, floating.getChildCount());

        screen.invalidateOptionsMenu();
        idle();
        assertTrue(screen.isMenuVisible(com.samsung.audiosuite.vocodersynth.R.id.menu_item_help));
        screen.menu.findItem(com.samsung.audiosuite.vocodersynth.R.id.menu_item_help).setVisible(false);
        assertFalse(screen.isMenuVisible(com.samsung.audiosuite.vocodersynth.R.id.menu_item_help));
        // No visible item with the licence id is reported after this menu setup.
        assertFalse(screen.isMenuVisible(com.samsung.audiosuite.vocodersynth.R.id.menu_item_licence));

        screen.displayLicenceInfo("Licensed to you");
        assertEquals("Licensed to you", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Licence", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        controller.pause().stop().destroy();
        // Once the activity has been destroyed, a reload leaves the controller with no app views.
        floating.reloadView();
        assertEquals(0, floating.getChildCount());
    }
}
