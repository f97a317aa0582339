// Stand-in for the Fabric SDK class io.fabric.sdk.android.Fabric, written for this project.
// with() does nothing: no kit is started and nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
