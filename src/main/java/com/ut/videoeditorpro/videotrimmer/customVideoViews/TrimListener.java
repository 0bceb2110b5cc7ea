package com.ut.videoeditorpro.videotrimmer.customVideoViews;

import android.net.Uri;

public interface TrimListener {
    void onTrimStarted();

    /** Called on the cutting thread with the written file. */
    void onTrimFinished(Uri uri);
}
