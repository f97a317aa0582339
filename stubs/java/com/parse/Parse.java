// Stand-in for the Parse SDK class com.parse.Parse, written for this project.
// initialize only remembers the ids; no server is ever contacted.
package com.parse;

import android.content.Context;

public class Parse {
    private static String applicationId;
    private static String clientKey;

    private Parse() {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
        Parse.clientKey = clientKey;
    }
}
