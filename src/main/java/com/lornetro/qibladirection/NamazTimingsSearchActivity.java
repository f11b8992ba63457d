/*
 * Looks up a city typed into the search box and shows its prayer times for today. A search first
 * queries the local city database. On a match, the stored coordinates go straight to
 * setNamazTimings. Otherwise, when a network is present, a geocoder is asked and its answer
 * arrives later through download. setNamazTimings and getTimings share the latitude, longitude and
 * Calendar fields and the chkSearch flag, which performSearch sets to true so the coordinates
 * passed in are stored. Alongside this, a timer thread and a Handler rotate local banner images
 * and then network ads; onResume starts the rotation and onPause stops it.
 */
package com.lornetro.qibladirection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatec.helper.CalculatePrayerTime;
import com.fenlatec.helper.DBManager;
import com.fenlatec.helper.GeoCoderHelper;
import com.fenlatec.listeners.AddressListener;
import com.fenlatec.sharedPreference.AlarmSharedPref;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "SimpleDateFormat"})
public class NamazTimingsSearchActivity extends Activity implements AddressListener, Runnable
{
	ProgressBar progressBar;
	Button btnTransprnt;
	Button btnSearch;
	AutoCompleteTextView editCity;
	TextView  txtCity;
	TextView  txtFajar;
	TextView  txtSunrise;
	TextView  txtZuhur;
	TextView  txtAsar;
	TextView  txtSunset;
	TextView  txtMaghrib;
	TextView  txtIsha;
	// Date used for the calculation; setNamazTimings sets it to the current time before each
	// getTimings call.
	Calendar c;

	ImageView adImg;
    AdView adview;
    AdRequest re;
    // adCount picks the next ad in the Handler's rotation; timerValue is the delay in milliseconds
    // the timer thread sleeps before the next tick.
    int adCount=1,timerValue=3000;
    Thread thread;
    // True once MyAdListener is attached to adview, so the listener is set only once until a
    // failure or the offline branch clears it.
    Boolean setListener=false;
    // Set in onPause and cleared in onResume; a tick that arrives while paused is dropped and
    // schedules no further tick.
    boolean paused=false;
	
    double latitude;
    double longitude;
    // True from the start of performSearch until the timings are shown or the search fails; while
    // true, setNamazTimings stores the coordinates it receives.
    boolean chkSearch = false;
    // True while the search box is shown in place of the city label; onBtnClick uses it to toggle
    // between the two.
    boolean chkEdit = false;
    String cityName = null;
    String searchCity = null;
	ArrayList<String> dataArray = new ArrayList<String>();
	CalculatePrayerTime timings = new CalculatePrayerTime();
	static final String[] from = new String[] { "city" };
	static final int[] to = new int[] { android.R.id.text1};
	
	AlarmSharedPref alarmObj;
	
    @Override
    public void onCreate( final Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Get the screen height and width
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int height = dm.heightPixels;
	    int width = dm.widthPixels;
	    
	    // Picks the larger layout only when both dimensions qualify: 720x1280 and 1080x1920 get
	    // activity_search_s3, while 480x800 or 720x1184 get activity_search.
	    if((width==720 || width>=1000) && (height==1280 || height>=1200))
	    	setContentView(R.layout.activity_search_s3);
	    else
	    	setContentView(R.layout.activity_search);
	            
	    Locale.setDefault(Locale.US);
	    
	    /******* Instantiate shared preferences class ********/
	    alarmObj = new AlarmSharedPref(this);
	    
	    /******* Get the object id from xml file ********/
	    progressBar =(ProgressBar) findViewById(R.id.progressBar);
	    btnTransprnt =(Button)findViewById(R.id.btn_transparent);
	    btnSearch =(Button)findViewById(R.id.btn_search);
    	editCity =(AutoCompleteTextView)findViewById(R.id.edit_city);
	    txtCity =(TextView)findViewById(R.id.txt_city);
	    txtFajar =(TextView)findViewById(R.id.txt_fajar_edit);
	    txtSunrise =(TextView)findViewById(R.id.txt_sunrise_edit);
	    txtZuhur =(TextView)findViewById(R.id.txt_zuhar_edit);
	    txtAsar =(TextView)findViewById(R.id.txt_asar_edit);
	    txtSunset =(TextView)findViewById(R.id.txt_sunset_edit);
	    txtMaghrib =(TextView)findViewById(R.id.txt_maghrib_edit);
	    txtIsha =(TextView)findViewById(R.id.txt_isha_edit);
	    
	    Locale.setDefault(Locale.US);
	    //get Id for ads
		adImg=(ImageView)findViewById(R.id.adimg);
		adview=(AdView)findViewById(R.id.adView);
		//make invisible the add view
		adview.setVisibility(View.GONE);

	    // when user enter city name and press search button
	    editCity.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
			    // Only the keyboard's search action is consumed; any other action returns false so
			    // the default editor handling runs.
			    if (actionId==EditorInfo.IME_ACTION_SEARCH)
			    {  
			    	// Length is checked after trimming, so input made only of spaces asks for a city
			    	// name.
			    	if(editCity.getText().toString().trim().length()>0)
			    	{
			    		hideSoftKeyboard();
			    		// The query is kept in searchCity before the box is cleared, because
			    		// performSearch reads the field rather than the text view.
			    		searchCity = editCity.getText().toString().trim();
			    		editCity.setText("");
			    		performSearch();
			    	}
			    	else
			    		showToast("Please enter city name");
			        handled = true;
			    }
			    return handled;
			}
		});
	    
  	    // initialize shows the search box and keyboard, so the screen opens in search mode;
  	    // getdata then loads the suggestions.
  	    initialize();
  	    getdata();
    }
    
    // fill the drop down suggestions with the cities from the database
    public void getdata() {
		DBManager dbObj= new DBManager(this);
			dbObj.open();
			
			ArrayList<String> list = new ArrayList<String>();
			 // moveToFirst puts the cursor on row 0, and the loop reads before advancing, so it
			 // reads rows 0 to n-1. With 5 rows, 5 names are read and citiesData1 has length 5.
			 // An empty cursor attaches no adapter.
			 Cursor c = dbObj.getAllCities();
		      if(c.moveToFirst()) {
		        String[] citiesData = new String[c.getCount()];
		        int i = 0;
		        do
		        {
		          String s = c.getString(c.getColumnIndex("city"));
		          list.add(s);
		          citiesData[i] = s;
		          i++;
		        } while(c.moveToNext());
		        String[] citiesData1 = new String[citiesData.length];
			       for (int j = 0; j < citiesData.length; j++) {
			     	  citiesData1[j] = citiesData[j];
			       }
			     
			     
			     ArrayAdapter<String> adapter = 
			       new ArrayAdapter<String>(this,
			         android.R.layout.simple_dropdown_item_1line, citiesData1);
			    
			     // A threshold of 1 offers suggestions from the first typed character.
			     editCity.setThreshold(1);
			     editCity.setAdapter(adapter);
			     
		      }

			
            // The adapter holds its own string array, so the cursor and database can be closed
            // once it is built.
            c.close();
			dbObj.close();
			
	}

    // toggle between the city label and the search box
	public void onBtnClick(View view)
    {
    	if(chkEdit)
    	{
    		chkEdit=false;
    		txtCity.setVisibility(View.VISIBLE);
    		editCity.setVisibility(View.INVISIBLE);
    		editCity.setText("");
    		btnSearch.setBackgroundResource(R.drawable.search);
    		hideSoftKeyboard();
    	}
    	else
    			initialize();
    	
    }
    
	public void initialize()
	{
        chkEdit=true;
        txtCity.setVisibility(View.INVISIBLE);
        editCity.setVisibility(View.VISIBLE);
        btnSearch.setBackgroundResource(R.drawable.cross);
        showSoftKeyboard();
	}

    // Show toast method 
    public void showToast(String msg)
    {
		Toast toast = Toast.makeText(getBaseContext(),msg, Toast.LENGTH_SHORT);    			
		toast.setGravity( Gravity.CENTER, 0, 0);    			
		toast.show();
    }
    
    public void showSoftKeyboard()
    {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(editCity, 0);
    }
    
    // hide the keyboard after search
    public void hideSoftKeyboard()
    {
    	InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(editCity.getWindowToken(), 0);
    }
    
    public void performSearch()
    {
		DBManager dbObj = new DBManager(this);
		dbObj.open();
		// The progress bar and transparent button stay visible until getTimings or a failure
		// branch hides them.
		progressBar.setVisibility(View.VISIBLE);
		btnTransprnt.setVisibility(View.VISIBLE);
		chkSearch = true;
        // Only the first matching row is used.
        Cursor c = dbObj.getCitySearch( searchCity);
        if( c.moveToFirst())
        {
        	String city = "";
        	double latd = 0,longt = 0;
        	city =c.getString( c.getColumnIndex( "city"));
			// Coordinates are stored as text and parsed here; a value that is not a number throws
			// NumberFormatException, which nothing here catches.
			latd = Double.parseDouble(c.getString(c.getColumnIndex( "latitude")));
			longt = Double.parseDouble(c.getString(c.getColumnIndex( "longitude")));
            setNamazTimings( city, latd, longt);
        }
        else if(isNetworkConnected())
        {
        	// The geocoder answers through download on this activity after this method has
        	// returned, so chkSearch stays true until that answer arrives.
        	GeoCoderHelper gh = new GeoCoderHelper();
        	gh.setListener( this);
    		gh.fetchCoordinatesFromAddress( this, searchCity);
        }
        else
		{
			showToast("No network connection");
    		chkSearch = false;
			progressBar.setVisibility(View.GONE);
    		btnTransprnt.setVisibility(View.GONE);
	    }
    	
        c.close();
		dbObj.close();
    }
    
    // calculate the namaz timings and set the on UI
    public void getTimings( )
    {
    	// Entry 0 of the returned list is not shown; entries 1 to 7 fill the seven time fields in
    	// order, so the list must hold at least eight entries.
    	dataArray = timings.NamazTimings( c, latitude, longitude);
    	txtFajar.setText(dataArray.get(1));
    	txtSunrise.setText(dataArray.get(2));
    	txtZuhur.setText(dataArray.get(3));
    	txtAsar.setText(dataArray.get(4));
    	txtSunset.setText(dataArray.get(5));
    	txtMaghrib.setText(dataArray.get(6));
    	txtIsha.setText(dataArray.get(7));
    	
    	// hide the progress bar and transparent button after calculate the namaz time
		chkEdit = false;
		chkSearch = false;
		btnSearch.setBackgroundResource(R.drawable.search);
		txtCity.setVisibility(View.VISIBLE);
		editCity.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		btnTransprnt.setVisibility(View.GONE);
    }

    // get the address, To find the latitude and longitude
	@Override
	public void download( String Address, double latitude, double longitude)
	{
		setNamazTimings( Address, latitude, longitude);
	}

    // get the address and latitude, longitude as a parameter then calculate the namaz timings
	public void setNamazTimings( String Address, double latitude, double longitude)
	{
   		// An empty address with both coordinates equal to -2 is treated as a failed lookup.
   		if( Address.equals("")&&(latitude==-2)&&(longitude==-2))
		{
   			showToast("Unable to find location");
    		chkSearch = false;
			progressBar.setVisibility(View.GONE);
    		btnTransprnt.setVisibility(View.GONE);
	    }
	    else if (!Address.equals("")&&!chkSearch)
	    {
	    	cityName = Address;
	        txtCity.setText( cityName);
	        final Date now = new Date();
	    	this.c = Calendar.getInstance();
			this.c.setTime(now);
	        getTimings( );
	    }
	    else
	    {
			// Reached when chkSearch is true, as during a search started by performSearch; the
			// coordinates are stored before getTimings reads them.
			cityName = Address;
			this.latitude = latitude; 
			this.longitude = longitude;
	        txtCity.setText( cityName);
	        final Date now = new Date();
	    	this.c = Calendar.getInstance();
			this.c.setTime(now);
	        getTimings( );
	    }
	}
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// count the add screen on which type of add need to show for example(our own add or google add
        	if(paused) return;
        	// adCount starts at 1 and is incremented before the checks, so ticks show banners 2, 3
        	// and 4 three seconds apart. From 5 onward, each tick loads a network ad every 15 s
        	// while online. Going offline sets adCount to 0 and timerValue to 1, so the next tick
        	// about 1 ms later raises it to 1 and shows banner 1.
        	adCount++;
        	if(adCount==1)
    		{
    			adImg.setImageResource(R.drawable.adbanner1);
    			timerValue=3000;
    		}
        	else if(adCount==2)
        	{
    			adImg.setImageResource(R.drawable.adbanner2);
    			timerValue=3000;
        	}
        	else if(adCount==3)
        	{
    			adImg.setImageResource(R.drawable.adbanner3);
    			timerValue=3000;
        	}
        	else if(adCount==4)
        	{
    			adImg.setImageResource(R.drawable.adbanner4);
    			timerValue=3000;
        	}
            else if(isNetworkConnected())
        	{
    			if(!setListener)
    			{
    				adview.setAdListener(new MyAdListener());
    				setListener=true;
    			}
            	//Initialize the add for request
    			re = new AdRequest();
    			
    			//Load to admob ads for request
    			adview.loadAd(re);
    			timerValue=15000;
    		}
            else
            {
            	if(adImg.getVisibility()==View.GONE)	
            	{
            		adImg.setVisibility(View.VISIBLE);	
            		adview.setVisibility(View.GONE);	
            	}
            	
            	adCount=0;
            	timerValue=1;
            	// Clearing setListener makes the next network attempt attach a fresh MyAdListener.
            	setListener=false;
                adview.stopLoading();
            }
            //stop the current timer thread
            thread.interrupt();
            //Start thread with new time
			thread = new Thread(NamazTimingsSearchActivity.this);
			
			//Start thread
			thread.start();
        }
    };
    
	@Override
	public void run()
	{
		try 
		{
			// A sleep interrupted by onPause throws InterruptedException, which is caught here, so
			// no tick is posted and the chain ends.
			Thread.sleep(timerValue);
			// The message is handled on the main thread, where the Handler can change views and
			// start the next timer thread.
			myHandler.sendEmptyMessage(0);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void onClickAdImage(View view)
	{
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-publisher.example/"));
        startActivity(browserIntent);
	}
	
	@Override 
	protected void onResume()
	{
		super.onResume();
		// The delay is reset to 3 s but adCount is kept, so the rotation continues where it
		// stopped.
		timerValue=3000;
		paused=false;
        //Start add thread
		thread = new Thread(this);
		thread.start();
    }
	 
	@Override 
	protected void onPause()
	{
		super.onPause();
		// paused is set before the interrupt so that a tick already posted to the Handler is
		// ignored as well.
		paused=true;
		hideSoftKeyboard();
		adview.stopLoading();
        thread.interrupt();
    }
	
	 private class MyAdListener implements AdListener
	 {
	        @Override
	        public void onDismissScreen(Ad arg0) 
	        {
	        	arg0.stopLoading();
	        }

	        @Override
	        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode arg1) 
	        {
            	// A failed ad load falls back to the banners in the same way as the offline
            	// branch: adCount 0 and timerValue 1 make banner 1 appear almost at once.
            	if(adImg.getVisibility()==View.GONE)	
            	{
            		adImg.setVisibility(View.VISIBLE);	
            		adview.setVisibility(View.GONE);	
            	}
            	adCount=0;
            	timerValue=1;
            	setListener=false;
                adview.stopLoading();
                
                // While paused no new timer is started; onResume starts the next one.
                if(paused) return;
                thread.interrupt();
    			thread = new Thread(NamazTimingsSearchActivity.this);
    			
    			//Start thread
    			thread.start();
	        }

	        @Override
	        public void onLeaveApplication(Ad arg0) {}

	        @Override
	        public void onPresentScreen(Ad arg0) {}

	        @Override
	        public void onReceiveAd(Ad ad) 
	        {
            	// A received ad replaces the banner image until a later failure swaps them back.
            	if(adview.getVisibility()==View.GONE)	
            	{
            		adview.setVisibility(View.VISIBLE);	
            		adImg.setVisibility(View.GONE);	
            	}
            }
	 }
	 
	 public boolean isNetworkConnected() 
	 {
	        ConnectivityManager mgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	        final NetworkInfo netInfo = mgr.getActiveNetworkInfo();

	        // Counts as connected only when an active network exists and reports itself both
	        // connected and available.
	        if ((netInfo != null) && netInfo.isConnected() && netInfo.isAvailable()) 
	        {
	            return true;
	        }

	        return false;
	    }
}
