/*
 * Lists learning items as soul cards and hands every holder one shared MMKV store for like state.
 * The store is opened under the id "LearningSoulAdapter", which differs from the V2 adapter's id.
 * New pages are appended through addData.
 */
package learning.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.common.base.adapter.BaseRecyclerAdapter
import app.learning.binding.LearningSoulItemBinding
import cm.lib.utils.UtilsMMkv
import com.alvaza.learning.bean.LearningBean
import com.tencent.mmkv.MMKV

class LearningSoulAdapter : BaseRecyclerAdapter<LearningSoulViewHolder, LearningBean>() {


    val mmkv: MMKV = UtilsMMkv.getCustomMMkv("LearningSoulAdapter")

    private var dataList = mutableListOf<LearningBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearningSoulViewHolder {
        return LearningSoulViewHolder(
            LearningSoulItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun addData(list: List<LearningBean>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the live mutable list, not a copy, so changes made by a caller alter what the
     * adapter shows.
     */
    fun getDataList() = dataList
    override fun onBindViewHolder(holder: LearningSoulViewHolder, position: Int) {
        holder.bind(dataList[position], position, mmkv)
        holder.setTextSizes()
    }
}
