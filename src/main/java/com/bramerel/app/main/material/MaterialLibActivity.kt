package com.bramerel.app.main.material

import app.sdk.core.ui.base.BaseActivity2

/**
 * The material library screen (issue 6 fills it in); home entry 3 opens it.
 */
class MaterialLibActivity : BaseActivity2()
