// Stand-in for Google's Mobile Ads library (com.google.android.gms.ads), which no registry here serves.
package com.google.android.gms.ads;

// Why an advert did not load: here it never does.
public class LoadAdError {
}
