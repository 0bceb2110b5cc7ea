package com.ut.videoeditorpro.videotrimmer.customVideoViews;

/** type is the thumb (0 start, 1 end); value is its position in percent. */
public interface SeekBarListener {
    void onCreate(CustomRangeSeekBar bar, int type, float value);

    void onSeek(CustomRangeSeekBar bar, int type, float value);

    void onSeekStart(CustomRangeSeekBar bar, int type, float value);

    void onSeekStop(CustomRangeSeekBar bar, int type, float value);
}
