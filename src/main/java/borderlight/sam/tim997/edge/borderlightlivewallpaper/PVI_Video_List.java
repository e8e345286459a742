/*
 * Shows the theme categories as tiles and opens the theme screen for the one tapped. onCreate
 * reads the asset folder's file names once into folders. The adapter gets those names, and
 * onFolderSelected later indexes the same list, so a tapped position maps straight to a name and
 * its number.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.FolderAdapter;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Theme categories: one tile per image in assets/categary. A tile's file name, less its extension,
 * is the category's name, and its position is the index PVI_ThemeActivity maps to a category.
 */
public class PVI_Video_List extends BaseSplashActivity {
    public List<String> folders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pvi_activity_video_list);
        try {
            // If reading fails, the list stays empty and no tiles show. Arrays.asList gives a
            // fixed-size list backed by the returned array.
            folders = Arrays.asList(getAssets().list("categary"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.rcv_folders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FolderAdapter(this, folders.toArray(new String[0]), folders.size(), folders));
    }

    public void onFolderSelected(int position) {
        String name = folders.get(position);
        Intent intent = new Intent(this, PVI_ThemeActivity.class);
        intent.putExtra("num", position);
        // Each asset name is taken to have an extension, and the title is the name up to its last
        // dot: "sky.jpg" gives "sky".
        intent.putExtra("title", name.substring(0, name.lastIndexOf('.')));
        startActivity(intent);
        afterActivityStart();
    }
}
