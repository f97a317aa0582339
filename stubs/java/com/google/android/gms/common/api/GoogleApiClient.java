// Stand-in for the Google Play services class com.google.android.gms.common.api.GoogleApiClient, written for this project.
// connect/disconnect only flip a local flag; no service is ever contacted.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private boolean connected;

    private GoogleApiClient() {
    }

    /**
     * Connects at once; real connect is asynchronous.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
