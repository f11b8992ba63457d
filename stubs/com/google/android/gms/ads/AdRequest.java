// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose served version lacks this API.
// No ad server exists here: every load ends in "no fill" through the failure callback.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
