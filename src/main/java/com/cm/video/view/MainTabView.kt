/*
 * A vertical icon-and-label tab whose look follows its selected state through an overridden
 * setSelected.
 */
package com.cm.video.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tab of the bottom bar: an icon above its text; selecting it swaps to the selected icon and colour.
 */
@SuppressLint("ViewConstructor")
class MainTabView(
    context: Context,
    private val normalIcon: Int,
    private val selectedIcon: Int,
    text: String,
    private val normalColor: Int,
    private val selectedColor: Int
) : LinearLayout(context) {
    val icon = ImageView(context)
    val title = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        title.text = text
        title.gravity = Gravity.CENTER_HORIZONTAL
        addView(icon)
        addView(title)
        // Goes through the override, so the normal icon and colour are applied at once; icon and
        // title already exist because their initializers run before this block.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Runs on every state change, for example from MainTabLayout.setCurrentTab.
        icon.setImageResource(if (selected) selectedIcon else normalIcon)
        title.setTextColor(if (selected) selectedColor else normalColor)
    }
}
