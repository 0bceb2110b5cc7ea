package com.ut.videoeditorpro.videotrimmer.utils;

import android.net.Uri;

import com.ut.videoeditorpro.videotrimmer.customVideoViews.TrimListener;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Cuts an MP4 between two times without re-encoding. */
public class VideoCutter {

    public static void startTrim(File src, String dst, long startMs, long endMs, TrimListener callback) throws IOException {
        Movie movie = MovieCreator.build(src.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        // A video track can start only at a sync sample, so the cut starts at the last one before
        // the start time, for every track alike.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTimeBefore(track, start);
            }
        }
        Movie cut = new Movie();
        for (Track track : tracks) {
            cut.addTrack(new ClippedTrack(track, sampleAt(track, start), sampleAt(track, end)));
        }
        Container container = new DefaultMp4Builder().build(cut);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            container.writeContainer(out.getChannel());
        }
        for (Track track : tracks) {
            track.close();
        }
        callback.onTrimFinished(Uri.parse(dst));
    }

    /** The index of the first sample at or after the time, in seconds. */
    private static long sampleAt(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time / timescale >= seconds) {
                return i;
            }
            time += durations[i];
        }
        return durations.length;
    }

    /** The time of the last sync sample at or before the time, in seconds. */
    private static double syncTimeBefore(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double found = 0;
        long time = 0;
        int sync = 0;
        for (int i = 0; i < durations.length && sync < syncSamples.length; i++) {
            // Sync sample numbers count from 1.
            if (syncSamples[sync] == i + 1) {
                if (time / timescale > seconds) {
                    break;
                }
                found = time / timescale;
                sync++;
            }
            time += durations[i];
        }
        return found;
    }
}
