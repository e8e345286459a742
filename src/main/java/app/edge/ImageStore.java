package app.edge;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps one copy of the picked background image in the app's own storage.
 */
public class ImageStore {

    public File getImageFile(Context context) {
        return new File(context.getFilesDir(), "background_image");
    }

    public boolean hasImage(Context context) {
        return getImageFile(context).exists();
    }

    /**
     * Copies the image behind uri over the kept one. Throws IOException when it cannot be read.
     */
    public void saveImage(Uri uri, Context context) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (InputStream in = input; OutputStream out = new FileOutputStream(getImageFile(context))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
