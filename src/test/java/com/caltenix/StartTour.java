package com.caltenix;

import android.app.AlertDialog;

import com.caltenix.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a *Test, so the normal run skips it):
 *
 *   mvn -B test -Dtest=StartTour [-Dtour.user=1001 -Dtour.password=1234]
 *
 * Starts the stand-in server, launches TaskRootActivity as the home screen does, creates the
 * services the app starts, follows the screens that open, prints each screen's name and saves a PNG
 * of each under target/screens/. Without a user it stops at the first run's client-type choice;
 * with tour.user and tour.password (Maven passes -D properties on to the test JVM) it chooses
 * STANDARD, logs in (tour.server, default 127.0.0.1) and shows MainActivity; a refused login
 * prints the dialog and saves it as dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {

    @Test
    public void tour() throws Exception {
        String user = System.getProperty("tour.user", "");
        try (AppHarness app = new AppHarness()) {
            app.saveScreens(new File("target/screens"));
            app.launch();
            if (!user.isEmpty()) {
                app.chooseLaunchMode(1, 1); // Standard, VoIP
                app.login(user, System.getProperty("tour.password", ""), System.getProperty("tour.server", "127.0.0.1"), false);
                MainActivity main = app.waitFor(MainActivity.class, 20_000);
                AlertDialog dialog = AppHarness.latestDialog();
                if (main == null && dialog != null && dialog.isShowing()) {
                    System.out.println("dialog: " + Shadows.shadowOf(dialog).getTitle() + ": " + Shadows.shadowOf(dialog).getMessage());
                    AppHarness.shoot(dialog.getWindow().getDecorView(), new File("target/screens", "dialog.png"));
                }
            }
            System.out.println("screens: " + app.screenNames() + " -> " + new File("target/screens").getAbsolutePath());
        }
    }
}
