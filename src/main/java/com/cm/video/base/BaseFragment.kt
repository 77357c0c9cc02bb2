/*
 * Base fragment whose view comes from a ViewBinding that each subclass inflates. initView is
 * called once the view exists, so subclasses can use viewBinding there.
 */
package com.cm.video.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.cm.video.view.StateView

abstract class BaseFragment<B : ViewBinding> : Fragment() {
    /**
     * Created on first read; requireContext throws if that first read happens while the fragment
     * is not attached.
     */
    val stateView by lazy { StateView(requireContext()) }

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    protected lateinit var viewBinding: B

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = inflateViewBinding(inflater)
        return viewBinding.root
    }

    abstract fun inflateViewBinding(inflater: LayoutInflater): B

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has assigned viewBinding.
        initView()
    }

    abstract fun initView()

    /**
     * Rebinds the shown list, e.g. after the font level changed.
     */
    open fun refreshList() {}

}
