package app.edge;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Returns {width, height} in pixels. API 17+ reports the full display, including system bars.
     * API 13-16 reports the app area only, and older versions use the deprecated getters.
     */
    public static int[] getScreenSize(Context context) {
        int width = 0;
        int height = 0;
        Display realSize = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                realSize.getRealSize(point);
                width = point.x;
                height = point.y;
            } else {
                realSize.getSize(point);
                width = point.x;
                height = point.y;
            }
        } else {
            width = realSize.getWidth();
            height = realSize.getHeight();
        }

        int[] arrScreen = new int[2];
        arrScreen[0] = width;
        arrScreen[1] = height;

        StringBuilder sb = new StringBuilder();
        sb.append(" arrScreen[0] ");
        sb.append(arrScreen[0]);
        sb.append("  arrScreen[1]: ");
        sb.append(arrScreen[1]);

        return arrScreen;
    }
}
