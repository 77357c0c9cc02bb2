// What the removed Kotlin Android Extensions generated for activity_photo_show: views by id.
package kotlinx.android.synthetic.main.activity_photo_show

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.view.ScanScrollViewPager

/**
 * Like every getter here, this repeats findViewById on each read; a missing or differently typed
 * id only shows up when the getter is used.
 */
val Activity.view_pager: ScanScrollViewPager get() = findViewById(R.id.view_pager)
/**
 * Read as a plain View, so only View members are reachable without a cast.
 */
val Activity.cl_top: View get() = findViewById(R.id.cl_top)
val Activity.iv_back: TextView get() = findViewById(R.id.iv_back)
val Activity.iv_more: TextView get() = findViewById(R.id.iv_more)
val Activity.iv_more_photo: TextView get() = findViewById(R.id.iv_more_photo)
val Activity.tv_count: TextView get() = findViewById(R.id.tv_count)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.tv_share: TextView get() = findViewById(R.id.tv_share)
val Activity.tv_compile: TextView get() = findViewById(R.id.tv_compile)
val Activity.tv_detail: TextView get() = findViewById(R.id.tv_detail)
val Activity.tv_delete: TextView get() = findViewById(R.id.tv_delete)
