/*
 * Keeps the photo screen's position counter and title in step with the pager as pages are
 * selected.
 */
package pl.velvolin.app.chat.ui.activity

import androidx.viewpager.widget.ViewPager

import pl.velvolin.adapters.photos.pager.PhotoPagerAdapter

class PhotoPageChangeListener(
    private val activity: PhotoActivity,
    adapter: PhotoPagerAdapter,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(i: Int) {
        // Pages are zero-based, so selecting page 0 shows 1.
        PhotoActivity.getPhotoPosition(activity).setText((i + 1).toString())
        // The title falls back to an empty string when the attachments or the photo's name are
        // null.
        activity.setTitle(PhotoActivity.getAttachments(activity)?.get(i)?.name ?: "")
    }
}
