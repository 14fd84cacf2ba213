/*
 * Checks that the expansion files listed in a fixed table are present with their expected sizes
 * and, if they are not, starts the Play expansion downloader and relays its progress to
 * CommonUtils. startDownload is the entry point. When the files are already present, or the
 * downloader reports nothing to fetch, it registers each file path with CommonUtils and reports
 * state 5. Otherwise it creates a client stub on the UI thread and connects it. connectMessenger,
 * onDownloadStateChanged and onDownloadProgress take the downloader's callbacks and forward them,
 * and start and stop connect and disconnect the stub. Every path reads GameActivity.instance, so
 * that activity must exist before any call.
 */
package com.minelor.engine.utils.apk;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.io.File;
import java.util.ArrayList;

public class ExpansionUtils {

    private static String TAG = "ExpansionUtils";
    /**
     * Created lazily by getInstance on first use, so every caller shares one stub and one service
     * proxy.
     */
    private static ExpansionUtils instance;
    /**
     * Stays null until startDownload decides a download is needed and builds it on the UI thread;
     * start and stop check for null because they can run before that.
     */
    private IStub clientStub;
    /**
     * Assigned only in connectMessenger; it is the proxy used to talk back to the download
     * service.
     */
    private IDownloaderService downloaderClient;

    public static ExpansionUtils getInstance() {
        if (instance == null) {
            instance = new ExpansionUtils();
        }
        return instance;
    }

    private static class ExpansionFileInfo {
        public final boolean isMain;
        public final int fileVersion;
        public final long fileSize;

        ExpansionFileInfo(boolean isMain, int fileVersion, long fileSize) {
            this.isMain = isMain;
            this.fileVersion = fileVersion;
            this.fileSize = fileSize;
        }
    }

    /**
     * One main file, version 32, expected at 188861017 bytes; the version goes into the file name
     * and the size must match exactly for the file to count as delivered.
     */
    private static final ExpansionFileInfo[] expansionFiles = new ExpansionFileInfo[]{
            new ExpansionFileInfo(true, 32, 188861017)
    };

    /**
     * Holds one progress snapshot so the four overall values can be handed to CommonUtils later,
     * on whatever thread postRunnable runs it.
     */
    class ProgressRunnable implements Runnable {
        public DownloadProgressInfo progress = null;

        public ProgressRunnable(DownloadProgressInfo progress) {
            this.progress = progress;
        }

        public void run() {
            CommonUtils.expansionDownloadProgress(this.progress.mOverallTotal, this.progress.mOverallProgress, this.progress.mTimeRemaining, this.progress.mCurrentSpeed);
        }
    }

    /**
     * Needs clientStub to be set already, because its messenger is handed to the new proxy so the
     * service knows where to send its updates.
     */
    public void connectMessenger(Messenger msg) {
        downloaderClient = DownloaderServiceMarshaller.CreateProxy(msg);
        downloaderClient.onClientUpdated(clientStub.getMessenger());
    }

    public void onDownloadStateChanged(int newState) {
        CommonUtils.expansionDownloadStateChanged(newState);
    }

    public void onDownloadProgress(DownloadProgressInfo progress) {
        DebugUtil.LogInfo(TAG, "ExpansionUtils::onDownloadProgress " + progress.mOverallProgress + "/" + progress.mOverallTotal);
        // The log line above runs on the callback thread, while the forwarding to CommonUtils is
        // deferred through the posted runnable.
        CommonUtils.postRunnable(new ProgressRunnable(progress));
    }

    public void start() {
        if (clientStub != null) {
            DebugUtil.LogInfo(TAG, "ExpansionUtils::onStart");
            clientStub.connect(GameActivity.instance);
        } else {
            DebugUtil.LogInfo(TAG, "ExpansionUtils::onStart null");
        }
    }

    public void stop() {
        if (clientStub != null) {
            clientStub.disconnect(GameActivity.instance);
        }
    }

    public void onPause() {

    }

    public void startDownload() {

        // Check if expansion files are available before going any further
        DebugUtil.LogInfo(TAG, "ExpansionUtils::startDownload");
        if (!this.expansionFilesDelivered()) {
            try {
                DebugUtil.LogInfo(TAG, "ExpansionUtils::startDownload try");

                // If the obb directory is missing or cannot be made, the user only gets a toast,
                // and the code still goes on to request the download.
                File f = GameActivity.instance.getObbDir();
                DebugUtil.LogInfo(TAG, "ExpansionUtils::getObbDir = " + f);

                if (f == null) {
                    DebugUtil.LogInfo(TAG, "ExpansionUtils::getObbDir = null");
                    GameActivity.instance.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(GameActivity.instance, "Could not get obb file dir", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (!f.exists()) {
                    if (!f.mkdir()) {
                        DebugUtil.LogInfo(TAG, "ExpansionUtils::obbDirPath not ok");

                        GameActivity.instance.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(GameActivity.instance, "Could not make obb file dir", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                // Build PendingIntent used to reopen this activity
                Intent notifierIntent = GameActivity.instance.getIntent();
                // Copies the current intent's action and categories so that tapping the downloader
                // notification reopens this same activity. NEW_TASK with CLEAR_TOP brings an
                // existing instance forward instead of stacking a new one.
                Intent launchIntent = new Intent(GameActivity.instance, GameActivity.instance.getClass());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(notifierIntent.getAction());
                if (notifierIntent.getCategories() != null) {
                    for (String category : notifierIntent.getCategories()) {
                        launchIntent.addCategory(category);
                    }
                }
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
                // replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        GameActivity.instance, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Request to start the download
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(GameActivity.instance, pendingIntent, ExpansionDownloadService.class);
                DebugUtil.LogInfo(TAG, "ExpansionUtils::startDownload startDownloadServiceIfRequired = " + startResult);

                if (startResult != 0) {
                    // A download is required: connect to the download service
                    DebugUtil.LogInfo(TAG, "ExpansionUtils::startDownload CreateStub");
                    // The stub is built on the UI thread, and start() runs right after inside the
                    // same runnable, so connect always sees the new stub rather than null.
                    GameActivity.instance.runOnUiThread(new Runnable() {
                        public void run() {
                            clientStub = DownloaderClientMarshaller.CreateStub(GameActivity.instance, ExpansionDownloadService.class);
                            DebugUtil.LogInfo(TAG, "ExpansionUtils::startDownload CreateStub finish");
                            ExpansionUtils.this.start();
                        }
                    });
                } else {
                    // A result of 0 means the downloader has nothing to fetch, so this path is
                    // handled like the already-delivered branch.
                    this.registerExpansionFiles();
                    CommonUtils.expansionDownloadStateChanged(5);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the own package cannot be found, no file is registered and no state is
                // reported.
                DebugUtil.LogErr(TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        } else {
            this.registerExpansionFiles();
            CommonUtils.expansionDownloadStateChanged(5);
        }
    }



    /**
     * Checks each of the expansion files and returns false if any file is not
     * found locally with its expected size.
     */
    public boolean expansionFilesDelivered() {
        // Starting at true means an empty table counts as delivered. The first missing or
        // wrong-size file sets false and stops the loop.
        boolean ret = true;
        for (ExpansionFileInfo fileInfo : expansionFiles) {
            // The name carries the file's own version from the table, which an app update that
            // keeps the file does not change.
            int version = fileInfo.fileVersion;
            String localFileName = Helpers.getExpansionAPKFileName(GameActivity.instance, fileInfo.isMain,version);

            DebugUtil.LogInfo(TAG, "expansionFilesDelivered name = " + localFileName);
            // Passing false as the last argument leaves a file with the wrong size on disk instead
            // of deleting it.
            if (!Helpers.doesFileExist(GameActivity.instance, localFileName, fileInfo.fileSize, false)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public ArrayList<String> getExpansionFileNames() {
        // Holds only files that pass the same name and size check as expansionFilesDelivered, so
        // it is empty when none match.
        ArrayList<String> ret = new ArrayList<String>();
        for (ExpansionFileInfo fileInfo : expansionFiles) {
            int version = fileInfo.fileVersion;
            String localFileName = Helpers.getExpansionAPKFileName(GameActivity.instance, fileInfo.isMain,version);

            if (Helpers.doesFileExist(GameActivity.instance, localFileName, fileInfo.fileSize, false)) {
                // Turns the bare expansion file name into its full save path, and that path is
                // what gets registered.
                String name = Helpers.generateSaveFileName(GameActivity.instance, localFileName);
                DebugUtil.LogInfo(TAG, "expansionFilesName name = " + name);
                ret.add(name);
            }
        }
        return ret;
    }

    public void registerExpansionFiles() {
        // Nothing is registered when no file exists with its expected size.
        ArrayList<String> fileNames = getExpansionFileNames();
        for (String name : fileNames) {
            DebugUtil.LogInfo(TAG, "addExpansionFiles " + name);
            CommonUtils.addExpansionFiles(name);
        }
    }
}
