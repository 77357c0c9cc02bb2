/*
 * Inflates the subclass's view binding in onCreate, shows its root as the content view, then calls
 * init, so viewBinding is ready once init runs.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import cm.lib.tool.CMBaseActivity
import com.cm.video.view.StateView

abstract class BaseBindingActivity<B : ViewBinding> : CMBaseActivity() {

    /**
     * 视图绑定
     */
    lateinit var viewBinding: B

    val stateView by lazy { StateView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewBinding before this line throws, since it is lateinit.
        viewBinding = inflateViewBinding(layoutInflater)
        setContentView(viewBinding.root)
        init()
    }

    open fun init() {}

    /**
     * Rebinds the shown list, e.g. after the font level changed.
     */
    open fun refreshList() {}


    /**
     * 返回自己布局
     */
    abstract fun inflateViewBinding(inflater: LayoutInflater): B

}
