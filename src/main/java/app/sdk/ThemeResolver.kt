/*
 * Maps a style string, read from SdkManager when the object is first used, to drawable, style and
 * watermark resource ids, and uses the user name to force a boolean flag. Because both values are
 * captured once, a provider set after first use has no effect here. Each getter falls back to a
 * default resource when the style matches none of its cases.
 */
package app.sdk

import com.bramerel.app.R

object ThemeResolver {
    // Both values are read once, when the object is first used.
    private var userName: String = SdkManager.getUserName()
    /**
     * Without a provider this holds getDeviceId's fallback, which matches none of the styles
     * below.
     */
    private var uiStyle: String = SdkManager.getDeviceId()

    fun resolveFlag(default: Boolean): Boolean {
        // Only the exact user name "word_y1" forces true. Any other name returns the caller's default.
        return if (userName == "word_y1") true else default
    }

    fun getHeaderBackground(): Int {
        // Covers UI_1 through UI_5; UI_1 maps to the y1 drawable.
        return when (uiStyle) {
            "UI_1" -> R.drawable.pho_bg_header_top_y1
            "UI_2" -> R.drawable.pho_bg_header_top_ui2
            "UI_3" -> R.drawable.pho_bg_header_top_ui3
            "UI_4" -> R.drawable.pho_bg_header_top_ui4
            "UI_5" -> R.drawable.pho_bg_header_top_ui5
            else -> R.drawable.pho_bg_header_top
        }
    }

    fun getFontIcon(): Int {
        // UI_5 has no font icon of its own here and gets the default one.
        return when (uiStyle) {
            "UI_1" -> R.drawable.pho_icon_news_set_font_y1
            "UI_2" -> R.drawable.pho_icon_news_set_font_ui2
            "UI_3" -> R.drawable.pho_icon_news_set_font_ui3
            "UI_4" -> R.drawable.pho_icon_news_set_font_ui4
            else -> R.drawable.pho_icon_news_set_font
        }
    }

    fun getThemeStyle(): Int {
        // UI_1 and UI_5 have no theme of their own here; like any other value, they get PinkTheme.
        return when (uiStyle) {
            "UI_2" -> R.style.BlackTheme
            "UI_3" -> R.style.GreenTheme
            "UI_4" -> R.style.RedTheme
            else -> R.style.PinkTheme
        }
    }

    fun getWatermark(index: Int): Int {
        // Any negative index returns the fifth default watermark, whatever the style.
        if (index < 0) {
            return R.mipmap.watermark_official_5
        }
        // Valid indexes are 0 to 4 in every branch; 5 or more throws
        // ArrayIndexOutOfBoundsException. For example, index 2 under UI_2 returns
        // watermark_official_ui2_3.
        if ("UI_1" == uiStyle) {
            val res = arrayOf(
                R.mipmap.watermark_official_ui1_1,
                R.mipmap.watermark_official_ui1_2,
                R.mipmap.watermark_official_ui1_3,
                R.mipmap.watermark_official_ui1_4,
                R.mipmap.watermark_official_ui1_5
            )
            return res[index]
        }
        if ("UI_2" == uiStyle) {
            val res = arrayOf(
                R.mipmap.watermark_official_ui2_1,
                R.mipmap.watermark_official_ui2_2,
                R.mipmap.watermark_official_ui2_3,
                R.mipmap.watermark_official_ui2_4,
                R.mipmap.watermark_official_ui2_5
            )
            return res[index]
        }
        val res = arrayOf(
            R.mipmap.watermark_official_1,
            R.mipmap.watermark_official_2,
            R.mipmap.watermark_official_3,
            R.mipmap.watermark_official_4,
            R.mipmap.watermark_official_5
        )
        return res[index]
    }
}
