/*
 * Returns the default display's size in pixels as {width, height}, using the call the running
 * platform version offers.
 */
package app.edge;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public static int[] getScreenSize(Context context) {
        int width = 0;
        int height = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // From API 17, getRealSize reports the whole display, including system bar areas. From API
        // 13, getSize is used, which leaves out space taken by system decorations. Older versions
        // use getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
                width = point.x;
                height = point.y;
            } else {
                display.getSize(point);
                width = point.x;
                height = point.y;
            }
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        int[] arrScreen = new int[2];
        arrScreen[0] = width;
        arrScreen[1] = height;

        return arrScreen;
    }
}
