/*
 * Shows one card per item of videos, with the thumbnail path taken from assetVideos at the same
 * position. assetVideos must therefore hold at least as many items. Enabled items can be
 * downloaded: their thumbnail path goes to Picasso as given. They show a play icon only once a
 * matching file exists under the app's download folder. Other items come from app assets and
 * always show play. A download tap records its row in progressHolder, and the activity later calls
 * showPlayIcon to swap that row's spinner for the play icon. The casts require the context to be a
 * PVI_ThemeActivity.
 */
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

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    public Context context;
    public ArrayList<AppItem> videos = new ArrayList<>();
    public ArrayList<AppItem> assetVideos = new ArrayList<>();

    public WindowManager windowManager;
    public Display display;
    public DisplayMetrics metrics;
    /**
     * Holds only the row of the most recently started download.
     */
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
        // Only videos sets the count; assetVideos is read at the same indexes.
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        try {
            RelativeLayout.LayoutParams relativeParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centred like the icons that sit on it.
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.thumbView.setLayoutParams(relativeParams);

            String[] videoNameArray = this.videos.get(position).getName().split("/");
            // Keeps the part after the last '/'. For "themes/neon/wave.mp4" that is "wave.mp4",
            // the name looked for in the download folder.
            final String fileName = videoNameArray[videoNameArray.length - 1];

            String videoAssetPath = this.assetVideos.get(position).getName();
            // Downloadable items show the play icon only once the file exists in the download folder
            if (this.videos.get(position).isEnabled()) {
                // Both icons are set first because recycled holders may carry visibility from
                // another item.
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.playView.setVisibility(View.GONE);
                // The file is checked at external storage / app_name / .downloadvideo1 / current
                // categoryTitle / fileName. Changing categoryTitle changes which files count as
                // downloaded.
                if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + PVI_ThemeActivity.categoryTitle + "/" + fileName).exists()) {
                    holder.playView.setVisibility(View.VISIBLE);
                    holder.downloadView.setVisibility(View.GONE);
                } else {
                    holder.downloadView.setVisibility(View.VISIBLE);
                }
                Picasso.with(this.context).load(videoAssetPath).into(holder.thumbView);
            } else {
                holder.playView.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.GONE);
                Picasso.with(this.context).load(Uri.parse("file:///android_asset/" + videoAssetPath)).into(holder.thumbView);
            }

            // The listeners capture the position from bind time. Tapping an enabled item selects it
            // only once its file is downloaded, and otherwise does nothing. Other items load
            // directly.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.get(position).isEnabled()) {
                        if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + PVI_ThemeActivity.categoryTitle + "/" + fileName).exists()) {
                            ((PVI_ThemeActivity) context).selectVideo(position, videos.get(position).getName(), videos.get(position).isEnabled());
                            return;
                        }
                        return;
                    }
                    ((PVI_ThemeActivity) context).loadVideoForTheme(position, videos.get(position).getName(), videos.get(position).isEnabled());
                }
            });

            holder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.get(position).isEnabled()) {
                        if (new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + PVI_ThemeActivity.categoryTitle + "/" + fileName).exists()) {
                            ((PVI_ThemeActivity) context).selectVideo(position, videos.get(position).getName(), videos.get(position).isEnabled());
                            return;
                        }
                        return;
                    }
                    ((PVI_ThemeActivity) context).loadVideoForTheme(position, videos.get(position).getName(), videos.get(position).isEnabled());
                }
            });

            // Tints the indeterminate spinner with the circleborder color.
            holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.circleborder), PorterDuff.Mode.SRC_IN);
            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For asset items, this icon behaves like the play icon and loads the video
                    // directly.
                    if (!videos.get(position).isEnabled()) {
                        ((PVI_ThemeActivity) context).loadVideoForTheme(position, videos.get(position).getName(), videos.get(position).isEnabled());
                    } else if (PVI_ThemeActivity.downloadIdle) {
                        holder.downloadView.setVisibility(View.GONE);
                        holder.playView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // Replaces any earlier row, so only the latest download's row gets its
                        // play icon back.
                        progressHolder = holder;
                        ((PVI_ThemeActivity) context).fetchVideo(position, videos.get(position).getName(), videos.get(position).isEnabled());
                    } else {
                        Toast.makeText(context, "Status downloading already in progress..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the card itself, while the parent
        // still supplies layout params.
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pvi_cardview_theme, viewGroup, false));
    }

    /**
     * Must run only after a download has started from a row; before that, progressHolder is null
     * and this throws. It always returns true.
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

        /**
         * Looks up the card's four views once per holder, so binding reuses them.
         */
        public ThemeViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.ivVideoThumb1);
            this.playView = view.findViewById(R.id.play_view1);
            this.downloadView = view.findViewById(R.id.dwIV);
            this.progressBar = view.findViewById(R.id.circularProgress);
        }
    }
}
