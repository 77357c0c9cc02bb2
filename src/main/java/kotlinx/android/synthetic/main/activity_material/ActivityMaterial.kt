// What the removed Kotlin Android Extensions plugin generated for activity_material: the views by id.
package kotlinx.android.synthetic.main.activity_material

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.app.R
import com.cm.video.view.ViewPagerIndicator

/**
 * Each getter runs findViewById on every read, with no cache, so code that uses a view often
 * should hold it in a local.
 */
val Activity.llContent: LinearLayout get() = findViewById(R.id.llContent)
val Activity.imageBack: TextView get() = findViewById(R.id.imageBack)
val Activity.textTitle: TextView get() = findViewById(R.id.textTitle)
/**
 * The requested type must match the layout's view class, because the generic lookup casts the view
 * on return.
 */
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.indicator: ViewPagerIndicator get() = findViewById(R.id.indicator)
val Activity.ll_lock: LinearLayout get() = findViewById(R.id.ll_lock)
val Activity.image_same: ImageView get() = findViewById(R.id.image_same)
val Activity.fl_button: FrameLayout get() = findViewById(R.id.fl_button)
val Activity.textView: TextView get() = findViewById(R.id.textView)
val Activity.tvDownloadSize: TextView get() = findViewById(R.id.tvDownloadSize)
/**
 * Typed as LottieAnimationView, so playback calls need no further cast.
 */
val Activity.lottieView: LottieAnimationView get() = findViewById(R.id.lottieView)
