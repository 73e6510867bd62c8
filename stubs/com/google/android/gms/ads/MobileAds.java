// Stand-in for Google's Mobile Ads library (com.google.android.gms.ads), which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    // There is no advert service to start.
    public static void initialize(Context context) {
    }
}
