// Stand-in for the Parse SDK class com.parse.ParsePush, written for this project.
// No push server exists here: subscribeInBackground does nothing and never calls the callback.
package com.parse;

public class ParsePush {
    private ParsePush() {
    }

    public static void subscribeInBackground(String channel, SaveCallback callback) {
    }
}
