// Stand-in for mobile-ffmpeg's execute callback, under the name its callers use (see FFmpeg).
package com.arthenica.mobileffmpeg;

public interface c_2 {
    /** returnCode: 0 success, 255 cancelled, anything else failed. */
    void a(long executionId, int returnCode);
}
