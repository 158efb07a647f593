/*
 * Wraps a SupportActivity that may be null and navigates from it. It can push the login fragment
 * onto the activity's fragment stack, or launch another activity by class with optional extras.
 * Each call does nothing while the held activity is null.
 */
package cn.com.norbelix.mvip.utils

import android.content.Intent
import android.os.Bundle

import cn.com.norbelix.mvip.ui.mine.LoginFragment

import me.yokeyword.fragmentation.SupportActivity

class StartActivityInUtils(activity: SupportActivity?) {

    private var activity: SupportActivity? = activity

    companion object {

        fun getInstance(activity: SupportActivity?): StartActivityInUtils {
            return StartActivityInUtils(activity)
        }
    }

    fun goLoginUI() {
        activity?.run {
            start(LoginFragment.newInstance())
        }
    }

    fun openActivity(pClass: Class<*>) {
        openActivity(pClass, null)
    }

    fun openActivity(pClass: Class<*>, pBundle: Bundle?) {
        activity?.run {
            val intent = Intent(this, pClass).apply {
                // Extras are copied into the intent only when a bundle is given; a null bundle
                // sends a bare intent.
                pBundle?.run { putExtras(pBundle) }
            }
            startActivity(intent)
        }
    }

}
