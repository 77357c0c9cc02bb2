/*
 * Backs a vertical pager of videos. instantiateItem builds each page, fills it from its VideoBean,
 * queues a preload of its source under its position and stores a ViewHolder in the view's tag;
 * destroyItem drops that preload task. Building the last page asks the listener for more, and the
 * new videos come back through addData. refreshCollect finds attached pages through their tags to
 * update the collect mark.
 */
package com.cm.video.main.callshow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import cm.lib.utils.UtilsMMkv
import cm.videoplayer.bean.VideoBean
import cm.videoplayer.view.LikeView
import cm.videoplayer.view.TikTokView
import cm.videoplayer.view.VerticalViewPager
import com.bumptech.glide.Glide
import com.cm.video.R
import media.player.cache.PreloadManager
import xyz.doikki.videoplayer.controller.IControlComponent

/**
 * One page per video. Each page view carries its ViewHolder as tag; its root is the container the
 * shared video view joins.
 */
class Tiktok2Adapter : PagerAdapter() {

    /**
     * Only grows, through addData, so a page's position keeps naming the same video and the same
     * preload task.
     */
    private val data = mutableListOf<VideoBean>()
    private var listener: OnItemActionListener? = null

    fun setActionListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    /**
     * Appends a loaded page of videos after those shown, so the pages under the user stay.
     */
    fun addData(list: List<VideoBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(position: Int) = data[position]

    override fun getCount() = data.size

    /**
     * The page view itself is the key object that instantiateItem returns.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_video_page, container, false)
        val tikTokView = view.findViewById<TikTokView>(R.id.tiktok_view)
        val praise = view.findViewById<View>(R.id.iv_praise)
        view.tag = ViewHolder(position, tikTokView, view as ViewGroup, praise)
        // A value saved under collect_<id> in the video_collect store wins over the bean's own
        // value, which is only the fallback; 1 means collected.
        bean.isCollect = UtilsMMkv.getCustomMMkv("video_collect").getInt("collect_${bean.id}", bean.isCollect)
        praise.isSelected = bean.isCollect == 1
        view.findViewById<TextView>(R.id.tv_video_title).text = bean.templateName
        view.findViewById<TextView>(R.id.tv_video_author).text = bean.author
        view.findViewById<TextView>(R.id.tv_praise_count).text = bean.likeCount
        bean.coverUrl?.let { Glide.with(view).load(it).into(view.findViewById<ImageView>(R.id.iv_cover)) }
        // One listener serves both back and praise; the receiver tells them apart by the clicked
        // view.
        val click = View.OnClickListener { listener?.onItemClick(it, bean) }
        view.findViewById<View>(R.id.iv_item_back).setOnClickListener(click)
        view.findViewById<View>(R.id.ll_praise).setOnClickListener(click)
        view.findViewById<LikeView>(R.id.like_view).setListener(object : LikeView.LikeListener {
            // A single tap toggles this page's own player; a double tap only reports the collect.
            override fun onSingleClick() = tikTokView.togglePlay()
            override fun onDoubleClick() {
                listener?.onCollect(bean)
            }
        })
        PreloadManager.getInstance(container.context).addPreloadTask(bean.templateSource, position)
        container.addView(view)
        // Runs when the last page is built, which can happen before it is shown, and runs again
        // whenever that page is rebuilt before more data arrives.
        if (position == data.size - 1) {
            listener?.onLoadMore()
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        PreloadManager.getInstance(container.context).removePreloadTask(position)
        container.removeView(obj as View)
    }

    /**
     * Sets the flag of the video with this id and shows it on its page if that page is attached.
     */
    fun refreshCollect(id: String, collected: Boolean, pager: VerticalViewPager) {
        data.filter { it.id == id }.forEach { it.isCollect = if (collected) 1 else 0 }
        for (i in 0 until pager.childCount) {
            // The cast expects every child of the pager to be a page from this adapter.
            val holder = pager.getChildAt(i).tag as ViewHolder
            if (data[holder.position].id == id) {
                holder.praise.isSelected = collected
            }
        }
    }

    class ViewHolder(val position: Int, val controller: IControlComponent, val container: ViewGroup, val praise: View)

    interface OnItemActionListener {
        fun onItemClick(view: View?, bean: VideoBean)
        fun onLoadMore()
        fun onCollect(bean: VideoBean)
    }
}
