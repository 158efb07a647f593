/*
 * Acts as the container for one bottom tab: when the tab is first shown, onLazyInitView loads
 * MainShareFirstFragment2 into fl_container as the root of this tab's child fragment stack.
 */
package cn.com.norbelix.mvip.ui.classorder

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.ui.MainShareFirstFragment2

import com.solvinex.framework.base.BaseMainFragment

class ClassOrderBaseFragment : BaseMainFragment() {

    companion object {
        fun newInstance(): ClassOrderBaseFragment {
            val fragment = ClassOrderBaseFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_order_base
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val mainFragment = findChildFragment(MainShareFirstFragment2::class.java)
        // This load is skipped when the child was restored with the saved state, which would
        // otherwise leave two copies.
        if (mainFragment == null) {
            loadRootFragment(R.id.fl_container, MainShareFirstFragment2.newInstance())
        }
    }
}
