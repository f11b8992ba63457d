/*
 * Shows the about screen with a rotating banner above a network ad view. A worker thread sleeps
 * for timerValue milliseconds and then posts itself to myHandler. The handler advances adCount,
 * picks the next banner or an ad request, sets the next delay and starts a new worker, which forms
 * a self-renewing timer. onResume starts the cycle, onPause stops it, and MyAdListener swaps
 * between the banner image and the ad view when an ad arrives or fails.
 */
package com.lornetro.qibladirection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

public class AboutActivity extends Activity implements Runnable {
	
	AdView adview;
	ImageView adImg;
	int adCount = 1;
	/**
	 * This is the delay in milliseconds that the next worker sleeps. The handler sets it before
	 * starting that worker.
	 */
	int timerValue = 3000;
	
	//for Ad initialization
	Thread thread;
	Boolean setListener = false;
	AdRequest adRequest;
	boolean paused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height= dm.heightPixels;
        int width= dm.widthPixels;
        // The alternate layout is used only for widths of exactly 720 or above 999 together with
        // heights of exactly 1280 or above 1499. For example, 720x1280 gets the s3 layout, while
        // 800x1280 gets the default one.
        if((width==720 || width>999) && (height==1280 || height >1499))
        	setContentView(R.layout.about_activity_s3);
        else
        	setContentView(R.layout.about_activity);
        
        Locale.setDefault(Locale.US);
        
        adImg = (ImageView)findViewById(R.id.adimg);
        adview = (AdView)findViewById(R.id.adView);
        
        // The ad view starts hidden, so the local banner image is what shows first.
        adview.setVisibility(View.GONE);
        
	}
	
	
	
	@Override

    public void run() {
        try { 
            // An interrupt during the sleep lands in the catch, and no message is posted.
            Thread.sleep(timerValue);
            // The posting thread is sent as msg.obj so the handler can tell messages from
            // superseded workers apart from the current one.
            myHandler.sendMessage(myHandler.obtainMessage(0, Thread.currentThread()));
        } 
        catch (Exception e) {
            e.printStackTrace();
        }}
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	// Drops messages that arrive after onPause or that come from a worker which is no
	    	// longer the current thread.
	    	if (paused || msg.obj != thread) return;
	    	// Incrementing happens before the checks, so a fresh start at 1 shows banner2 first.
	    	// After a reset to 0, the next tick shows banner1. Counts above 4 fall into the ad
	    	// branch.
	    	adCount++;
			if(adCount==1){
				adImg.setImageResource(R.drawable.adbanner1);
				timerValue = 3000;
			}else if(adCount==2){
				adImg.setImageResource(R.drawable.adbanner2);
				timerValue = 3000;
			}else if(adCount==3){
				adImg.setImageResource(R.drawable.adbanner3);
				timerValue = 3000;
			}else if(adCount==4){
				adImg.setImageResource(R.drawable.adbanner4);
				timerValue = 3000;
			}else{
				// While online, adCount keeps growing past 4, so every later tick requests a new
				// ad every 15 seconds.
				if(isNetworkConnected()){
					if(setListener==false){
						adview.setAdListener(new MyAdListener());
						setListener = true;
					}
					adRequest = new AdRequest();
					adview.loadAd(adRequest);
					timerValue = 15000;
				}else{
					if(adImg.getVisibility()==View.GONE){
		            	adImg.setVisibility(View.VISIBLE);
		        		adview.setVisibility(View.GONE);
		            }
					// Resetting to 0 with a 1 ms delay makes the next tick come almost at once and
					// show banner1.
					adCount = 0;
					timerValue = 1;
					setListener=false;
					adview.stopLoading();
					
				}
			}
			// Each handled tick replaces the worker, so only the newly started thread's message
			// will pass the identity check.
			thread.interrupt();
			thread = new Thread(AboutActivity.this);
			thread.start();
	    }
	};
	
	public void onClickAdImage(View v){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lornetro.com/"));
    	startActivity(browserIntent);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// adCount is not reset, so the rotation resumes where it stopped, after a 3 second delay.
		timerValue = 3000;
		paused = false;
		thread = new Thread(this);
        thread.start();
        
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Setting the flag first discards any message already queued, and the interrupt ends the
		// sleeping worker.
		paused = true;
		adview.stopLoading();
		thread.interrupt();
	}

	
	///////// function checks if network is already connected or to be connect
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		// The network counts only if there is an active network and it is both connected and
		// available.
		if ((netInfo!=null && netInfo.isConnected() && netInfo.isAvailable()))
			return true;
		else
			return false;
	}
	
	
	private class MyAdListener implements AdListener{

		@Override
		public void onDismissScreen(Ad arg0) {
			arg0.stopLoading();
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			if(adImg.getVisibility()==View.GONE){
            	adImg.setVisibility(View.VISIBLE);
        		adview.setVisibility(View.GONE);
            }
			adCount = 0;
			timerValue = 1;
			setListener=false;
			adview.stopLoading();
			thread.interrupt();
			thread = new Thread(AboutActivity.this);
			thread.start();
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
			
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			// The ad view is shown and the banner hidden only when they are not already swapped.
			if(adview.getVisibility()==View.GONE){
				adview.setVisibility(View.VISIBLE);
        		adImg.setVisibility(View.GONE);
			}
		}
		
	}
}
