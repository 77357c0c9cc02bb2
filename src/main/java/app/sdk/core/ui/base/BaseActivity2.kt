/*
 * Passes layoutRes to AppCompatActivity and adds a lambda result registration, status bar helpers
 * and an overridable leave step.
 */
package app.sdk.core.ui.base

import android.graphics.Color
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

/**
 * A non-zero layoutRes is set as content in onCreate, before the subclass code runs.
 */
open class BaseActivity2(layoutRes: Int = 0) : AppCompatActivity(layoutRes) {

    /**
     * Must be called before the activity is started, as with registerForActivityResult, such as in
     * a field initializer or onCreate.
     */
    fun <I, O> registerForActivityResultX(
        contract: ActivityResultContract<I, O>,
        callback: (O) -> Unit
    ): ActivityResultLauncher<I> = registerForActivityResult(contract) { callback(it) }

    fun initStatusBar() {
        immersiveStatusBar()
    }

    /**
     * Draws the content under a transparent status bar.
     */
    fun immersiveStatusBar() {
        // The assignment replaces every earlier systemUiVisibility flag.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Subclasses override this to act before leaving; the default only finishes.
     */
    open fun onLeave() {
        finish()
    }
}
