/*
 * Gates entry to MainActivity behind three runtime permissions: storage write, phone state and
 * fine location. A button press asks the system for whichever of these are missing.
 * onRequestPermissionsResult then records each grant as a flag in SurahsSharedPref; on a grant it
 * raises the dialog for the next missing permission, and on a denial it re-prompts through a
 * rationale dialog. Every route to MainActivity stores the all-granted flag and finishes this
 * activity. For users who have not purchased, an interstitial ad is loaded at creation, reloaded
 * whenever one closes, and shown after the button leads on to MainActivity.
 */
package com.lornetro.qibladirection;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lornetro.ads.ExtensionFunctionsKt;

import java.util.ArrayList;
import java.util.List;

import noman.sharedpreference.SurahsSharedPref;

public class UserPermissionsRequestActivity extends AppCompatActivity {


    /**
     * Stays null when ExtensionFunctionsKt.isAlreadyPurchased() is true at creation.
     * requestNewInterstitial and showInterstitialAd use it, and both are reached only behind that
     * same purchase check.
     */
    InterstitialAd mInterstitialAd;
    /**
     * One request code serves the button request and all three dialog requests, so
     * onRequestPermissionsResult cannot tell them apart by code and routes on the first permission
     * name in the result instead.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    private Button permissionsGrantButton;
    private SurahsSharedPref surahsSharedPref;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_permission);

        // Must run before the button listener is attached and before any result arrives, since it
        // sets both permissionsGrantButton and surahsSharedPref.
        initializeView();

        if (!ExtensionFunctionsKt.isAlreadyPurchased()) {
            // Create the InterstitialAd and set the adUnitId.
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Preload the next interstitial once this one is closed
                    requestNewInterstitial();
                }
            });
            // Starts loading the first ad right away so it can be ready by the time
            // showInterstitialAd runs; an ad that has not finished loading is simply not shown.
            requestNewInterstitial();
        }

        permissionsGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //Call this method to check all permissions
                if (checkAndRequestPermissions()) {
                    // Reached only when all three permissions were already granted, so no system
                    // request is pending and the activity can hand over at once.
                    surahsSharedPref.setAllPermissionsGranted(true);
                    Intent mainIntent = new Intent(UserPermissionsRequestActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    UserPermissionsRequestActivity.this.finish();
                    // Runs after finish(); the ad is shown only if the load started in onCreate
                    // has completed.
                    if (!ExtensionFunctionsKt.isAlreadyPurchased())
                        showInterstitialAd();
                }
            }
        });
    }

    /**
     * method to check the permissions are provided or not
     */
    private boolean checkAndRequestPermissions() {
        //Call this to check individual permission
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Collects only the missing permissions, in the fixed order storage, phone, location, so
        // the first entry, which onRequestPermissionsResult switches on, is the earliest missing
        // one. Example: with storage granted and the other two missing, the request is
        // [READ_PHONE_STATE, ACCESS_FINE_LOCATION].
        List<String> permissionsRequired = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {

            permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permissionsRequired.isEmpty()) {
            // Returns false right after asking, so the caller does nothing more; the answers come
            // back asynchronously through onRequestPermissionsResult.
            requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]), MULTIPLE_PERMISSIONS);
            return false;
        } else {
            return true;

        }
    }

    /**
     * handling permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores foreign request codes and an empty result, such as the one delivered for a
        // cancelled request.
        if (requestCode == MULTIPLE_PERMISSIONS && (grantResults.length > 0)) {
            // Only the first permission and its result pick the branch; the loop below covers the
            // rest of a multi-permission result. The storage and location dialogs put
            // WRITE_EXTERNAL_STORAGE or ACCESS_FINE_LOCATION first, so their results land in the
            // matching case.
            switch (permissions[0]) {

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("msg123", "storage granted");
                        surahsSharedPref.setStoragePermissionGranted(true);
                        // Whether a permission is missing is judged by its stored flag, but each
                        // dialog appears only if the system still reports that permission as not
                        // granted. The else-if raises at most one follow-up dialog per result; a
                        // grant from that dialog comes back here and leads on to the next one.
                        if (!surahsSharedPref.getPhoneStatePermissionGranted()) {
                            checkPhoneStatePermission();
                        } else if (!surahsSharedPref.getLocationStatePermissionGranted()) {
                            checkLocationPermission();
                        }
                        // Moves on to MainActivity only if all three stored flags are now true,
                        // which may already hold from earlier results.
                        checkAllGrated();
                    } else {
                        Log.e("msg123", "storage denied");
                        // A denial reopens the rationale dialog for the same permission, whose
                        // Allow button asks again. Cancel leaves the user on this screen until the
                        // button is pressed again.
                        checkStoragePermission();
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("msg123", "Read Phone granted");
                        surahsSharedPref.setPhoneStatePermissionGranted(true);
                        if (!surahsSharedPref.getStoragePermissionGranted()) {
                            checkStoragePermission();
                        } else if (!surahsSharedPref.getLocationStatePermissionGranted()) {
                            checkLocationPermission();
                        }
                        checkAllGrated();
                    } else {
                        Log.e("msg123", "Read Phone denied");
                        checkPhoneStatePermission();
                    }
                    break;

                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("msg123", "location granted");
                        surahsSharedPref.setLocationPermissionGranted(true);
                        if (!surahsSharedPref.getStoragePermissionGranted()) {
                            checkStoragePermission();
                        } else if (!surahsSharedPref.getPhoneStatePermissionGranted()) {
                            checkPhoneStatePermission();
                        }
                        checkAllGrated();
                    } else {
                        Log.e("msg123", "location denied");
                        checkLocationPermission();
                    }
                    break;
            }
            // Counts every granted entry and stores the flag of each granted phone or location
            // entry, which a button request can carry after the first. The count can reach 3 only
            // from a three-permission button request with everything granted; otherwise the
            // stored flags decide through checkAllGrated.
            if (grantResults.length > 0) {
                int permissionCount = 0;
                for (int index = 0; index < permissions.length; index++) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        permissionCount += 1;
                        if (Manifest.permission.READ_PHONE_STATE.equals(permissions[index])) {
                            surahsSharedPref.setPhoneStatePermissionGranted(true);
                        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                            surahsSharedPref.setLocationPermissionGranted(true);
                        }
                    }
                }

                // Example: a button request for all three with every one granted gives a count of
                // 3 and goes straight on. A two-entry request reaches at most 2 and falls through
                // to the flag check.
                if (permissionCount == 3) {
                    surahsSharedPref.setAllPermissionsGranted(true);
                    startActivity(new Intent(UserPermissionsRequestActivity.this, MainActivity.class));
                    UserPermissionsRequestActivity.this.finish();
                } else if (!isFinishing()) {
                    checkAllGrated();
                }
            }
        }
    }

    private void initializeView() {
        // Built once per creation and read by every result handler and by checkAllGrated.
        surahsSharedPref = new SurahsSharedPref(UserPermissionsRequestActivity.this);
        permissionsGrantButton = (Button) findViewById(R.id.grant_permissions_button);
    }

    private void checkPhoneStatePermission() {
        // The dialog appears only while the system reports the permission as missing, so calling
        // this for a granted permission does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserPermissionsRequestActivity.this);
            builder.setTitle("Read Phone State Access Permission Required");
            builder.setMessage("This app requires read phone state access permission in order to access your phone state to perceive incoming call events and stop audio playback (if any) for an uninterrupted session.");
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // requestPermissions exists on Activity only from API 23, so on older versions
                    // Allow just closes the dialog without asking.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UserPermissionsRequestActivity.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MULTIPLE_PERMISSIONS);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void checkStoragePermission() {

        // Either storage permission missing brings up the dialog, which then requests both.
        // WRITE_EXTERNAL_STORAGE comes first, so the result is handled by the storage case.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserPermissionsRequestActivity.this);
            builder.setTitle("Storage Permission Required");
            builder.setMessage("This app requires read/write external storage access permission in order to download ayas audio and play them.");
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UserPermissionsRequestActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MULTIPLE_PERMISSIONS);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void checkLocationPermission() {

        // Either location permission missing brings up the dialog. Both are requested with fine
        // location first, so the result lands in the location case, and only the fine result can
        // set the location flag.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserPermissionsRequestActivity.this);
            builder.setTitle("Location Permission Required");
            builder.setMessage("This app requires location access permission in order to find correct location.");
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UserPermissionsRequestActivity.this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, MULTIPLE_PERMISSIONS);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Reads only the stored flags, not the live permission state, so a permission granted
     * elsewhere counts only once its flag is stored.
     */
    void checkAllGrated() {
        if (surahsSharedPref.getStoragePermissionGranted()
                && surahsSharedPref.getPhoneStatePermissionGranted() && surahsSharedPref.getLocationStatePermissionGranted()) {
            surahsSharedPref.setAllPermissionsGranted(true);
            startActivity(new Intent(UserPermissionsRequestActivity.this, MainActivity.class));
            UserPermissionsRequestActivity.this.finish();
        }
    }

    /**
     * Builds a request with no extra options and starts an asynchronous load. The AdListener set
     * in onCreate calls this again after each close, so the next ad is ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAd() {
        if (!ExtensionFunctionsKt.isAlreadyPurchased()) {
            // isLoaded() is false while a load is pending or has failed, and then nothing is
            // shown.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

}
