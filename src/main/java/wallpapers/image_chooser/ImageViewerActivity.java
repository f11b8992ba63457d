/*
 * Shows one wallpaper, picked by index from a fixed list of 21 drawable resources, and lets the
 * user open DuaShareWithImageActivity with that index and the dua text. onCreate reads the intent
 * extras, binds the views, attaches and loads the adaptive banner ad, fills the image list, and
 * then loads the chosen image with Picasso. The edit button stays disabled and grey until that
 * load succeeds. A hint overlay is shown only on the first launch ever, which SharedPreference
 * records. onResume keeps the overlay visible for the resume right after it appears and hides it
 * on every later resume.
 */
package wallpapers.image_chooser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lornetro.ads.ExtensionFunctionsKt;
import com.lornetro.qibladirection.GlobalClass;
import com.lornetro.qibladirection.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import wallpapers.SharedPreference;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imageViewer;
    private Toolbar mToolbar;
    private ProgressBar imageLoadProgress;
    private TextView editImageButton;
    /**
     * Position in imageData taken from the "imageindex" extra, defaulting to 0. It must lie in
     * 0..20, because imageData.get throws for any index outside the 21 entries.
     */
    private int imageIndex;
    private String duaText;
    public static final String IMAGESFOLDER = "MuslimDuaNowBackgrounds/";
    public File IMAGEPATH;
    private String imageUrl;
    private String imageName;
    private RelativeLayout editImageCalibrationLayout;
    /**
     * Set true only in onCreate when the hint is first shown, so the onResume that follows
     * creation leaves the hint visible. onResume resets it to false, so any later resume hides the
     * hint.
     */
    private Boolean editImageCalibrationEnable=false;
    AdView mAdView;
    private SharedPreference mSharedPreference;
    private GlobalClass mGlobalClass;
    private ArrayList<Integer>imageData = new ArrayList<>();
    FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        mSharedPreference=new SharedPreference(this);
        mGlobalClass= (GlobalClass) getApplication();

        // The incoming key is "imageindex", but onClick forwards the same value under
        // "image_index".
        imageIndex=getIntent().getIntExtra("imageindex",0);
        duaText=getIntent().getStringExtra("dua_arabic");
        IMAGEPATH = new File(Environment.getExternalStorageDirectory(), IMAGESFOLDER);
        // Must run before the editImageButton and imageLoadProgress calls below, because those
        // fields stay null until initializeView looks them up.
        initializeView();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_id));
        // The AdView is added to its container here, and loadBanner then gives it a size and
        // possibly a request.
        adContainerView.addView(mAdView);
        loadBanner();


        // Must come before imageData.get(imageIndex), because the list is empty until All_Images
        // fills it.
        All_Images();

        imageViewer=(ImageView)findViewById(R.id.flickr_images_view);
        // Keeps the user from opening the editor before an image is actually displayed; onSuccess
        // re-enables the button and turns the text white.
        editImageButton.setEnabled(false);
        editImageButton.setTextColor(getResources().getColor(R.color.gray_activated));
        imageLoadProgress.setVisibility(View.VISIBLE);
        Picasso.get().load(imageData.get(imageIndex)).into(imageViewer, new Callback() {
            @Override
            public void onSuccess() {
                imageLoadProgress.setVisibility(View.GONE);
                editImageButton.setEnabled(true);
                editImageButton.setTextColor(getResources().getColor(android.R.color.white));
            }

            @Override
            public void onError(Exception e) {
                // On failure the spinner stays visible and the edit button stays disabled, so the
                // editor cannot be opened from this screen.
                imageLoadProgress.setVisibility(View.VISIBLE);
                Toast.makeText(ImageViewerActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

        editImageButton.setOnClickListener(this);
        // The flag is written false straight away, so the overlay appears only once across
        // launches and not on every visit.
        if(mSharedPreference.getFirstTimeImageViewLaunch()){
            editImageCalibrationLayout.setVisibility(View.VISIBLE);
            mSharedPreference.setFirstTimeImageViewLaunch(false);
            editImageCalibrationEnable = true;
        }
    }


    /**
     * Clearing first keeps repeated calls from duplicating entries. List index i holds
     * wallpaper_(i+1); for example, index 0 loads wallpaper_1 and index 20 loads wallpaper_21.
     */
    public void All_Images(){
        imageData.clear();
        imageData.add(R.drawable.wallpaper_1);
        imageData.add(R.drawable.wallpaper_2);
        imageData.add(R.drawable.wallpaper_3);
        imageData.add(R.drawable.wallpaper_4);
        imageData.add(R.drawable.wallpaper_5);
        imageData.add(R.drawable.wallpaper_6);
        imageData.add(R.drawable.wallpaper_7);
        imageData.add(R.drawable.wallpaper_8);
        imageData.add(R.drawable.wallpaper_9);
        imageData.add(R.drawable.wallpaper_10);
        imageData.add(R.drawable.wallpaper_11);
        imageData.add(R.drawable.wallpaper_12);
        imageData.add(R.drawable.wallpaper_13);
        imageData.add(R.drawable.wallpaper_14);
        imageData.add(R.drawable.wallpaper_15);
        imageData.add(R.drawable.wallpaper_16);
        imageData.add(R.drawable.wallpaper_17);
        imageData.add(R.drawable.wallpaper_18);
        imageData.add(R.drawable.wallpaper_19);
        imageData.add(R.drawable.wallpaper_20);
        imageData.add(R.drawable.wallpaper_21);
    }

    private void initializeView() {
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar on the line above installs the toolbar, which is what
        // getSupportActionBar returns here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.image_viewer);
        // View.setElevation exists only from API 21, so older devices keep the toolbar flat.
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = getResources().getDimension(R.dimen.size_five);
            mToolbar.setElevation(elevation);
        }
        imageLoadProgress=(ProgressBar)findViewById(R.id.image_loading_progress);
        editImageButton=(TextView)findViewById(R.id.edit_image_button);
        editImageCalibrationLayout=(RelativeLayout)findViewById(R.id.edit_image_calibration_layout);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The viewer's index and dua text are passed on so the editor can build on the same
            // image.
            case R.id.edit_image_button:
                Intent i=new Intent(ImageViewerActivity.this,DuaShareWithImageActivity.class);
                i.putExtra("dua_arabic",duaText);
                i.putExtra("image_index",imageIndex);
                startActivity(i);
                break;
                default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Returns false even after handling home, so the event is not reported as consumed.
        return false;
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);
        // The ad size is always set, but a request is only sent when no purchase is recorded, so
        // purchasers keep an empty ad view.
        if (!ExtensionFunctionsKt.isAlreadyPurchased()){
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to density-independent units for the adaptive
        // size; for example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On the resume right after the hint appears, the flag is true and the hint stays. The
        // reset below makes every later resume, such as returning from the editor, hide it.
        if (!editImageCalibrationEnable) {
            editImageCalibrationLayout.setVisibility(View.GONE);
        }
        editImageCalibrationEnable = false;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
