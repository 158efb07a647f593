/*
 * Container fragment that puts MainTab2Fragment into its fl_container slot. On lazy init it first
 * looks for an attached MainTab2Fragment child and loads a new one only when none is found, so a
 * restored container keeps its existing child instead of stacking a second.
 */
package cn.com.norbelix.mvip.ui.classafter

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.ui.MainTab2Fragment

import com.solvinex.framework.base.BaseMainFragment

class ClassAfterBaseFragment : BaseMainFragment() {
    companion object {
        fun newInstance(): ClassAfterBaseFragment {
            val args = Bundle()
            val fragment = ClassAfterBaseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        var classAfterFragment = findChildFragment(MainTab2Fragment::class.java)
        if (classAfterFragment == null) {
            loadRootFragment(R.id.fl_container, MainTab2Fragment.newInstance())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_after_base
    }
}
