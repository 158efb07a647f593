/*
 * Tab-root fragment whose only setup is a title bar titled 课后 with the left icon hidden;
 * newInstance attaches an empty argument Bundle.
 */
package cn.com.norbelix.mvip.ui.classafter

import android.os.Bundle
import android.view.View

import cn.com.norbelix.NorbeLix.R

import com.solvinex.framework.base.BaseMainFragment

import kotlinx.android.synthetic.main.fragment_class_after.*

class ClassAfterFragment: BaseMainFragment() {
    companion object {
        fun newInstance(): ClassAfterFragment {
            val args = Bundle()
            val fragment = ClassAfterFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        initTitleBar()
    }

    private fun initTitleBar() {
        titlebar.setTitleText("课后")
        // GONE also frees the icon's layout space, unlike INVISIBLE.
        titlebar.setLeftIconVisibility(View.GONE)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_after
    }
}
