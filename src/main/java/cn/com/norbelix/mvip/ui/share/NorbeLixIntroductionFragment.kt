/*
 * Shows a static introduction screen whose content comes from the layout. initView sets the title
 * text and makes the left title-bar icon pop this fragment, and newInstance attaches an empty
 * arguments bundle.
 */
package cn.com.norbelix.mvip.ui.share

import android.os.Bundle
import android.view.View

import cn.com.norbelix.NorbeLix.R

import com.solvinex.framework.base.BaseBackFragment

import kotlinx.android.synthetic.main.fragment_cloud_notes_introduction.*

class NorbeLixIntroductionFragment : BaseBackFragment() {

    override fun getLayoutId() = R.layout.fragment_cloud_notes_introduction

    override fun initView() {
        super.initView()
        initTitleBar()
    }

    private fun initTitleBar() {
        titlebar.setTitleText("云音符介绍")
        titlebar.setLeftIconListener(View.OnClickListener { pop() })
    }

    companion object {
        fun newInstance(): NorbeLixIntroductionFragment {

            val args = Bundle()

            val fragment = NorbeLixIntroductionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
