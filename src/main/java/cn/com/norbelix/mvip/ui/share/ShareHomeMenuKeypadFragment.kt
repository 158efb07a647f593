/*
 * Shows the keypad screen: a fixed layout under a title bar, opened from the share home menu. The
 * bar's left icon pops this fragment off the stack.
 */
package cn.com.norbelix.mvip.ui.share

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R

import com.solvinex.framework.base.BaseBackFragment
import com.solvinex.framework.widget.CommonTitleView

class ShareHomeMenuKeypadFragment : BaseBackFragment() {

    companion object {
        /**
         * The arguments Bundle is empty; nothing is passed in.
         */
        fun newInstance(): ShareHomeMenuKeypadFragment {
            val args = Bundle()
            val fragment = ShareHomeMenuKeypadFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        // The base class setup runs before the title bar is changed.
        super.initView()
        initTitleBar()
    }

    private fun initTitleBar() {
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setTitleText("小键盘")
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setLeftIconListener {
            // Returns to the previous fragment on the stack.
            pop()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_home_menu_keypad
    }
}
