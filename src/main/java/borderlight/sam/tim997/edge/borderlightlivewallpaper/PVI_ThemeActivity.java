/*
 * Lists a category's edge-light videos in a two-column grid and turns the one the user picks into
 * the live wallpaper. onCreate fills the shared static lists with bundled asset paths first, then
 * ThumbnailFetchTask appends server entries and rebuilds the adapter. A selection goes through
 * fetchVideo, loadVideoForTheme or selectVideo, which map the URL's last path segment to a file
 * under the app's external download folder. When that file is missing it is first copied from
 * assets or downloaded. Applying writes the path into the wallpaper service's preferences and
 * opens the system live-wallpaper screen, where PVI_VideoLiveWallpaper reads it back.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.AppItem;
import edge.NetworkHelper;
import app.edge.ThemeAdapter;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash.BaseSplashActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class PVI_ThemeActivity extends BaseSplashActivity {


    /**
     * Grid adapter; onCreate creates it, ThumbnailFetchTask replaces it once server entries
     * arrive, and VideoDownloadTask asks it to show the play icon.
     */
    public ThemeAdapter adapter;
    /**
     * Path last handed to the wallpaper; the apply methods set it just before writing it to
     * preferences.
     */
    public String chosenVideoPath;
    public GridLayoutManager layoutManager;
    /**
     * Taken from the "num" intent extra; ThumbnailFetchTask maps values 0 to 7 to a server
     * category name.
     */
    public int categoryIndex;


    /**
     * Set only by VideoDownloadTask, once its target file exists.
     */
    public String selectedVideoPath;

    public ImageView backButton;
    public TextView titleView;
    /**
     * Position of the last selection; because it is static, AssetCopyTask reads whatever it holds
     * when the copy finishes, not when the copy started.
     */
    public static int currentIndex;

    /**
     * Destination of the current fetch; loadVideoForTheme sets it to null first, so a path that
     * fails the folder check leaves it null there.
     */
    public static String downloadPath;
    public static RecyclerView recyclerView;
    /**
     * False from VideoDownloadTask.onPreExecute until its onPostExecute, whatever the outcome of
     * the transfer.
     */
    public static boolean downloadIdle = true;
    /**
     * Result of splitting the latest URL on "/"; only its last element is used, as the local file
     * name.
     */
    public String[] pathSegments;
    /**
     * Taken from the "title" extra; it names both the asset subfolders and the download subfolder,
     * so the same clip name in two categories maps to two different local files.
     */
    public static String categoryTitle;
    /**
     * Sent as the password form field with each server list request.
     */
    public String serverPassword = "YOUR_SERVER_PASSWORD";

    public VideoDownloadTask downloadTask;
    /**
     * Shared with the adapter and paired with videoUrls by position: entry i of each list
     * describes the same clip, and both loaders append to the two lists together.
     */
    public static ArrayList<AppItem> thumbnailUrls = new ArrayList<>();
    public static ArrayList<AppItem> videoUrls = new ArrayList<>();

    /**
     * Filled by loadVideoAssets with full asset paths, paired by index with thumbAssetPaths.
     */
    public String[] videoAssetPaths;
    public String[] thumbAssetPaths;

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; it closes neither stream, so the
     * caller must.
     */
    public void copyStream(InputStream input, OutputStream output) throws IOException {
        byte buffer[] = new byte[1024];

        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Accepts a path only if, once canonicalised (which resolves "." and ".." and links), it lies
     * below base. The separator appended to the base keeps a sibling with the same prefix out: for
     * base /x/.downloadvideo1, /x/.downloadvideo1/Fire/a.mp4 passes but /x/.downloadvideo1b/a.mp4
     * does not. A path resolving to base itself fails too, as does any path whose canonical form
     * cannot be computed.
     */
    private static boolean isInsideFolder(File base, String path) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lists video/<category> and thumbs/<category> in the APK assets and prefixes each name with
     * its folder, so "a.mp4" in category Fire becomes "video/Fire/a.mp4". The thumbnail at index i
     * is paired with the video at index i, so both folders must hold the same number of files.
     * Items are added with false, whereas server entries pass true.
     */
    public void loadVideoAssets(String category) {
        try {
            this.videoAssetPaths = getAssets().list("video/" + category);
            this.thumbAssetPaths = getAssets().list("thumbs/" + category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < this.videoAssetPaths.length; i++) {
            this.videoAssetPaths[i] = "video/" + category + "/" + this.videoAssetPaths[i];
            this.thumbAssetPaths[i] = "thumbs/" + category + "/" + this.thumbAssetPaths[i];
            videoUrls.add(new AppItem(this.videoAssetPaths[i], false));
            thumbnailUrls.add(new AppItem(this.thumbAssetPaths[i], false));
        }
    }

    /**
     * Copies one bundled asset (params[0]) to a file (params[1]) off the main thread, then applies
     * the copied file as the wallpaper.
     */
    public class AssetCopyTask extends AsyncTask<String, Long, Boolean> {
        public OutputStream outputStream = null;
        public String outputPath = "";

        public AssetCopyTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Boolean doInBackground(String... params) {
            boolean copied = false;
            InputStream input = null;
            try {
                input = PVI_ThemeActivity.this.getAssets().open(params[0]);
                this.outputStream = new FileOutputStream(params[1]);
                this.outputPath = params[1];
                PVI_ThemeActivity.this.copyStream(input, this.outputStream);
                input.close();
                this.outputStream.flush();
                this.outputStream.close();
                // Cleared after closing so the catch block does not close the same stream a second
                // time.
                this.outputStream = null;
                copied = true;
            } catch (Exception e) {
                // A failed copy closes what it opened and leaves no partial file to be applied.
                try {
                    if (this.outputStream != null) this.outputStream.close();
                    if (input != null) input.close();
                } catch (IOException e2) {
                }
                new File(this.outputPath).delete();
            }
            return copied;
        }

        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Applies only when the copy reported success and the file is on disk; otherwise a
            // toast is all the user sees.
            if (result && new File(this.outputPath).exists()) {
                PVI_ThemeActivity.this.applyLiveWallpaper(currentIndex, this.outputPath);
            } else {
                PVI_ThemeActivity.this.showMessage("Failed to copy the video!");
            }
        }
    }

    /**
     * Writes the path with commit, which is synchronous, so the value is stored before the system
     * screen opens; the wallpaper engine listens to this preferences file and restarts playback
     * when it changes.
     */
    public void applyLiveWallpaper(int index, String path) {
        this.chosenVideoPath = path;
        try {
            Intent intent = new Intent();
            if (this.chosenVideoPath != null) {
                getSharedPreferences(PVI_VideoLiveWallpaper.prefsName, MODE_PRIVATE).edit().putString(getString(R.string.uri), this.chosenVideoPath).commit();
            }
            // Above API 15 this opens the system preview for this app's wallpaper service
            // directly; older versions only offer the generic live-wallpaper chooser, where the
            // user has to find it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PVI_VideoLiveWallpaper.class.getPackage().getName(), PVI_VideoLiveWallpaper.class.getCanonicalName()));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            intent.putExtra("musicpath", this.chosenVideoPath);
            startActivity(intent);
        } catch (Exception e2) {
            showMessage("Live wallpapers are not supported on this device");
        }
    }

    /**
     * Rebuilds the local path for url the same way fetchVideo does and applies it whether or not
     * the file exists. For url v/Fire/a.mp4 and title Fire, the path is .downloadvideo1/Fire/a.mp4
     * under the app's folder on external storage. The apply steps match applyLiveWallpaper.
     */
    public void applyDownloadedVideo(String url, boolean isOnline) {
        this.pathSegments = url.split("/");
        String downloadDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1";
        File folder = new File(downloadDir);
        folder.mkdirs();
        File subfolder = new File(downloadDir + "/" + categoryTitle);
        subfolder.mkdirs();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!subfolder.exists()) {
            subfolder.mkdirs();
        }
        String videoPath = subfolder.getAbsolutePath() + File.separator + this.pathSegments[this.pathSegments.length - 1];
        // Returns without applying when the last segment or the title would lead outside the
        // download folder, for example a segment of "..".
        if (!isInsideFolder(folder, videoPath)) {
            return;
        }
        this.chosenVideoPath = videoPath;
        try {
            Intent intent = new Intent();
            if (this.chosenVideoPath != null) {
                getSharedPreferences(PVI_VideoLiveWallpaper.prefsName, MODE_PRIVATE).edit().putString(getString(R.string.uri), this.chosenVideoPath).commit();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PVI_VideoLiveWallpaper.class.getPackage().getName(), PVI_VideoLiveWallpaper.class.getCanonicalName()));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            intent.putExtra("musicpath", this.chosenVideoPath);
            startActivity(intent);
        } catch (Exception e) {
            showMessage("Live wallpapers are not supported on this device");
        }
    }

    /**
     * Streams params[0] over HTTP GET into the file params[1], marking the activity busy through
     * downloadIdle while it runs.
     */
    public class VideoDownloadTask extends AsyncTask<String, Long, Boolean> {
        public File targetFile;

        public VideoDownloadTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            downloadIdle = false;
        }


        public Boolean doInBackground(String... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.get();
                Response response = client.newCall(builder.build()).execute();
                // Only 200 and 201 are accepted; any other status returns before targetFile is
                // set, so onPostExecute does nothing.
                if (!(response.code() == 200 || response.code() == 201)) {
                    return Boolean.FALSE;
                }
                InputStream reader = response.body().byteStream();
                FileOutputStream out = null;
                try {
                    byte[] buffer = new byte[4096];
                    // OkHttp reports -1 here when the server sends no length.
                    long fileSize = response.body().contentLength();
                    this.targetFile = new File(params[1]);
                    out = new FileOutputStream(this.targetFile);
                    publishProgress(0L, fileSize);
                    while (true) {
                        int read = reader.read(buffer);
                        if (read != -1) {
                            out.write(buffer, 0, read);
                            // Checked after each chunk of up to 4096 bytes, so a cancel stops the
                            // transfer within one chunk.
                            if (isCancelled()) {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                } catch (IOException e2) {
                    // A download that breaks off leaves no partial file to be taken as playable.
                    this.targetFile.delete();
                    return Boolean.FALSE;
                } finally {
                    reader.close();
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }
        }

        /**
         * Decides by whether the target file exists, not by the result value: after a completed
         * transfer the file remains and the adapter shows the play icon, while a transfer that
         * threw has already deleted it.
         */
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PVI_ThemeActivity.downloadIdle = true;
            if (this.targetFile != null && this.targetFile.exists()) {
                PVI_ThemeActivity.this.selectedVideoPath = this.targetFile.getAbsolutePath();
                PVI_ThemeActivity.this.adapter.showPlayIcon();
            }
        }
    }

    /**
     * Chooses how to obtain the clip: reuse the file if it exists, copy it from assets when
     * isOnline is false, or download it when online and a network is available; with no network
     * nothing happens. For asset url video/Fire/a.mp4 and title Fire, the copy goes to
     * .downloadvideo1/Fire/a.mp4 and AssetCopyTask applies it when done. A finished download is
     * not applied here; it only brings up the play icon.
     */
    public void fetchVideo(int selectedIndex, String url, boolean isOnline) {
        this.pathSegments = url.split("/");

        PVI_ThemeActivity.currentIndex = selectedIndex;
        String downloadDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1";
        new File(downloadDir).mkdirs();
        File subfolder = new File(downloadDir + "/" + categoryTitle);
        subfolder.mkdirs();
        String videoPath = subfolder.getAbsolutePath() + File.separator + this.pathSegments[this.pathSegments.length - 1];
        if (!isInsideFolder(new File(downloadDir), videoPath)) {
            return;
        }
        PVI_ThemeActivity.downloadPath = videoPath;
        this.chosenVideoPath = PVI_ThemeActivity.downloadPath;
        this.downloadTask = new VideoDownloadTask();
        if (new File(PVI_ThemeActivity.downloadPath).exists()) {
            applyDownloadedVideo(url, isOnline);
        } else if (!isOnline) {
            new AssetCopyTask().execute(new String[]{url, PVI_ThemeActivity.downloadPath});
        } else if (!NetworkHelper.isNetworkAvailable(this)) {
        } else {
            if (this.downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                this.downloadTask.execute(new String[]{url, PVI_ThemeActivity.downloadPath});
            }
        }
    }

    /**
     * Like fetchVideo but always treats url as an asset path: an existing file is applied at once,
     * otherwise AssetCopyTask copies it and then applies it.
     */
    public void loadVideoForTheme(int selectedIndex, String url, boolean isOnline) {
        this.pathSegments = url.split("/");

        PVI_ThemeActivity.currentIndex = selectedIndex;
        String downloadDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1";
        new File(downloadDir).mkdirs();
        File subfolder = new File(downloadDir + "/" + categoryTitle);
        subfolder.mkdirs();
        PVI_ThemeActivity.downloadPath = null;
        String videoPath = subfolder.getAbsolutePath() + File.separator + this.pathSegments[this.pathSegments.length - 1];
        if (!isInsideFolder(new File(downloadDir), videoPath)) {
            return;
        }
        PVI_ThemeActivity.downloadPath = videoPath;
        if (new File(PVI_ThemeActivity.downloadPath).exists()) {
            applyLiveWallpaper(PVI_ThemeActivity.currentIndex, PVI_ThemeActivity.downloadPath);
        } else {
            new AssetCopyTask().execute(new String[]{url, PVI_ThemeActivity.downloadPath});
        }
    }

    /**
     * Records the index and applies the mapped path directly without fetching, so it relies on the
     * file already being in place.
     */
    public void selectVideo(int index, String url, boolean isOnline) {
        PVI_ThemeActivity.currentIndex = index;

        applyDownloadedVideo(url, isOnline);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lays out the grid and fills it in two stages: bundled assets right away, server entries
        // later from ThumbnailFetchTask.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pvi_activity_theme);

        GifImageView ql_iv = findViewById(R.id.iv_ql);
        ql_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBanner();
            }
        });

        LinearLayout adLayout = findViewById(R.id.adLayout);

        FrameLayout adMobView = findViewById(R.id.adMobView);
        loadAd(adMobView, adLayout);
        FrameLayout adMobView1 = findViewById(R.id.adMobView1);
        LinearLayout adLayout1 = findViewById(R.id.adLayout1);
        loadSecondAd(adMobView1, adLayout1);
        // The lists are static and outlive the activity, so they are cleared before loading or a
        // second visit would show every item twice.
        PVI_ThemeActivity.videoUrls.clear();
        PVI_ThemeActivity.thumbnailUrls.clear();
        this.pathSegments = null;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PVI_ThemeActivity.recyclerView = findViewById(R.id.rcv_view_image1);
        this.backButton = findViewById(R.id.img_back1);
        this.titleView = findViewById(R.id.textmaincat);
        // The default 0 selects the first server category when the extra is missing.
        this.categoryIndex = getIntent().getIntExtra("num", 0);
        PVI_ThemeActivity.categoryTitle = getIntent().getStringExtra("title");
        this.titleView.setText(PVI_ThemeActivity.categoryTitle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name)).mkdirs();
        // A failure while listing assets is swallowed so that the grid and the server fetch are
        // still set up.
        try {
            loadVideoAssets(categoryTitle);
        } catch (Exception e) {
        }

        this.layoutManager = new GridLayoutManager(this, 2);
        PVI_ThemeActivity.recyclerView.setHasFixedSize(true);
        PVI_ThemeActivity.recyclerView.setLayoutManager(this.layoutManager);
        // This first adapter shows only the asset items; ThumbnailFetchTask swaps in a new one
        // over the grown lists.
        this.adapter = new ThemeAdapter(this, PVI_ThemeActivity.videoUrls, PVI_ThemeActivity.thumbnailUrls);
        recyclerView.setAdapter(this.adapter);


        // Started after the adapter exists, because its onPostExecute appends to the same lists
        // and replaces the adapter.
        new ThumbnailFetchTask().execute();

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PVI_ThemeActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Posts the category name and password to the server, then appends the returned clips and
     * their thumbnails and redisplays the grid.
     */
    public class ThumbnailFetchTask extends AsyncTask<Object, Void, String> {
        public String categoryName;

        public ThumbnailFetchTask() {
        }

        /**
         * Maps categoryIndex 0 to 7 to a category string resource; any other index leaves
         * categoryName null.
         */
        public void onPreExecute() {
            super.onPreExecute();
            switch (PVI_ThemeActivity.this.categoryIndex) {
                case 0:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.borderedge);
                    return;
                case 1:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.fireedge);
                    return;
                case 2:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.floweredge);
                    return;
                case 3:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.glitteredge);
                    return;
                case 4:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.heartedge);
                    return;
                case 5:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.loveedge);
                    return;
                case 6:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.magicaledge);
                    return;
                case 7:
                    this.categoryName = PVI_ThemeActivity.this.getString(R.string.smokeedge);
                    return;
                default:
                    return;
            }
        }

        /**
         * Returns the response body, or null when the request fails or the status is not
         * successful; onPostExecute reports null as a network error.
         */
        public String doInBackground(Object... params) {
            String responseString = null;
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url("http://videos.example/getvideostatusfortest.php");
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                bodyBuilder.add("package", this.categoryName);
                bodyBuilder.add("password", PVI_ThemeActivity.this.serverPassword);
                builder.post(bodyBuilder.build());
                Response response = client.newCall(builder.build()).execute();
                if (response.isSuccessful()) {
                    responseString = response.body().string();
                } else {
                    throw new IOException("Unexpected code " + response);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Log.d("RESPONE_RESPONE", s);
                // Both parsers read the same response and stop at the same post, so videos and
                // thumbnails are appended in the same order and stay paired by index.
                PVI_ThemeActivity.videoUrls.addAll(parseVideoNames(s));
                PVI_ThemeActivity.thumbnailUrls.addAll(parseThumbnails(s));
                if (PVI_ThemeActivity.videoUrls != null) {
                    PVI_ThemeActivity.this.adapter = new ThemeAdapter(PVI_ThemeActivity.this, PVI_ThemeActivity.videoUrls, PVI_ThemeActivity.thumbnailUrls);
                    recyclerView.setAdapter(PVI_ThemeActivity.this.adapter);
                    return;
                }
                return;
            }
            PVI_ThemeActivity.this.showMessage("Network Error");
        }

        /**
         * Expects data.posts[].file_name and returns one item, flagged true, per post. On
         * malformed JSON it shows a toast and returns the items read before the error, possibly
         * none.
         */
        public ArrayList<AppItem> parseVideoNames(String jsonResponseString) {
            ArrayList<AppItem> videoUrlList = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(jsonResponseString).getJSONObject("data");
                if (data != null) {
                    videoUrlList.clear();
                    JSONArray posts = data.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        String url = posts.getJSONObject(i).getString("file_name");
                        videoUrlList.add(new AppItem(url, true));
                        Log.d("helloq", url);
                    }
                } else {
                    PVI_ThemeActivity.this.showMessage("Network Error");
                }
                return videoUrlList;
            } catch (JSONException e) {
                PVI_ThemeActivity.this.showMessage("Network Error");
                return videoUrlList;
            }
        }

        /**
         * Builds each thumbnail URL from its video URL: it takes the text after the last "/", puts
         * "thumbs/" in front of it and swaps ".mp4" for ".png". For v/fire/a.mp4 this gives
         * v/fire/thumbs/a.png. A file name without ".mp4" keeps its own extension.
         */
        public ArrayList<AppItem> parseThumbnails(String jsonResponseString) {
            ArrayList<AppItem> thumbUrlList = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(jsonResponseString).getJSONObject("data");
                if (data != null) {
                    thumbUrlList.clear();
                    JSONArray posts = data.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject obj = posts.getJSONObject(i);
                        String videoUrl = obj.getString("file_name");
                        String videoFileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        String videoDir = videoUrl.replace(videoFileName, "");
                        String thumbName = videoFileName.replace(".mp4", ".png");
                        String thumbUrl = videoDir + "thumbs/" + thumbName;
                        Log.d("final_str", videoDir + "thumbs/" + thumbName);
                        Log.d("check", videoFileName);
                        thumbUrlList.add(new AppItem(thumbUrl, true));
                    }
                } else {
                    PVI_ThemeActivity.this.showMessage("Network Error");
                }
            } catch (JSONException e) {
                PVI_ThemeActivity.this.showMessage("Network Error");
            }
            return thumbUrlList;
        }
    }

    public void onResume() {
        super.onResume();
    }
}
