/*
 * Shows one banner advert: onCreate sets the layout, finds the advert view, starts the Mobile Ads
 * SDK and asks for an advert, and onDestroy releases the view.
 */
package uk.co.ixteren.gpsplussos;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

// The advert screen, shown once adverts are due; back closes it
public class Advert1Activity extends Activity {
    private AdView advertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert1);
        // advertView must be set here, because onDestroy calls destroy on it.
        advertView = findViewById(R.id.AdvertView);
        MobileAds.initialize(this);
        advertView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        advertView.destroy();
        super.onDestroy();
    }
}
