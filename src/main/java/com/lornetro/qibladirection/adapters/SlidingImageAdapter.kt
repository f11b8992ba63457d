/*
 * Feeds a ViewPager one page per drawable resource id in the list, inflating an image layout for
 * each page and removing it when the pager drops it. The pager calls instantiateItem and
 * destroyItem as pages come into and out of range, and records the page on screen through
 * setPrimaryItem into selected, which getSelectedPos reads.
 */
package com.lornetro.qibladirection.adapters

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.lornetro.qibladirection.R

class SlidingImageAdapter(private val wallpaperList: ArrayList<Int>) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the inflated layout itself as the page
        // key.
        container.removeView(`object` as View)
    }

    override fun getCount() = wallpaperList.size

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(view.context)
        // Set on every page build, including neighbours ViewPager builds ahead; setPrimaryItem
        // then sets it to the page being viewed.
        selected = position
        val imageLayout: View = inflater.inflate(
            R.layout.slidingimages_layout,
            view, false
        )

        val imageView: ImageView =
            imageLayout
                .findViewById(R.id.image) as ImageView
        imageView.setImageResource(wallpaperList[position])

        view.addView(imageLayout, 0)

        return imageLayout
    }

    /**
     * Holds the last position built or made primary, and starts at 0 before any page exists.
     */
    var selected = 0

    fun getSelectedPos(): Int {
        return selected
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        selected = position
    }
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    /**
     * The page key and the page view are the same object, so an equality check is enough.
     */
    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * Returning null means no page state is kept, and restoreState ignores whatever it receives.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
