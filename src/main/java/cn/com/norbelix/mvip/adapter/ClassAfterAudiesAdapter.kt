/*
 * Shows after-class audio entries as title rows and lets the user pick one at a time. refreshData
 * supplies the list, and binding styles each row from the entity's isSelected flag. A tap rewrites
 * those flags over the whole list, rebinds every row and then reports the tapped entity to the
 * listener. Selection therefore lives on the entity objects the caller passed in.
 */
package cn.com.norbelix.mvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.entity.UserClassAfterAudioEntity

import com.solvinex.framework.utils.ValidateUtil

class ClassAfterAudiesAdapter(context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDataList: List<UserClassAfterAudioEntity> = ArrayList()
    private var mContext: Context? = context

    private var mClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(bean: UserClassAfterAudioEntity)
        fun onItemClick(position: Int, view: View, vh: RecyclerView.ViewHolder)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mClickListener = listener
    }

    fun refreshData(data: List<UserClassAfterAudioEntity>) {
        // An empty list is ignored, so the old rows remain on screen.
        if (ValidateUtil.isEmptyCollection(data)) return
        this.mDataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_class_after_audies, viewGroup, false)
        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (ValidateUtil.isEmptyCollection(mDataList)) return
        val bean: UserClassAfterAudioEntity = mDataList.get(position)
        val itemHolder: ViewHolder = holder as ViewHolder
        itemHolder.tv_name.text = bean.title

        // Only the last row hides its divider, so with three items position 2 hides it. INVISIBLE
        // keeps the line's space in the layout.
        if (position == (mDataList.size - 1)) {
            itemHolder.view_line.visibility = View.INVISIBLE
        } else {
            itemHolder.view_line.visibility = View.VISIBLE
        }

        // Selected entities get white text and the view's own selected state set to false, while
        // others get color_764eb0 and true. With no context the text color is left as it was.
        if (bean.isSelected) {
            itemHolder.tv_name.isSelected = false
            mContext?.resources?.run {
                val color = getColor(R.color.white)
                itemHolder.tv_name.setTextColor(color)
            }
        } else {
            itemHolder.tv_name.isSelected = true
            mContext?.resources?.run {
                val color = getColor(R.color.color_764eb0)
                itemHolder.tv_name.setTextColor(color)
            }
        }

        // Clears every entity and marks the tapped one, then rebinds all rows so the old highlight
        // is gone before the listener is told.
        itemHolder.cl_content.setOnClickListener {
            //排他
            for (entity in mDataList) {
                entity.isSelected = false
            }
            bean.isSelected = true
            notifyDataSetChanged()

            mClickListener?.onItemClick(bean)
        }
    }

    class ViewHolder(obj: View) : RecyclerView.ViewHolder(obj) {
        var view: View = obj
        var cl_content: View = obj.findViewById<ConstraintLayout>(R.id.cl_content)
        var tv_name: TextView = obj.findViewById<TextView>(R.id.tv_name)
        var view_line: View = obj.findViewById<View>(R.id.view_line)
    }

}
