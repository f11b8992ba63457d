/*
 * Shows the list of Quran verses for one topic and opens the reader at the verse the user taps.
 * onCreate reads the topic id and title from the launching intent, fills the shared dataList from
 * QuranViewModel and hands that same list to TopicDetailAdapter, so adapter positions index
 * straight into dataList. It then checks the remote config and ad-removal flag to decide whether
 * to request a native ad for the banner frame. loadData refills the same list straight from
 * DBManager instead of the view model.
 */
package com.lornetro.qibladirection.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.TopicDetailAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.callbacklistener.ItemClickListener
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.helper.TopicModel
import com.lornetro.qibladirection.remoteconfig.RemoteAdDetails
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TopicDetailList : BaseClass() {

    var topicsDetailAdapter: TopicDetailAdapter? = null
    /**
     * Owned by this activity but also held by the adapter, so it must be changed in place
     * (clear/addAll) and never reassigned.
     */
    private var dataList = ArrayList<TopicModel>()
    val quranViewModel: QuranViewModel by viewModel()
    val genericViewModel: GenericViewModel by viewModel()
    val dbManager: DBManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail_list)

        // Falls back to topic id 0 when the extra is absent or the extras bundle is null.
        val topicId = if (intent.hasExtra("topic_id") && intent.extras != null) {
            intent.extras!!.getInt("topic_id", 0)
        } else {
            0
        }

        // A present extra yields its string, or "" if it is not a string; only a missing extra
        // gives "TopicTitle".
        val titleName = if (intent.hasExtra("title") && intent.extras != null) {
            intent.extras!!.getString("title", "")
        } else {
            "TopicTitle"
        }

        val toolbar = findViewById<Toolbar>(R.id.topicListToolbar)
        setSupportActionBar(toolbar)

        // Non-null here because setSupportActionBar was just called with the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        supportActionBar?.title = titleName

        // Clearing first keeps only the current topic's rows even if onCreate runs again on the
        // same instance.
        dataList.clear()
        dataList.addAll(quranViewModel.loadTopicDetailList(topicId))

        topicsDetailAdapter = TopicDetailAdapter(
            dataList,
            object : ItemClickListener {
                override fun onItemClick(position: Int, type: Int) {
                    val mIntent = Intent(this@TopicDetailList, QuranReadActivity::class.java)
                    mIntent.putExtra("surah_no", dataList[position].surahNo)
                    // Surahs 1 and 9 get the verse number minus one, e.g. versesNo 5 becomes
                    // ayah_no 4; every other surah passes versesNo unchanged, e.g. 5 stays 5.
                    if (dataList[position].surahNo == 1 || dataList[position].surahNo == 9) {
                        mIntent.putExtra("ayah_no", (dataList[position].versesNo) - 1)
                    } else {
                        mIntent.putExtra("ayah_no", dataList[position].versesNo)
                    }
                    // Tells QuranReadActivity it was opened from a topic rather than from a surah
                    // list.
                    mIntent.putExtra("istopic", true)
                    startActivity(mIntent)
                }

                override fun onLongClick(type: Int, pos: Int) {
                    // DO NOTHING
                }
            }
        )

        findViewById<RecyclerView>(R.id.topic_detail_list).apply {
            this.layoutManager = LinearLayoutManager(this@TopicDetailList)
            itemAnimator = DefaultItemAnimator()
            adapter = topicsDetailAdapter
        }

        // When no remote config model is available, the whole ad block is skipped and no banner or
        // shimmer visibility is changed here.
        genericViewModel.repository.getRemoteConfigModel()?.let {
            val nativeData: RemoteAdDetails = it.quranActivityNative
            // The shimmer serves as a placeholder until an ad arrives. If the callback delivers
            // null or anything other than a NativeAd, the shimmer and the banner are hidden.
            if (!genericViewModel.isAutoAdsRemoved && nativeData.show) {
                // The shimmer and the banner frame are both shown before the request, so the frame
                // takes its space while loading.
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.topic_detail_banner)?.visibility = View.VISIBLE
                val nativeAdmobKey = getString(R.string.nativeAdQuran)
                val nativeFacebookKey = ""
                // The second lambda is empty, so nothing extra happens on that path beyond what
                // the first callback does.
                this.getNativeAdObject("TopicDetaileListNativeBanner", 0, nativeAdmobKey, nativeFacebookKey, nativeData.priority, { any ->
                    if (any != null && any is NativeAd) {
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()

                        // Inflating with a null parent is why the lint warning is suppressed; the
                        // view is attached later inside the banner frame.
                        @SuppressLint("InflateParams")
                        val admobView = LayoutInflater.from(applicationContext).inflate(
                            R.layout.admob_native_medium, null
                        ) as NativeAdView
                        val admobAd = any
                        // Passes the loaded ad, the freshly inflated view and the banner frame to
                        // populateAdmobNativeAdView.
                        populateAdmobNativeAdView(admobAd, admobView, findViewById(R.id.topic_detail_banner))
                        findViewById<FrameLayout>(R.id.topic_detail_banner)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.topic_detail_banner)?.visibility = View.GONE
                    }
                }, {})
            } else {
                // Ads removed or the show flag off: the banner is hidden and the shimmer is not
                // touched.
                findViewById<FrameLayout>(R.id.topic_detail_banner)?.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces dataList's contents with the database rows for topicId, opening DBManager before
     * the query and closing it afterwards; the adapter is not notified here.
     */
    fun loadData(topicId: Int) {
        dataList.clear()
        dbManager.open()
        val cursor = dbManager.getTopicDetailList(topicId)
        dataList.addAll(cursor)
        dbManager.close()
    }
}
