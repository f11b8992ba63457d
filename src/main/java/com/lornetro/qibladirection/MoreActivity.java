/*
 * A menu screen of image tiles, each of which opens another screen in a new task and then calls
 * show2ndAd. show2ndAd counts launches in a static counter, so the count carries across instances
 * of this screen, and it shows an interstitial on every second launch. A banner sized to the
 * screen width and a preloaded interstitial are set up in onCreate, and the purchase check in
 * ExtensionFunctionsKt skips both. Location-based tiles first check permissions on API 23 and
 * above, then check network and providers, and fall back to a dialog that opens the location
 * settings. Tracker and community tiles go to the login screen while
 * CommunityGlobalClass.mSignInRequests is null.
 */
package com.lornetro.qibladirection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import ayatulkursi.Ayatul_Kursi;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lornetro.ads.AnalyticSingaltonClass;
import com.lornetro.ads.ExtensionFunctionsKt;
import com.lornetro.sharedPreference.LocationPref;

import duas.activities.DuasGridActivity;

import greogorian.IslamicCalender.CalenderActivity;

import hajj_umrah.HajjUmrah_Guide;

import names.activities.NamesListPlayingActivity;

import noman.CommunityGlobalClass;
import noman.Tasbeeh.activity.TasbeehListActivity;
import noman.academy.activity.QuranAcademy;
import noman.community.activity.ComunityActivity;
import noman.community.activity.LoginActivity;
import noman.quran.activity.QuranModuleActivity;
import noman.qurantrack.activity.QuranTracker;
import noman.salattrack.activity.SalatTracking;
import noman.searchquran.activity.TopicActivity;
import noman.sharedpreference.SurahsSharedPref;

import places.activities.PlacesListActivity;

import wallpapers.WallpaperMainActivity;

public class MoreActivity extends AppCompatActivity {


    /**
     * Holder view that receives the banner AdView built in code in onCreate.
     */
    FrameLayout adContainerView;
    AdView mAdView;
    /**
     * Set back to false on each failure path and when the location dialog is dismissed.
     */
    boolean inProcess = false;
    ImageButton arrow_back;
    private InterstitialAd mInterstitialAd;
    /**
     * Static launch counter read by show2ndAd; it starts at 1, so the first launch shows no
     * interstitial and the second does.
     */
    private static int adCount = 1;
    private static int adFootCount = 1;
    SurahsSharedPref mSurahsSharedPref;
    LocationManager locationManager;
    boolean isGPSEnabled;
    boolean isNetworkEnabled;
    /**
     * Saved coordinates read once in onCreate from LocationPref; an empty lat means no location
     * has been stored yet.
     */
    String lat, lng;
    LocationPref locationPref;
    ImageView iv_quran_tracker, iv_search_quran, iv_community, iv_salah_tracker, iv_halal_finder,iv_visual_qibla,iv_tasbeeh,
            iv_quran_academy,iv_hijri_calendar,iv_hajj_umrah,iv_messages,iv_ayatul_kursi,iv_surahs,name99,duayen,qibla,quran,salat
            ;
    /**
     * Starts empty and is replaced with the two location permissions each time a location tile is
     * tapped.
     */
    String[] PERMISSIONS = {};
    int PERMISSION_ALL = 1;
    /**
     * Set to 1 by onHalalPlacesClick and passed to PlacesListActivity as the "type" extra.
     */
    int type = 0;
    GlobalClass mGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // The application object is cast to GlobalClass, so the manifest must declare that class
        // as the application.
        mGlobal = (GlobalClass) getApplicationContext();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);
        // The AdView is created in code rather than in the layout so that its adaptive size can be
        // set in loadBanner before any load.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_id));
        adContainerView.addView(mAdView);
        // The size is always applied to the banner, but the ad request is sent only when nothing
        // has been purchased.
        loadBanner();
        arrow_back = findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(view -> {
            MoreActivity.this.finish();
        });
        // The interstitial exists only for users who have not purchased; showInterstitialAd
        // repeats the purchase check before it touches mInterstitialAd, so the object is never
        // used while unset.
        if (!ExtensionFunctionsKt.isAlreadyPurchased()) {
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            // Reloading on close keeps an ad ready for the next even-numbered launch; without
            // this, only the first interstitial would ever show.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
        mSurahsSharedPref = new SurahsSharedPref(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationPref = new LocationPref(this);

        lat = locationPref.getLatitudeCurrent();
        lng = locationPref.getLongitudeCurrent();

        iv_quran_tracker = findViewById(R.id.iv_quran_tracker);
        iv_search_quran = findViewById(R.id.iv_search_quran);
        iv_community = findViewById(R.id.iv_community);
        iv_salah_tracker = findViewById(R.id.iv_salahtracker);
        iv_halal_finder = findViewById(R.id.iv_halal_finder);
        iv_visual_qibla = findViewById(R.id.iv_visual_qibla);
        iv_tasbeeh = findViewById(R.id.iv_tasbeeh);
        iv_quran_academy = findViewById(R.id.iv_quran_academy);
        iv_hijri_calendar = findViewById(R.id.iv_hijri_calendar);
        iv_hajj_umrah = findViewById(R.id.iv_hajj_umrah);
        iv_messages = findViewById(R.id.iv_messages);
        iv_ayatul_kursi = findViewById(R.id.iv_ayatulkursi);
        iv_surahs = findViewById(R.id.iv_surahs);

        name99 = findViewById(R.id.iv_name99);
        duayen = findViewById(R.id.iv_dua);
        qibla = findViewById(R.id.iv_qibla);
        quran = findViewById(R.id.iv_quran);
        salat = findViewById(R.id.iv_salat);


        iv_quran_tracker.setOnClickListener(v -> {
            // Clears the first-open flag on the first tap only, then sets the module id globally
            // before either route is taken.
            if (mSurahsSharedPref.getIsFirstTimeQuranTrackerOpen())
                mSurahsSharedPref.setIsFirstTimeQuranTrackerOpen(false);
            CommunityGlobalClass.moduleId = 3;
            // A null sign-in object means no session, so the user is sent to login instead of the
            // tracker; either way the launch counts toward the interstitial.
            if (CommunityGlobalClass.mSignInRequests == null) {
                Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                show2ndAd();
            } else {
                Intent intent = new Intent(MoreActivity.this, QuranTracker.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                show2ndAd();
            }
        });

        iv_messages.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, WallpaperMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });

        iv_surahs.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, QuranModuleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });

        iv_hajj_umrah.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, HajjUmrah_Guide.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });

        iv_ayatul_kursi.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, Ayatul_Kursi.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });

        iv_search_quran.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, TopicActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });


        // Only the community tile requires a live connection before it opens; offline it shows a
        // short toast and counts no launch.
        iv_community.setOnClickListener(v -> {
            if (isNetworkConnected()) {
                if (CommunityGlobalClass.mSignInRequests == null) {
                    Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    show2ndAd();
                } else {
                    Intent intent = new Intent(MoreActivity.this, ComunityActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    show2ndAd();
                }
            } else {
                showShortToast(getString(R.string.toast_network_error), 800, 0);
            }
        });

        iv_salah_tracker.setOnClickListener(v -> {
            if (mSurahsSharedPref.getIsFirstTimeSalatTrackerOpen())
                mSurahsSharedPref.setIsFirstTimeSalatOpen(false);
            if (CommunityGlobalClass.mSignInRequests == null) {
                Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                show2ndAd();
            } else {
                Intent intent = new Intent(MoreActivity.this, SalatTracking.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                show2ndAd();
            }
        });
        iv_halal_finder.setOnClickListener(v -> {
            // Runtime permissions exist only from API 23; older devices were granted location at
            // install, so they go straight to the handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PERMISSIONS = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
                if (!MainActivityNew.hasPermissions(this, PERMISSIONS)) {
                    // When permission is missing, this click only requests it and nothing is
                    // launched; the shown code does not continue from the result.
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    onHalalPlacesClick();
                }
            } else {
                onHalalPlacesClick();
            }
        });
        iv_visual_qibla.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PERMISSIONS = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
                if (!MainActivityNew.hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    // With permission held, handleclick decides between opening the compass,
                    // showing a toast or showing the settings dialog.
                    handleclick();
                }
            } else {
                handleclick();
            }
        });
        iv_tasbeeh.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, TasbeehListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });
        iv_quran_academy.setOnClickListener(v -> {
            if (mSurahsSharedPref.getIsFirstTimeAcademyOpen())
                mSurahsSharedPref.setIsFirstTimeAcademyOpen(false);
            Intent intent = new Intent(MoreActivity.this, QuranAcademy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });
        // A view keeps a single click listener, so this registration replaces the tasbeeh listener
        // set earlier; both open the same screen.
        iv_tasbeeh.setOnClickListener(v -> {
            Intent intent = new Intent(MoreActivity.this, TasbeehListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();
        });
        iv_hijri_calendar.setOnClickListener(v -> {

            Intent intent = new Intent(MoreActivity.this, CalenderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();

        });

        name99.setOnClickListener(v -> {


            Intent intent = new Intent(MoreActivity.this, NamesListPlayingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();

        });

        duayen.setOnClickListener(v -> {


            Intent intent = new Intent(MoreActivity.this, DuasGridActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();


        });

        qibla.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Local array that shadows the field; its request code 1 matches PERMISSION_ALL.
                String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
                if (!MainActivityNew.hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                } else {
                    // Unlike the visual qibla tile, this path sends an analytics event and opens
                    // the compass with show_map true, without checking network or a saved
                    // location.
                    AnalyticSingaltonClass.getInstance(MoreActivity.this)
                            .sendEventAnalytics("More", "lilmuslimdain icon tapped");
                    Intent i = new Intent(MoreActivity.this, CompassActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("show_map", true);
                    startActivity(i);
                    show2ndAd();
                }
            } else {
                AnalyticSingaltonClass.getInstance(MoreActivity.this)
                        .sendEventAnalytics("More", "lilmuslimdain icon tapped");
                Intent i = new Intent(MoreActivity.this, CompassActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("show_map", true);
                startActivity(i);
                show2ndAd();
            }
        });

        quran.setOnClickListener(v -> {


            Intent intent = new Intent(MoreActivity.this, QuranModuleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();


        });

        salat.setOnClickListener(v -> {


            Intent intent = new Intent(MoreActivity.this, TimingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            show2ndAd();


        });


    }//oncreate

    private void showShortToast(String message, int duration, int position) {
        // Large devices keep the normal short toast; other devices cancel the toast after duration
        // ms, so 800 ms ends it well before the usual short length of about two seconds.
        if (getString(R.string.device).equals("large")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            final Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
            // The Handler is bound to the main looper because this runs on the UI thread, so
            // cancel runs on the same thread that showed the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }

    /**
     * Opens the compass with show_map false only when there is a network and a saved latitude;
     * with no saved latitude, disabled providers get the settings dialog and enabled ones get a
     * location-error toast.
     */
    private void handleclick() {
        if (isNetworkConnected()) {

            // lat was read once in onCreate, so a location saved while this screen is open is not
            // seen until the activity is recreated.
            if (lat.isEmpty()) {

                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!isGPSEnabled && !isNetworkEnabled) {
                    providerAlertMessage();
                } else {
                    inProcess = false;
                    showShortToast(getString(R.string.toast_location_error), 800, 0);
                }
            } else {
                Intent i = new Intent(MoreActivity.this, CompassActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("show_map", false);
                startActivity(i);
                show2ndAd();
            }

        } else {

            inProcess = false;
            showShortToast(getString(R.string.toast_network_error), 800, 0);

        }

    }


    /**
     * Opens the halal places list when a provider is on, or when both are off but places were
     * saved before; otherwise the settings dialog is shown. Offline, it shows only a toast, even
     * when saved places exist.
     */
    private void onHalalPlacesClick() {
        type = 1;
        if (isNetworkConnected()) {


            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                // Without a location provider, previously saved halal places can still be shown
                if (new LocationPref(this).isHalalPlacesSaved()) {
                    Intent i = new Intent(this, PlacesListActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("type", type);
                    startActivity(i);
                    show2ndAd();
                } else
                    providerAlertMessage();
            } else {
                Intent i = new Intent(this, PlacesListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("type", type);
                startActivity(i);
                show2ndAd();
            }

        } else {

            inProcess = false;
            showShortToast(getResources().getString(R.string.toast_network_error), 500, Gravity.BOTTOM);

        }

    }

    /**
     * Builds the request and applies the adaptive size before loading, because the size must be
     * set before the first load.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        if (!ExtensionFunctionsKt.isAlreadyPurchased())
            mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives (int)(392.7) = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates toward zero, so the banner never exceeds the screen width.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Modal dialog that offers the system location settings; setCancelable(false) blocks outside
     * taps, and the key listener below consumes Back.
     */
    private void providerAlertMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.unable_to_find_location));
        builder
                .setMessage(getResources().getString(R.string.enable_provider))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.settings), (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> {
                    inProcess = false;
                });
        builder.setOnCancelListener(dialog -> inProcess = false);
        // Swallow the back key so the dialog stays open
        builder.setOnKeyListener((arg0, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo
     * means no active network, and any exception from the lookup counts as offline.
     */
    private boolean isNetworkConnected() {
        boolean check = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

            if (netInfo != null
                    && netInfo.isConnected()) {
                check = true;
            }
        } catch (Exception e) {
            check = false;
        }

        return check;
    }

    // Shows an interstitial on every second navigation
    private void show2ndAd() {
        if (adCount % 2 == 0) {
            adCount = adCount + 1;
            // Resets the companion static counter whenever an interstitial is attempted.
            adFootCount = 1;
            showInterstitialAd();
        } else
            adCount = adCount + 1;
    }

    /**
     * Shows nothing for purchasers, and nothing when the ad has not finished loading; that launch
     * is still counted, so the next chance comes two launches later.
     */
    private void showInterstitialAd() {

        if (ExtensionFunctionsKt.isAlreadyPurchased()) {
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Each call sends a fresh request; it is called once at startup and again from onAdClosed
     * after every shown ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

    }


}
