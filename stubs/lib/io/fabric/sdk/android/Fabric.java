// Stand-in for Fabric's Fabric: starting the kits only logs which ones were given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * No kit is started; each kit is only logged.
 */
public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit);
        }
    }
}
