/*
 * Acts as the container for ShareHomeFragment. On lazy init it loads that fragment as the root of
 * fl_container unless one is already present, and it forwards brother-fragment starts to its
 * parent.
 */
package cn.com.norbelix.mvip.ui.share

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.ui.home.MainFragment

import com.solvinex.framework.base.BaseMainFragment

import me.yokeyword.fragmentation.SupportFragment

class ShareHomeBaseFragment : BaseMainFragment() {

    override fun getLayoutId() = R.layout.fragment_share_home_base

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The lookup keeps a child restored from saved state from being loaded a second time.
        var fragment: ShareHomeFragment? = findChildFragment(ShareHomeFragment::class.java)
        if (null == fragment) {
            loadRootFragment(R.id.fl_container, ShareHomeFragment.newInstance())
        }
    }
    /**
     * The cast requires the parent to be MainFragment, which then starts the target.
     */
    fun startBrotherFragment(targetFragment: SupportFragment) {
        (parentFragment as MainFragment).startBrotherFragment(targetFragment)
    }
    companion object {
        fun newInstance(): ShareHomeBaseFragment {

            val args = Bundle()

            val fragment = ShareHomeBaseFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
