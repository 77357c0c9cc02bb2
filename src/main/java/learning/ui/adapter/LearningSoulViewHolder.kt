/*
 * Binds one learning item to a soul card: its reference, its content, a thumbnail loaded with
 * Coil, and a like button. Like state lives in the adapter's MMKV under a key built from the image
 * file name plus the row position. A like can only be set, never cleared. Unlike the V2 card, this
 * card has no tag-based divider rule.
 */
package learning.ui.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import app.common.base.adapter.BaseViewHolder
import app.common.base.utils.UtilsView
import app.learning.binding.LearningSoulItemBinding
import coil.load
import com.alvaza.learning.R
import com.alvaza.learning.bean.LearningBean
import com.tencent.mmkv.MMKV

class LearningSoulViewHolder(viewBinding: LearningSoulItemBinding) :
    BaseViewHolder(viewBinding.root) {
    val binding = viewBinding


    /**
     * Scales the view on both axes from 40% to full size over 300 ms, so the like icon pops in.
     */
    fun createBounceAnimator(view: View): AnimatorSet {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.4f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.4f, 1.0f)

        return AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 300 // 动画时长
        }
    }


    fun setTextSizes() {
        // 设置字体大小
        UtilsView.setViewTextSize(binding.contentText, R.dimen.common_text_size_14)
        UtilsView.setViewTextSize(binding.flagText, R.dimen.common_text_size_14)
    }

    fun bind(mLearningBean: LearningBean, position: Int, mmkv: MMKV) {
        //开始绑定数据
        if (mLearningBean.reference.isNullOrEmpty()) {
            binding.referenceLayout.visibility = View.GONE
        } else {
            binding.referenceLayout.visibility = View.VISIBLE
        }
        binding.flagText.text = mLearningBean.reference
        binding.contentText.text = mLearningBean.content

        //设置头像图片
        val imageUrl = mLearningBean.thumb_url
        binding.ivHead.load(imageUrl) {
            crossfade(true)
            placeholder(R.drawable.icon_placeholder)
        }

        // Items without an image URL show not liked and take no like click.
        if (imageUrl != null) {
            // For a URL ending in "/a.jpg" at position 3, the key is "a.jpg3". The same image
            // shown at another row is therefore a separate like.
            val split = imageUrl.split("/")
            //图片文件名加位置作为喜欢记录的键
            val mKey = split[split.lastIndex] + "${position}"
            //是否喜欢过
            if (mmkv.getBoolean(mKey, false)) {
                binding.likeIcon.setImageResource(R.drawable.icon_learning_like)
            } else {
                binding.likeIcon.setImageResource(R.drawable.icon_learning_not_like)
            }
            // The listener is set again on every bind so that a recycled holder uses this row's
            // key and not the key of the row it showed before.
            binding.likeIcon.setOnClickListener {
                onLikeClicked(mmkv, mKey, this, it)
            }
        } else {
            binding.likeIcon.setImageResource(R.drawable.icon_learning_not_like)
            // Clearing the listener stops a recycled holder from liking the key of the row it
            // showed before.
            binding.likeIcon.setOnClickListener(null)
        }

    }

    /**
     * The like is written only when it is absent. Repeated taps neither animate again nor undo it.
     */
    companion object {
        //喜欢发生的时候触发的逻辑
        fun onLikeClicked(mmkv: MMKV, mKey: String, holder: LearningSoulViewHolder, view: View) {
            //喜欢
            if (!mmkv.getBoolean(mKey, false)) {
                //没有喜欢过才可以继续
                mmkv.putBoolean(mKey, true)
                holder.binding.likeIcon.setImageResource(R.drawable.icon_learning_like)
                val animatorSet = holder.createBounceAnimator(view)
                animatorSet.start()
            }
        }
    }
}
