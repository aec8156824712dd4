/*
 * Runs app startup behind a splash screen: onCreate records the start time, sends pending download
 * statistics and starts a background thread that calls initializeData, then opens
 * CongressManagerActivity and finishes. initializeData branches on whether LocalSettings holds any
 * loaded congress. With none, it seeds the built-in congress: settings, bundled image assets, a
 * database import under a write lock, the user conference list and a download statistic. Otherwise
 * it reloads settings and copies images. Both branches pad the run to at least
 * splashMinIntervalMilis, then a market version check may post an update notification, and
 * progress reaches the bar through mHandler.
 */
package pl.bramevex.myconf.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.parse.ParseAnalytics;
import com.parse.ParsePush;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

import pl.bramevex.myconf.R;
import pl.bramevex.myconf.agenda.model.SimpleConfModel;
import pl.bramevex.myconf.common.ActivityMy;
import pl.bramevex.myconf.common.AppInfo;
import pl.bramevex.myconf.common.Log;
import pl.bramevex.myconf.congress.model.CongressActivityProvider;
import pl.bramevex.myconf.congresses.AvailableCongresses;
import pl.bramevex.myconf.congressmanager.CongressManagerActivity;
import pl.bramevex.myconf.database.DataBaseHelper;
import pl.bramevex.myconf.stats.CStatEntry;
import pl.bramevex.myconf.stats.SendAllPendingDownloadStatTask;
import pl.bramevex.myconf.stats.SendDownloadStatTask;
import pl.bramevex.myconf.update.LockMultiton;
import pl.bramevex.myconf.user.settings.CurrentCongress;
import pl.bramevex.myconf.user.settings.LocalSettings;
import pl.bramevex.myconf.user.settings.UserConference;

/**
 * Splash screen activity - shows a progress bar while the initial congress data is prepared,
 * then starts the congress manager.
 */
public class SplashScreenView extends ActivityMy {


    /**
     * Handler used to post progress bar updates from the initialization thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The view references are assigned in onCreate; updateProgress must not be called before that,
     * or its posted runnable would dereference a null pb.
     */
    private ImageView pcss_logo;
    private ProgressBar pb;

    /**
     * Last requested progress value; the posted runnable reads this field when it runs, not the
     * value passed in.
     */
    private int progress;
    private NotificationManager mNM;

    /**
     * Start time in milliseconds, taken in onCreate; initializeData subtracts it from eMilis to
     * work out how long the splash has been shown.
     */
    private long sMilis;
    private long eMilis;
    private Date startTime;
    private Date endTime;

    private AvailableCongresses initialAC;
    /**
     * Fixed values for the built-in congress that is written into settings on the first start; the
     * numeric id also names the push channel.
     */
    private int initialCongressId = 160613;
    private int initialCongressLocalId = 100001;
    private String initialCongressName = "e_icop_2016";
    private String initialCongressLongName = "ICOP2016";
    private String initialCongressPlace = "Potsdam, Germany";
    private String initialCongressPath = "asd";
    /**
     * This value is not read by the code shown here.
     */
    private String initialDBInputName = "e_icop_2016.zip";
    private Date initialCongressStartDate;
    private Date initialCongressEndDate;
    private int initialDeltaVer = 120;

    private JSONObject initialCongressJSON;
    /**
     * Minimum splash duration in milliseconds; if initialization took 700 ms, the thread sleeps
     * the remaining 1300 ms.
     */
    private long splashMinIntervalMilis = 2000;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track app opens.
            ParseAnalytics.trackAppOpened(getIntent());


        setContentView(R.layout.splash_screen);
        pcss_logo = findViewById(R.id.SplashMainImage);
        pb = findViewById(R.id.splash_screen_progress_bar);

        startTime = new Date();
        sMilis = startTime.getTime();

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Initialization touches storage, the database and a blocking sleep, so it runs off the UI
        // thread; the manager activity is started only after initializeData returns, including its
        // early return after a failed import.
        Thread waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                initializeData();
                final Intent intent = new Intent(getApplicationContext(), CongressManagerActivity.class);
                startActivity(intent);

                finish();
            }
        });

        // Send all pending download statistics if any
        new SendAllPendingDownloadStatTask(getApplicationContext()).execute();

        // The thread is started after the statistics task is launched, so pending statistics are
        // sent alongside initialization rather than after it.
        waitThread.start();

    }// end of on create





    private void initializeData() {

        Context ctx = getApplicationContext();

        LocalSettings.readLoadedCongresses(ctx);

        // For example, id 160613 gives the channel "ID160613".
        String conferenceChannel = "ID" + initialCongressId;
        ParsePush.subscribeInBackground(conferenceChannel);

        updateProgress(15);

        // A null or empty table marks the first start after installation and selects the seeding
        // branch below.
        Hashtable<Integer, AvailableCongresses> loadedCongresses = LocalSettings.readLoadedCongresses(ctx);

        //Check Condition: is this first start after clean installation
        if (loadedCongresses == null || loadedCongresses.size() <= 0) {

            /********************************************* Insert data for initial congress */
            initialCongressStartDate = new Date(116, 5, 20);
            // The deprecated Date constructor counts the year from 1900 and the month from zero.
            initialCongressEndDate = new Date(116, 5, 24);

            // INITIALIZE AvailableCongress object
            initialAC = new AvailableCongresses(initialCongressStartDate,
                    initialCongressEndDate, initialCongressPath,
                    initialCongressId, initialCongressLocalId,
                    initialCongressName, initialCongressLongName,
                    initialCongressPlace);

            // Building JSON AvailableCongresses representation
            initialCongressJSON = new JSONObject();
            // The Z pattern writes a numeric zone offset, and Locale.ENGLISH keeps the output
            // independent of the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            try {

                initialCongressJSON.put("startDate", sdf.format(initialAC.getStartDate()));
                initialCongressJSON.put("endDate", sdf.format(initialAC.getEndDate()));
                initialCongressJSON.put("path", initialAC.getPath());
                initialCongressJSON.put("id", initialAC.getId());
                initialCongressJSON.put("localId", initialAC.getLocalId());
                initialCongressJSON.put("name", initialAC.getName());
                initialCongressJSON.put("longname", initialAC.getLongname());
                initialCongressJSON.put("place", initialAC.getPlace());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            CurrentCongress cc = new CurrentCongress();
            cc.setCongressId(initialAC.getId());
            cc.setCongressObject(initialAC);

            updateProgress(35);


            // The congress must be registered before the current-congress selection refers to it.
            LocalSettings.addLoadedCongress(ctx, initialAC, initialCongressJSON.toString());
            LocalSettings.setCurrentCongress(ctx, cc);

            updateProgress(60);

            // Both asset folders are copied on the first start; files that already exist in the
            // target directory are skipped.
            CopyAssetsFromDirectory("fiw", "fiw_images");
            CopyAssetsFromDirectory("eirg", "eirg1_images");

            //INITIAL DB
            LocalSettings.setCongressDeltaVersion(ctx, "0", initialAC.getName());
            // The lock comes from LockMultiton keyed by the congress name; holding the write lock
            // keeps the database import and the first read together, with nothing interleaved for
            // the same name.
            ReentrantReadWriteLock congressLock = LockMultiton.getInstance(initialAC.getName());

            //Import Database
            congressLock.writeLock().lock();
            // The database is created from the bundled archive before it is opened; openDatabase
            // and closeDatabase are paired while the lock is held.
            DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext(), initialAC.getName());
            try {
                dbHelper.createDataBase(getApplicationContext(), initialAC.getName());
            } catch (IOException e) {
                // The next start seeds the congress again.
                e.printStackTrace();
                // Clearing the loaded-congress preferences undoes the registration above, and the
                // lock is released before returning so it is not left held; progress stays at 60.
                LocalSettings.loadedCongresses(ctx).edit().clear().commit();
                congressLock.writeLock().unlock();
                return;
            }
            SQLiteDatabase db = dbHelper.openDatabase();
            ArrayList<SimpleConfModel> conferences = CongressActivityProvider.getCongressConferences(ctx, initialAC.getLocalId(), db);
            dbHelper.closeDatabase();
            congressLock.writeLock().unlock();

            // Each conference row becomes a UserConference with its id and name; nothing is stored
            // when the query returns null or no rows.
            if (conferences != null && conferences.size() > 0) {
                ArrayList<UserConference> ucs = new ArrayList<>();
                for (int i = 0; i < conferences.size(); i++) {
                    UserConference uc = new UserConference();
                    uc.setConferenceId(conferences.get(i).getConfId());
                    uc.setConferenceName(conferences.get(i).getConfName());

                    ucs.add(uc);
                }

                    // A null comparator sorts by the natural ordering of UserConference.
                    Collections.sort(ucs, null);
                    LocalSettings.setUserConferences(ctx, ucs, initialAC.getId());

            }

            LocalSettings.saveImagesInMemory(ctx);

            // The app UUID is kept in the chat_settings preferences file.
            LocalSettings.createAppUUID(ctx.getSharedPreferences("chat_settings", Context.MODE_PRIVATE));

            // Stat "download"
            CStatEntry.StatsBuilder statsBuilder = new CStatEntry.StatsBuilder(
                    getApplicationContext(), cc);
            // The statistic records a "download" action for the seeded congress with server
            // "unknown", and is sent as Gson JSON.
            CStatEntry statEntry = statsBuilder.action("download").congress(cc.getCongressId())
                    .server("unknown").build();
            SendDownloadStatTask downloadTask = new SendDownloadStatTask(getApplicationContext(), statEntry.getCongress());
            downloadTask.execute(new Gson().toJson(statEntry));

            //Splash screen variables
            endTime = new Date();
            eMilis = endTime.getTime();

            // The same padding appears in both branches, so every path through initialization
            // lasts at least splashMinIntervalMilis.
            long esInterval = eMilis-sMilis;
            if(esInterval <splashMinIntervalMilis) {
                try {
                    Thread.sleep(splashMinIntervalMilis-esInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else {

            LocalSettings.saveImagesInMemory(ctx);
            updateProgress(40);

            // Progress jumps from 45 to 50 back to back; because the runnable reads the shared
            // field, the bar may show only 50.
            LocalSettings.readCurrentCongress(ctx);
            updateProgress(45);
            updateProgress(50);

            // Only the fiw images are copied on later starts; existing files are not overwritten.
            CopyAssetsFromDirectory("fiw", "fiw_images");
            updateProgress(80);

            //Splash screen variables
            endTime = new Date();
            eMilis = endTime.getTime();

            long esInterval = eMilis-sMilis;
            if(esInterval <splashMinIntervalMilis) {
                try {
                    Thread.sleep(splashMinIntervalMilis-esInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }



        }

        // Runs on both branches; a notification with id 2 is posted only when both versions are
        // known and needNewerAppVersion says the market version is newer.
        String marketVer = AppInfo.getMarketAppVersion(ctx.getResources().getStringArray(R.array.master_servers));
        String currentVer = AppInfo.getAppVersion(ctx);
        if (currentVer != null && marketVer != null) {
            if (AppInfo.needNewerAppVersion(ctx, currentVer, marketVer)) {

                AppInfo.showNotification(getString(R.string.new_app_notify_message)
                        , getString(R.string.new_app_notify_title)
                        , getString(R.string.new_app_notify_flow_message),
                        R.drawable.icon, 2, ctx, mNM);
            }
        }


    updateProgress(100);

    }//End init Data function

    /**
     * Starts at true, so an exception from getDir also yields true.
     */
    private boolean ImagesDirectoryExists(String imagesDirectory) {

        boolean imagesDirExists = true;

        try {
            File imagesDir = this.getDir(imagesDirectory, Context.MODE_PRIVATE);
            imagesDirExists = imagesDir.exists();
        } catch (Exception e) {

        }

        return imagesDirExists;
    }


    /**
     * Copies every missing file listed under an asset directory into an app-private directory from
     * getDir.
     * A failure on one file is logged and the loop moves on; a failure to list aborts the whole
     * copy.
     */
    private void CopyAssetsFromDirectory(String fromAssetsDirectory, String toAppDestinationDirectory) {

        // The asset listing is done once; a failure there, or in getDir, ends in the outer catch
        // and nothing is copied.
        AssetManager assetManager = getAssets();

        String[] assetFiles = null;
        try {
            assetFiles = assetManager.list(fromAssetsDirectory);
            File imagesDir = this.getDir(toAppDestinationDirectory, Context.MODE_PRIVATE);
            for (String filename : assetFiles) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(fromAssetsDirectory + File.separator + filename);
                    // The asset stream is opened before the existence check, so it is opened and
                    // closed even for files that are skipped.
                    if (!(new File(imagesDir, filename).exists())) {
                        out = new FileOutputStream(imagesDir.getAbsoluteFile() + File.separator + filename);
                        copyFile(in, out);
                        out.flush();
                        out.close();
                        out = null;
                    }
                    in.close();
                    in = null;
                } catch (Exception e) {
                    // Any per-file failure is only logged and the loop continues with the next
                    // file.
                    Log.e("tag", e.getMessage());
                }
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, the caller
     * owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * postAtFrontOfQueue puts the update ahead of other pending messages on the handler's thread,
     * the UI thread that created mHandler with the activity.
     */
    public void updateProgress(int prog) {
        this.progress = prog;
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                pb.setProgress(progress);
            }
        });
    }

}
