// Stand-in for the Vungle SDK interface com.vungle.publisher.EventListener, written for this project.
// The callbacks the app implements; this stand-in never calls them, as no ad plays.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean b);

    void onAdStart();

    void onAdUnavailable(String s);

    void onAdPlayableChanged(boolean b);

    void onVideoView(boolean b, int i, int i1);
}
