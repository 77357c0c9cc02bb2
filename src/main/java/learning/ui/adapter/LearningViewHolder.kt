/*
 * Binds one learning item to a find-list row: its reference and content texts, plus their text
 * sizes. The reference area is hidden when the reference is null or empty. Otherwise the divider
 * line inside it is hidden only for the "wlrc" tag.
 */
package learning.ui.adapter

import android.view.View
import app.common.base.adapter.BaseViewHolder
import app.common.base.utils.UtilsView
import app.learning.binding.LearningFindItemBinding
import com.alvaza.learning.R
import com.alvaza.learning.bean.LearningBean

class LearningViewHolder(viewBinding: LearningFindItemBinding) :
    BaseViewHolder(viewBinding.root) {
    val binding = viewBinding

    fun setTextSizes() {
        // 设置字体大小
        UtilsView.setViewTextSize(binding.contentText, R.dimen.common_text_size_14)
        UtilsView.setViewTextSize(binding.flagText, R.dimen.common_text_size_14)
    }

    fun bind(mLearningBean: LearningBean) {
        //开始绑定数据
        if (mLearningBean.reference.isNullOrEmpty()) {
            binding.referenceLayout.visibility = View.GONE
        } else {
            binding.referenceLayout.visibility = View.VISIBLE
            if (mLearningBean.tag == "wlrc") {
                binding.lineView.visibility = View.GONE
            } else {
                binding.lineView.visibility = View.VISIBLE
            }
        }
        // The reference text is set even when its area is hidden, so a recycled row never keeps
        // the previous item's text.
        binding.flagText.text = mLearningBean.reference
        binding.contentText.text = mLearningBean.content
    }
}
