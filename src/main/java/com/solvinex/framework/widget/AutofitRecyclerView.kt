/*
 * A RecyclerView that lays items out in a vertical grid. When the XML gives android:columnWidth,
 * it fits as many columns as the measured width allows. Construction reads that attribute and
 * installs a three-span GridLayoutManager. Each measure pass then recomputes the span count from
 * the width.
 */
package com.solvinex.framework.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutofitRecyclerView : RecyclerView {
    private var manager: GridLayoutManager? = null
    private var columnWidth = -1

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    private fun init(
        context: Context,
        attrs: AttributeSet?
    ) {
        if (attrs != null) {
            val attrsArray = intArrayOf(android.R.attr.columnWidth)
            val array = context.obtainStyledAttributes(attrs, attrsArray)
            // A missing attribute leaves -1, so onMeasure never changes the span count and the
            // grid stays at three columns.
            columnWidth = array.getDimensionPixelSize(0, -1)
            array.recycle()
        }
        // Every constructor reaches this line, so manager is set before onMeasure dereferences it.
        manager = GridLayoutManager(this.context, 3, RecyclerView.VERTICAL, false)
        layoutManager = manager
    }

    override fun onMeasure(
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(widthSpec, heightSpec)
        if (columnWidth > 0) {
            // For example, a 1080 px width with 300 px columns gives 3 spans. A 200 px width gives
            // 0, which max raises to 1.
            val spanCount = Math.max(1, measuredWidth / columnWidth)
            manager!!.spanCount = spanCount
        }
    }
}
