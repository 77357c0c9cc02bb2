/*
 * Reads UtilsView.fontLevel on each call, so the first level gives 0 and the next gives 1.
 */
package com.bramerel.core.factory.config

import app.common.base.utils.UtilsView

/**
 * The mode is the font level that SetFontSizeDialog stores.
 */
class ConfigMgrImpl : IConfigMgr {
    override fun getMode() = UtilsView.fontLevel.ordinal
}
