// Stand-in for the Vungle SDK class com.vungle.publisher.AdConfig, written for this project.
// Only stores the settings; no ad is ever played with them.
package com.vungle.publisher;

public class AdConfig {
    private boolean soundEnabled;
    private Orientation orientation;
    private boolean incentivized;
    private boolean backButtonImmediatelyEnabled;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }
}
