/*
 * Shows a two-column staggered feed of cover pictures, topped by a horizontal header row of
 * function entries, with pull-to-refresh and load-more. Each refresh or load-more call observes
 * the view model's live data, flattens the groups into cover pictures and prepends or appends them
 * to the adapter. A multi-state container wrapped around the list switches between loading, error,
 * empty and success. Card exposures are reported at most once per position between resumes, and
 * the position map is shifted when items are prepended. The list, cid and scroll state go to
 * HotRecommendCache when the view is destroyed or state is saved, and onViewCreated restores from
 * that cache instead of loading when one exists.
 */
package com.bramerel.app.main.fragments

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.putAll
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cm.lib.utils.UtilsNetwork
import cm.lib.utils.UtilsSize
import com.bramerel.app.R
import com.bramerel.app.bean.ArtItem
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MaterialItem
import com.bramerel.app.main.MainFragment
import com.bramerel.app.main.dialog.SetFontSizeDialog
import com.bramerel.app.main.setting.SettingActivity
import cm.lib.utils.Bus
import app.sdk.AdHandler
import app.sdk.core.util.AppConfig
import app.sdk.ThemeResolver
import com.bramerel.core.databinding.FragmentHotRecommendBinding
import com.bramerel.core.databinding.MainHeaderBinding
import app.sdk.core.AppHolder
import com.bramerel.core.factory.config.IConfigMgr
import app.home.HomeEntry
import com.bramerel.core.stat.HomeStat
import com.bramerel.core.ui.HotRecommendCache
import app.sdk.core.ui.base.BaseAdapter
import com.bramerel.core.ui.base.BaseFragment
import com.bramerel.core.ui.home.FunctionHeaderHolder
import com.bramerel.core.ui.home.FunctionItemHolder
import com.bramerel.core.ui.home.HomeViewModel
import com.bramerel.core.ui.home.HotRecommendAdapter
import app.sdk.core.util.BaseViewHolder
import app.util.ValidityUtils
import app.util.setVisible
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import com.zy.multistatepage.state.EmptyState
import com.zy.multistatepage.state.ErrorState
import com.zy.multistatepage.state.LoadingState
import com.zy.multistatepage.state.SuccessState
import kotlin.random.Random

class HotRecommendFragment : BaseFragment(), AdHandler {
    private val activityViewModel : HomeViewModel by activityViewModels()
    private val viewModel : HotRecommendViewModel by viewModels()
    private lateinit var binding: FragmentHotRecommendBinding
    /**
     * Creating the adapter forces headerBinding, which inflates against binding.recyclerView, so
     * the adapter must not be touched before onCreateView has set binding.
     */
    private val adapter: HotRecommendAdapter by lazy { HotRecommendAdapter(headerBinding) }
    private val headerBinding: MainHeaderBinding by lazy { createHeaderBinding() }

    /**
     * Makes logPageShow fire only on the first resume of this fragment instance.
     */
    private var isFirstResume = true
    /**
     * Makes the forced exposure report in onResume run only once.
     */
    private var isFirstLoad = true

    // 记录当前会话中已曝光的位置，避免重复上报
    private val exposedPositions = SparseArray<Boolean>(20)

    /**
     * Assigned when the header binding is first created, so reading it earlier throws.
     */
    lateinit var horizontalLayoutManager : LinearLayoutManager

    private fun observeStatus(){
        // Any emission from the shared activity view model switches the page to its success state,
        // whatever the value.
        activityViewModel.observe(this){
            stateContainer.show(SuccessState::class.java)
        }
    }

    private val headerAdapter = object : BaseAdapter<BaseViewHolder, MaterialItem>() {
        // Only position 0 gets the header type, so with the two placeholders set in
        // createHeaderBinding the row shows one header and one item card.
        var  headerType = 0
        val itemType = 1

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) headerType else itemType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (viewType == headerType) {
                FunctionHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_function_header, parent, false))
            } else {
                FunctionItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_function_item, parent, false))
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder is FunctionHeaderHolder) {
                bindHeader(holder,position)
            } else if (holder is FunctionItemHolder) {
                bindItem(holder,position)
            }
        }
    }

    private fun setupRecycler(){
        binding.recyclerView.apply {
            // Sets the layout manager here, which onViewCreated relies on before it restores a
            // cached scroll state into it.
            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            this.adapter = this@HotRecommendFragment.adapter
            setHasFixedSize(true)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // 滚动时上报一次当前可见区域的曝光
                    reportExposure(this@apply, "slide")
                }
            })
        }
    }
    // One container per view: a recreated view gets its own around its new list.
    private val stateContainer: MultiStateContainer
        get() = binding.recyclerView.parent as? MultiStateContainer ?: MultiStatePage.bindMultiState(binding.recyclerView){
            // Further retry taps are ignored until the next answer clears isRetrying.
            if (isRetrying) return@bindMultiState
            isRetrying = true
            // 重试时先显示加载中，延迟后重新请求
            it.show(LoadingState::class.java)
            // The delayed reload runs alongside the activity view model's retry, and its answer
            // resets isRetrying in loadData.
            it.postDelayed({ loadData(true) }, 600L)
            activityViewModel.retry()
        }.also {
            (it.parent as ViewGroup?)?.removeView(it)
            binding.refreshLayout.setRefreshContent(it)
        }
    private var retryCount = 0
    private fun loadData(isRefresh: Boolean) {
        // Each call registers an observer tied to the view's lifecycle and uses isRefresh to
        // decide between prepending and appending.
        viewModel.liveData.observe(viewLifecycleOwner){ bean ->
            if (bean == null && isRetrying) {
                stateContainer.show(ErrorState::class.java)
            } else if (bean?.code == -1) {
                stateContainer.show(EmptyState::class.java)
            }
            isRetrying = false
            if (bean?.group_list != null) {
                isDataReady = true
                stateContainer.show(SuccessState::class.java)
                HomeStat.logLoad(viewModel.getCid())
            } else if (!UtilsNetwork.isConnect(requireContext())) {
                ValidityUtils.showToast("网络错误")
            }
            // A missing or false has_next resets the cid to 0.
            if (bean?.has_next != true) {
                viewModel.setCid(0)
            }
            // 每组只保留封面图，并记录图片所属的分组
            val list: List<ArtItem>? = bean?.group_list?.flatMap { group ->
                val coverId = group.cover_id
                // The filter also sets group on every picture of the group, but keeps only the one
                // whose pic_id equals cover_id: for pictures 4, 7 and 9 with cover 7, all three
                // get the group and only 7 is kept.
                group.pic_list?.filter { pic ->
                    pic.group = group
                    pic.pic_id == coverId
                } ?: emptyList()
            }
            val mode = AppHolder.getInstance().createInstance(IConfigMgr::class.java).getMode()
            // The mode is compared with the adapter's mode before it is replaced, so the changed
            // flag is true only when the config mode differs from the last one applied.
            adapter.setModeChanged(mode != adapter.getMode())
            adapter.setMode(mode)
            if (isRefresh) {
                binding.refreshLayout.finishRefresh()
                adapter.prependData(list?.toMutableList())
                // Prepended items push every exposed position from 1 onward down by the number of
                // new items, so old exposures still point at the same cards.
                shiftKeys(exposedPositions, 1, list?.size ?: 0)
            } else {
                binding.refreshLayout.finishLoadMore()
                adapter.addData(list?.toMutableList())
            }
        }
    }
    /**
     * Draws random adapter items until one is a HotPicBean, making up to 8 draws in total before
     * giving up with null; returns null at once while no data is ready.
     */
    fun pickRandomHotPic(): HotPicBean? {
        if (!isDataReady) {
            return null
        }
        val list = adapter.getData()
        val item = list[Random.Default.nextInt(list.size)]
        return if (item is HotPicBean) {
            retryCount = 0
            item
        } else {
            // retryCount counts the misses of this call; it starts again at 0 once a call ends.
            if (++retryCount < 8) {
                pickRandomHotPic()
            } else {
                retryCount = 0
                null
            }
        }
    }
    private fun createHeaderBinding() : MainHeaderBinding {
        // Inflated with the feed list as parent so its layout params match, but not attached to
        // it.
        return MainHeaderBinding.inflate(LayoutInflater.from(context) , binding.recyclerView , false).apply header@{
            recyclerView.apply {
                this@HotRecommendFragment.horizontalLayoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL , false)
                this.layoutManager = this@HotRecommendFragment.horizontalLayoutManager
                // Two empty items give the header row one header cell and one item cell before any
                // real data exists.
                val placeholders: MutableList<MaterialItem> = arrayListOf()
                for (i in 0 until 2){
                    placeholders.add(MaterialItem())
                }
                this@HotRecommendFragment.headerAdapter.setData(placeholders)
                this.adapter = this@HotRecommendFragment.headerAdapter
                // Posting waits for a layout pass so the header's measuredHeight is set before it
                // is handed to the parent fragment.
                post {
                    updateParentHeight()
                }
                addOnScrollListener(HeaderScrollListener(this@header))
            }
        }


    }
    private var isRetrying =false
    var isDataReady = false
    /**
     * 上报当前可见区域的卡片曝光
     */
    private fun reportExposure(recyclerView: RecyclerView, from: String = "refresh", force: Boolean = false) {
        if (lifecycle.currentState != Lifecycle.State.RESUMED && !force) return
        val childCount = recyclerView.childCount
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildLayoutPosition(child)
            // SparseArray returns null for missing keys, so only positions stored as true are
            // skipped.
            if (exposedPositions[position] == true) continue
            // 仅对可见且有效的卡片上报
            val layoutManager = recyclerView.layoutManager
            // With completelyVisible set to true, this check passes only for cards that lie wholly
            // inside the list bounds.
            if (layoutManager != null && layoutManager.isViewPartiallyVisible(child, true, true)) {
                val item = adapter.getData()[position]
                if (item is HotPicBean) {
                    exposedPositions.put(position, true)
                    // Material type 3 is reported through logMaterialShow and every other type
                    // through logPicShow.
                    val isGif = item.group?.material_type == 3
                    if (isGif) {
                        HomeStat.logMaterialShow(item.group_name, item.pic_id, item.lock, from)
                    } else {
                        HomeStat.logPicShow(item.group_name, item.pic_id, item.lock, from)
                    }
                }
            }
        }
    }

    private fun observeUnlock() {
        // Finds the unlocked object in the adapter by equality and redraws just that row; an
        // object not in the list gives -1 and is ignored.
        Bus.observe(this, "event_type_unlock") { hotPic: Any ->
            val index = adapter.getData().indexOf(hotPic)
            if (index >= 0 && index < adapter.getData().size) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    // 将 key 不小于 start 的项整体后移 offset
    fun <T> shiftKeys(array: SparseArray<T>, start: Int, offset: Int) {
        if (offset == 0) return
        val shifted = SparseArray<T>(array.size())
        for (index in 0 until array.size()) {
            val key = array.keyAt(index)
            val value = array.valueAt(index)
            if (key >= start) {
                shifted.put(key + offset, value)
            } else {
                shifted.put(key, value)
            }
        }
        array.clear()
        array.putAll(shifted)
    }

    override fun requestAd() {
    }

    fun openSettings(view: View) {
        startActivity(Intent(activity, SettingActivity::class.java))
    }

    fun showFontSizeDialog(view: View) {
        activity?.let {
            SetFontSizeDialog(it as AppCompatActivity).show(true, true)
        }
    }
    /**
     * The five header buttons pass entry indexes 0 to 4 to HomeEntry, and only do so while the
     * fragment is attached to an activity.
     */
    private fun bindHeader(holder: FunctionHeaderHolder, position: Int) {
        val homeEntry = AppHolder.getInstance().createInstance(HomeEntry::class.java)
        holder.first().setOnClickListener {
            activity?.let { activity -> homeEntry.onEntrySelected(activity, 0) }
        }
        holder.second().setOnClickListener {
            activity?.let { activity -> homeEntry.onEntrySelected(activity, 1) }
        }
        holder.third().setOnClickListener {
            activity?.let { activity -> homeEntry.onEntrySelected(activity, 2) }
        }
        holder.fourth().setOnClickListener {
            activity?.let { activity -> homeEntry.onEntrySelected(activity, 3) }
        }
        holder.fifth().setOnClickListener {
            activity?.let { activity -> homeEntry.onEntrySelected(activity, 4) }
        }
    }
    private fun bindItem(holder: FunctionItemHolder, position: Int) {
        // Sizes come from the screen width less 28dp; for a width of 996, the large image is 376
        // by 489 and the row is 376 + 352 + 12dp wide.
        val width = (UtilsSize.getScreenWidth(context) - ValidityUtils.dpToPx(28))
        val imgWidth = width * 0.378f
        val imgHeight = imgWidth * 1.3f


        // For width 996: 352, and smallHeight = 233.
        val smallWidth = (width * 0.354f).toInt()

        val smallHeight = (smallWidth*0.663f).toInt()

        val largeWidth = imgWidth.toInt()
        val largeHeight = imgHeight.toInt()
        holder.itemView.layoutParams.apply {
            this.width = largeWidth + smallWidth + ValidityUtils.dpToPx(12)
            this.height = largeHeight
            holder.itemView.layoutParams = this
        }
        holder.largeView().layoutParams.apply {
            this.width = largeWidth
            this.height = largeHeight
            holder.largeView().layoutParams = this
        }
        holder.smallView().layoutParams.apply {
            this.width = smallWidth
            this.height = smallHeight
            holder.smallView().layoutParams = this
        }
        // The two images pass entry indexes 5 and 6, continuing the numbering from the header
        // buttons.
        holder.largeView().setOnClickListener {
            activity?.let { activity ->
                AppHolder.getInstance().createInstance(HomeEntry::class.java).onEntrySelected(activity, 5)
            }
        }
        holder.smallView().setOnClickListener {
            activity?.let { activity ->
                AppHolder.getInstance().createInstance(HomeEntry::class.java).onEntrySelected(activity, 6)
            }
        }
    }
    private fun updateParentHeight() {
        val parentFragment = parentFragment
        // Passes the header's measured height only when the parent fragment is a MainFragment;
        // otherwise the value is dropped.
        val headerHeight = headerBinding.root.measuredHeight
        if (parentFragment is MainFragment) {
            parentFragment.setHeaderHeight(
                headerHeight
            )

        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = FragmentHotRecommendBinding.inflate(layoutInflater, group, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Saves after super so the next view can restore the list, cid and scroll position, and
        // reads binding, which still holds the old views at this point.
        val currentList = adapter.getData()
        val currentCid = viewModel.getCid()
        val scrollState = binding.recyclerView.layoutManager?.onSaveInstanceState()
        HotRecommendCache.save(currentList, currentCid, scrollState)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            HomeStat.logPageShow()
            isFirstResume = false
        }
        // 每次恢复可见时清空曝光记录
        exposedPositions.clear()
        if (isFirstLoad) {
            isFirstLoad = false
            // Inside onResume a fragment's lifecycle has not yet reached RESUMED, so force is
            // needed to get past the state check.
            reportExposure(binding.recyclerView, force = true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val currentList = adapter.getData()
        val currentCid = viewModel.getCid()
        val scrollState = binding.recyclerView.layoutManager?.onSaveInstanceState()
        HotRecommendCache.save(currentList, currentCid, scrollState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isConnected = UtilsNetwork.isConnect(requireContext())
        // The initial page depends only on connectivity; the data answer later switches it to the
        // state it calls for.
        stateContainer.show(if (isConnected) SuccessState::class.java else ErrorState::class.java)
        AppConfig.AdManager.register(this)
        observeUnlock()
        observeStatus()
        // Must run before the cache restore below, because onRestoreInstanceState is skipped when
        // the layout manager is still null.
        setupRecycler()
        binding.layoutTop.setBackgroundResource(
            ThemeResolver.getHeaderBackground()
        )
        binding.tvFontSize.setBackgroundResource(
            ThemeResolver.getFontIcon()
        )
        binding.ivSetting.setVisible(
            ThemeResolver.resolveFlag(AppConfig.showFontSize)
        )
        binding.tvFontSize.setVisible(AppConfig.showFontSize)
        // The title comes from AppConfig only when the font size control is shown; otherwise it is
        // a fixed string.
        if (AppConfig.showFontSize) binding.tvTitle.text = AppConfig.titleText() else binding.tvTitle.text = "简单抠图"

        binding.ivSetting.setOnClickListener {
            openSettings(it)
        }
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        binding.tvFontSize.setOnClickListener { showFontSizeDialog(it) }
        // 有缓存时直接恢复列表和滚动位置
        if (HotRecommendCache.hasCache()) {
            adapter.setData(HotRecommendCache.getList())
            viewModel.setCid(HotRecommendCache.getCid())
            binding.recyclerView.layoutManager?.onRestoreInstanceState(HotRecommendCache.getLayoutState())
            // Clearing the flag makes the next view creation load afresh unless a save happens in
            // between.
            HotRecommendCache.setHasCache(false)
            // Set once data is restored here, or once a load delivers its groups.
            isDataReady = true
        } else {
            // Starts only the refresh animation; loadData is called directly instead of through
            // the refresh listener.
            binding.refreshLayout.autoRefreshAnimationOnly()
            loadData(true)
        }
    }

    override fun release() {

    }

}
