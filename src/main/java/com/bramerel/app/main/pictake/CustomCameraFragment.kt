/*
 * Extends the SDK camera fragment with a self-timer. loadView wires a delay button that swaps the
 * top function bar for a radio group of 3, 5 or 10 seconds; picking one stores delaySeconds and
 * hides the group again. handleCaptureButton captures at once when delaySeconds is 0. Otherwise
 * startDelayedCapture shows the countdown bar and runs a lifecycle coroutine that ticks once a
 * second, drawing a fading number on each tick, before calling the base capture. The cancel button
 * and each new countdown stop the shared job and animator fields. The focus callback set in
 * loadView is cleared again in onDestroy.
 */
package com.bramerel.app.main.pictake

import android.Manifest
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.util.setVisible
import cm.lib.utils.UtilsSp
import com.bramerel.app.R
import com.bramerel.app.view.CMFocusTouchView
import com.bramerel.app.view.MyRadioGroup
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.lasque.tusdk.core.utils.hardware.CameraConfigs
import org.lasque.tusdk.impl.components.camera.TuCameraFragment

/**
 * 自定义相机界面
 */
class CustomCameraFragment : TuCameraFragment() {

    private var countDownJob: Job? = null  // 控制倒计时的Job
    private var countDownAnimator: ValueAnimator? = null  // 倒计时动画
    /**
     * Seconds chosen in the radio group; handleCaptureButton treats 0 as no timer.
     */
    private var delaySeconds: Int? = 0  // 定时延迟时间
    /**
     * Counts down from delaySeconds during a timed capture and holds the number shown on each
     * tick.
     */
    private var countDownValue: Int? = 0  // 倒计时数值

    // 点击延时拍摄按钮的响应事件
    private fun onDelayToggleClicked(
        radioGroup: MyRadioGroup?,
        topLayout: LinearLayout?,
        view: View
    ) {
        // If the options are showing, the top bar returns and the options hide; otherwise the
        // reverse happens.
        val optionsVisible = radioGroup?.isVisible == true
        topLayout?.setVisible(optionsVisible)
        radioGroup?.setVisible(!optionsVisible)
    }

    // 定时选择项响应事件
    private fun onDelayRadioChecked(
        rbDelay3: RadioButton?,
        rbDelay5: RadioButton?,
        rbDelay10: RadioButton?,
        group: MyRadioGroup,
        checkedId: Int
    ) {
        // The checked id is matched against each button's id; any other id, including no
        // selection, sets 0.
        delaySeconds = when (checkedId) {
            getViewId(rbDelay3) -> 3
            getViewId(rbDelay5) -> 5
            getViewId(rbDelay10) -> 10
            else -> 0
        }
        // Closes the options once a delay is picked, because refreshTopFunctionBar acts only while
        // the group is visible.
        refreshTopFunctionBar()
    }

    // 取消按钮响应事件
    private fun onCancelDelayClicked(view: View) {
        // Restores the bottom and top bars before stopping the countdown, so the screen returns to
        // normal even when nothing was running.
        setCaptureBarVisible(false)
        if (countDownJob?.isActive == true) {
            countDownJob?.cancel()
        }
        if (countDownAnimator?.isRunning == true) {
            // end() jumps the animator to its final value, which leaves the number faded out.
            countDownAnimator?.end()
        }
    }

    // 倒计时动画更新响应事件
    private fun onCountDownAnimationUpdate(animation: ValueAnimator?) {
        val animatedValue = animation?.animatedValue
        view?.findViewById<TextView>(R.id.tv_count_down)?.run {
            // The animator runs from 1 to 0, so the digit fades while it grows: the size is 180 at
            // 1, 210 at 0.5 and 240 at 0.
            alpha = animatedValue as Float
            textSize = 180 + 60 * (1 - animatedValue)
        }
    }

    // 开始倒计时拍摄
    fun startDelayedCapture() {
        setCaptureBarVisible(true)
        // Cancels any earlier countdown so that two jobs never tick at once.
        if (countDownJob?.isActive == true) {
            countDownJob?.cancel()
        }
        countDownValue = delaySeconds
        countDownValue?.let { time ->
            countDownJob = lifecycleScope.launch {
                // With delaySeconds 3 the loop shows 3, 2 and 1 one second apart, then captures
                // about 3 seconds after the tap; cancelling the job during a delay skips the
                // capture.
                repeat(time) {
                    startCountDownAnimation(countDownValue!!)
                    countDownValue = countDownValue!! - 1
                    delay(1000)
                }
                // Calls super so the capture does not re-enter this class's override and start
                // another timer.
                super.handleCaptureButton()
                setCaptureBarVisible(false)
            }
        }
    }

    // 顶部功能条显示/隐藏控制
    fun refreshTopFunctionBar() {
        val radioGroup = view?.findViewById<MyRadioGroup?>(R.id.rg_delay)
        // Acts only when the delay options are open: it shows the top bar and hides the options,
        // and otherwise changes nothing.
        val isVisible = radioGroup?.isVisible == true
        if (isVisible) {
            view?.findViewById<LinearLayout?>(R.id.ll_top_function)?.setVisible(isVisible)
            radioGroup?.setVisible(!isVisible)
        }
    }

    // 拍摄栏显示/隐藏控制
    fun setCaptureBarVisible(visible: Boolean) {
        // Showing the countdown bar hides the bottom bar and the top bar, and hiding it brings
        // both back.
        view?.findViewById<RelativeLayout?>(R.id.rl_delay_take)?.setVisible(visible)
        view?.findViewById<RelativeLayout?>(R.id.lsq_bottomBar)?.setVisible(!visible)
        view?.findViewById<LinearLayout?>(R.id.ll_top_function)?.setVisible(!visible)
    }

    // 开始倒计时动画效果
    fun startCountDownAnimation(seconds: Int) {
        // Ends the previous tick's animation so that only one animator updates the count text,
        // then resets it to full opacity and the base size.
        if (countDownAnimator?.isRunning == true) countDownAnimator?.end()
        view?.findViewById<TextView?>(R.id.tv_count_down)?.run {
            text = seconds.toString()
            alpha = 1f
            textSize = 180f
        }
        // The one-second fade matches the one-second delay between ticks in startDelayedCapture.
        countDownAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1000
            addUpdateListener {
                onCountDownAnimationUpdate(it)
            }
            start()
        }
    }

    override fun getRequiredPermissions(): Array<String?>? {
        return arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CAMERA
        )
    }

    override fun handleCaptureButton() {
        // Any non-zero value takes the timed path.
        if (delaySeconds == 0) {
            super.handleCaptureButton()
        } else {
            startDelayedCapture()
        }
    }

    override fun handleSwitchButton() {
        // Saves whether avPostion is anything but Front, read before super.handleSwitchButton
        // runs.
        UtilsSp.putBoolean("camera_facing", avPostion != CameraConfigs.CameraFacing.Front)
        super.handleSwitchButton()
    }

    override fun loadView(container: ViewGroup?) {
        super.loadView(container)
        // The lookups run after super.loadView, and each result is nullable, so every use below
        // goes through a safe call.
        val topFunctionCtrl: LinearLayout? = getViewById("ll_top_function")
        val delayButton: ImageButton? = getViewById("fu_base_delay_take_pic")
        val delayRadioGroup: MyRadioGroup? = getViewById("rg_delay")
        val delayRadioButton3: RadioButton? = getViewById("rb_delay_3")
        val delayRadioButton5: RadioButton? = getViewById("rb_delay_5")
        val delayRadioButton10: RadioButton? = getViewById("rb_delay_10")

        val delayCancelButton: ImageView? = getViewById("iv_cancel_delay")

        delayButton?.setOnClickListener {
            onDelayToggleClicked(delayRadioGroup, topFunctionCtrl, it)
        }
        delayRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            onDelayRadioChecked(
                delayRadioButton3,
                delayRadioButton5,
                delayRadioButton10,
                group,
                checkedId
            )
        }
        setShowFilterDefault(false)
        setRatioType(11)
        // A focus tap while the delay options are open closes them and brings the top bar back.
        CMFocusTouchView.setFocusCallback {
            if (delayRadioGroup?.isVisible == true) {
                refreshTopFunctionBar()
            }
        }

        delayCancelButton?.setOnClickListener {
            onCancelDelayClicked(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the callback, whose lambda refers to this fragment and its views, so it is no
        // longer called after destruction.
        if (CMFocusTouchView.getFocusCallback() != null) {
            CMFocusTouchView.setFocusCallback(null)
        }
    }
}
