/*
 * Title bar that inflates a fixed layout into itself and exposes setters for its status-bar
 * spacer, left and right icons, right text, notification badge and title. Every accessor looks up
 * its child by id on each call rather than keeping references. The listener setters also make
 * their target visible, so attaching a handler is enough to show that control. Other controls keep
 * whatever visibility the layout gives them until a visibility setter is called.
 */
package com.solvinex.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.norbelix.NorbeLix.R

import com.solvinex.framework.utils.ValidateUtil

class CommonTitleView(
    context: Context?,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val view: View

    init {
        // When inflate is given this as the root, it attaches the layout to this view and returns
        // the root itself, so view refers to this container rather than to the inflated child.
        view = LayoutInflater.from(context).inflate(R.layout.common_title_view, this)
    }

    /**
     * @desc fake_status_bar
     */
    fun setStateVisibility(visibility: Int) {
        findViewById<View>(R.id.fake_status_bar).visibility = visibility
    }

    /**
     * @desc right msg icon
     */
    fun setRightMsgVisibility(visibility: Int) {
        findViewById<FrameLayout>(R.id.fl_notification).visibility = visibility
    }

    /**
     * @desc right msg box
     */
    fun setRightMsgReadVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tv_count).visibility = visibility
    }

    /**
     * @desc right icon
     */
    fun setRightIconVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.iv_right).visibility = visibility
    }

    /**
     * @desc right text
     */
    fun setRightTextVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tv_right).visibility = visibility
    }

    /**
     * @desc left icon
     */
    fun setLeftIconVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.iv_left).visibility = visibility
    }

    fun setLeftIcon(srcId: Int) {
        findViewById<ImageView>(R.id.iv_left).setImageResource(srcId)
    }

    fun setRightIcon(srcId: Int) {
        findViewById<ImageView>(R.id.iv_right).setImageResource(srcId)
    }

    fun getRightText(): String = run {
        // A null text reads back as an empty string rather than the text "null", so callers can
        // compare the result without null checks.
        if (findViewById<TextView>(R.id.tv_right).text == null) "" else findViewById<TextView>(R.id.tv_right).text.toString()
    }

    fun setRightText(str: String?) {
        findViewById<TextView>(R.id.tv_right).text = str
    }

    fun setRightTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_right).setTextColor(color)
    }

    fun setRightTextClickable(clickable: Boolean) {
        // This only changes whether the text reacts to taps; any listener already attached stays
        // in place.
        findViewById<TextView>(R.id.tv_right).isClickable = clickable
    }

    fun getTitleText(): String = run {
        // Same null-to-empty rule as getRightText, applied to the title view.
        if (findViewById<TextView>(R.id.tv_title).text == null) "" else findViewById<TextView>(R.id.tv_title).text.toString()
    }

    fun setTitleText(title: String?) {
        // When ValidateUtil.isEmptyString accepts the title, the method returns early and the
        // current title stays, so this setter cannot clear the title.
        if (ValidateUtil.isEmptyString(title))
            return
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitleVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tv_title).visibility = visibility
    }

    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_title).setTextColor(color)
    }

    fun setTransparent(transparent: Boolean) {
        // The spacer and the bar layout switch together, so the status-bar area and the title bar
        // always share one background.
        if (transparent) {
            findViewById<View>(R.id.fake_status_bar).setBackgroundResource(R.color.transparent_background)
            findViewById<RelativeLayout>(R.id.layout).setBackgroundResource(R.color.transparent_background)
        } else {
            findViewById<View>(R.id.fake_status_bar).setBackgroundResource(R.color.colorPrimary)
            findViewById<RelativeLayout>(R.id.layout).setBackgroundResource(R.color.colorPrimary)
        }
    }

    fun setRightMsgListener(onClickListener: View.OnClickListener?) {
        // Visibility is forced to VISIBLE before the listener is set, which overrides an earlier
        // setRightMsgVisibility with GONE or INVISIBLE. Passing a null listener still shows the
        // control.
        setRightMsgVisibility(View.VISIBLE)
        findViewById<FrameLayout>(R.id.fl_notification).setOnClickListener(onClickListener)
    }

    fun setRightIconListener(onClickListener: View.OnClickListener?) {
        setRightIconVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(onClickListener)
    }

    fun setRightTextListener(onClickListener: View.OnClickListener?) {
        setRightTextVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(onClickListener)
    }

    fun setLeftIconListener(onClickListener: View.OnClickListener?) {
        // As with the other listener setters, the left icon is shown first, even if it had been
        // hidden.
        setLeftIconVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(onClickListener)
    }

}
