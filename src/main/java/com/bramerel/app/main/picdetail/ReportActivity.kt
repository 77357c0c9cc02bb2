/*
 * Shows a report form for one item. The caller starts it through startReport with an id and a
 * material type, and initView reads them back from the intent. A radio group sets the report cause
 * (1 to 5), and a text input enables the commit button only while it holds text. Commit sends the
 * id, type, cause and message to the view model's report call. A non-cancelable loading dialog
 * covers the screen until the observed result shows a toast, closes the dialog and clears the
 * input.
 */
package com.bramerel.app.main.picdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import app.sdk.core.ui.base.BaseActivity2
import com.bramerel.app.R
import com.bramerel.app.view.LoadingDialog
import com.bramerel.app.view.MyRadioGroup
import com.bramerel.app.view.ReportInputView
import support.toast.ToastShower

class ReportActivity : BaseActivity2(R.layout.activity_report) {

    private val viewModel: PicDetailViewModel by viewModels()

    /**
     * Cause code sent with the report; it stays 1 unless the radio group picks another option.
     */
    private var reportCause = 1

    companion object {
        private val EXTRA_PID = "pid"

        private val EXTRA_MATERIAL_TYPE = "material_type"

        /**
         * These getters expose the extra keys, so code that reads the intent uses the same strings
         * startReport writes.
         */
        val pidExtraKey: String
            get() = EXTRA_PID

        val materialTypeExtraKey: String
            get() = EXTRA_MATERIAL_TYPE

        @JvmStatic
        fun startReport(context: Context, pid: Long, materialType: Int) {
            val intent = Intent(context, ReportActivity::class.java).apply {
                putExtra(pidExtraKey, pid)
                putExtra(materialTypeExtraKey, materialType)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // an Activity context keeps the new screen in the caller's task.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    fun initView() {
        // Missing extras fall back to 1, so a launch without startReport reports id 1 and material
        // type 1.
        val pid = intent.getLongExtra(pidExtraKey, 1L)
        val materialType = intent.getIntExtra(materialTypeExtraKey, 1)
        findViewById<ImageView>(R.id.imageBack).also { it.setOnClickListener { finish() } }
        findViewById<TextView>(R.id.textTitle).also { it.text = getString(R.string.report) }
        findViewById<ReportInputView>(R.id.view_report_describe).also {
            // Each input change toggles commit: while isEmpty is true the button is disabled, so
            // clicks normally reach the handler only when text is present.
            it.setOnReportInputListener { editText, isEmpty, count ->
                findViewById<Button>(R.id.bt_commit).also {
                    it.isEnabled = !isEmpty
                }
            }
        }
        findViewById<MyRadioGroup>(R.id.view_radio_group).also {
            it.setOnCheckedChangeListener { group, checkedId ->
                reportCause = when (checkedId) {
                    R.id.rb_report_cause_2 -> 2
                    R.id.rb_report_cause_3 -> 3
                    R.id.rb_report_cause_4 -> 4
                    R.id.rb_report_cause_5 -> 5
                    else -> 1
                }
            }
        }
        findViewById<Button>(R.id.bt_commit).also { commit ->
            commit.setOnClickListener {
                // The empty case still shows the failure toast, which covers the button being
                // enabled before any input event has run.
                if (findViewById<ReportInputView>(R.id.view_report_describe).getInputMessage() == "") {
                    showToast(getString(R.string.report_filed))
                } else {
                    val dialog = LoadingDialog(this)
                    // The dialog is non-cancelable, so back cannot dismiss it while the request is
                    // pending; only the observer below closes it.
                    dialog.setCancelable(false)
                    dialog.show()
                    viewModel.report(
                        pid.toInt(),
                        materialType,
                        reportCause,
                        findViewById<ReportInputView>(R.id.view_report_describe).getInputMessage()
                    ).observe(this) {
                        showToast(getString(R.string.report_complete))
                        dialog.dismiss()
                        findViewById<ReportInputView>(R.id.view_report_describe).clearInput()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    fun initData() {

    }

    fun showToast(text: String) {
        // Toasts go through ToastShower rather than being shown directly.
        ToastShower.show(
            Toast.makeText(this, text, Toast.LENGTH_SHORT)
        )
    }
}
