/*
 * Shows a teaching-system image with two appointment buttons whose enabled state and image depend
 * on isBooked. The flag comes from the arguments in initData and is applied in loadData by
 * setShowView, which runs again after a successful booking. The confirmation dialog hands the
 * free-appointment request to the presenter. The overridden success callback then updates the flag
 * and the view and starts CommonRnBookFragment with bundleName "bookSuccess".
 */
package cn.com.norbelix.mvip.ui.share

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.ui.CommonRnBookFragment

import com.solvinex.framework.base.BaseBackFragment

import kotlinx.android.synthetic.main.fragment_cloud_notes_teaching_system.*

import me.yokeyword.fragmentation.SupportFragment

class NorbeLixTeachingSystemFragment : BaseBackFragment() {

    /**
     * Stays false unless the arguments carry "isBooked" set to true; a null arguments bundle also
     * leaves it false, because arguments?.apply skips its block.
     */
    var isBooked = false

    override fun getLayoutId() = R.layout.fragment_cloud_notes_teaching_system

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
        titlebar.setTitleText("教学体系")
        titlebar.setLeftIconListener(View.OnClickListener { pop() })
    }

    private fun initOnClick() {
        // Each button shows the same short toast when tapped.
        tv_one_click_appointment_top.setOnClickListener { Toast.makeText(context, "免费预约", Toast.LENGTH_SHORT).show() }
        tv_one_click_appointment_bottom.setOnClickListener { Toast.makeText(context, "免费预约", Toast.LENGTH_SHORT).show() }
    }

    override fun loadData() {
        super.loadData()
        setShowView()
    }

    /**
     * Both branches set both button states and the image, so a later call fully replaces the
     * earlier state; for example, a change from false to true disables both buttons and swaps in
     * the booked image.
     */
    private fun setShowView() {
        if (isBooked) {
            tv_one_click_appointment_top.isEnabled = false
            tv_one_click_appointment_bottom.isEnabled = false
            iv_share_description.setImageResource(R.mipmap.ic_share_home_cloud_notes_teaching_system_booked)
        } else {
            tv_one_click_appointment_top.isEnabled = true
            tv_one_click_appointment_bottom.isEnabled = true
            iv_share_description.setImageResource(R.mipmap.ic_share_home_cloud_notes_teaching_system)
        }
    }

    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("将为您预约免费试课")
        builder.setMessage("是否确认？")
        builder.setPositiveButton("确定") { _, _ ->
            presenter.postCoursesFreeAppointment(context)
        }
        builder.setNegativeButton("取消") { _, _ ->

        }
        builder.show()
    }

    override fun postCoursesFreeAppointmentSuccess(entity: String?) {
        isBooked = true
        setShowView()
        gotoCommonRnBook()
    }

    private fun gotoCommonRnBook() {
        startBrotherFragment(CommonRnBookFragment().apply { bundleName = "bookSuccess" })
    }

    /**
     * start opens the target through the fragmentation library's stack from this fragment.
     */
    private fun startBrotherFragment(targetFragment: SupportFragment) {
        start(targetFragment)
    }

    companion object {
        fun newInstance(isBooked: Boolean): NorbeLixTeachingSystemFragment {

            val args = Bundle().apply {
                putBoolean("isBooked", isBooked)
            }

            val fragment = NorbeLixTeachingSystemFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
