/*
 * Wraps a SupportFragment that may be null, either to push the login fragment onto its stack or to
 * open the phone dialer prefilled with a number; both do nothing while no fragment is held.
 */
package cn.com.norbelix.mvip.utils

import android.content.Intent
import android.net.Uri

import cn.com.norbelix.NorbeLix.util.ToastUtil
import cn.com.norbelix.mvip.ui.mine.LoginFragment

import me.yokeyword.fragmentation.SupportFragment

class StartFragmentInUtils(fragment: SupportFragment?) {

    private var fragment: SupportFragment? = fragment

    companion object {

        fun getInstance(fragment: SupportFragment?): StartFragmentInUtils {
            return StartFragmentInUtils(fragment)
        }
    }

    fun goLoginUI() {
        fragment?.run {
            start(LoginFragment.newInstance())
        }
    }

    fun callTelephone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        // NEW_TASK lets the dial intent start in a task of its own.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            fragment?.run {
                startActivity(intent)
            }
        } catch (e: Exception) {
            // If no installed app handles the dial intent, startActivity throws and a toast is
            // shown through the fragment's context instead.
            ToastUtil.showToast(fragment?.context, "当前设备无法调用电话括号")
        }
    }
}
