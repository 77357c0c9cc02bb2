/*
 * Shows a titled pager of pages supplied by PagerItemProvider, with an indicator bound to it, and
 * opens a mode when a page is tapped. The items are made once in setupViewPager, and the adapter
 * adds and removes their prebuilt views instead of inflating new ones. A tap first asks for
 * permissions. Only the granted callback records the grant and passes that page's mode to
 * HomeEntry.
 */
package com.cm.video.main.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import cm.lib.utils.UtilsSize
import com.cm.video.HApplication
import com.cm.video.R
import com.cm.video.base.BaseFragment
import app.ui.binding.PhotoBinding
import com.cm.video.helper.PermissionHelper
import com.cm.video.utils.UtilsPermission
import app.tabs.ViewPagerBinder
import app.sdk.core.AppHolder
import app.home.HomeEntry
import app.photo.pager.PagerItem
import app.photo.pager.PagerItemProvider

class PhotoFragment : BaseFragment<PhotoBinding>() {
    override fun initView() {
        setTitle()
        setupViewPager()
    }

    private fun setTitle() {
        viewBinding.head.title.text = getString(R.string.photo_title)
    }

    override fun inflateViewBinding(inflater: LayoutInflater): PhotoBinding {
        return PhotoBinding.inflate(inflater)
    }

    private fun setupViewPager() {
        // Called straight on the default factory, so each call builds a new provider rather than
        // one kept in a ViewModelStore.
        val viewModel = defaultViewModelProviderFactory.create(PagerItemProvider::class.java)
        val items = viewModel.createItems()
        // A negative margin makes neighbouring pages overlap the current one by 100 dp.
        viewBinding.myViewPager.pageMargin = -UtilsSize.dpToPx(activity, 100F)
        // With the limit equal to the item count, every page stays instantiated.
        viewBinding.myViewPager.offscreenPageLimit = items.size
        viewBinding.myViewPager.adapter = MyAdapter(items)
        ViewPagerBinder(viewBinding.myViewPager, viewBinding.indicator).bind()
        // Opens on the second page, which needs at least two items.
        viewBinding.myViewPager.currentItem = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Both values are read and then discarded.
            it.getString("param1")
            it.getString("param2")
        }
    }

    inner class MyAdapter(val items: List<PagerItem>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(items[position].view)
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * The item's own view is the page key, and isViewFromObject compares it by equality. When
         * the item has no view, the container itself is returned.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = items[position].view
            container.addView(view)
            view?.setOnClickListener {
                activity?.let {
                    if (it is AppCompatActivity) {
                        UtilsPermission.requestPermissions(it) {
                            PermissionHelper.markGranted(HApplication.instance)
                            activity?.let {
                                // items[position] is read when the permission callback runs, and
                                // the activity is fetched again because the fragment may have lost
                                // it by then.
                                AppHolder.getInstance().createInstance(HomeEntry::class.java).onEntrySelected(it, items[position].mode)
                            }
                        }
                    }
                }
            }
            return view ?: container
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
}
