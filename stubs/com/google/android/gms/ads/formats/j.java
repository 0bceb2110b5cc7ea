// Stand-in for the Google Mobile Ads SDK (no registry here serves it), under the names PreviewActivity
// calls: an ad network that never fills, so the loader reports the failure to its listener.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.l;

/** A native ad; never made, since no ad fills. */
public abstract class j {
    /** Destroy. */
    public abstract void a();

    /** Advertiser. */
    public abstract String b();

    /** Body. */
    public abstract String c();

    /** Call to action. */
    public abstract String d();

    /** Headline. */
    public abstract String e();

    /** Icon. */
    public abstract Image f();

    /** Media content. */
    public abstract Object h();

    /** Price. */
    public abstract String i();

    /** Star rating. */
    public abstract Double j();

    /** Store. */
    public abstract String k();

    /** Video controller. */
    public abstract l l();

    public interface Image {
        /** Drawable. */
        Drawable a();
    }

    /** Told when a native ad has loaded. */
    public interface b_2 {
        void d(j ad);
    }
}
