/*
 * Builds the five-tab home screen. onActivityCreated either creates the five tab containers and
 * loads them into fl_tab_container with the third one showing, or, after a restore, looks up the
 * restored ones; both paths fill mFragments. initView then adds five bottom-bar tabs in the same
 * order and switches the visible fragment when a tab is chosen. The tab positions, the mFragments
 * indices and the FIRST..FIFTH constants must stay aligned, because onTabSelected uses a tab
 * position directly as an index.
 */
package cn.com.norbelix.mvip.ui.home

import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.event.TabSelectedEvent
import cn.com.norbelix.mvip.ui.classafter.ClassAfterBaseFragment
import cn.com.norbelix.mvip.ui.classattend.ClassAttendBaseFragment
import cn.com.norbelix.mvip.ui.classorder.ClassOrderBaseFragment
import cn.com.norbelix.mvip.ui.mine.MineHomeBaseFragment
import cn.com.norbelix.mvip.ui.share.ShareHomeBaseFragment

import com.solvinex.framework.base.BaseComFragment
import com.solvinex.framework.utils.eventbus.EventBusUtil
import com.solvinex.framework.widget.BottomBar
import com.solvinex.framework.widget.BottomBarTab

import kotlinx.android.synthetic.main.fragment_main.*

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.Subscribe

class MainFragment : BaseComFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun isRegisterEvent(): Boolean {
        return true
    }

    companion object {
        /**
         * These constants are both the tab positions and the mFragments indices. They are declared
         * var, so reassigning one would break the mapping between tabs and fragments.
         */
        @JvmField var FIRST = 0
        @JvmField var SECOND = 1
        @JvmField var THIRD = 2
        @JvmField var FOURTH = 3
        @JvmField var FIFTH = 4

        fun newInstance(): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mFragments = arrayOfNulls<SupportFragment>(5)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Finding ShareHomeBaseFragment means the tab fragments were restored, so new ones must
        // not be created.
        val fragment = findChildFragment(ShareHomeBaseFragment::class.java)
        if (fragment == null) {
            mFragments[FIRST] = ClassAttendBaseFragment.newInstance()
            mFragments[SECOND] = ClassAfterBaseFragment.newInstance()
            mFragments[THIRD] = ShareHomeBaseFragment.newInstance()
            mFragments[FOURTH] = ClassOrderBaseFragment.newInstance()
            mFragments[FIFTH] = MineHomeBaseFragment.newInstance()
            // All five fragments are added at once and only index THIRD is shown. The others stay
            // hidden until a tab selection shows them.
            loadMultipleRootFragment(
                R.id.fl_tab_container, THIRD, mFragments[FIRST]
                , mFragments[SECOND]
                , mFragments[THIRD]
                , mFragments[FOURTH]
                , mFragments[FIFTH]
            )
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了
            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = findChildFragment(ClassAttendBaseFragment::class.java)
            // Each of these lookups returns null if that child was not restored, which leaves a
            // null slot for its tab.
            mFragments[SECOND] = findChildFragment(ClassAfterBaseFragment::class.java)
            mFragments[THIRD] = fragment
            mFragments[FOURTH] = findChildFragment(ClassOrderBaseFragment::class.java)
            mFragments[FIFTH] = findChildFragment(MineHomeBaseFragment::class.java)
        }
    }


    /**
     * Tabs must be added in index order, with the first one added at position FIRST, so that they
     * match mFragments. Each tab starts with its unselected icon and also takes both icons for its
     * two states.
     */
    override fun initView() {
        //底部导航
        val iconsAttend = intArrayOf(
            R.mipmap.ic_main_tabbar_class_attend,
            R.mipmap.ic_main_tabbar_class_attend_select
        )
        val iconsAfter = intArrayOf(
            R.mipmap.ic_main_tabbar_class_after,
            R.mipmap.ic_main_tabbar_class_after_select
        )
        val iconsShare = intArrayOf(
            R.mipmap.ic_main_tabbar_share_hoem,
            R.mipmap.ic_main_tabbar_share_hoem_select
        )
        val iconsOrder = intArrayOf(
            R.mipmap.ic_main_tabbar_class_order,
            R.mipmap.ic_main_tabbar_class_order_select
        )
        val iconsMine = intArrayOf(
            R.mipmap.ic_main_tabbar_mine_home,
            R.mipmap.ic_main_tabbar_mine_home_select
        )
        bottomBar
            ?.addItem(
                BottomBarTab(
                    _mActivity,
                    iconsAttend[0],
                    getString(R.string.main_tabbar_class_attend),
                    iconsAttend
                )
            )
            ?.addItem(
                BottomBarTab(
                    _mActivity,
                    iconsAfter[0],
                    getString(R.string.main_tabbar_class_after),
                    iconsAfter
                )
            )
            ?.addItem(
                BottomBarTab(
                    _mActivity,
                    iconsShare[0],
                    getString(R.string.main_tabbar_share_hoem),
                    iconsShare
                )
            )
            ?.addItem(
                BottomBarTab(
                    _mActivity,
                    iconsOrder[0],
                    getString(R.string.main_tabbar_class_order),
                    iconsOrder
                )
            )
            ?.addItem(
                BottomBarTab(
                    _mActivity,
                    iconsMine[0],
                    getString(R.string.main_tabbar_mine_home),
                    iconsMine
                )
            )

        // The highlighted tab matches the fragment shown by loadMultipleRootFragment.
        bottomBar?.setCurrentItem(THIRD)
        bottomBar?.getItem(FIRST)?.setUnreadCount(0)
        bottomBar?.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int) {
                // position and prePosition index mFragments directly. For example, moving from the
                // share tab to the order tab shows mFragments[3] and hides mFragments[2].
                showHideFragment(mFragments[position], mFragments[prePosition])
                // Broadcasts the new position so that other subscribers, such as
                // onTabSelectedEvent below, can react.
                EventBusUtil.post(_mActivity, TabSelectedEvent(position))
            }

            override fun onTabUnselected(position: Int) {
            }

            override fun onTabReselected(position: Int) {
            }
        })
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
    }

    /**
     * Calling start on this fragment opens the target at MainFragment's level of the stack instead
     * of inside a tab's own container.
     */
    fun startBrotherFragment(targetFragment: SupportFragment) {
        start(targetFragment)
    }

    @Subscribe
    fun onTabSelectedEvent(event: TabSelectedEvent) {
        // Only position FOURTH is acted on: an event carrying it moves the bottom bar to the order
        // tab, so code outside the bar can switch to that tab.
        if (event.position == FOURTH) {
            bottomBar?.setCurrentItem(FOURTH)
        }
    }
}
