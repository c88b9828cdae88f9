// Stand-in for Fabric's kit loader, which can't be had here: it only logs that the kits it is
// given started. No crash report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    public interface Kit {}

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.i("Fabric", "started " + kit.getClass().getSimpleName());
    }
}
