/*
 * Builds a focusable PopupWindow whose content is a single TextView and drops it below the view
 * last passed to setAnchorView. Tapping the entry closes the popup before the report screen
 * starts.
 */
package com.bramerel.app.main.picdetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bramerel.app.R

/**
 * A popup at the picture's more button with one entry: report, which opens ReportActivity.
 */
class ReportDialog(private val context: Context, private val picId: Long?, private val materialType: Int) {
    private var anchor: View? = null
    /**
     * Padding is in raw pixels: 40 left and right, 24 top and bottom, on a white background.
     */
    private val popup = PopupWindow(TextView(context).apply {
        id = R.id.tv_report
        setText(R.string.report)
        setPadding(40, 24, 40, 24)
        setBackgroundColor(0xFFFFFFFF.toInt())
        setOnClickListener {
            dismiss()
            // With a null picId, a tap only closes the popup.
            picId?.let { ReportActivity.startReport(context, it, materialType) }
        }
    }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    fun setAnchorView(view: View) {
        anchor = view
    }

    /**
     * Before setAnchorView is called, this does nothing and returns null.
     */
    fun show() = anchor?.let { popup.showAsDropDown(it) }

    fun dismiss() {
        popup.dismiss()
    }
}
