/*
 * Stand-in for Admob's AdRequest (Google Mobile Ads SDK, not served here). There is no ad server,
 * so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
