/*
 * Lists learning items as V2 soul cards and hands every holder one shared MMKV store for like
 * state. The store is opened under the id "Learning2SoulAdapter", which differs from the first
 * soul adapter's id. New pages are appended through addData.
 */
package learning.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.common.base.adapter.BaseRecyclerAdapter
import app.learning.binding.LearningSoulItemTwoBinding
import cm.lib.utils.UtilsMMkv
import com.alvaza.learning.bean.LearningBean
import com.tencent.mmkv.MMKV

class LearningSoulV2Adapter : BaseRecyclerAdapter<LearningSoulV2ViewHolder, LearningBean>() {


    val mmkv: MMKV = UtilsMMkv.getCustomMMkv("Learning2SoulAdapter")

    private var dataList = mutableListOf<LearningBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearningSoulV2ViewHolder {
        return LearningSoulV2ViewHolder(
            LearningSoulItemTwoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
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

    override fun onBindViewHolder(holder: LearningSoulV2ViewHolder, position: Int) {
        holder.bind(dataList[position], position, mmkv)
        holder.setTextSizes()
    }
}
