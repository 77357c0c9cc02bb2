/*
 * Binds the header row's four entry areas so that each opens the detail screen with its own type
 * code. A click goes through a companion function to openDetail, which starts
 * LearningFindDetailActivity with that code in the "type" extra. setTextSizes applies
 * dimension-based sizes to the header's five texts each time the row is bound.
 */
package learning.ui.adapter

import android.content.Intent
import android.view.View
import app.common.base.adapter.BaseViewHolder
import app.common.base.utils.UtilsView
import app.learning.binding.LearningFindHeadBinding
import cm.lib.CMLibFactory
import com.alvaza.learning.R
import com.alvaza.learning.ui.learning.LearningFindDetailActivity

class LearningHeaderViewHolder(viewBinding: LearningFindHeadBinding) : BaseViewHolder(viewBinding.root) {

    val binding = viewBinding

    /**
     * This runs on every bind. Each call replaces the earlier listener, so rebinding does not
     * stack clicks.
     */
    fun bindClickListeners() {
        binding.llGuwen.setOnClickListener { onWmgwClicked(this, it) }
        binding.llJieqi.setOnClickListener { onJqzhClicked(this, it) }
        binding.llReci.setOnClickListener { onWlrcClicked(this, it) }
        binding.llTaici.setOnClickListener { onTcjdClicked(this, it) }
    }

    fun setTextSizes() {
        // 设置字体大小
        UtilsView.setViewTextSize(binding.tvGuwen, R.dimen.common_text_size_14)
        UtilsView.setViewTextSize(binding.tvJieqi, R.dimen.common_text_size_14)
        UtilsView.setViewTextSize(binding.tvReci, R.dimen.common_text_size_14)
        UtilsView.setViewTextSize(binding.tvTaici, R.dimen.common_text_size_14)
        UtilsView.setViewTextSize(binding.tvRecommend, R.dimen.common_text_size_22)
    }

    companion object {
        fun onWmgwClicked(holder: LearningHeaderViewHolder, view: View) = holder.openDetail("wmgw")
        fun onJqzhClicked(holder: LearningHeaderViewHolder, view: View) = holder.openDetail("jqzh")
        fun onWlrcClicked(holder: LearningHeaderViewHolder, view: View) = holder.openDetail("wlrc")
        fun onTcjdClicked(holder: LearningHeaderViewHolder, view: View) = holder.openDetail("tcjd")
    }

    private fun openDetail(type: String) {
        val intent = Intent(CMLibFactory.getApplication(), LearningFindDetailActivity::class.java)
        intent.putExtra("type", type)
        // The activity is started from the application context, not an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        CMLibFactory.getApplication().startActivity(intent)
    }
}
