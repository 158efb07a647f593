/*
 * Container for the mine tab that lazily loads MineHomeFragment and lets its children open screens
 * through the enclosing MainFragment.
 */
package cn.com.norbelix.mvip.ui.mine

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.ui.home.MainFragment

import com.solvinex.framework.base.BaseMainFragment

import me.yokeyword.fragmentation.SupportFragment

class MineHomeBaseFragment : BaseMainFragment() {
    companion object {
        fun newInstance(): MineHomeBaseFragment {
            val bundle = Bundle()
            val fragment = MineHomeBaseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_home_base
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Skips loading when a restored instance already has the child.
        if (findChildFragment(MineHomeFragment::class.java) == null) {
            loadRootFragment(R.id.fl_container, MineHomeFragment.newInstance())
        }
    }




    fun startBrotherFragment(targetFragment: SupportFragment) {
        // The cast throws if this fragment is not nested inside a MainFragment.
        val parentFragment = parentFragment as MainFragment
        parentFragment.startBrotherFragment(targetFragment)
    }

}
