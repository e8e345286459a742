/*
 * Draws two kinds of full-screen overlay windows from a service: a rounded-corner view whose
 * radius, color and opacity come from EdgePrefs, and an edge lighting view that plays an animation
 * and detaches itself when that animation ends. onStartCommand refreshes settings and the window
 * manager, then reads the intent action and routes to add, update, show or remove calls.
 * onConfigurationChanged resizes any attached windows to the new screen size and rotation. The
 * edgeShowing flag and the edgeView and cornerView fields are the shared state, and a view field
 * is cleared only after WindowManager.removeView succeeds. On API 26 and above the service runs in
 * the foreground under a minimum-importance channel and stops itself once both the corner and edge
 * switches are off.
 */
package borderlight.sam.tim997.edge.borderlightlivewallpaper;

import app.edge.EdgeLightingView;
import app.edge.EdgePrefs;
import app.edge.RoundedCornerOverlayView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.core.app.NotificationCompat;

public class PVI_GalaxyLightingService extends Service {

    /**
     * The same id creates the channel in onCreate and builds the notification, so the notification
     * is posted on the channel just created.
     */
    public String  channelId;
    /**
     * The same id goes to startForeground and to both cancel calls, so the cancelled notification
     * is the one this service posted.
     */
    public int     notificationId;
    public final   String  tag = PVI_GalaxyLightingService.class.getSimpleName();

    public EdgeLightingView    edgeView;
    public RoundedCornerOverlayView     cornerView;
    /**
     * Fades from full alpha to 0.1; duration, start offset and fill-after are set in onCreate and
     * again in onStartCommand.
     */
    public AlphaAnimation   fadeAnimation;
    public  AnimatorListenerAdapter animationListener;
    public Context context;
    public Notification notification;
    public NotificationManager notificationManager;
    public EdgePrefs        settings;
    /**
     * Replaced by a new 0-to-1 animator on every onCreate and onStartCommand; each new
     * EdgeLightingView receives the one current at that moment.
     */
    public ValueAnimator           animator;
    public WindowManager     windowManager;
    /**
     * createCornerLayoutParams and createEdgeLayoutParams both store into this one field, so it
     * holds whichever params were built last; updateCornerLayout edits this object in place.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * True only between a successful addView of edgeView and a successful removeView;
     * showEdgeLighting relies on it to mean edgeView is non-null and attached.
     */
    public boolean edgeShowing;
    public CharSequence channelName;

    public PVI_GalaxyLightingService() {
        channelId = "my_channel";
        notificationId = 999;
        fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
        animationListener = new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Passed to each EdgeLightingView along with animator; when the animation it
                // listens to ends, the fade is started on the view and the view is then detached
                // and cleared through removeEdgeLightingView.
                if (PVI_GalaxyLightingService.this.fadeAnimation != null && PVI_GalaxyLightingService.this.edgeView != null) {
                    PVI_GalaxyLightingService.this.edgeView.startAnimation(PVI_GalaxyLightingService.this.fadeAnimation);
                }
                removeEdgeLightingView();
                super.onAnimationEnd(animator);
            }
        };
        edgeShowing = false;
        channelName = "Channel name";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        settings = new EdgePrefs(this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        animator = ValueAnimator.ofFloat(0, 1);
        fadeAnimation.setDuration(300);
        fadeAnimation.setStartOffset(50);
        fadeAnimation.setFillAfter(true);

        // The channel and foreground notification exist only on API 26 and above; on older
        // versions the service runs without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            channelId, channelName,
                            NotificationManager.IMPORTANCE_MIN
                    );
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(this, channelId);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_launcher_background);
            builder.setContentTitle("service");
            notification = builder.build();
            Log.i("onCreate", "onCreate: sssss");
            startForeground(notificationId, notification);
        }
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels, or 0 when that resource is not
     * found or the device reports no bar, so callers can assign it to x without further checks.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0 && hasNavigationBar(resources)) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Reads the framework's config_showNavigationBar flag; a missing resource, identifier 0,
     * counts as no bar.
     */
    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Any failure of the lookup, including an unknown package name, is reported as false rather
     * than thrown.
     */
    public static boolean isPackageInstalled(String pkgName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true while the keyguard restricts input, as it does while the lock screen is shown.
     */
    public static boolean isLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Returns {width, height} in pixels for the default display in its current rotation. From API
     * 17 getRealSize is used, which includes system decorations such as the navigation bar; API 13
     * to 16 use getSize, which leaves them out; older versions use the deprecated getWidth and
     * getHeight.
     */
    public static int[] getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int[] arrScreen = new int[2];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int width;
            int height;
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            } else {
                display.getSize(size);
                width = size.x;
                height = size.y;
            }
            arrScreen[0] = width;
            arrScreen[1] = height;
        } else {
            arrScreen[0] = display.getWidth();
            arrScreen[1] = display.getHeight();
        }
        return arrScreen;
    }

    /**
     * True only on API above 24, with a navigation bar, at Surface.ROTATION_270.
     * Callers then shift the overlay along x by the bar height.
     */
    public static boolean isRotatedWithNavigationBar(Context context) {
        if (hasNavigationBar(context.getResources()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270;
        }
        return false;
    }

    /**
     * Builds a new EdgeLightingView bound to the shared listener and animator and attaches it with
     * edge params. edgeShowing becomes true only if addView succeeds; on failure it stays false,
     * so the next showEdgeLighting call tries to add a view again. Nothing happens until onCreate
     * or onStartCommand has set windowManager and context.
     */
    public final void addEdgeLightingView(final boolean extendedTime) {
        if (windowManager != null && context != null) {
            Log.i("onConfigurationChanged", "setEdgeLightingView: ");
            edgeView = new EdgeLightingView(context, animationListener, animator, extendedTime);
            try {
                windowManager.addView(edgeView, createEdgeLayoutParams());
                edgeShowing = true;
            } catch (Exception e) {
                edgeShowing = false;
            }
        }
    }

    /**
     * Full-screen overlay params for the corner view. The type starts as TYPE_SYSTEM_OVERLAY and
     * becomes TYPE_APPLICATION_OVERLAY on API 26 and above, where apps targeting that level may
     * not use the older overlay types. The result is also stored in the layoutParams field.
     */
    public final WindowManager.LayoutParams createCornerLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                4719416,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // At ROTATION_270 with a navigation bar, x becomes the bar height, for example 126 px;
        // otherwise it keeps the default 0 of new params.
        if (isRotatedWithNavigationBar(context)) {
            layoutParams.x = getNavigationBarHeight(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // On a display whose real size is 1080 by 2340 pixels the window gets width 1080 and
        // height 2340; after a rotation to landscape the two swap.
        int[] size = getScreenSize(context);
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        return layoutParams;
    }

    /**
     * Re-creates the corner view from the current radius, color and opacity settings, so calling
     * it again replaces the earlier view. addView is not inside a try, so a rejected window throws
     * out of this method.
     */
    public final void addCornerView() {
        if (windowManager != null && context != null) {
            Log.e("ffff", "initAfterCapturedLayout: ");
            // A corner view already attached is taken off first, so no window is left behind.
            removeCornerView();
            cornerView = new RoundedCornerOverlayView(context, settings.getRadiusRound(), settings.getColorRound(), settings.getOpacityRound());
            windowManager.addView(cornerView, createCornerLayoutParams());
        }
    }

    /**
     * Redraws the corner view and re-applies size and x offset for the current rotation, building
     * full corner params when none exist yet. Nothing happens while cornerView is null, so it can
     * be called whether or not a corner view is attached.
     */
    public final void updateCornerLayout() {
        if (cornerView != null && windowManager != null) {
            cornerView.invalidate();
            if (layoutParams == null) {
                layoutParams = createCornerLayoutParams();
            } else {
                int[] size = getScreenSize(context);
                layoutParams.width = size[0];
                layoutParams.height = size[1];
                if (isRotatedWithNavigationBar(context)) {
                    layoutParams.x = getNavigationBarHeight(context);
                } else {
                    // Reset to 0 so the shift from an earlier ROTATION_270 does not remain after
                    // the device turns back.
                    layoutParams.x = 0;
                }
            }
            windowManager.updateViewLayout(cornerView, layoutParams);
        }
    }

    /**
     * Same as the corner params, except that below API 26 on the lock screen the type is raised to
     * TYPE_SYSTEM_ERROR. The API 26 check comes after it, so on API 26 and above the type is
     * always TYPE_APPLICATION_OVERLAY.
     */
    public final WindowManager.LayoutParams createEdgeLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                4719416,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (isRotatedWithNavigationBar(context)) {
            layoutParams.x = getNavigationBarHeight(context);
        }

        if (isPackageInstalled(context.getPackageName(), context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isLockScreen(context)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        int[] size = getScreenSize(context);
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        return layoutParams;
    }

    /**
     * Detaches the edge view only when it is marked shown. On success the view is hidden, the
     * field cleared and the flag reset; if removeView throws, edgeShowing stays true and edgeView
     * is kept, so a later call can try again.
     */
    public void removeEdgeLightingView() {
        if (edgeShowing && edgeView != null && windowManager != null) {
            try {
                windowManager.removeView(edgeView);
                edgeView.setVisibility(View.GONE);
                edgeView = null;
                edgeShowing = false;
            } catch (Exception e) {
                edgeShowing = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * cornerView is cleared only after removeView succeeds; on failure the reference stays and the
     * error is logged.
     */
    public final void removeCornerView() {
        Log.e("removeEdgeLighting", "removeEdgeLighting fail " + cornerView);
        if (cornerView != null && windowManager != null) {
            try {
                windowManager.removeView(cornerView);
                cornerView = null;
            } catch (Exception e) {
                Log.e(tag, "removeEdgeLighting fail " + e.toString());
            }
        }
    }

    /**
     * Example: with edgeShowing true and extendedTime false, no window is added and
     * startEdgeAnimation(false) restarts the attached view; with edgeShowing false a new view is
     * built and added instead.
     */
    public void showEdgeLighting(final boolean extendedTime) {
        if (edgeShowing) {
            edgeView.startEdgeAnimation(extendedTime);
        } else {
            Log.e("callll", "callll");
            addEdgeLightingView(extendedTime);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so the service is driven only through start intents.
        return null;
    }

    /**
     * Only on API 26 and above, and only when both the rounded-corner and edge switches are off,
     * the service leaves the foreground, cancels its notification and stops.
     * STOP_FOREGROUND_DETACH keeps the notification after leaving the foreground, which is why it
     * is cancelled explicitly next. On older versions nothing happens and the service keeps
     * running.
     */
    public final void stopServiceIfNotNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!settings.isRoundCornerSwitchEnabled()
                    && !settings.isEdgeSwitchEnabled()) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                }
                stopForeground(STOP_FOREGROUND_DETACH);
                NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager1 != null) {
                    notificationManager1.cancel(notificationId);
                }
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: the service entered the foreground only on API 26 and above, so only
        // there is the notification cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(notificationId);
            stopForeground(true);
        }
    }

    /**
     * Runs on rotation and other configuration changes: the corner window is resized first, then
     * an attached edge window gets fresh edge params. createEdgeLayoutParams returns the
     * layoutParams field itself, so the width and height set on layoutParams here are set on
     * params too.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateCornerLayout();
        final int[] size = getScreenSize(context);
        if (edgeShowing && edgeView != null && windowManager != null) {
            WindowManager.LayoutParams params = createEdgeLayoutParams();
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            if (isRotatedWithNavigationBar(context)) {
                params.x = getNavigationBarHeight(context);
            } else {
                params.x = 0;
            }
            windowManager.updateViewLayout(edgeView, params);
        }
    }

    /**
     * Every start repeats onCreate's setup, so settings are re-read from EdgePrefs and a new
     * animator is created before the action is handled. A null intent, as when the system restarts
     * the service after its process was killed, skips all actions.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        this.context = this;
        settings = new EdgePrefs(this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        animator = ValueAnimator.ofFloat(0, 1);
        fadeAnimation.setDuration(300);
        fadeAnimation.setStartOffset(50);
        fadeAnimation.setFillAfter(true);
        Log.i("onStartCommand", "onStartCommand: ");
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                // With the switch off the corner view is removed and the service may stop; with it
                // on the view is re-created from the current settings.
                case "ACTION_SET_ROUNDED_VIEW":
                    Log.i("roundedCornerLayout", "onStartCommand: " + settings.isRoundCornerSwitchEnabled());
                    if (!settings.isRoundCornerSwitchEnabled()) {
                        removeCornerView();
                        stopServiceIfNotNeeded();
                        return super.onStartCommand(intent, flags, startId);
                    }
                    this.addCornerView();
                    break;

                case "ACTION_SET_ROUNDED_RADIOUS":
                    Log.i("roundedCornerLayout", "onStartCommand: " + settings.isRoundCornerSwitchEnabled());
                    if (settings.isRoundCornerSwitchEnabled()) {
                        if (cornerView != null) {
                            cornerView.setCornerRadius(settings.getRadiusRound());
                            updateCornerLayout();
                            return super.onStartCommand(intent, flags, startId);
                        }
                    }
                case "ACTION_SET_ROUNDED_OPECITY":
                    if (settings.isRoundCornerSwitchEnabled()) {
                        if (cornerView != null) {
                            cornerView.setOpacity(settings.getOpacityRound());
                            updateCornerLayout();
                        }
                    }
                    break;
                case "ACTION_SET_ROUNDED_COLOR_OPECITY":
                    if (settings.isRoundCornerSwitchEnabled()) {
                        if (cornerView != null) {
                            // setBackgroundColor gives the view a color drawable when it has no
                            // background, so the getBackground call on the next line has a
                            // drawable whose alpha can be set.
                            if (cornerView.getBackground() == null) {
                                cornerView.setBackgroundColor(settings.getScreenRoundColor());
                            }
                            cornerView.getBackground().setAlpha(settings.getOpacityScreenRound());
                            this.updateCornerLayout();
                        }
                    }
                    break;

                case "ACTION_SET_ROUNDED_COLOR1":
                    if (settings.isRoundCornerSwitchEnabled()) {
                        if (cornerView != null) {
                            cornerView.setColor(settings.getColorRound());
                            updateCornerLayout();
                            return super.onStartCommand(intent, flags, startId);
                        }
                    }
                case "ACTION_SET_ROUNDED_COLOR2":
                    if (settings.isRoundCornerSwitchEnabled()) {
                        // Only a view that already has a background is recolored here; without one
                        // this action changes nothing.
                        if (cornerView != null && cornerView.getBackground() != null) {
                            cornerView.setBackgroundColor(settings.getScreenRoundColor());
                            cornerView.getBackground().setAlpha(settings.getOpacityScreenRound());
                            updateCornerLayout();
                        }
                    }
                    break;

                case "ACTION_IN_COMING_CALL":
                    // With the extra false the old edge view is removed first, so showEdgeLighting
                    // adds a new one; with it true an attached view only restarts its animation.
                    // Both paths use the extended-time variant.
                    if (!intent.getBooleanExtra("ACTION_IN_COMING_CALL", false)) {
                        removeEdgeLightingView();
                    }
                    showEdgeLighting(true);
                    break;

                case "ACTION_IN_COMING_NOTIFICATION":
                    // LOCK_SCREEN_OPEN true forces a fresh edge view instead of restarting the
                    // attached one.
                    boolean reset = intent.getBooleanExtra("LOCK_SCREEN_OPEN", false);
                    if (reset) {
                        removeEdgeLightingView();
                    }
                    showEdgeLighting(true);
                    break;

                case "ACTION_CHANGE_EDGE_TOOLS":
                    // Switch off: the edge view is removed and the service stops if the corner
                    // switch is off too. Switch on: the edge lighting is shown with extendedTime
                    // false.
                    if (!settings.isEdgeSwitchEnabled()) {
                        removeEdgeLightingView();
                        stopServiceIfNotNeeded();
                        break;
                    }
                    showEdgeLighting(false);
                    break;

                default:
                    // This action is recognised by its hash code alone; it restarts the edge lighting.
                    if (action.hashCode() == 2055532950 && settings.isEdgeSwitchEnabled()) {
                        removeEdgeLightingView();
                        Log.e("ffff", "removeEdgeLighting fail " + edgeShowing);
                        // new Handler() uses the calling thread's looper, and onStartCommand runs
                        // on the main thread, so showEdgeLighting runs there 100 ms later; if the
                        // removal above succeeded a new view is added, and if it failed the
                        // attached view is restarted.
                        new Handler().postDelayed(() -> showEdgeLighting(false), 100L);
                    }
                    break;

            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

}
