/*
 * Base RecyclerView adapter that keeps its items in a list and sends item taps to one optional
 * listener. Subclasses supply getItem and the plain two-argument bind. The payload bind here
 * defers to that bind through super, then attaches the click handler.
 */
package com.solvinex.framework.widget

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solvinex.framework.utils.ValidateUtil

abstract class AutofitRecycleViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var datas: List<T>? = ArrayList()

    private var itemListener: ItemListener? = null

    abstract fun getItem(position: Int): T?

    interface ItemListener {

        fun onItemClick(view: View?, position: Int)

    }

    fun setAutofitItemListener(itemListener: ItemListener?) {
        this.itemListener = itemListener
    }

    /** After the subclass binds an item, a tap on it tells the item listener its position. */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The position is read from adapterPosition when the tap happens, not captured at bind
        // time, so it follows inserts and removals made after binding.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(it, holder.adapterPosition) }
    }

    fun getAutofitDatas(): List<T>? {
        // Whenever ValidateUtil.isNotEmptyCollection rejects datas, a new empty ArrayList is
        // returned, so callers get a list they can iterate.
        return if (!ValidateUtil.isNotEmptyCollection(datas))
            ArrayList()
        else
            datas
    }

    fun setAutofitDatas(list: List<T>?) {
        // A rejected list is stored as a new empty ArrayList. This only replaces the field and
        // calls no notify method.
        this.datas = if (!ValidateUtil.isNotEmptyCollection(list))
            ArrayList()
        else {
            list
        }
    }

}
