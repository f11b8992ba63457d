/*
 * Shows a prayer alert screen for the prayer named in the launching intent, listing the five
 * stored prayer times and highlighting the alerted one. onCreate binds views and preferences
 * through init, fills the times from the "AlarmPref" store, then lets setview pick posPrayer,
 * which selects the per-prayer sound option to read. When no option is stored, the older global
 * tone settings are migrated into all six option slots. Playback goes through one MediaPlayer
 * field that stopPlaying releases before the screen closes on a tap, on back or on pause.
 */
package com.lornetro.alarms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lornetro.qibladirection.R;
import com.lornetro.qibladirection.TimingsActivity;
import com.lornetro.sharedPreference.AlarmSharedPref;

import noman.Ads.AdIntegration;

public class NewNotificationClass extends AdIntegration implements View.OnClickListener {
    TextView tv_prayername,tv_prayertime,tv_notificationtext,tv_view
            ,tv_fajr,tv_duhar,tv_asar,tv_maghrib,tv_isha
            ,tv_time_fajr,tv_time_duhar,tv_time_asar,tv_time_maghrib,tv_time_isha;
    private AlarmSharedPref mAlarmSharedPref;
    /**
     * Index into the AlarmSharedPref per-prayer arrays, set only by setview to 0, 2, 3, 4 or 5; it
     * stays 0 when the prayer name matches none of the string resources.
     */
    int posPrayer;
    String noti_prayer_name="",noti_text="";
    SharedPreferences pref;
    private AdView mAdView;
    AlarmSharedPref alarmObj;
    /**
     * Sound choice: 0 resolves the default notification sound, 1 plays nothing, and 2 or more
     * picks an entry of the bundled adhan list.
     */
    private int indexSoundOption =0;
    /**
     * Single player shared by playNotification and stopPlaying, so at most one sound is held at a
     * time.
     */
    private MediaPlayer mp;
    Uri uri=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newnotificationlayout);
        // Must follow setContentView, because init looks up the views in that layout.
        init();
        tv_view.setOnClickListener(this);

        noti_prayer_name=getIntent().getStringExtra("noti_prayer_name");
        noti_text=getIntent().getStringExtra("noti_text");
        tv_prayername.setText(noti_prayer_name);
        tv_notificationtext.setText("\"He who prays during the night in Ramadan with faith and seeking his reward from Allah will have his past sins forgiven\" Sahih Bukhari:  Vol. 3, Book 32, Hadith 226");

        // Each stored time falls back to an empty string when its key is missing.
        String fajr=pref.getString("timeFajar","");
        String zohar=pref.getString("timeZuhar","");
        String asr=pref.getString("timeAsar","");
        String maghrib=pref.getString("timeMaghrib","");
        String isha=pref.getString("timeIsha","");

        // Splitting on a space keeps only the first token, so "05:12 AM" shows as "05:12"; an
        // empty string splits to a one-element array, so index 0 always exists.
        String[] FajarItem =fajr.split(" ");
        String[] ZoharItem =zohar.split(" ");
        String[] AsarItem =asr.split(" ");
        String[] MaghribItem =maghrib.split(" ");
        String[] IshaItem =isha.split(" ");

        tv_time_fajr.setText(FajarItem[0]);
        tv_time_duhar.setText(ZoharItem[0]);
        tv_time_asar.setText(AsarItem[0]);
        tv_time_maghrib.setText(MaghribItem[0]);
        tv_time_isha.setText(IshaItem[0]);

        // Must run before the option lookup below, because it sets posPrayer.
        setview(noti_prayer_name);

        alarmObj = new AlarmSharedPref(this);
        indexSoundOption = alarmObj.getAlarmOptionIndex(AlarmSharedPref.ALARM_PRAYERS_SOUND[posPrayer], posPrayer);

        // -1 means no per-prayer sound option has been saved yet.
        if(indexSoundOption==-1){
            useOldAdhanSettings();
        }

    }

    /**
     * Converts the older silent, default-tone and tone-number settings into one option index and
     * saves it for every prayer, so later launches find a stored value.
     */
    private void useOldAdhanSettings(){
        int oldAdhanOption = alarmObj.getTone();
        boolean isSilent = alarmObj.getSilentMode();
        boolean isDefaultTone = alarmObj.getDefaultToneMode();

        // Silent takes priority over default tone; otherwise the old tone number is shifted by
        // one, e.g. old tone 2 becomes option 3.
        if(isSilent)
            indexSoundOption = 0;
        else if(isDefaultTone)
            indexSoundOption=1;
        else
            indexSoundOption=oldAdhanOption+1;

        // Writes all six slots, including slot 1, which setview never selects.
        for(int i=0;i<6;i++)
            alarmObj.setAlarmOptionIndex(AlarmSharedPref.ALARM_PRAYERS_SOUND[i], indexSoundOption);
    }

    private void playNotification(){
        if(indexSoundOption==0) // silent mode
            uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        else if (indexSoundOption==1){ // default tone
            // A null uri skips the playback block below, so nothing plays for this option.
            uri = null;
        }
        else{
            String adhanFiles[] = new String[]{
                    "adhan_fajr_madina",
                    "adhan_madina",
                    "most_popular_adhan",
                    "azan_by_nasir_a_qatami",
                    "azan_mansoural_zahrani",
                    "mishary_rashid_al_afasy",
                    "adhan_from_egypt"
            };
            // Options start at 2, so option 4 maps to adhanFiles[2], "most_popular_adhan"; the
            // valid range is 2 to 8.
            String adhanName = adhanFiles[indexSoundOption-2];
            // Builds a raw-resource URI by name inside this app's own package.
            uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + adhanName);

        }

        if(uri!=null) {
            // Releases any earlier player before a new one replaces the field.
            stopPlaying();
            mp = MediaPlayer.create(this, uri);
            mp.start();
        }
    }

    /**
     * Stops and releases the player and clears the field; the null check makes repeated calls do
     * nothing.
     */
    private void stopPlaying(){
        if(mp!=null){
            mp.stop();
            mp.release();
            mp=null;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_view){
            Intent NotificationAct = new Intent(NewNotificationClass.this, TimingsActivity.class);
            // Tells TimingsActivity that it was opened from this alert screen.
            NotificationAct.putExtra("CustomNotification", true);
            startActivity(NotificationAct);
            stopPlaying();
            finish();
        }
    }

    /**
     * Compares the name with localized string resources. An enabled alarm gets orange text and the
     * full stored time in tv_prayertime; a disabled one gets the primary colour and leaves
     * tv_prayertime unset.
     */
    void setview(String prayername){
        if (prayername.equals(getString(R.string.txt_fajr))) {
            posPrayer=0;
            if (mAlarmSharedPref.getsaveAlarm(AlarmSharedPref.CHK_PRAYERS[0])) {
                tv_fajr.setTextColor(getResources().getColor(R.color.orange));
                tv_time_fajr.setTextColor(getResources().getColor(R.color.orange));
                tv_prayertime.setText(pref.getString("timeFajar",""));
            } else {
                tv_fajr.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_time_fajr.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        else if (prayername.equals(getString(R.string.txt_zuhr)))   {
            // Position 1 is skipped, and Zuhr uses slot 2 of the prayer arrays.
            posPrayer=2;
            if (mAlarmSharedPref.getsaveAlarm(AlarmSharedPref.CHK_PRAYERS[2])) {
                tv_duhar.setTextColor(getResources().getColor(R.color.orange));
                tv_time_duhar.setTextColor(getResources().getColor(R.color.orange));
                tv_prayertime.setText(pref.getString("timeZuhar",""));
            } else {
                tv_duhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_time_duhar.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        else if (prayername.equals(getString(R.string.txt_asar)))   {
            posPrayer=3;
            if (mAlarmSharedPref.getsaveAlarm(AlarmSharedPref.CHK_PRAYERS[3])) {
                tv_asar.setTextColor(getResources().getColor(R.color.orange));
                tv_time_asar.setTextColor(getResources().getColor(R.color.orange));
                tv_prayertime.setText(pref.getString("timeAsar",""));
            } else {
                tv_asar.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_time_asar.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        else if (prayername.equals(getString(R.string.txt_maghrib)))    {
            posPrayer=4;
            if (mAlarmSharedPref.getsaveAlarm(AlarmSharedPref.CHK_PRAYERS[4])) {
                tv_maghrib.setTextColor(getResources().getColor(R.color.orange));
                tv_time_maghrib.setTextColor(getResources().getColor(R.color.orange));
                tv_prayertime.setText(pref.getString("timeMaghrib",""));
            } else {
                tv_maghrib.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_time_maghrib.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        else if (prayername.equals(getString(R.string.txt_isha)))    {
            posPrayer=5;
            if (mAlarmSharedPref.getsaveAlarm(AlarmSharedPref.CHK_PRAYERS[5])) {
                tv_isha.setTextColor(getResources().getColor(R.color.orange));
                tv_time_isha.setTextColor(getResources().getColor(R.color.orange));
                tv_prayertime.setText(pref.getString("timeIsha",""));
            } else {
                tv_isha.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_time_isha.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Builds a default ad request and loads it into the banner view found by init.
     */
    void setBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    void init(){
        mAlarmSharedPref=new AlarmSharedPref(NewNotificationClass.this);
        tv_prayername=(TextView)findViewById(R.id.tv_prayername);
        tv_prayertime=(TextView)findViewById(R.id.tv_prayertime);
        tv_notificationtext=(TextView)findViewById(R.id.tv_notificationtext);
        tv_view=(TextView)findViewById(R.id.tv_view);
        tv_fajr=(TextView)findViewById(R.id.tv_fajr);
        tv_time_fajr=(TextView)findViewById(R.id.tv_time_fajr);
        tv_duhar=(TextView)findViewById(R.id.tv_duhar);
        tv_time_duhar=(TextView)findViewById(R.id.tv_time_duhar);
        tv_asar=(TextView)findViewById(R.id.tv_asar);
        tv_time_asar=(TextView)findViewById(R.id.tv_time_asar);
        tv_maghrib=(TextView)findViewById(R.id.tv_maghrib);
        tv_time_maghrib=(TextView)findViewById(R.id.tv_time_maghrib);
        tv_isha=(TextView)findViewById(R.id.tv_isha);
        tv_time_isha=(TextView)findViewById(R.id.tv_time_isha);
        mAdView = (AdView)findViewById(R.id.av_banner_ad);
        // Mode 0 is private, and this is the same store that onCreate reads the prayer times from.
        pref = getSharedPreferences("AlarmPref", 0);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped after the superclass handles back, then the screen is finished.
        stopPlaying();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlaying();
        // Finishing on pause closes the alert whenever it leaves the foreground, so it is never
        // resumed later with a stale sound.
        finish();
    }
}
