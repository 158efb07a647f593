/*
 * Binds a user's courses into rows showing the title, a time span and a date, on top of a
 * load-more adapter whose data list supplies the items. The context is taken from the parent when
 * a row is created. A tap reports the row's position and its course to the registered listener.
 */
package cn.com.norbelix.mvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.entity.UserCoursesInfoEntity

import com.solvinex.framework.recyclerloadmore.RecyclerLoadMoreAdapater
import com.solvinex.framework.utils.ValidateUtil

class ClassAttendCourseAdapter : RecyclerLoadMoreAdapater<UserCoursesInfoEntity>() {

    private var mContext: Context? = null

    private var mClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(bean: UserCoursesInfoEntity)
        fun onItemClick(position: Int, view: View, vh: RecyclerView.ViewHolder)
        fun onItemClick(position: Int, bean: UserCoursesInfoEntity)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mClickListener = listener
    }

    override fun onCreateViewHolderSuper(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = viewGroup.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_class_attend_course, viewGroup, false)
        return ViewHolder(view);
    }

    override fun onBindViewHolderSuper(holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing is bound while the list is empty.
        if (ValidateUtil.isEmptyCollection(getDataList())) return
        val bean: UserCoursesInfoEntity? = dataList[position]
        val itemHolder: ViewHolder = holder as ViewHolder
        itemHolder.tv_course_name.text = bean?.title ?: ""
        // Null or empty times become empty strings, so the !! below cannot fail. take(5) keeps the
        // first five characters: a start of 09:30:00 and an end of 10:15:00 show 09:30–10:15, and
        // if both are missing only the dash shows.
        val start = if (bean?.schedule?.startTime.isNullOrEmpty()) "" else bean?.schedule?.startTime
        val end = if (bean?.schedule?.endTime.isNullOrEmpty()) "" else bean?.schedule?.endTime
        itemHolder.tv_time.text = "${start!!.take(5)}–${end!!.take(5)}"
        itemHolder.tv_date.text = bean?.schedule?.date ?: ""
        // The position is the one captured at bind time, not looked up again when the row is
        // tapped.
        itemHolder.view.setOnClickListener { mClickListener?.onItemClick(position, bean!!) }
    }

    class ViewHolder(obj: View) : RecyclerView.ViewHolder(obj) {
        var view: View = obj
        var tv_course_name: TextView = obj.findViewById<TextView>(R.id.tv_course_name)
        var tv_time: TextView = obj.findViewById<TextView>(R.id.tv_time)
        var tv_date: TextView = obj.findViewById<TextView>(R.id.tv_date)
    }
}
