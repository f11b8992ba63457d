// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served version lacks this API.
// No ad server exists here: every load ends in "no fill" through the failure callback.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) { super(code, message, domain); }

    /** The answer every load gets here, delivered later on the main thread as the SDK does. */
    public static void postNoFill(final java.util.function.Consumer<LoadAdError> callback) {
        final LoadAdError noFill = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(noFill));
    }
}
