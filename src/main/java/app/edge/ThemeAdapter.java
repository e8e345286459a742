package app.edge;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.PVI_ThemeActivity;
import borderlight.sam.tim997.edge.borderlightlivewallpaper.R;

import java.io.File;
import java.util.ArrayList;

import com.squareup.picasso.Picasso;

/**
 * Lists theme videos. videos and assetVideos are parallel: index i in both describes the same
 * theme, so assetVideos needs at least as many items as videos.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    public Context context;
    public ArrayList<AppItem> videos = new ArrayList();
    public ArrayList<AppItem> assetVideos = new ArrayList();

    public WindowManager windowManager;
    public Display display;
    public DisplayMetrics metrics;
    public ThemeViewHolder progressHolder;

    public ThemeAdapter(Context context, ArrayList<AppItem> videos, ArrayList<AppItem> assetVideos) {
        this.context = context;
        this.videos = videos;
        this.assetVideos = assetVideos;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = this.windowManager.getDefaultDisplay();
        this.metrics = new DisplayMetrics();
        this.display.getMetrics(this.metrics);
    }

    @Override
    public int getItemCount() {
        // The count comes from videos alone.
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder myViewHolder, final int i) {
        try {
            RelativeLayout.LayoutParams relativeParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centred like the icons that sit on it.
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            myViewHolder.thumbView.setLayoutParams(relativeParams);
            View v = myViewHolder.itemView;

            // The file name is the last path segment of the item name. A name with no '/' is used
            // whole.
            String[] videoNameArray = this.videos.get(i).getName().split("/");
            final String fileName = videoNameArray[videoNameArray.length - 1];

            String[] videoFileNameArray = this.videos.get(i).getName().split("/");
            String videoFileName = videoFileNameArray[videoFileNameArray.length - 1];

            this.videos.get(i).getName().toString();
            // For enabled items this is loaded as a thumbnail URL. Otherwise it is a path under
            // the app's assets.
            String videoAssetPath = this.assetVideos.get(i).getName().toString();
            // Downloadable items show the play icon only once the file exists in the download folder
            if (this.videos.get(i).isEnabled()) {
                myViewHolder.downloadView.setVisibility(View.VISIBLE);
                myViewHolder.playView.setVisibility(View.GONE);
                if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + PVI_ThemeActivity.categoryTitle + "/" + fileName).exists()) {
                    myViewHolder.playView.setVisibility(View.VISIBLE);
                    myViewHolder.downloadView.setVisibility(View.GONE);
                } else {
                    myViewHolder.downloadView.setVisibility(View.VISIBLE);
                }
                Picasso.with(this.context).load(videoAssetPath).into(myViewHolder.thumbView);
            } else {
                myViewHolder.playView.setVisibility(View.VISIBLE);
                myViewHolder.downloadView.setVisibility(View.GONE);
                Picasso.with(this.context).load(Uri.parse("file:///android_asset/" + videoAssetPath)).into(myViewHolder.thumbView);
            }

            // The listeners capture the position i from bind time. Tapping an enabled item selects
            // it only once its file is downloaded, and otherwise does nothing. Other items load
            // directly.
            myViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.get(i).isEnabled()) {
                        if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + PVI_ThemeActivity.categoryTitle + "/" + fileName).exists()) {
                            ((PVI_ThemeActivity) context).selectVideo(i, videos.get(i).getName(), videos.get(i).isEnabled());
                            return;
                        }
                        return;
                    }
                    ((PVI_ThemeActivity) context).loadVideoForTheme(i, videos.get(i).getName(), videos.get(i).isEnabled());
                }
            });

            // The play icon follows the same rule as the thumbnail.
            myViewHolder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.get(i).isEnabled()) {
                        if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + PVI_ThemeActivity.categoryTitle + "/" + fileName).exists()) {
                            ((PVI_ThemeActivity) context).selectVideo(i, videos.get(i).getName(), videos.get(i).isEnabled());
                            return;
                        }
                        return;
                    }
                    ((PVI_ThemeActivity) context).loadVideoForTheme(i, videos.get(i).getName(), videos.get(i).isEnabled());
                }
            });

            // Tints the download spinner with the border color.
            myViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.circleborder), PorterDuff.Mode.SRC_IN);
            // Only one download runs at a time, gated by downloadIdle. The holder is saved so
            // showPlayIcon can update it when the download ends.
            myViewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!videos.get(i).isEnabled()) {
                        ((PVI_ThemeActivity) context).loadVideoForTheme(i, videos.get(i).getName(), videos.get(i).isEnabled());
                    } else if (PVI_ThemeActivity.downloadIdle) {
                        myViewHolder.downloadView.setVisibility(View.GONE);
                        myViewHolder.playView.setVisibility(View.GONE);
                        myViewHolder.progressBar.setVisibility(View.VISIBLE);
                        progressHolder = myViewHolder;
                        ((PVI_ThemeActivity) context).fetchVideo(i, videos.get(i).getName(), videos.get(i).isEnabled());
                    } else {
                        Toast.makeText(context, "Status downloading already in progress..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pvi_cardview_theme, viewGroup, false));
    }

    /**
     * Swaps the spinner of the last started download for the play icon. It needs a download to
     * have been started first, because progressHolder is null until then.
     */
    public boolean showPlayIcon()
    {
        progressHolder.progressBar.setVisibility(View.GONE);
        progressHolder.downloadView.setVisibility(View.GONE);
        progressHolder.playView.setVisibility(View.VISIBLE);
        return true;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView playView;
        public ImageView downloadView;
        public ProgressBar progressBar;

        public ThemeViewHolder(View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(R.id.ivVideoThumb1);
            this.playView = (ImageView) view.findViewById(R.id.play_view1);
            this.downloadView = (ImageView) view.findViewById(R.id.dwIV);
            this.progressBar = (ProgressBar) view.findViewById(R.id.circularProgress);
        }
    }
}
