// Stand-in for the app's ad network (banner and interstitial ads), which is not rebuilt here: no ad
// ever fills, so the screens run on as they do without an ad.
package com.ut.videoeditorpro.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdManager {

    /** Never true: no interstitial fills. */
    public boolean interstitialLoaded = false;

    /** No banner fills: the banner place and its loading text are hidden. */
    public void loadBanner(Activity activity, FrameLayout container, TextView loadingText) {
        container.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /** No interstitial fills, so nothing is shown. */
    public void showInterstitial(Activity activity, boolean reload) {
    }
}
