/*
 * Acts as the container for one bottom tab: the first time the tab becomes visible, onLazyInitView
 * loads MainMatchFragment into fl_container as the root of this tab's own child fragment stack.
 */
package cn.com.norbelix.mvip.ui.classattend

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.ui.MainMatchFragment

import com.solvinex.framework.base.BaseMainFragment

class ClassAttendBaseFragment : BaseMainFragment() {

    companion object {
        fun newInstance(): ClassAttendBaseFragment {
            val fragment = ClassAttendBaseFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_attend_base
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val mainFragment = findChildFragment(MainMatchFragment::class.java)
        // A MainMatchFragment that is already present was restored with the saved state, so
        // loading another one would leave two copies.
        if (mainFragment == null) {
            loadRootFragment(R.id.fl_container, MainMatchFragment.newInstance())
        }
    }
}
