/*
 * Hosts the app. initView styles the status bar, initialises SharedPreferencesUtil and
 * SipgReactInstanceManager, stores itself in ActivityModule.activity, and loads MainFragment into
 * fl_container. It then asks for any missing runtime permissions. The replies arrive in
 * onRequestPermissionsResult, which matches them by REQ_PERMISSION_CODE and shows a toast for each
 * permission that was refused. Fragment transitions use a horizontal animator.
 */
package cn.com.norbelix.mvip.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.app.ActivityCompat

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.common.FrameApplication
import cn.com.norbelix.NorbeLix.common.ActivityModule
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil

import com.solvinex.framework.base.BaseComActivity
import com.solvinex.framework.utils.StatusBarUtil

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MainActivity : BaseComActivity() {
    @JvmField var checkTeacher = false
    /**
     * This request code ties the permission request to its result, and onRequestPermissionsResult
     * ignores replies that carry any other code.
     */
    var REQ_PERMISSION_CODE = 0x00001000

    override fun getLayoutId(): Int {
        return R.layout.activity_main_new
    }

    override fun initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.transcolor);
        StatusBarUtil.StatusBarLightMode(this, false);
        SharedPreferencesUtil.init(this)
        SipgReactInstanceManager.getInstance().init(FrameApplication.getInstance(), this)
        ActivityModule.activity = this
        val fragment = findFragment(MainFragment::class.java)
        // On recreation the fragment library restores MainFragment itself, so a new one is loaded
        // only when none is found.
        if (fragment == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance())
        }
        checkPermission()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {// 设置横向动画
        return DefaultHorizontalAnimator()
    }

    /**
     * Collects each of the four permissions that is not yet granted and requests them all in one
     * call. It returns false when a request was sent. It returns true when nothing was missing or
     * the device is below API 23, where permissions are granted at install. initView ignores the
     * result.
     */
    private fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            val needPermissionList: ArrayList<String> = ArrayList()
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(Manifest.permission.RECORD_AUDIO)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (needPermissionList.size != 0) {
                ActivityCompat.requestPermissions(this, needPermissionList.toTypedArray(), REQ_PERMISSION_CODE)
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults) //执行父类的该方法
        if (requestCode == REQ_PERMISSION_CODE) {
            // Every refused entry raises its own toast, so refusing two permissions shows the
            // message twice.
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"用户没有允许需要的权限，使用可能会受到限制！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }
}
