// Stand-in for mobile-ffmpeg's execute callback (see FFmpeg).
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    /** returnCode: 0 success, 255 cancelled, anything else failed. */
    void apply(long executionId, int returnCode);
}
