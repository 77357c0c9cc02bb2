/*
 * Shows one header row followed by learning items in a RecyclerView. Position 0 is always the
 * header, and every later position maps to dataList at position minus one. getItemCount,
 * getItemViewType and onBindViewHolder must keep that one-row offset in step. addData appends to
 * the list and refreshes it.
 */
package learning.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.common.base.adapter.BaseRecyclerAdapter
import app.common.base.adapter.BaseViewHolder
import app.learning.binding.LearningFindHeadBinding
import app.learning.binding.LearningFindItemBinding
import com.alvaza.learning.bean.LearningBean

class LearningFindAdapter : BaseRecyclerAdapter<BaseViewHolder, LearningBean>() {

    private val viewTypeHeader = 1
    private val viewTypeItem = 2
    val dataList = mutableListOf<LearningBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == viewTypeHeader) {
            LearningHeaderViewHolder(
                LearningFindHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        } else {
            LearningViewHolder(
                LearningFindItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        // The header row is counted even when dataList is empty, so an empty adapter still shows
        // one row.
        return dataList.size + 1 // Header + Items
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeHeader else viewTypeItem
    }

    /**
     * Appends rather than replaces, so each loaded page extends the list. notifyDataSetChanged
     * rebinds every row, the header included.
     */
    fun addData(list: List<LearningBean>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == viewTypeHeader) {
            val headerHolder = holder as LearningHeaderViewHolder
            headerHolder.bindClickListeners()
            headerHolder.setTextSizes()
        } else {
            val viewHolder = holder as LearningViewHolder
            // Skips past the header: position 1 reads dataList[0], and position 3 reads
            // dataList[2].
            val item = dataList[position - 1]
            viewHolder.bind(item)
            //设置字体
            viewHolder.setTextSizes()
        }
    }
}
