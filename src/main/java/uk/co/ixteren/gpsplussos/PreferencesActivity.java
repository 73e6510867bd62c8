package uk.co.ixteren.gpsplussos;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

// The settings screen
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    // back is the way out: the caller hears ComingFrom = Settings
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ComingFrom", "Settings");
        setResult(RESULT_OK, intent);
        finish();
    }
}
