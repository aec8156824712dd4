/*
 * Robolectric harness that starts the app from SplashScreenView as a launcher would. launch builds
 * the splash, waits until it finishes, and returns it so callers can see which activity it
 * started. await polls a condition while running the main looper. The start test launches twice,
 * builds each next activity, and then prints posted notifications and the saved preference files.
 */
package pl.bramevex.myconf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import pl.bramevex.myconf.activities.SplashScreenView;

/** The app's start: launches it twice, prints what it shows and keeps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        for (int launch = 1; launch <= 2; launch++) {
            // Null if the splash started nothing, which makes getComponent throw.
            Intent next = shadowOf(launch()).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup();
            System.out.println("Launch " + launch + ": the splash started " + next.getComponent().getClassName());
        }
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            System.out.println("Notification: " + n.extras.get("android.title") + ": " + n.extras.get("android.text"));
        }
        // Each file is one preferences file written by the app's commits.
        for (File prefs : new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").listFiles()) {
            System.out.println(Files.readString(prefs.toPath()));
        }
    }

    /** Grants install-time permissions before the app starts, then launches it. */
    public static SplashScreenView launch() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().getUiAutomation().grantRuntimePermission(
                BuildConfig.APPLICATION_ID, android.Manifest.permission.ACCESS_NETWORK_STATE);
        Intent launcher = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), SplashScreenView.class));
        SplashScreenView splash = Robolectric.buildActivity(SplashScreenView.class, launcher).setup().get();
        // Waits until the splash calls finish.
        await(splash::isFinishing);
        return splash;
    }

    /** Runs the main looper until done; fails after 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. Sleeping lets background tasks progress, and
        // idling then runs what they posted to the main thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One last idle runs callbacks posted in the final round before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }
}
