// Stand-in for the Crashlytics Answers class com.crashlytics.android.answers.Answers, written for this project.
// Nothing is logged remotely; logCustom only writes the event name to the local debug log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        if (event != null) {
            Log.d("Answers", "custom event: " + event.getName());
        }
    }
}
