package com.bramerel.app.main.picdetail

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.bramerel.app.R
import com.bramerel.app.main.PhotoBKit
import com.bramerel.app.main.PhotoBKit.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {
    @Before
    fun setUp() = PhotoBKit.start()

    @After
    fun tearDown() = PhotoBKit.stop()

    @Test
    fun submitsTheChosenCauseAndDescription() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java).putExtra("pid", 1003L).putExtra("material_type", 1)
        val a = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        val commit = a.findViewById<Button>(R.id.bt_commit)
        assertEquals("举报", a.findViewById<TextView>(R.id.textTitle).text)
        assertFalse(commit.isEnabled)
        commit.performClick()
        assertEquals("请填写举报描述", PhotoBKit.toast())
        a.findViewById<RadioButton>(R.id.rb_report_cause_3).performClick()
        val input = a.findViewById<EditText>(R.id.et_report_input)
        input.setText("copied")
        assertTrue(commit.isEnabled)
        commit.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        settle { PhotoBKit.toast() == "举报成功" }
        assertFalse(dialog.isShowing)
        assertEquals("", input.text.toString())
        val body = PhotoBKit.requests("report_material").single().body
        assertTrue(body, body.contains("\"pic_id\":1003") && body.contains("\"report_type\":3") && body.contains("copied"))
    }
}
