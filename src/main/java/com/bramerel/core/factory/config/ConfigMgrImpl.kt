package com.bramerel.core.factory.config

import app.common.base.utils.UtilsView
import com.cm.video.utils.FontLevel

/**
 * The mode is the font level that SetFontSizeDialog stores.
 */
class ConfigMgrImpl : IConfigMgr {
    override fun getMode() = UtilsView.fontLevel.ordinal

    override fun setMode(mode: Int) {
        UtilsView.fontLevel = FontLevel.values()[mode]
    }
}
