/*
 * Scans external storage for video files when the scan button is tapped, groups them by the folder
 * that directly holds them, and then opens AlbumActivity. The albums go into the static
 * mAlbumPhotos list, which PhotosActivity and the tests read by index, so that list is state
 * shared across screens. It is cleared and rebuilt on every tap, so an index stays valid only
 * until the next scan. The walk runs inside the click handler, so it finishes before AlbumActivity
 * is started.
 */
package com.welrozo.videorecovery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.spacifi.videorecovery.R;
import com.welrozo.videorecovery.model.AlbumVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Album order follows the recursive walk and the order listFiles returns, so a position can
     * differ between scans.
     */
    public static ArrayList<AlbumVideo> mAlbumPhotos = new ArrayList<>();

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".flv", ".wmv", ".webm", ".m4v", ".mpg", ".mpeg"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only the write permission is checked, though both are requested; the request does not
        // block, and while access is missing listFiles gives null and folders are skipped.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlbumPhotos.clear();
                scanFolder(Environment.getExternalStorageDirectory());
                startActivity(new Intent(MainActivity.this, AlbumActivity.class));
            }
        });
    }

    /**
     * Walks the folder and all below it, hidden ones too, and adds an album for each folder that
     * holds videos.
     */
    private void scanFolder(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for an unreadable folder or an I/O error; that folder is skipped
        // and the walk goes on.
        if (files == null) {
            return;
        }
        // The album is made on the first video only, so folders without videos never get one, and
        // subfolders get their own: Movies/a.mp4 and Movies/x/b.mp4 give two albums of one video
        // each.
        AlbumVideo album = null;
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file);
            } else if (isVideo(file)) {
                if (album == null) {
                    album = new AlbumVideo(folder);
                    mAlbumPhotos.add(album);
                }
                album.getVideos().add(file);
            }
        }
    }

    private boolean isVideo(File file) {
        // Locale.ROOT makes the match ignore case without depending on the device language, so
        // b.MKV counts as .mkv.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
