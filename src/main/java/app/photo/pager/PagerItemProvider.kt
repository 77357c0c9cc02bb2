/*
 * Builds the three pager pages: each inflates the same layout, sets the image at that index as its
 * background, and takes the mode at the same index from modes.
 */
package app.photo.pager

import android.app.Application
import android.view.LayoutInflater
import android.widget.ImageView
import com.cm.video.R
import androidx.lifecycle.AndroidViewModel

class PagerItemProvider(application: Application) : AndroidViewModel(application) {

    val images = arrayOf(R.drawable.ic_pingtubianji, R.drawable.ic_meihuabianji, R.drawable.ic_lvjingbianji)
    /**
     * Read by the same index as images, so both arrays need at least three entries in matching
     * order, or createItems throws.
     */
    val modes = arrayOf(2, 4, 0)

    fun createItems(): MutableList<PagerItem> {
        val list = ArrayList<PagerItem>()
        for (i in 0..2) {
            val item = PagerItem()
            val view = LayoutInflater.from(getApplication<Application>()).inflate(R.layout.photo_view_pager_item_layout, null)
            view.findViewById<ImageView>(R.id.iv_photo_item_image).setBackgroundResource(images[i])
            item.view = view
            item.setResId(images[i])
            item.mode = modes[i]
            list.add(item)
        }
        return list
    }
}
