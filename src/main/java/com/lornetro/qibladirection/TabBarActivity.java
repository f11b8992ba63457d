/*
 * Hosts two tabs, one running CompassActivity and one running NamazTimingsActivity, each with an
 * inflated title view. The selected tab's title is kept white and the others black. The same
 * rotation of banners and network ads as on the timing search screen runs here: a timer thread
 * sleeps timerValue ms and posts to myHandler, and the Handler picks the next ad and starts a new
 * thread. onResume starts this chain, and onPause stops it through the paused flag and an
 * interrupt.
 */
package com.lornetro.qibladirection;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class TabBarActivity extends TabActivity implements Runnable 
{
	int from; 
	
	ImageView adImg;
    AdView adview;
    AdRequest re;
    
    /**
     * adCount selects the next ad in the rotation; timerValue is the sleep in milliseconds before
     * the next tick.
     */
    int adCount=1,timerValue=3000;
    Thread thread;
    Boolean setListener=false;
    /**
     * Set in onPause and cleared in onResume so that late ticks are dropped.
     */
    boolean paused=false;
	    
    @Override
    public void onCreate( final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must supply the tab host as well as adimg and adView, which are looked up
        // below.
        setContentView( R.layout.qibla_direction_tabbar);
 
        TabHost mTabHost = getTabHost();
 
        // Tabs are added in this order, so the compass tab is index 0 and is shown first, and the
        // timings tab is index 1.
        createCompassTab(mTabHost);
        createTimingsTab(mTabHost);

        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() 
        {
			@Override
			public void onTabChanged( String tabId) 
			{
				setTabColor( mTabHost);
			}
		});
 
        // Called once here because the change listener only fires on later tab switches.
        setTabColor( mTabHost);
        
		adImg=(ImageView)findViewById(R.id.adimg);
		adview=(AdView)findViewById(R.id.adView);
		// The network ad view starts hidden; banner images show until an ad is received.
		adview.setVisibility(View.GONE);
		
    }
 
    public void createCompassTab(TabHost mTabHost)
    {
        Intent intentViewHome = new Intent(this, CompassActivity.class);
 
        TabHost.TabSpec tabviewhome = mTabHost.newTabSpec( "tab_view");
        // Inflated against the tab widget without attaching, so the indicator gets layout
        // parameters suited to the widget.
        View tabIndicatorhome = LayoutInflater.from(this).inflate( R.layout.tab_custom_layout, getTabWidget(), false);
        TextView titlehome = (TextView) tabIndicatorhome.findViewById(R.id.title);
        titlehome.setText( "Qibla Direction");
        titlehome.setBackgroundResource( R.drawable.tab_selector);
        tabviewhome.setIndicator( tabIndicatorhome);
        // The tab's content is the activity this intent starts.
        tabviewhome.setContent( intentViewHome);
        mTabHost.addTab( tabviewhome);
    }
    
    public void createTimingsTab(TabHost mTabHost)
    {
        Intent intentViewAge = new Intent(this, NamazTimingsActivity.class);
 
        TabHost.TabSpec tabItemView = mTabHost.newTabSpec( "tab_timings");
        View tabIndicator = LayoutInflater.from(this).inflate( R.layout.tab_custom_layout, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText( "Salat Timings");
        title.setBackgroundResource( R.drawable.tab_selector);
        tabItemView.setIndicator( tabIndicator);
        tabItemView.setContent( intentViewAge);
        mTabHost.addTab( tabItemView);
    }
 
    public void setTabColor(TabHost tabHost) 
    {
        // Every title is first set black, then the current tab's title is set white, so only the
        // selected tab stands out.
        for( int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) 
        {
        	TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.title); //Unselected Tabs
        	tv.setTextColor( Color.BLACK);
        }
        
			TextView tv = (TextView) getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(R.id.title);  // selected Tab 
			tv.setTextColor( Color.WHITE);
    }
    
    
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
           	// With adCount starting at 1, ticks 2 to 4 show banners every 3 s, and 5 and above
           	// load a network ad every 15 s while online. Offline, adCount becomes 0 and timerValue
           	// 1, so banner 1 follows after 1 ms.
           	if(paused) return;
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

    			re = new AdRequest();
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
            
            thread.interrupt();
			thread = new Thread(TabBarActivity.this);
			thread.start();
        }
    };
    
	@Override
	public void run()
	{
		try 
		{
			// An interrupt from onPause ends the sleep with an exception, which is caught, so no
			// tick is posted.
			Thread.sleep(timerValue);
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
		// The delay is reset to 3 s but adCount is kept, so the rotation resumes where it left
		// off.
		timerValue=3000;
		paused=false;
		thread = new Thread(this);
		thread.start();
    }
	 
	@Override 
	protected void onPause()
	{
		super.onPause();
		// paused is set first so a tick already queued on the Handler is ignored.
		paused=true;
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
            	// On a failed load the banner image returns, and adCount 0 with timerValue 1 shows
            	// banner 1 almost at once.
            	if(adImg.getVisibility()==View.GONE)	
            	{
            		adImg.setVisibility(View.VISIBLE);	
            		adview.setVisibility(View.GONE);	
            	}
            	adCount=0;
            	timerValue=1;
            	setListener=false;
                adview.stopLoading();
                
                // No new timer while paused; onResume starts one.
                if(paused) return;
                thread.interrupt();
    			thread = new Thread(TabBarActivity.this);
    			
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
            	// A received ad replaces the banner image.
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

	        // Connected only when an active network exists and is both connected and available.
	        if ((netInfo != null) && netInfo.isConnected() && netInfo.isAvailable()) 
	        {
	            return true;
	        }

	        return false;
	    }   
 
}
