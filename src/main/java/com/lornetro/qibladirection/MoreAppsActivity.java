/*
 * Shows a swipeable tabbed pager with a banner ad gated by the app-wide ad-removal flag in
 * GlobalClass. onCreate hides both ad views and builds the BannerAdHelper, then wires the pager to
 * the TabPageIndicator. onResume creates the shared AdManager if needed and caches its adsRemoved
 * result, then either keeps the ads hidden or resumes the helper. onPause and onDestroy forward to
 * the helper only when ads are not removed.
 */
package com.lornetro.qibladirection;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.banner.BannerAdHelper;
import com.google.android.gms.ads.AdView;
import com.lornetro.settings.AdManager;
import com.viewpagerindicator.TabPageIndicator;

public class MoreAppsActivity extends FragmentActivity {
	
	PrayerPagerAdapter pagerAdapter;
	ImageView adImage;
	AdView adView;
	BannerAdHelper adHelper;
	
	private void setupAds() {
		adImage = (ImageView) findViewById(R.id.adimg);
		adView = (AdView) findViewById(R.id.adView);		
		// Both ad views start hidden, so nothing ad-related shows before onResume has checked the
		// ad-removal flag.
		adImage.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		adHelper = new BannerAdHelper(this, adView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_apps);	
		
		setupAds();
		
		ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
		pagerAdapter = new PrayerPagerAdapter(this, getSupportFragmentManager());
		vpPager.setAdapter(pagerAdapter);
		
		TextView tv = (TextView) findViewById(R.id.tv_more_head);
		tv.setTypeface(((GlobalClass) getApplication()).typeface);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator1);
		indicator.setViewPager(vpPager);
		indicator.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!((GlobalClass) getApplication()).adsRemoved) {
			adHelper.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!((GlobalClass) getApplication()).adsRemoved) {
			adHelper.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs only while the shared adManager is null; later resumes reuse the cached
		// adsRemoved value, so a change in ad-removal state is not picked up here again.
		if (((GlobalClass) getApplication()).adManager == null) {
			((GlobalClass) getApplication()).adManager = new AdManager(getApplicationContext());
			((GlobalClass) getApplication()).adsRemoved =  ((GlobalClass) getApplication()).adManager.isAdsRemoved();
		}

		if (((GlobalClass) getApplication()).adsRemoved) {
			adImage.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
		} else {			
			adHelper.resume();
		}
	}


}
