package app.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import cm.lib.tool.CMBaseActivity

/**
 * Inflates the binding and sets it as content before init runs.
 */
abstract class BaseBindingActivity<B : ViewBinding> : CMBaseActivity() {

    /**
     * 视图绑定
     */
    lateinit var viewBinding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView and init; reading viewBinding earlier throws.
        viewBinding = inflateViewBinding(layoutInflater)
        setContentView(viewBinding.root)
        init()
    }

    /**
     * Runs after setContentView, so subclasses may use viewBinding here.
     */
    open fun init() {}


    /**
     * 返回自己布局
     */
    abstract fun inflateViewBinding(inflater: LayoutInflater): B

}
