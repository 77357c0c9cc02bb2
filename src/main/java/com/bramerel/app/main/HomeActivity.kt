/*
 * Builds its layout in code as a bare container and adds MainFragment to it only on first
 * creation.
 */
package com.bramerel.app.main

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.bramerel.app.R

/**
 * The photo editor's home: the MainFragment.
 */
class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.home_container })
        // After recreation the fragment manager restores MainFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.home_container, MainFragment()).commit()
        }
    }
}
