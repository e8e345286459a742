package borderlight.sam.tim997.edge.borderlightlivewallpaper.Splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Base of every screen. Its methods belong to an ad and cross-promotion service (banners, native
 * ads, quick links, games) that is not rebuilt here: this is a plain stand-in for it. The ad slots
 * stay hidden, nothing is fetched and nothing opens.
 */
public class BaseSplashActivity extends Activity {

    public void initBanner() {
    }

    public void openBanner() {
    }

    public void openGame() {
    }

    public void afterActivityStart() {
    }

    public void loadNativeAd(FrameLayout adView) {
        adView.setVisibility(View.GONE);
    }

    public void loadAd(FrameLayout adView, LinearLayout adLayout) {
        adView.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
    }

    public void loadSecondAd(FrameLayout adView, LinearLayout adLayout) {
        loadAd(adView, adLayout);
    }
}
