/*
 * Shows a course-introduction image with top and bottom appointment buttons whose enabled state
 * and image follow the isBooked flag. initData copies the flag from the arguments, and loadData
 * applies it through setShowView. A confirmation dialog can send the free-appointment request
 * through the presenter. Its success callback marks the course as booked, refreshes the view and
 * opens CommonRnBookFragment with the "bookSuccess" bundle.
 */
package cn.com.norbelix.mvip.ui.share

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.ui.CommonRnBookFragment

import com.solvinex.framework.base.BaseBackFragment

import kotlinx.android.synthetic.main.fragment_cloud_notes_course_system.*

import me.yokeyword.fragmentation.SupportFragment

class NorbeLixCourseSystemFragment : BaseBackFragment() {

    /**
     * Defaults to false and stays false when the arguments are missing or lack the "isBooked" key;
     * for example, newInstance(true) makes setShowView disable both buttons and show the booked
     * image.
     */
    var isBooked = false

    override fun getLayoutId() = R.layout.fragment_cloud_notes_course_system

    override fun initData() {
        super.initData()
        initDataSource()
    }

    private fun initDataSource() {
        arguments?.apply {
            isBooked = getBoolean("isBooked", false)
        }
    }

    override fun initView() {
        super.initView()
        initTitleBar()
        initOnClick()
    }

    private fun initTitleBar() {
        titlebar.setTitleText("课程介绍")
        titlebar.setLeftIconListener(View.OnClickListener { pop() })
    }

    private fun initOnClick() {
        // Both buttons respond only with a short toast carrying the same text.
        tv_one_click_appointment_top.setOnClickListener { Toast.makeText(context, "一键约课", Toast.LENGTH_SHORT).show() }
        tv_one_click_appointment_bottom.setOnClickListener { Toast.makeText(context, "一键约课", Toast.LENGTH_SHORT).show() }
    }

    override fun loadData() {
        super.loadData()
        setShowView()
    }

    private fun setShowView() {
        if (isBooked) {
            tv_one_click_appointment_top.isEnabled = false
            tv_one_click_appointment_bottom.isEnabled = false
            iv_share_description.setImageResource(R.mipmap.ic_share_home_cloud_notes_course_system_booked)
        } else {
            tv_one_click_appointment_top.isEnabled = true
            tv_one_click_appointment_bottom.isEnabled = true
            iv_share_description.setImageResource(R.mipmap.ic_share_home_cloud_notes_course_system)
        }
    }

    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("将为您预约免费试课")
        builder.setMessage("是否确认？")
        // Only the positive button sends the request; the negative button's empty handler just
        // lets the dialog close.
        builder.setPositiveButton("确定") { _, _ ->
            presenter.postCoursesFreeAppointment(context)
        }
        builder.setNegativeButton("取消") { _, _ ->

        }
        builder.show()
    }

    override fun postCoursesFreeAppointmentSuccess(entity: String?) {
        // The flag is set before setShowView, so the buttons are disabled and the booked image is
        // shown before the booking screen is pushed on top.
        isBooked = true
        setShowView()
        gotoCommonRnBook()
    }

    private fun gotoCommonRnBook() {
        startBrotherFragment(CommonRnBookFragment().apply { bundleName = "bookSuccess" })
    }

    private fun startBrotherFragment(targetFragment: SupportFragment) {
        start(targetFragment)
    }

    companion object {
        fun newInstance(isBooked: Boolean): NorbeLixCourseSystemFragment {

            val args = Bundle().apply {
                putBoolean("isBooked", isBooked)
            }

            val fragment = NorbeLixCourseSystemFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
