/*
 * Stand-in for Google Play services' AdRequest, which no public registry serves: an empty
 * request that only the AdView stand-in takes.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
