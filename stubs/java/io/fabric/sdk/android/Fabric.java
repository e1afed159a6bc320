// Stand-in for the Fabric SDK, which no registry here serves: with() accepts the app's kits and
// starts nothing, so the app runs without a crash-reporting service.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
