package uk.co.ixteren.gpsplussos;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

// The settings screen; whichever way it closes, its caller hears ComingFrom = Settings
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("ComingFrom", "Settings");
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
