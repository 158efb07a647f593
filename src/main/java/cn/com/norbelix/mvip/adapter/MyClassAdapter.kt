/*
 * Lists the user's classes, and each row shows the course's brief title, the semester's first and
 * last academic day, and finished against total lesson counts. Data enters only through
 * refreshData, which swaps the list and redraws everything. A tap on a row hands its class entity
 * to the registered listener.
 */
package cn.com.norbelix.mvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.entity.UserMeClassesEntity

import com.solvinex.framework.utils.ValidateUtil

class MyClassAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private var mDataList: List<UserMeClassesEntity> = ArrayList()
    private var mContext: Context? = null

    interface OnItemClickListener {
        fun onItemClick(bean: UserMeClassesEntity)
        fun onItemClick(position: Int, view: View, vh: RecyclerView.ViewHolder)
    }

    /**
     * This context is used to inflate every row.
     */
    constructor(context: Context?) {
        this.mContext = context
    }

    private var mClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mClickListener = listener
    }

    fun refreshData(datas: List<UserMeClassesEntity>) {
        // An empty list is ignored, and the earlier rows remain on screen.
        if (ValidateUtil.isEmptyCollection(datas)) return
        this.mDataList = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_class, viewGroup, false)
        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (ValidateUtil.isEmptyCollection(mDataList)) return
        val bean: UserMeClassesEntity = mDataList.get(position)
        val itemHolder: ViewHolder = holder as ViewHolder
        itemHolder.tv_name.text = bean.course?.titleBrief
        // String templates print a null semester or day as the word null, for example null - null.
        itemHolder.tv_data.text = "${bean.semester?.firstAcademicDay} - ${bean.semester?.lastAcademicDay}"
        // The counts are turned into text with templates because setText with a bare Int would be
        // read as a string resource id.
        itemHolder.tv_count_finished.text = "${bean.finishedLessonCount}"
        itemHolder.tv_count_totol.text = "${bean.lessonCount}"
        itemHolder.view.setOnClickListener { mClickListener?.onItemClick(bean) }
    }

    class ViewHolder(obj: View) : RecyclerView.ViewHolder(obj) {
        var view: View = obj
        var tv_name: TextView = obj.findViewById<TextView>(R.id.tv_name)
        var tv_data: TextView = obj.findViewById<TextView>(R.id.tv_data)
        var tv_count_finished: TextView = obj.findViewById<TextView>(R.id.tv_count_finished)
        var tv_count_totol: TextView = obj.findViewById<TextView>(R.id.tv_count_totol)
    }

}
