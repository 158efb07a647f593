/*
 * Sets up the course-purchase tab page: initView calls initTitleBar, which sets the heading text
 * and hides the left icon of the title bar.
 */
package cn.com.norbelix.mvip.ui.classorder

import android.os.Bundle
import android.view.View

import cn.com.norbelix.NorbeLix.R

import com.solvinex.framework.base.BaseMainFragment

import kotlinx.android.synthetic.main.fragment_class_order.*

class ClassOrderFragment: BaseMainFragment() {


    companion object {
        fun newInstance(): ClassOrderFragment {
            val fragment = ClassOrderFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_order
    }

    override fun initView() {
        initTitleBar()
    }

    private fun initTitleBar() {
        titlebar.setTitleText("购买课程")
        // With the left icon hidden, the title bar of this tab page offers no back action.
        titlebar.setLeftIconVisibility(View.GONE)
    }


}
