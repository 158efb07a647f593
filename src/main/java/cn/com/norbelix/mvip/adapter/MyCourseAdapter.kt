/*
 * Shows a list of UserMeCoursesEntity as rows inflated from item_my_course. Each row shows the
 * title, the remaining and purchased lesson counts, and either the chosen time preferences or a
 * select button. Callers set a listener, then pass data to refreshData, which stores the list and
 * redraws. Binding reads that list by position and sends row and button taps to the listener with
 * the row's entity.
 */
package cn.com.norbelix.mvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.entity.UserMeCoursesEntity

import com.solvinex.framework.utils.ValidateUtil

class MyCourseAdapter(context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDataList: List<UserMeCoursesEntity> = mutableListOf()
    private var mContext: Context? = context
    private var mClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mClickListener = listener
    }

    /**
     * Returns early when ValidateUtil reports the list empty, so that call keeps the previous rows
     * instead of clearing them; otherwise the adapter keeps the passed list itself and rebinds
     * every row.
     */
    fun refreshData(datas: List<UserMeCoursesEntity>) {
        if (ValidateUtil.isEmptyCollection(datas)) {
            return
        }
        this.mDataList = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.item_my_course, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (ValidateUtil.isEmptyCollection(mDataList)) {
            return
        }
        val bean: UserMeCoursesEntity = mDataList[position]
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder.
        val viewHolder: ViewHolder = holder as ViewHolder
        viewHolder.tv_name.text = bean.course?.titleBrief
        viewHolder.tv_last_class_housr.text = bean.remainingLessonCount.toString() + "课时"
        viewHolder.tv_total_purchase_housr.text = bean.lessonCount.toString() + "课时"
        // Preferences show only when lessons remain and at least one preference exists; otherwise
        // the button appears. Both branches set the text and the visibility because holders are
        // reused across rows.
        if (bean.remainingLessonCount > 0 && (bean.lessonTimePreferences?.size ?: 0) > 0) {
            val preferencesText: String = "已选偏好时间" +
                    "\n\n" + {
                var timesText: String = ""
                for (preferences: UserMeCoursesEntity.LessonTimePreferences in bean.lessonTimePreferences!!) {
                    timesText += (preferences.displayText + "\n")
                }
                timesText
            }.invoke()
            viewHolder.tv_data.text = preferencesText
            viewHolder.btn_select_data.visibility = View.GONE
        } else {
            viewHolder.tv_data.text = ""
            viewHolder.btn_select_data.visibility = View.VISIBLE
            viewHolder.btn_select_data.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (mClickListener != null) {
                        mClickListener!!.onItemClick(bean)
                    }
                }
            })
        }
        // Row taps and button taps both report the bound entity. mClickListener is read at click
        // time, so a listener set after binding still receives them.
        viewHolder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mClickListener != null) {
                    mClickListener!!.onItemClick(bean)
                }
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(
            position: Int,
            view: View,
            vh: RecyclerView.ViewHolder
        )

        fun onItemClick(bean: UserMeCoursesEntity)
    }

    /**
     * Looks up each view once per holder; every id must exist in item_my_course, or building the
     * holder fails.
     */
    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var view: View = view
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_data: TextView = view.findViewById(R.id.tv_data)
        var tv_last_class_housr: TextView = view.findViewById(R.id.tv_last_class_housr)
        var tv_total_purchase_housr: TextView = view.findViewById(R.id.tv_total_purchase_housr)
        var btn_select_data: Button = view.findViewById(R.id.btn_select_data)
    }

}
