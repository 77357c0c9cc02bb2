/*
 * Opens a URL in a WebView under a title, with the layout built in code. start passes the URL and
 * the title as Intent extras.
 */
package com.bramerel.app.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a web page under its title.
 */
class WebViewActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title)
            // Starting an activity from a non-Activity context, such as the Application, throws
            // unless FLAG_ACTIVITY_NEW_TASK is set.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra shows empty text.
        val title = TextView(this).apply { text = intent.getStringExtra("title"); textSize = 18f }
        // Default settings, so JavaScript stays off.
        val webView = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(webView)
        })
        // Without a url extra the screen keeps its title and an empty WebView.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
