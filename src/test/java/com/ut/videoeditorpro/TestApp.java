package com.ut.videoeditorpro;

/** The app as the tests and the start run it: with the host's part installed (see Host). */
public class TestApp extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        Host.install();
    }
}
