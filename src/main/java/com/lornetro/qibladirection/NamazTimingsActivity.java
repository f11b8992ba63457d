/*
 * Shows today's prayer times for one location and turns the per-prayer bell toggles into daily
 * repeating alarms. On resume it takes coordinates from the manual location preference or from the
 * device's location. GeoCoderHelper fills in the missing address or coordinates and reports back
 * through download, after which setNamazTimings computes and displays the times and restores the
 * bell states. A city typed into the search field goes through the same geocoder path, resolved
 * from name to coordinates. Bell toggles stay in memory until onPause, where setAlarm schedules or
 * cancels one AlarmManager broadcast per prayer and records the choice in AlarmSharedPref.
 */
package com.lornetro.qibladirection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatec.helper.AlarmReceiver;
import com.fenlatec.helper.CalculatePrayerTime;
import com.fenlatec.helper.GeoCoderHelper;
import com.fenlatec.listeners.AddressListener;
import com.fenlatec.listeners.UserLocationListener;
import com.fenlatec.model.CommonData;
import com.fenlatec.sharedPreference.AlarmSharedPref;
import com.fenlatec.sharedPreference.LocationPref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class NamazTimingsActivity extends Activity implements
		AddressListener {

	/**
	 * Tag values read by onButtonClick; they are not the alarm ids, which setAlarm numbers Fajar
	 * 1, Zuhar 2, Asar 3, Maghrib 4, Isha 5, Sunrise 6.
	 */
	public static final int btn_Fajar = 1;
	public static final int btn_Sunrise = 2;
	public static final int btn_Zuhar = 3;
	public static final int btn_Asar = 4;
	public static final int btn_Maghrib = 5;
	public static final int btn_Isha = 6;

	ImageButton btnFajar, btnSunrise, btnZuhar, btnAsar, btnMaghrib, btnIsha;
	TextView txtCity, txtDay, txtFajar, txtSunrise, txtZuhur, txtAsar, txtSunset, txtMaghrib, txtIsha;
	EditText editCity;
	Calendar c;
	Button btnSearch, btnTransprnt;
	/**
	 * chkSearch is true from performSearch until setNamazTimings handles the geocoder result;
	 * setNamazTimings clears both flags.
	 */
	boolean chkSearch=false, chkEdit=false;
	String cityName=null, searchCity=null;
	ArrayList<String> dataArray = new ArrayList<String>();
	CalculatePrayerTime timings = new CalculatePrayerTime();
	ProgressBar progressBar;
	/**
	 * Static, so shared by every instance; download overwrites them on a successful lookup and
	 * getTimings reads them, not setNamazTimings' parameters.
	 */
	static double latitude, longitude;
	/**
	 * Current bell state per prayer, flipped by onButtonClick and set by chkAlarms; it only
	 * reaches AlarmManager and preferences in setAlarm during onPause.
	 */
	Boolean chkFajar=false, chkSunrise=false, chkZuhar=false, chkAsar=false, 
			chkMaghrib=false, chkIsha=false, locChk=false;
	/**
	 * Last persisted bell state, loaded by chkAlarms or chkAlarmsWithoutLoc; setAlarm uses it to
	 * know whether a bell that is now off still has a saved alarm to cancel.
	 */
	Boolean chkSavedFajar=false, chkSavedSunrise=false, chkSavedZuhar=false, chkSavedAsar=false, 
			chkSavedMaghrib=false, chkSavedIsha=false;
    LocationPref locPref;
    AlarmSharedPref alarmObj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// The _s3 layout is used only when both dimensions qualify, e.g. 720x1280 or 1080x1920;
		// 480x800 or 720x1024 get the default layout.
		if(width==720 || width>=1000){
			if(height==1280 || height>=1200)
				setContentView(R.layout.activity_timings_s3);
			else
				setContentView(R.layout.activity_timings);
		}
		else
			setContentView(R.layout.activity_timings);
		
		// Changes the process-wide default locale, so later default-locale formatting and parsing
		// in this app use US conventions.
		Locale.setDefault(Locale.US);
        locPref = new LocationPref(this);
        alarmObj = new AlarmSharedPref(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnTransprnt = (Button) findViewById(R.id.btn_transparent);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnFajar = (ImageButton) findViewById(R.id.btn_fajar);
		btnSunrise = (ImageButton) findViewById(R.id.btn_sunrise);
		btnZuhar = (ImageButton) findViewById(R.id.btn_zuhar);
		btnAsar = (ImageButton) findViewById(R.id.btn_asar);
		btnMaghrib = (ImageButton) findViewById(R.id.btn_maghrib);
		btnIsha = (ImageButton) findViewById(R.id.btn_isha);
		editCity = (EditText) findViewById(R.id.edit_city);
		txtCity = (TextView) findViewById(R.id.txt_city);
		txtFajar = (TextView) findViewById(R.id.txt_fajar_edit);
		txtSunrise = (TextView) findViewById(R.id.txt_sunrise_edit);
		txtZuhur = (TextView) findViewById(R.id.txt_zuhar_edit);
		txtAsar = (TextView) findViewById(R.id.txt_asar_edit);
		txtMaghrib = (TextView) findViewById(R.id.txt_maghrib_edit);
		txtIsha = (TextView) findViewById(R.id.txt_isha_edit);
		
		editCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// perform action on the Search click on soft keyboard
				boolean handled = false;
		        // Only the keyboard's search action is handled; other actions return false so the
		        // default handling still runs.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	if(isNetworkConnected()){
						if(editCity.getText().toString().trim().length()>0){
							hideSoftKeyboard();
							searchCity = editCity.getText().toString();
							// The query is copied into searchCity before the field is cleared, so
							// performSearch still sees it.
							editCity.setText("");
							performSearch();
						}
						else
							showToast("Please enter city name");
					}
					else
						showToast("No network connection");
		        	// The search action counts as consumed even when only a toast was shown.
		        	handled = true;
		        }
		        return handled;
			}
		});
		
	}
	
	public void onSettings(View view){
		Intent settingActivity = new Intent(this, SettingsActivity.class);
		startActivity(settingActivity);
	}
	
	public void onAboutClick(View view){
		Intent settingActivity = new Intent(this, AboutActivity.class);
		startActivity(settingActivity);
	}
	
	public void onButtonClick(View view){
		// The view's tag must be a decimal string; values 1 to 6 toggle the matching bell and any
		// other number matches no case and changes nothing.
		Integer btnClick = Integer.parseInt(view.getTag().toString());
		
		if(btnClick!=null){
			switch(btnClick){
				case btn_Fajar:			if(!chkFajar){
											chkFajar = true;
											btnFajar.setImageResource(R.drawable.bell_on);
										}
										
										else{
											chkFajar = false;
											btnFajar.setImageResource(R.drawable.bell_off);										
										}
										break;
				
				case btn_Sunrise:		if(!chkSunrise){
											chkSunrise = true;
											btnSunrise.setImageResource(R.drawable.bell_on);
										}
										
										else{
											chkSunrise = false;
											btnSunrise.setImageResource(R.drawable.bell_off);										
										}
										break;
				
				case btn_Zuhar:			if(!chkZuhar){
											chkZuhar = true;
											btnZuhar.setImageResource(R.drawable.bell_on);
										}
										
										else{
											chkZuhar = false;
											btnZuhar.setImageResource(R.drawable.bell_off);										
										}
										break;
										
				case btn_Asar:			if(!chkAsar){
											chkAsar = true;
											btnAsar.setImageResource(R.drawable.bell_on);
										}
										
										else{
											chkAsar = false;
											btnAsar.setImageResource(R.drawable.bell_off);										
										}
										break;									
			
				case btn_Maghrib:		if(!chkMaghrib){
											chkMaghrib = true;
											btnMaghrib.setImageResource(R.drawable.bell_on);
										}
										
										else{
											chkMaghrib = false;
											btnMaghrib.setImageResource(R.drawable.bell_off);										
										}
										break;										
										
				case btn_Isha:			if(!chkIsha){
											chkIsha = true;
											btnIsha.setImageResource(R.drawable.bell_on);
										}
										
										else{
											chkIsha = false;
											btnIsha.setImageResource(R.drawable.bell_off);										
										}
										break;										

			}
		}
	}
	
	public void onBtnClick(View view){
		Intent searchActivity = new Intent(this, NamazTimingsSearchActivity.class);
		startActivity(searchActivity);
	}

	public boolean isNetworkConnected(){
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		// True only when an active network exists and reports both connected and available.
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable())
			return true;
		return false;			   	
    }
	
	public void showToast(String msg){
		Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT); 
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showSoftKeyboard(){
	  InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	  inputMethodManager.showSoftInput(editCity, 0);
	}
	
	public void hideSoftKeyboard(){
	  InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
	  inputMethodManager.hideSoftInputFromWindow(editCity.getWindowToken(), 0);
	}
	
	public void performSearch(){
		// The progress bar and the transparent button cover the screen until setNamazTimings hides
		// them.
		progressBar.setVisibility(View.VISIBLE);
		btnTransprnt.setVisibility(View.VISIBLE);
		chkSearch = true;
		GeoCoderHelper gh = new GeoCoderHelper();
		gh.setListener(this);
		// Runs asynchronously from the caller's view; the coordinates come back through download.
		gh.fetchCoordinatesFromAddress(this, searchCity);
		
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		// Shown here and hidden by setNamazTimings, or by findUserLocation when no location is
		// found.
		progressBar.setVisibility(View.VISIBLE);
		btnTransprnt.setVisibility(View.VISIBLE);
		// A location saved manually in settings takes priority; its coordinates are parsed from
		// the stored strings and used without any geocoding.
		if(locPref.chkValueSet()) {
            Log.i("Location", "Manual");
            HashMap<String, String> alarm = locPref.getLocation();
            String Address = alarm.get("CityName");
            latitude = Double.parseDouble(alarm.get("Latitude"));
        	longitude = Double.parseDouble(alarm.get("Longitude"));
        	setNamazTimings(Address, latitude, longitude);
        }
        else {
        	Log.i("Location", "Default");
            //If location not set manualy in the settings find user location
            findUserLocation();
        }

	}
	
	public void findUserLocation(){
		UserLocationListener userLocObj = new UserLocationListener();
        // Whatever getLocation returns right away is used, and updates are removed at once, so
        // this never waits for a later fix.
        Location userLoc = userLocObj.getLocation(this);
        userLocObj.removeLocationUpdate();
		
        if(userLoc!=null){
	        latitude = userLoc.getLatitude();
			longitude = userLoc.getLongitude();
			
			//Get Location address from coordinates
			GeoCoderHelper gh = new GeoCoderHelper();
	        gh.setListener(this);
	        gh.fetchAddressFromCoordinates(this, userLoc);
        }
        else{
        	//Show toast
        	if(CommonData.providerEnabled == 1)
        		showToast("Please enable Location Provider" + "\n" + "Enter location manually from settings");
        	else
        		showToast("Unable to find location" + "\n" + "Enter location manually from settings");
        	
        	// Without a location, the times and bell states saved for the last known location are
        	// shown instead, so setAlarm in onPause can still reschedule them.
        	chkAlarmsWithoutLoc();
        	progressBar.setVisibility(View.GONE);
    		btnTransprnt.setVisibility(View.GONE);
        }
	}
	
	public void getTimings(){
		// The returned list is read at positions 1, 2, 3, 4, 6 and 7; positions 0 and 5 are not
		// displayed here.
		dataArray = timings.NamazTimings(c, latitude, longitude);
		txtFajar.setText(dataArray.get(1));
		txtSunrise.setText(dataArray.get(2));
		txtZuhur.setText(dataArray.get(3));
		txtAsar.setText(dataArray.get(4));
		txtMaghrib.setText(dataArray.get(6));
		txtIsha.setText(dataArray.get(7));
	}
	
	@Override
	public void download(String Address, double latitude, double longitude) {
		// An empty address with both coordinates equal to -2 marks a failed lookup; the previous
		// static coordinates are then kept, so the times are recomputed for the old position.
		if(!(Address.equals("") && latitude==-2 && longitude==-2)){
			NamazTimingsActivity.latitude = latitude;
			NamazTimingsActivity.longitude = longitude;
		}
		// Called on failure too, so the overlay is removed and the bells are restored either way.
		setNamazTimings(Address, latitude, longitude);
	}
	
	public void setNamazTimings(String Address, double latitude, double longitude){
		// Only the failure toast depends on the sentinel; the times are still recomputed
		// afterwards from the static coordinates.
		if(Address.equals("") && latitude==-2 && longitude==-2)
			showToast("Unable to find location address");
		
		if (!Address.equals("") && chkSearch==false){
			cityName = Address;
			txtCity.setText(cityName);
			
			//get Current Date and find timings
			Date now = new Date();
			c = Calendar.getInstance();
			c.setTime(now);
			getTimings();
		}
		else{
			cityName = Address;
			txtCity.setText(cityName);
			
			//get Current Date and find timings
			Date now = new Date();
			c = Calendar.getInstance();
			c.setTime(now);
			getTimings();
		}
		
		// Resets the search UI to its idle state: the city label is shown, the edit field is
		// hidden and the overlay is removed.
		chkEdit = false;
		chkSearch = false;
		btnSearch.setBackgroundResource(R.drawable.search);
		txtCity.setVisibility(View.VISIBLE);
		editCity.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		btnTransprnt.setVisibility(View.GONE);
		
		// On the first completed load every bell is switched on and the first-time mark is set;
		// later loads restore the saved choices instead.
		if(alarmObj.getFirstTime()){
			chkFajar=true;
			chkSunrise=true; 
			chkZuhar=true; 
			chkAsar=true;
			chkMaghrib=true; 
			chkIsha=true;
			btnFajar.setImageResource(R.drawable.bell_on);
			btnSunrise.setImageResource(R.drawable.bell_on);
			btnZuhar.setImageResource(R.drawable.bell_on);
			btnAsar.setImageResource(R.drawable.bell_on);
			btnMaghrib.setImageResource(R.drawable.bell_on);
			btnIsha.setImageResource(R.drawable.bell_on);
			alarmObj.setFirstTime();
		}
		else
			chkAlarms();
	}
	
	@Override 
	protected void onPause() {
		super.onPause();	
		// Leaving the screen commits bell changes, so each toggle from onButtonClick takes effect
		// here as a scheduled or cancelled alarm.
		setAlarm();
		hideSoftKeyboard();
		
	}
	
	public void chkAlarms(){
		HashMap<String, Boolean> alarm = alarmObj.checkAlarms();
		        
        // Loads the persisted flags into chkSaved*, then switches on each bell whose flag is set;
        // a bell that is already on in memory stays on even when its saved flag is false.
        chkSavedFajar = alarm.get("chkFajar");
        chkSavedZuhar = alarm.get("chkZuhar");
        chkSavedAsar = alarm.get("chkAsar");
        chkSavedMaghrib = alarm.get("chkMaghrib");
        chkSavedIsha = alarm.get("chkIsha");
        chkSavedSunrise = alarm.get("chkSunrise");
        
        if(chkSavedFajar){
        	chkFajar=true;
        	btnFajar.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedSunrise){
        	chkSunrise=true; 
        	btnSunrise.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedZuhar){
        	chkZuhar=true; 
        	btnZuhar.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedAsar){
        	chkAsar=true;
        	btnAsar.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedMaghrib){
        	chkMaghrib=true; 
        	btnMaghrib.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedIsha){
        	chkIsha=true;
        	btnIsha.setImageResource(R.drawable.bell_on);
        }  
	}
	
	public void chkAlarmsWithoutLoc(){
		boolean chk= false;
		HashMap<String, Boolean> alarm = alarmObj.checkAlarms();
		HashMap<String, String> alarmTime = alarmObj.getAlarmTime();
		        
        chkSavedFajar = alarm.get("chkFajar");
        chkSavedZuhar = alarm.get("chkZuhar");
        chkSavedAsar = alarm.get("chkAsar");
        chkSavedMaghrib = alarm.get("chkMaghrib");
        chkSavedIsha = alarm.get("chkIsha");
        chkSavedSunrise = alarm.get("chkSunrise");
        
        // Saved time strings are the displayed texts as setAlarm stored them, and are empty for
        // prayers whose bell was turned off.
        String timeFajar = alarmTime.get("timeFajar");
		String timeSunrise = alarmTime.get("timeSunrise");
        String timeZuhur = alarmTime.get("timeZuhar");
        String timeAsar = alarmTime.get("timeAsar");
        String timeMaghrib = alarmTime.get("timeMaghrib");
        String timeIsha = alarmTime.get("timeIsha");
        
        if(chkSavedFajar){
        	chk = true;
        	chkFajar=true;
        	btnFajar.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedSunrise){
        	chk = true;
        	chkSunrise=true; 
        	btnSunrise.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedZuhar){
        	chk = true;
        	chkZuhar=true; 
        	btnZuhar.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedAsar){
        	chk = true;
        	chkAsar=true;
        	btnAsar.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedMaghrib){
        	chk = true;
        	chkMaghrib=true; 
        	btnMaghrib.setImageResource(R.drawable.bell_on);
        }
        if(chkSavedIsha){
        	chk = true;
        	chkIsha=true;
        	btnIsha.setImageResource(R.drawable.bell_on);
        } 
        
        // These texts become the source for setAlarm, so alarms are rescheduled at the saved times
        // rather than at newly computed ones.
        txtFajar.setText(timeFajar);
		txtZuhur.setText(timeZuhur);
		txtSunrise.setText(timeSunrise);
		txtAsar.setText(timeAsar);
		txtMaghrib.setText(timeMaghrib);
		txtIsha.setText(timeIsha);
		
		// The toast appears only when at least one saved bell was restored.
		if(chk)
			showToast("Alarm(s) saved for last known loction");        
	}
	
	public void setAlarm(){
		// An empty time means no times were loaded, so that prayer is left as it is, with nothing
		// scheduled, cancelled or saved.
		if(txtFajar.getText().toString().length()>0){
			if(chkFajar){
				// Cancelling first drops any earlier schedule for this id before breakTime sets
				// the new time and the time is saved alongside the flag.
				cancelAlarm(1);
				breakTime(1, txtFajar.getText().toString());
				alarmObj.saveAlarm("chkFajar", true, "timeFajar", txtFajar.getText().toString());
			}
			else if(chkSavedFajar){
				alarmObj.saveAlarm("chkFajar", false, "timeFajar", "");
				cancelAlarm(1);
			}
		}
		if(txtSunrise.getText().toString().length()>0){
			if(chkSunrise){
				cancelAlarm(6);
				breakTime(6,txtSunrise.getText().toString());
				alarmObj.saveAlarm("chkSunrise", true, "timeSunrise", txtSunrise.getText().toString());
								
			}
			else if(chkSavedSunrise){
				alarmObj.saveAlarm("chkSunrise", false, "timeSunrise", "");
				cancelAlarm(6);
			}
		}
		if(txtZuhur.getText().toString().length()>0){
			if(chkZuhar){
				cancelAlarm(2);
				breakTime(2,txtZuhur.getText().toString());
				alarmObj.saveAlarm("chkZuhar", true, "timeZuhar", txtZuhur.getText().toString());
			}
			else if(chkSavedZuhar){
				alarmObj.saveAlarm("chkZuhar", false, "timeZuhar", "");
				cancelAlarm(2);
			}
		}
		if(txtAsar.getText().toString().length()>0){
			if(chkAsar){
				cancelAlarm(3);
				breakTime(3, txtAsar.getText().toString());
				alarmObj.saveAlarm("chkAsar", true, "timeAsar", txtAsar.getText().toString());
			}
			else if(chkSavedAsar){
				alarmObj.saveAlarm("chkAsar", false, "timeAsar", "");
				cancelAlarm(3);
			}
		}
		if(txtMaghrib.getText().toString().length()>0){
			if(chkMaghrib){
				cancelAlarm(4);
				breakTime(4, txtMaghrib.getText().toString());
				alarmObj.saveAlarm("chkMaghrib", true, "timeMaghrib", txtMaghrib.getText().toString());
			}
			else if(chkSavedMaghrib){
				alarmObj.saveAlarm("chkMaghrib", false, "timeMaghrib", "");
				cancelAlarm(4);
			}
		}
		if(txtIsha.getText().toString().length()>0){
			if(chkIsha){
				cancelAlarm(5);
				breakTime(5, txtIsha.getText().toString());
				alarmObj.saveAlarm("chkIsha", true, "timeIsha", txtIsha.getText().toString());
			}
			else if(chkSavedIsha){
				alarmObj.saveAlarm("chkIsha", false, "timeIsha", "");
				cancelAlarm(5);
			}
		}
	}
	
	public void breakTime(int index, String time){
		
		// Splits on whitespace or a colon, e.g. "5:07 am" gives "5", "07", "am", which becomes
		// hour 5, minute 7; the text must have exactly this h:mm suffix shape.
		String delims = "\\s|:";
		String[] timeArray = time.split(delims);
		
		String hour = timeArray[0];
		String min = timeArray[1];
		String am_pm = timeArray[2];
		Log.v("Alarm Time " + index, hour + ":" + min + " " + am_pm);
		
		//Set Alarm
		Calendar c1 = setAlarmTime(Integer.parseInt(hour),Integer.parseInt(min),am_pm);
		
		//Set Alarm every day
		setAlarmEveryDay(c1,index);
	}
	
	public Calendar setAlarmTime(int hour, int min, String am_pm){
				
		Calendar time = Calendar.getInstance();

        // Calendar.HOUR runs 0 to 11, so 12 maps to 0: "12:30 pm" becomes 12:30 and "12:15 am"
        // becomes 00:15.
        if (hour == 12)
            time.set(Calendar.HOUR, 0);
        else
            time.set(Calendar.HOUR, hour);
		
        time.set(Calendar.MINUTE, min);
		time.set(Calendar.SECOND,0);
		time.set(Calendar.MILLISECOND,0);
		
		// Only the lowercase "am" selects morning; every other suffix is treated as PM.
		if(am_pm.equals("am"))
			time.set(Calendar.AM_PM, Calendar.AM);
		else
			time.set(Calendar.AM_PM, Calendar.PM);
		
		//if its in the past increment day by 1
		if(System.currentTimeMillis() > time.getTimeInMillis()){
			//INCREMENT DAY
			long add = 86400000;
			// Example: at 21:00, a 5:10 am time falls earlier today, so one day (86400000 ms) is
			// added to fire at 5:10 tomorrow.
			long oldTime = time.getTimeInMillis();
			time.setTimeInMillis(oldTime + add);
		}
		
		return time;		
	}
	
	public void setAlarmEveryDay(Calendar targetCal, int id){
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The prayer id travels as a string extra so the receiver can tell which alarm fired.
        intent.putExtra("ID", String.valueOf(id));
        // The id doubles as the request code, so each prayer has its own PendingIntent and
        // rescheduling the same id updates it instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);        
        // RTC_WAKEUP wakes the device at the wall-clock time and repeats every day after the first
        // trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY , pendingIntent);
		
	}
	
	public void cancelAlarm(int id){
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("ID", String.valueOf(id));
		// Rebuilt with the same receiver and request code as in setAlarmEveryDay so that
		// AlarmManager.cancel matches the scheduled alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);       
		alarmManager.cancel(pendingIntent);
		// The PendingIntent itself is cancelled too, so the next getBroadcast for this id creates
		// a fresh one.
		pendingIntent.cancel();
	}

}
