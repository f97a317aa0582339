// Stand-in for the Google Play services class com.google.android.gms.appindexing.AppIndex, written for this project.
// start/end do nothing: no page view is ever reported.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = new Object();

    private AppIndex() {
    }

    public static class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
