/*
 * Shows one image per entry in a RecyclerView, each decoded from the assets folder "categary" by
 * the file name at that position in folders. The item count is the count passed in rather than the
 * size of folders, so count must not exceed folders.size(), or binding throws
 * IndexOutOfBoundsException. A click refreshes the list and reports the position to the hosting
 * context, which must be a PVI_Video_List or the cast fails. Each view holder sizes its image from
 * the screen metrics.
 */
package app.edge;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import borderlight.sam.tim997.edge.borderlightlivewallpaper.PVI_Video_List;
import borderlight.sam.tim997.edge.borderlightlivewallpaper.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
   public Context context;
   public int count;
   public List<String> folders;

   public FolderAdapter(Context context, String[] names, int count, List<String> folders) {
      this.context = context;
      this.count = count;
      this.folders = folders;
   }

   /**
    * If the asset cannot be opened, a null stream goes to decodeStream, which returns null, so the
    * row's image is cleared.
    */
   public final Bitmap loadBitmap(String folder, String fileName) {
      AssetManager assets = this.context.getAssets();
      InputStream stream;
      try {
         stream = assets.open(folder + "/" + fileName);
      } catch (IOException e) {
         e.printStackTrace();
         stream = null;
      }

      Bitmap bitmap = BitmapFactory.decodeStream(stream);
      // The stream is closed only after decoding, because decodeStream reads from it.
      try {
         if (stream != null) stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return bitmap;
   }

   @Override
   public int getItemCount() {
      return this.count;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public void onBindViewHolder(FolderViewHolder holder, final int position) {
      // Each bind decodes the asset again from disk.
      holder.imageView.setImageBitmap(this.loadBitmap("categary", this.folders.get(position)));

      holder.itemLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The position is captured when the row is bound and is passed to onFolderSelected
            // after the refresh.
            FolderAdapter.this.notifyDataSetChanged();
            ((PVI_Video_List)FolderAdapter.this.context).onFolderSelected(position);
         }
      });
   }

   @Override
   public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflates without attaching to the parent, since RecyclerView attaches rows itself.
      return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pvi_folder_raw, parent, false));
   }

   /**
    * An inner class, so it can reach the adapter's context for the screen metrics.
    */
   public class FolderViewHolder extends RecyclerView.ViewHolder {
      public ImageView imageView;
      public RelativeLayout itemLayout;

      public FolderViewHolder(View view) {
         super(view);
         this.imageView = view.findViewById(R.id.ivmusic);
         this.itemLayout = view.findViewById(R.id.lineartext);
         // Scales the image from a 1080x1920 reference layout to the current screen.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FolderAdapter.this.context.getResources().getDisplayMetrics().widthPixels * 1044 / 1080, FolderAdapter.this.context.getResources().getDisplayMetrics().heightPixels * 614 / 1920);
         // Integer math truncates. For example, a 720 x 1280 screen gives 696 x 409 px, and the
         // image is centered horizontally.
         params.addRule(RelativeLayout.CENTER_HORIZONTAL);
         this.imageView.setLayoutParams(params);
      }
   }
}
