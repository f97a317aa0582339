// Stand-in for the Crashlytics SDK class com.crashlytics.android.Crashlytics, written for this project.
// An empty kit object: no crash is ever reported.
package com.crashlytics.android;

public class Crashlytics {
    public Crashlytics() {
    }
}
