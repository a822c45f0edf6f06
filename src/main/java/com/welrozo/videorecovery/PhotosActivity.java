/*
 * Lists the videos of one album by file name and restores a tapped video by copying it into
 * RestoredVideos under external storage. The album is picked by the "value" extra, used as an
 * index into MainActivity.mAlbumPhotos, so this screen needs a scan to have filled that list and
 * the index to still match it. Row positions line up with album.getVideos() because the names list
 * is built in that same order. Each successful copy raises a counter in the VideoRecovery
 * preferences, while a failed copy shows a toast and leaves the counter alone.
 */
package com.welrozo.videorecovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.spacifi.videorecovery.R;
import com.welrozo.videorecovery.model.AlbumVideo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class PhotosActivity extends AppCompatActivity {

    public static final String RESTORE_FOLDER = "RestoredVideos";

    ListView listView;

    AlbumVideo album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        // A missing extra gives 0, the first album; an empty list or an index past its end throws
        // IndexOutOfBoundsException.
        album = MainActivity.mAlbumPhotos.get(getIntent().getIntExtra("value", 0));
        ArrayList<String> names = new ArrayList<>();
        for (File video : album.getVideos()) {
            names.add(video.getName());
        }

        listView = findViewById(R.id.lv_videos);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                restoreVideo(album.getVideos().get(position));
            }
        });
    }

    /**
     * Copies the video into the restore folder and raises the restored count, kept as a string.
     */
    private void restoreVideo(File video) {
        File restoreFolder = new File(Environment.getExternalStorageDirectory(), RESTORE_FOLDER);
        try {
            // mkdirs returns false when the folder already exists, and its result is not checked;
            // a folder that could not be made shows up as an IOException from the copy.
            restoreFolder.mkdirs();
            // REPLACE_EXISTING lets a video restored again, or a same-named video from another
            // album, overwrite the earlier copy instead of failing.
            Files.copy(video.toPath(), new File(restoreFolder, video.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Toast.makeText(this, "Restore failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences settings = getSharedPreferences("VideoRecovery", Context.MODE_PRIVATE);
        // No stored value reads as "", which counts as 0, so the first restore stores "1" and the
        // next "2"; a non-numeric stored string would make parseInt throw NumberFormatException.
        String videoNumber = settings.getString("Videos", "");
        int restored = videoNumber.equals("") ? 0 : Integer.parseInt(videoNumber);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new count.
        settings.edit().putString("Videos", String.valueOf(restored + 1)).apply();
        Toast.makeText(this, "Video restored to " + restoreFolder.getPath(), Toast.LENGTH_SHORT).show();
    }
}
