/*
 * Full-screen host for DeviceTestFragment that closes itself when the fragment posts
 * DeviceTestPopEvent.
 */
package cn.com.norbelix.mvip.ui.mine

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.event.DeviceTestPopEvent

import com.solvinex.framework.base.BaseComActivity
import com.solvinex.framework.utils.StatusBarUtil

import org.greenrobot.eventbus.Subscribe

class DeviceTestHomeActivity : BaseComActivity() {


    override fun initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.transcolor)
        StatusBarUtil.StatusBarLightMode(this, false)
        // The check avoids stacking a second copy when the activity is recreated with its fragment
        // already restored.
        if (findFragment(DeviceTestFragment::class.java) == null) {
            loadRootFragment(R.id.fl_container, DeviceTestFragment.newInstance())
        }
    }



    @Subscribe
    fun onDeviceTestPopEvent(event: DeviceTestPopEvent) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_test_home
    }

    /**
     * Returning true opts this activity into event registration, which the subscriber above needs.
     */
    override fun isRegisterEvent(): Boolean {
        return true
    }

}
