/*
 * Drives whole app launches through LaunchApp and checks what the splash screen leaves behind: the
 * next activity, seeded congress data, images, stats and update notifications. MasterServer on
 * port 18090 answers the app's version and stats requests, and tests without it see those requests
 * fail. tearDown stops the server and resets Parse, so each test starts with the port free and
 * Parse uninitialized.
 */
package pl.bramevex.myconf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.bramevex.myconf.LaunchApp.await;
import static pl.bramevex.myconf.LaunchApp.launch;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.ProgressBar;

import com.parse.ParseInstallation;
import com.parse.ParseTestReset;

import java.io.File;
import java.util.Date;
import java.util.List;

import master.MasterServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.bramevex.myconf.common.AppInfo;
import pl.bramevex.myconf.congresses.AvailableCongresses;
import pl.bramevex.myconf.user.settings.LocalSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the same file LocalSettings writes.
     */
    private final SharedPreferences settings = app.getSharedPreferences("local_settings", 0);
    private MasterServer master;

    @After
    public void tearDown() {
        if (master != null) {
            master.stop();
        }
        ParseTestReset.destroy();
    }

    private String uuid() {
        return app.getSharedPreferences("chat_settings", 0).getString(LocalSettings.APP_UUID, null);
    }

    @Test
    public void launchHandsOnToCongressManagerAfterTwoSeconds() throws Exception {
        long start = System.currentTimeMillis();
        Activity splash = launch();
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("pl.bramevex.myconf.congressmanager.CongressManagerActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.splash_screen_progress_bar)).getProgress());
    }

    @Test
    public void firstStartSeedsBundledCongressAndSubscribesToItsChannel() throws Exception {
        File db = app.getDatabasePath("e_icop_2016");
        // A directory at the database path makes the first launch leave no loaded congress behind.
        // Deleting that empty directory lets the second launch seed normally.
        assertTrue(db.mkdirs());
        launch();
        assertTrue(db.delete() && LocalSettings.readLoadedCongresses(app).isEmpty());
        launch();
        AvailableCongresses ac = LocalSettings.readCurrentCongress(app).getCongressObject();
        // Date(year, month, day) counts years from 1900 and months from 0, in local time.
        assertEquals("160613 100001 e_icop_2016 ICOP2016 Potsdam, Germany asd " + new Date(116, 5, 20) + new Date(116, 5, 24),
                ac.getId() + " " + ac.getLocalId() + " " + ac.getName() + " " + ac.getLongname() + " " + ac.getPlace()
                + " " + ac.getPath() + " " + ac.getStartDate() + ac.getEndDate());
        assertEquals("0", settings.getString("delta_version_e_icop_2016", null));
        // The list comes out sorted by conference name.
        assertEquals("[{\"conferenceId\":2,\"conferenceName\":\"Biophysics\"},{\"conferenceId\":3,\"conferenceName\":"
                + "\"Organic Photonics\"},{\"conferenceId\":1,\"conferenceName\":\"Plenary Lectures\"}]",
                settings.getString("user_conferences_160613", null));
        assertEquals(4, LocalSettings.imagesInMemory.size());
        assertNotNull(uuid());
        // The channel list is saved asynchronously, so the test waits for it before comparing.
        await(() -> ParseInstallation.getCurrentInstallation().getList("channels") != null);
        assertEquals(List.of("ID160613"), ParseInstallation.getCurrentInstallation().getList("channels"));
    }

    @Test
    public void laterStartSeedsNothingSendsPendingStatAndCopiesFiwImagesOnly() throws Exception {
        launch();
        String uuid = uuid();
        // With no server running, the first launch's stat cannot be sent and stays pending under
        // the congress id.
        await(() -> app.getSharedPreferences("pending_stats", 0).contains("160613"));
        // Setting delta version 7 and deleting one image from each folder show whether the second
        // launch reseeds them.
        settings.edit().putString("delta_version_e_icop_2016", "7").commit();
        File fiw = new File(app.getDir("fiw_images", 0), "fiw_1.png");
        File eirg = new File(app.getDir("eirg1_images", 0), "eirg_1.png");
        assertTrue(fiw.delete() && eirg.delete());
        master = new MasterServer(18090, "1.0");
        launch();
        assertEquals(uuid, uuid());
        assertEquals("7", settings.getString("delta_version_e_icop_2016", null));
        assertTrue(fiw.exists() && !eirg.exists());
        await(() -> app.getSharedPreferences("pending_stats", 0).getAll().isEmpty());
        // Exactly one stat arrives, the pending one, in this JSON form.
        assertEquals(List.of("{\"action\":\"download\",\"congress\":160613,\"server\":\"unknown\",\"appUuid\":\""
                + uuid + "\"}"), master.stats);
    }

    @Test
    public void newerMarketVersionPostsNotificationAndSameVersionNone() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService("notification");
        master = new MasterServer(18090, "1.1");
        launch();
        // A market version of 1.1 posts notification 2.
        assertEquals(app.getString(R.string.new_app_notify_title), shadowOf(nm).getNotification(2).extras.get("android.title"));
        nm.cancelAll();
        master.stop();
        master = new MasterServer(18090, "1.0");
        launch();
        // An equal market version posts nothing.
        assertEquals(0, shadowOf(nm).size());
        // Worked cases of the part-by-part comparison: 10 beats 9 numerically, and a missing part
        // equals 0.
        assertTrue(AppInfo.needNewerAppVersion(app, "1.9", "1.10"));
        assertFalse(AppInfo.needNewerAppVersion(app, "1.0", "1"));
    }
}
