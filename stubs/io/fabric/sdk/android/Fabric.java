// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK): with() only notes the kits in the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getName());
        }
        return singleton;
    }
}
