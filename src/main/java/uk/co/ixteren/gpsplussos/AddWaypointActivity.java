/*
 * Shows one waypoint for creating, editing or deleting, and hands the outcome back to the caller
 * as a result Intent whose "ComingFrom" extra names what happened. onCreate reads the position and
 * mode from the starting Intent, sets up the fields for the stored latitude/longitude format, and
 * then formatLatitude and formatLongitude split each signed decimal-degree value into degree,
 * minute and second fields plus a sign toggle. onButtonClickCreate reverses that split, joining
 * the fields back into signed decimal degrees sent as six-decimal strings. The map button opens
 * MapsActivity, and onActivityResult passes the position picked there back as a create result. A
 * stored "advertDate" timestamp decides whether the banner ad loads and Advert1Activity starts;
 * the ad callbacks and onResume read and update it.
 */
package uk.co.ixteren.gpsplussos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Every exit path calls setResult with RESULT_OK, so callers tell the outcomes apart by the
 * "ComingFrom" tag ("AddCancel", "AddBack", "AddCreate", "AddEdit", "AddDelete"), not by the
 * result code.
 */
public class AddWaypointActivity extends Activity {

    Button addWaypointConfirm;
    Button addWaypointMap;
    ToggleButton addWpToggelButtonLatitude;
    ToggleButton addWpToggelButtonLongitude;
    EditText addWpName;
    EditText addWpLatitude1;
    EditText addWpLatitude2;
    EditText addWpLatitude3;
    EditText addWpLongitude1;
    EditText addWpLongitude2;
    EditText addWpLongitude3;
    TextView addWpNameText;
    TextView addWpLatitudeText;
    TextView addWpLongitudeText;
    /**
     * Position from the starting Intent in signed decimal degrees; onActivityResult replaces it
     * with the position picked on the map.
     */
    double addWpLatitude;
    double addWpLongitude;
    /**
     * The device's own position, only forwarded to MapsActivity.
     */
    double hereLatitude;
    double hereLongitude;
    /**
     * Expected values are "create", "edit" and "delete"; each screen setup and the confirm logic
     * branch on it.
     */
    String mode;
    /**
     * An accuracy of 0.0, which is also the default when the extra is missing, is treated as
     * having no GPS fix.
     */
    double gpsAccuracyWk;
    LinearLayout linearLayoutAddWpLatitude1;
    LinearLayout linearLayoutAddWpLatitude2;
    LinearLayout linearLayoutAddWpLongitude1;
    LinearLayout linearLayoutAddWpLongitude2;
    String gpsAccuracyWkString;
    TextView title1;
    TextView title2;
    TextView deleteWarning;
    TextView noGpsWarning;
    Button clearLatutude;
    Button clearLongitude;
    /**
     * Read once in onCreate; formatLatitude and formatLongitude depend on it, so it must be set
     * before they run.
     */
    String latLongFormatString;

    private AdView advertView;

    private SharedPreferences sharedPref;

    private Date nowDate;
    /**
     * Starts as the current time but is overwritten from preferences before it is used.
     */
    private Date advertDate  = new Date();
    private Calendar calendar;
    /**
     * noAdvertDays is compared directly with a difference of millisecond timestamps, so it is used
     * in milliseconds.
     */
    private Long noAdvertDays, timeDifference;
    private SharedPreferences.Editor editor;

    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwaypoint);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        deleteWarning = findViewById(R.id.DeleteWarning);
        noGpsWarning = findViewById(R.id.NoGpsWarning);

        addWpName = findViewById(R.id.AddWpName);

        addWaypointConfirm = findViewById(R.id.AddWaypointConfirm);

        addWaypointMap = findViewById(R.id.AddWaypointMap);

        addWpToggelButtonLatitude = findViewById(R.id.AddWpToggleButtonLatitude);
        addWpToggelButtonLongitude = findViewById(R.id.AddWpToggleButtonLongitude);

        addWpLatitude1 = findViewById(R.id.AddWpLatitude1);
        addWpLatitude2 = findViewById(R.id.AddWpLatitude2);
        addWpLatitude3 = findViewById(R.id.AddWpLatitude3);

        addWpLongitude1 = findViewById(R.id.AddWpLongitude1);
        addWpLongitude2 = findViewById(R.id.AddWpLongitude2);
        addWpLongitude3 = findViewById(R.id.AddWpLongitude3);

        addWpNameText = findViewById(R.id.AddWpNameText);
        addWpLatitudeText = findViewById(R.id.AddWpLatitudeText);
        addWpLongitudeText = findViewById(R.id.AddWpLongitudeText);

        linearLayoutAddWpLatitude1 = findViewById(R.id.LinearLayoutAddWpLatitude1);
        linearLayoutAddWpLatitude2 = findViewById(R.id.LinearLayoutAddWpLatitude2);
        linearLayoutAddWpLongitude1 = findViewById(R.id.LinearLayoutAddWpLongitude1);
        linearLayoutAddWpLongitude2 = findViewById(R.id.LinearLayoutAddWpLongitude2);

        // String.valueOf turns a missing extra into the text "null", so the name field then shows
        // that text.
        addWpName.setText(String.valueOf(getIntent().getStringExtra("name")));
        addWpLatitude = getIntent().getDoubleExtra("addWpLatitude", 0.0);
        addWpLongitude = getIntent().getDoubleExtra("addWpLongitude", 0.0);
        hereLatitude = getIntent().getDoubleExtra("hereLatitude", 0.0);
        hereLongitude = getIntent().getDoubleExtra("hereLongitude", 0.0);
        // A missing mode likewise becomes "null", which matches none of the mode branches below,
        // leaving the layout defaults.
        mode = String.valueOf(getIntent().getStringExtra("mode"));
        gpsAccuracyWk = getIntent().getDoubleExtra("accuracy", 0.0);

        String fontSizeString = sharedPref.getString("fontSizeString", "20");
        latLongFormatString = sharedPref.getString("latLongFormatString", "DDD Sign");

        // Only the degree fields are forced visible here; the format blocks below decide the
        // minute and second fields.
        addWpLatitude1.setVisibility(View.VISIBLE);
        addWpLongitude1.setVisibility(View.VISIBLE);

        if (latLongFormatString.equals("DDD Sign") || latLongFormatString.equals("DDD Compass")) {
            addWpLatitudeText.setText("Latitude DDD.dddddd");
            addWpLongitudeText.setText("Longitude DDD.dddddd");
            addWpLatitude2.setVisibility(View.GONE);
            addWpLatitude3.setVisibility(View.GONE);
            addWpLongitude2.setVisibility(View.GONE);
            addWpLongitude3.setVisibility(View.GONE);
        }

        if (latLongFormatString.equals("DDD MM Sign") || latLongFormatString.equals("DDD MM Compass")) {
            addWpLatitudeText.setText("Latitude DDD MM.mmmm");
            addWpLongitudeText.setText("Longitude DDD MM.mmmm");
            addWpLatitude2.setVisibility(View.VISIBLE);
            addWpLatitude3.setVisibility(View.GONE);
            addWpLongitude2.setVisibility(View.VISIBLE);
            addWpLongitude3.setVisibility(View.GONE);
        }

        if (latLongFormatString.equals("DDD MM SS Sign") || latLongFormatString.equals("DDD MM SS Compass")) {
            addWpLatitudeText.setText("Latitude DDD MM SS.ss");
            addWpLongitudeText.setText("Longitude DDD MM SS.ss");
            addWpLatitude2.setVisibility(View.VISIBLE);
            addWpLatitude3.setVisibility(View.VISIBLE);
            addWpLongitude2.setVisibility(View.VISIBLE);
            addWpLongitude3.setVisibility(View.VISIBLE);
        }

        // In both sign styles, checked means positive (north or east) and unchecked means
        // negative. formatLatitude, formatLongitude and onButtonClickCreate all rely on that
        // mapping.
        if (latLongFormatString.equals("DDD Sign") || latLongFormatString.equals("DDD MM Sign") || latLongFormatString.equals("DDD MM SS Sign")) {
            addWpToggelButtonLatitude.setTextOn("+");
            addWpToggelButtonLongitude.setTextOn("+");
            addWpToggelButtonLatitude.setTextOff("-");
            addWpToggelButtonLongitude.setTextOff("-");
        } else {
            addWpToggelButtonLatitude.setTextOn("N");
            addWpToggelButtonLongitude.setTextOn("E");
            addWpToggelButtonLatitude.setTextOff("S");
            addWpToggelButtonLongitude.setTextOff("W");
        }

        // Integer.parseInt throws NumberFormatException if the stored font size is not a whole
        // number.
        int fontSizeInteger = Integer.parseInt(fontSizeString);

        addWpName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpToggelButtonLatitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpToggelButtonLongitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLatitude1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLatitude2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLatitude3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLongitude1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLongitude2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLongitude3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLatitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);
        addWpLongitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);

        // The subtitle is drawn two sp smaller, e.g. 20 becomes 18; sizes of 3 or less are left as
        // they are.
        if (fontSizeInteger > 3) {
            fontSizeInteger = fontSizeInteger - 2;
        }

        title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInteger);

        // Delete mode locks every input so the values shown are exactly those being deleted.
        if (mode.equals("delete")) {
            title1.setText("DELETE");
            title2.setText("tap Confirm to delete");
            deleteWarning.setVisibility(View.VISIBLE);
            addWpName.setEnabled(false);
            addWpLatitude1.setEnabled(false);
            addWpLatitude2.setEnabled(false);
            addWpLatitude3.setEnabled(false);
            addWpLongitude1.setEnabled(false);
            addWpLongitude2.setEnabled(false);
            addWpLongitude3.setEnabled(false);
            addWpToggelButtonLatitude.setEnabled(false);
            addWpToggelButtonLongitude.setEnabled(false);
            addWaypointConfirm.setText("Confirm");
            addWaypointMap.setVisibility(View.INVISIBLE);
        }

        if (mode.equals("edit")) {
            title1.setText("EDIT");
            title2.setText("tap Confirm save changes");
            addWaypointConfirm.setText("Confirm");
            addWaypointMap.setVisibility(View.INVISIBLE);
        }

        if (mode.equals("create")) {
            title1.setText("CREATE");
            // Anything above 0.0 counts as a fix; otherwise the warning text and noGpsWarning are
            // shown, but Add still works.
            if (gpsAccuracyWk > 0.0) {
                title2.setText("Enter a name and tap Confirm - over type Lat and Long for geocaching");
                title2.setTextColor(getResources().getColor(R.color.text1));
            } else {
                title2.setText("The GPS has no fix so this waypoint may not be valid. Go back a screen and wait for accuracy to be greater than 0.0");
                title2.setTextColor(getResources().getColor(R.color.green1));
                noGpsWarning.setVisibility(View.VISIBLE);
            }
            addWaypointConfirm.setText("Add");
        }

        // With no stored preference or any other value, the layout's own input type is kept.
        String wpNameFormat = sharedPref.getString("wpNameFormatString", "");

        if (wpNameFormat.equals("Capital sentence")) {
            addWpName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else if (wpNameFormat.equals("Capital Word")) {
            addWpName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }

        // Hiding the rows does not stop onButtonClickCreate from parsing the fields, so the preset
        // position is still returned.
        boolean showAddWpLatitude = sharedPref.getBoolean("ShowAddWpLatitude", true);

        if (showAddWpLatitude) {
            linearLayoutAddWpLatitude1.setVisibility(View.VISIBLE);
            linearLayoutAddWpLatitude2.setVisibility(View.VISIBLE);
            linearLayoutAddWpLongitude1.setVisibility(View.VISIBLE);
            linearLayoutAddWpLongitude2.setVisibility(View.VISIBLE);

        } else {
            linearLayoutAddWpLatitude1.setVisibility(View.GONE);
            linearLayoutAddWpLatitude2.setVisibility(View.GONE);
            linearLayoutAddWpLongitude1.setVisibility(View.GONE);
            linearLayoutAddWpLongitude2.setVisibility(View.GONE);
        }

        clearLatutude = findViewById(R.id.buttonClearLatitude);
        clearLongitude = findViewById(R.id.buttonClearLongitude);

        // In delete mode the clear buttons keep whatever visibility the layout gives them.
        if (mode.equals("create") || mode.equals("edit")) {
            clearLatutude.setVisibility(View.VISIBLE);
            clearLongitude.setVisibility(View.VISIBLE);
        }

        // Runs after the format string and toggle labels are set, because the split and the sign
        // display depend on both.
        formatLatitude(addWpLatitude);
        formatLongitude(addWpLongitude);

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Panning keeps the focused field visible above the keyboard without resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Long.parseLong throws if the string resource is not a plain integer.
        noAdvertDays = Long.parseLong(getString(R.string.noAdvertDays));

        try {
            // With no stored key the default 0 places advertDate at the epoch, so the elapsed time
            // is huge and ads show on first use.
            advertDate.setTime(sharedPref.getLong("advertDate", 0));
        } catch (Exception e) {
        }

        calendar = Calendar.getInstance();
        nowDate = calendar.getTime();
        timeDifference = nowDate.getTime() - advertDate.getTime();

        advertView = findViewById(R.id.AdvertView);

        // Once the gap since the last stored ad time exceeds the threshold, the SDK is
        // initialised, a banner is requested and Advert1Activity is started on top; otherwise the
        // banner is removed from the layout.
        if (timeDifference > noAdvertDays) {
            MobileAds.initialize(this);
            AdRequest advertRequest = new AdRequest.Builder().build();
            advertView.loadAd(advertRequest);

            advertView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // Storing the current time makes later checks in onCreate and onResume see a
                    // small gap, so the banner is hidden and Advert1Activity is not started until
                    // the threshold passes again.
                    calendar = Calendar.getInstance();
                    advertDate = calendar.getTime();

                    try {
                        editor.putLong("advertDate", advertDate.getTime());
                    } catch (Exception e) {
                    }

                    // commit writes the preference synchronously, so the new timestamp is on disk
                    // before the callback returns.
                    editor.commit();
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdClosed() {
                    // Same reset as in onAdOpened, so either callback restarts the no-advert
                    // period.
                    calendar = Calendar.getInstance();
                    advertDate = calendar.getTime();

                    try {
                        editor.putLong("advertDate", advertDate.getTime());
                    } catch (Exception e) {
                    }

                    editor.commit();
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                }
            });

            // This runs every time onCreate finds the threshold exceeded, before any ad callback
            // has updated the timestamp.
            Intent intent = new Intent(AddWaypointActivity.this, Advert1Activity.class);
            startActivity(intent);
        } else{
            advertView.setVisibility(View.GONE);
        }
    }

    /**
     * Splits a signed decimal-degree latitude into the fields for the current format and sets the
     * sign toggle. Example for -51.5125 in a DDD MM SS format: toggle unchecked, value 51.5125,
     * degrees 51, 0.5125 * 60 = 30.75 gives minutes 30, 0.75 * 60 = 45 gives seconds, shown as
     * "51", "30", "45.0".
     */
    private void formatLatitude(double latitude_) {
        // Exactly 0.0, which is also the default when no position was passed, shows "0" with the
        // other fields blank and the sign positive.
        if (latitude_ == 0.0) {
            addWpLatitude1.setText("0");
            addWpLatitude2.setText("");
            addWpLatitude3.setText("");
            addWpToggelButtonLatitude.setChecked(true);
        } else {
            // The sign goes to the toggle and the rest of the split works on the absolute value,
            // so the (int) casts truncate toward zero correctly.
            if (latitude_ < 0) {
                addWpToggelButtonLatitude.setChecked(false);
                latitude_ = latitude_ * -1;
            } else {
                addWpToggelButtonLatitude.setChecked(true);
            }
            double latitude1 = 0.0;
            double latitude2 = 0.0;
            double latitude3 = 0.0;

            if (latLongFormatString.equals("DDD Sign") || latLongFormatString.equals("DDD Compass")) {
                addWpLatitude1.setText(formatDoubleToString(latitude_, 6));
            }

            // In a DDD MM format, 51.5125 gives "51" and 30.75 minutes, which four decimals show
            // as "30.75".
            if (latLongFormatString.equals("DDD MM Sign") || latLongFormatString.equals("DDD MM Compass")) {
                latitude1 = (int)latitude_;
                latitude2 = (latitude_ - latitude1) * 60;
                addWpLatitude1.setText(formatDoubleToString(latitude1, 0));
                addWpLatitude2.setText(formatDoubleToString(latitude2, 4));
            }

            // The minutes are cut to a whole number before the seconds are taken from the
            // remainder, so fractions appear only in the seconds.
            if (latLongFormatString.equals("DDD MM SS Sign") || latLongFormatString.equals("DDD MM SS Compass")) {
                latitude1 = (int)latitude_;
                double wkLatitude2 = (latitude_ - latitude1) * 60;
                latitude2 = (int)wkLatitude2;
                latitude3 = (wkLatitude2 - latitude2) * 60;
                addWpLatitude1.setText(formatDoubleToString(latitude1, 0));
                addWpLatitude2.setText(formatDoubleToString(latitude2, 0));
                addWpLatitude3.setText(formatDoubleToString(latitude3, 2));
            }
        }
    }

    /**
     * Same split as formatLatitude, applied to the longitude fields and toggle.
     */
    private void formatLongitude(double longitude_) {
        if (longitude_ == 0.0) {
            addWpLongitude1.setText("0");
            addWpLongitude2.setText("");
            addWpLongitude3.setText("");
            addWpToggelButtonLongitude.setChecked(true);
        } else {
            if (longitude_ < 0) {
                addWpToggelButtonLongitude.setChecked(false);
                longitude_ = longitude_  * -1;
            } else {
                addWpToggelButtonLongitude.setChecked(true);
            }
            double longitude1 = 0.0;
            double longitude2 = 0.0;
            double longitude3 = 0.0;

            // If the format string matches none of these blocks, the fields keep the layout text
            // while the toggle is still set.
            if (latLongFormatString.equals("DDD Sign") || latLongFormatString.equals("DDD Compass")) {
                addWpLongitude1.setText(formatDoubleToString(longitude_, 6));
            }

            if (latLongFormatString.equals("DDD MM Sign") || latLongFormatString.equals("DDD MM Compass")) {
                longitude1 = (int)longitude_;
                longitude2 = (longitude_ - longitude1) * 60;
                addWpLongitude1.setText(formatDoubleToString(longitude1, 0));
                addWpLongitude2.setText(formatDoubleToString(longitude2, 4));
            }

            if (latLongFormatString.equals("DDD MM SS Sign") || latLongFormatString.equals("DDD MM SS Compass")) {
                longitude1 = (int)longitude_;
                double wkLongitude2 = (longitude_ - longitude1) * 60;
                longitude2 = (int)wkLongitude2;
                longitude3 = (wkLongitude2 - longitude2) * 60;
                addWpLongitude1.setText(formatDoubleToString(longitude1, 0));
                addWpLongitude2.setText(formatDoubleToString(longitude2, 0));
                addWpLongitude3.setText(formatDoubleToString(longitude3, 2));
            }
        }
    }

    /**
     * Rounds by scaling by 10^decimals, rounding, narrowing to int and dividing back. The scaled
     * value must fit in an int; at six decimals that means a magnitude below about 2147, which any
     * degree value meets.
     */
    private String formatDoubleToString(double doubleToFormat, int decimals) {
        String formatDoubleToStringWk;
        double power = Math.pow(10, decimals);
        doubleToFormat = ((int) Math.round(doubleToFormat * power)) / power;
        // With zero decimals the result has no decimal point, e.g. 51.0 becomes "51".
        if (decimals == 0){
            formatDoubleToStringWk = String.valueOf((int)doubleToFormat);
        } else {
            // BigDecimal.valueOf goes through Double.toString, so trailing zeros are dropped
            // (30.7500 becomes "30.75", 45 becomes "45.0"), and toPlainString avoids exponent
            // forms such as 1.0E-4, giving "0.0001".
            formatDoubleToStringWk = BigDecimal.valueOf(doubleToFormat).toPlainString();
        }
        return formatDoubleToStringWk;
    }

    public void onButtonClickCancel(View view) {
        Intent intent = new Intent();
        intent.putExtra("ComingFrom", "AddCancel");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the map in create mode with an empty name; its result comes back through
     * onActivityResult.
     */
    public void onButtonClickMap(View view) {
        Intent mapsActivityIntent = new Intent(AddWaypointActivity.this, MapsActivity.class);
        mapsActivityIntent.putExtra("mode", "create");
        mapsActivityIntent.putExtra("name", "");
        mapsActivityIntent.putExtra("addWpLatitude", addWpLatitude);
        mapsActivityIntent.putExtra("addWpLongitude", addWpLongitude);
        mapsActivityIntent.putExtra("hereLatitude", hereLatitude);
        mapsActivityIntent.putExtra("hereLongitude", hereLongitude);

        // This result is only provisional: any later setResult before finish replaces it.
        setResult(RESULT_OK, mapsActivityIntent);
        // Request code 1 is not checked in onActivityResult.
        startActivityForResult(mapsActivityIntent, 1);
    }

    public void onButtonClickCreate(View view) {

        Intent intent = new Intent();

        // Default tag; the mode checks below overwrite it.
        intent.putExtra("ComingFrom", "AddCreate");

        // finish does not end this method, but the create/edit block below is skipped in delete
        // mode, so nothing else is added.
        if (mode.equals("delete")) {
            intent.putExtra("ComingFrom", "AddDelete");
            setResult(RESULT_OK, intent);
            finish();
        }

        if (mode.equals("edit")) {
            intent.putExtra("ComingFrom", "AddEdit");
        }
        if (mode.equals("create")) {
            intent.putExtra("ComingFrom", "AddCreate");
        }

        if (mode.equals("create") || mode.equals("edit")) {

            // A name made only of spaces is rejected, but an accepted name is sent untrimmed.
            if (!addWpName.getText().toString().trim().equals("")) {
                intent.putExtra("AddName", addWpName.getText().toString());

                // Degrees start as NaN so an empty or unparsable degree field makes the sum NaN
                // and is caught below. Minutes and seconds default to 0, and a parse failure skips
                // every field after it, e.g. "51", "30.75", "" gives 51 + 0 + 0 for the first
                // two... minutes stay 30.75 and seconds stay 0.
                double latitudeDD1 = Double.NaN;
                double latitudeDD2 = 0;
                double latitudeDD3 = 0;
                try {
                    latitudeDD1 = Double.parseDouble(String.valueOf(addWpLatitude1.getText()));
                    latitudeDD2 = Double.parseDouble(String.valueOf(addWpLatitude2.getText()));
                    latitudeDD3 = Double.parseDouble(String.valueOf(addWpLatitude3.getText()));
                } catch (Exception e) {
                }
                // Joins the fields into decimal degrees, e.g. 51 + 30/60 + 45/3600 = 51.5125.
                double latitudeDD = latitudeDD1 + latitudeDD2 / 60 + latitudeDD3 / 3600;

                // An unchecked toggle means south, or a minus sign, so the value is negated.
                if (!addWpToggelButtonLatitude.isChecked()) {
                    latitudeDD = latitudeDD * -1;
                }

                // This is added before the NaN check, but returning early never calls setResult,
                // so this Intent is then dropped.
                intent.putExtra("AddLatitude", formatDoubleToString(latitudeDD, 6));

                double longitudeDD1 = Double.NaN;
                double longitudeDD2 = 0;
                double longitudeDD3 = 0;
                try {
                    longitudeDD1 = Double.parseDouble(String.valueOf(addWpLongitude1.getText()));
                    longitudeDD2 = Double.parseDouble(String.valueOf(addWpLongitude2.getText()));
                    longitudeDD3 = Double.parseDouble(String.valueOf(addWpLongitude3.getText()));
                } catch (Exception e) {
                }
                double longitudeDD = longitudeDD1 + longitudeDD2 / 60 + longitudeDD3 / 3600;

                if (!addWpToggelButtonLongitude.isChecked()) {
                    longitudeDD = longitudeDD * -1;
                }
                // NaN in either sum makes the total NaN, so one check covers both missing degree
                // fields and the screen stays open.
                if (Double.isNaN(latitudeDD + longitudeDD)) {
                    Toast.makeText(this, "Waypoint needs degrees of latitude and longitude", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent.putExtra("AddLongitude", formatDoubleToString(longitudeDD, 6));

                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, "Waypoint needs a name", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back press returns a result tagged "AddBack" instead of finishing with no result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ComingFrom", "AddBack");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clearing all three fields leaves the degree field empty, so Confirm shows the degrees toast
     * until something is typed.
     */
    public void onClickClearLatitude(View view) {

        addWpLatitude1.setText("");
        addWpLatitude2.setText("");
        addWpLatitude3.setText("");
        addWpLatitude1.requestFocus();
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may still decline
        // to show it.
        inputManager.showSoftInput(addWpLatitude1, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickClearLongitude(View view) {

        addWpLongitude1.setText("");
        addWpLongitude2.setText("");
        addWpLongitude3.setText("");
        addWpLongitude1.requestFocus();
        inputManager.showSoftInput(addWpLongitude1, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onPause() {
        // advertView is set in onCreate, which runs before the first onPause.
        if (advertView != null) {
            advertView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-reads the stored timestamp because an ad callback, here or in another screen sharing
        // the preference, may have updated it since onCreate.
        if (advertView != null) {
            calendar = Calendar.getInstance();
            nowDate = calendar.getTime();

            try {
                advertDate.setTime(sharedPref.getLong("advertDate", 0));
            } catch (Exception e) {
            }

            timeDifference = nowDate.getTime() - advertDate.getTime();

            // A gap exactly equal to the threshold goes to resume rather than hide.
            if (timeDifference < noAdvertDays) {
                advertView.setVisibility(View.GONE);
            } else {
                advertView.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result tagged "MapsActivityAdd" is acted on; it becomes a create result for this
        // screen's caller, and any other result leaves the screen open as it was.
        if (intent.getStringExtra("ComingFrom").equals("MapsActivityAdd")) {
            addWpLatitude = intent.getDoubleExtra("addWpLatitude", 0.0);
            addWpLongitude = intent.getDoubleExtra("addWpLongitude", 0.0);

            Intent addWaypointIntent = new Intent();

            addWaypointIntent.putExtra("ComingFrom", "AddCreate");
            // The name comes from the map screen's result, not from this screen's name field.
            addWaypointIntent.putExtra("AddName", intent.getStringExtra("addWpName"));
            // The picked position goes back as six-decimal strings, the same form
            // onButtonClickCreate sends.
            addWaypointIntent.putExtra("AddLatitude", formatDoubleToString(addWpLatitude, 6));
            addWaypointIntent.putExtra("AddLongitude", formatDoubleToString(addWpLongitude, 6));

            setResult(RESULT_OK, addWaypointIntent);
            finish();
        }
    }
}
