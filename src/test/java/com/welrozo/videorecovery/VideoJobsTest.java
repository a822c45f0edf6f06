/*
 * Builds a small external-storage tree and drives the real screens over it: MainActivity's scan,
 * AlbumActivity's album list and ads, PhotosActivity's restore, and the gate that sends a free
 * user to the plans screen after five restores. The scan's result lives in the static
 * MainActivity.mAlbumPhotos, so helpers find albums by folder name rather than trusting a fixed
 * position. Each activity the app starts is read from the shadow's started intents and then built
 * by hand from that intent, since Robolectric does not start it by itself.
 */
package com.welrozo.videorecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.spacifi.videorecovery.R;
import com.welrozo.videorecovery.model.AlbumVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Launch, scan, albums, opening an album and restoring, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file PhotosActivity keeps its restore count in, under the key Videos; the gate test
     * writes it directly.
     */
    private final SharedPreferences counts = app.getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE);
    private File storage;

    @Before
    public void storageWithVideos() throws IOException {
        // Granting both permissions lets MainActivity's check pass, so it makes no permission
        // request and the scan can read the folders.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        // Two videos in Movies, one with an upper-case extension, one video in a hidden folder,
        // and a text file the scan must skip, so Documents never gets an album.
        write("Movies/a.mp4", "first");
        write("Movies/b.MKV", "second");
        write("DCIM/.hidden/c.3gp", "third");
        write("Documents/notes.txt", "text");
    }

    private void write(String path, String content) throws IOException {
        File file = new File(storage, path);
        // mkdirs makes missing parents such as DCIM/.hidden; Files.write replaces any file left
        // from an earlier write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }

    /** Starts the launcher, taps scan and sets up the AlbumActivity that it opens. */
    private AlbumActivity scanAndOpenAlbums() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_scan).performClick();
        // The scan finishes inside the click, so the intent to AlbumActivity is already queued
        // when it is read here.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the app sent, so the activity sees the same extras.
        return Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
    }

    /**
     * Album positions depend on the order listFiles returned the folders, so the album is found by
     * name; a missing folder fails the test.
     */
    private static int albumPosition(String folder) {
        for (int i = 0; i < MainActivity.mAlbumPhotos.size(); i++) {
            if (MainActivity.mAlbumPhotos.get(i).getFolder().getName().equals(folder)) {
                return i;
            }
        }
        throw new AssertionError("no album " + folder);
    }

    /** Taps the album's row and returns what the tap started, or null. */
    private static Intent tapAlbum(AlbumActivity albums, int position) {
        RecyclerView list = albums.findViewById(R.id.gv_folder);
        // The holder exists only for rows already laid out; otherwise it is null and this line
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives null when the tap started nothing, as when the purchase alert is shown instead.
        return shadowOf(albums).getNextStartedActivity();
    }

    @Test
    public void launchCreatesAppAndOpensMainActivity() {
        // The test application is the manifest's App class, so Robolectric created it as Android
        // would.
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MainActivity.class, launch).setup().get().findViewById(R.id.btn_scan).isShown());
    }

    @Test
    public void scanGroupsVideosByFolderWithHiddenOnesAndLeavesOtherFilesOut() {
        scanAndOpenAlbums();
        Map<String, Integer> albums = new HashMap<>();
        for (AlbumVideo album : MainActivity.mAlbumPhotos) {
            albums.put(album.getFolder().getName(), album.getVideos().size());
        }
        Map<String, Integer> expected = new HashMap<>();
        expected.put("Movies", 2);
        // Movies holds 2 because .MKV matches after lower-casing, and .hidden holds 1 because
        // hidden folders are walked; notes.txt adds nothing, so neither Documents nor DCIM
        // appears.
        expected.put(".hidden", 1);
        assertEquals(expected, albums);
    }

    @Test
    public void albumsShowFoldersAndBannerAndBackShowsInterstitial() {
        AlbumActivity albums = scanAndOpenAlbums();
        assertEquals("Restore Videos", ((Toolbar) albums.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = albums.findViewById(R.id.gv_folder);
        View row = list.findViewHolderForAdapterPosition(albumPosition("Movies")).itemView;
        assertEquals("Movies", ((TextView) row.findViewById(R.id.tv_folder)).getText().toString());
        // The count text comes from the adapter's "<size> videos" format, so 2 files show as "2
        // videos".
        assertEquals("2 videos", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.appodealBannerView1).getVisibility());

        // The interstitial can be seen only through its AppoDealAdUtils log line; back then opens
        // MainActivity and finishes this screen.
        albums.onBackPressed();
        assertTrue(logged("onInterstitialShown: "));
        assertEquals(MainActivity.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());
        assertTrue(albums.isFinishing());
    }

    private static boolean logged(String message) {
        // Only lines under the AppoDealAdUtils tag whose message matches exactly count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppoDealAdUtils")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void proUsersGetNoAds() {
        // Storing a one-year SKU before the albums open makes the user pro, so neither the banner
        // nor the interstitial appears.
        new AppPreference(app).setPurchaseList(Collections.singleton(PurchaseJobsTest.json(Const.oneYear)));
        AlbumActivity albums = scanAndOpenAlbums();
        assertEquals(View.GONE, albums.findViewById(R.id.appodealBannerView1).getVisibility());
        albums.onBackPressed();
        assertFalse(logged("onInterstitialShown: "));
    }

    @Test
    public void tapOpensTheAlbumAndRestoreCopiesAVideoAndCountsIt() throws IOException {
        AlbumActivity albums = scanAndOpenAlbums();
        int movies = albumPosition("Movies");
        Intent open = tapAlbum(albums, movies);
        assertEquals(PhotosActivity.class.getName(), open.getComponent().getClassName());
        // The album's index travels in the "value" extra, which PhotosActivity uses to look the
        // album up in mAlbumPhotos.
        assertEquals(movies, open.getIntExtra("value", -1));

        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, open).setup().get();
        ListView videos = photos.findViewById(R.id.lv_videos);
        assertEquals(2, videos.getCount());
        // Row 1 is the album's second video; the byte comparison checks that the copy under
        // RestoredVideos matches its source.
        shadowOf(videos).performItemClick(1);
        File video = MainActivity.mAlbumPhotos.get(movies).getVideos().get(1);
        File copy = new File(storage, PhotosActivity.RESTORE_FOLDER + "/" + video.getName());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
        // The counter starts empty, so the first restore writes "1" and the second "2".
        assertEquals("1", counts.getString("Videos", ""));
        shadowOf(videos).performItemClick(0);
        assertEquals("2", counts.getString("Videos", ""));
    }

    @Test
    public void pastFiveRestoresOnlyAFreeUserWithoutPlanIsHeldAtThePurchaseAlert() {
        // commit writes at once; with 5 restores stored, a free user with no plan is stopped, so
        // tapping an album shows the alert and starts nothing.
        counts.edit().putString("Videos", "5").commit();
        AlbumActivity albums = scanAndOpenAlbums();
        assertNull(tapAlbum(albums, 0));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the alert, so no activity is started.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(albums).getNextStartedActivity());
        // Tapping again reopens the alert, and its positive button leads to the plans screen.
        tapAlbum(albums, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdScreenActivity.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());

        // A stored duration counts as a plan, so the same user is let through to PhotosActivity
        // again.
        counts.edit().putString("duration", "30").commit();
        assertEquals(PhotosActivity.class.getName(), tapAlbum(scanAndOpenAlbums(), 0).getComponent().getClassName());

        // With duration removed, a stored pro SKU alone also lets the user through.
        counts.edit().remove("duration").commit();
        new AppPreference(app).setPurchaseList(Collections.singleton(PurchaseJobsTest.json(Const.sixMonth)));
        assertEquals(PhotosActivity.class.getName(), tapAlbum(scanAndOpenAlbums(), 0).getComponent().getClassName());
    }
}
