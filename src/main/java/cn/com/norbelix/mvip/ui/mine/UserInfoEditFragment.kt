/*
 * Runs a React Native screen inside a back-navigable fragment. initView sets up the title bar,
 * then builds a ReactRootView that starts the "editUserInfo" component on the shared instance
 * manager with the stored authorization value as a prop. The root view is added to ll_view and
 * unmounted again in onDestroyView, so those two steps must stay paired.
 */
package cn.com.norbelix.mvip.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager
import cn.com.norbelix.NorbeLix.http.PersistentCookieStore

import com.solvinex.framework.base.BaseBackFragment
import com.facebook.react.ReactRootView

import kotlinx.android.synthetic.main.fragment_user_info_edit.*

class UserInfoEditFragment : BaseBackFragment() {

    override fun getLayoutId() = R.layout.fragment_user_info_edit

    override fun initView() {
        initTitleBar()
        initRNView()
    }

    private fun initTitleBar() {
        titlebar.setTitleText("修改信息")
        titlebar.setLeftIconListener(View.OnClickListener { pop() })
    }

    private fun initRNView() {
        val reactRootView = ReactRootView(context)
        reactRootView.setBackgroundColor(Color.parseColor("#ffffff"))

        // Initial props for the React Native "editUserInfo" component
        val bundle = Bundle()
        // The component receives the value returned by getAuthorizationCookie under the prop key
        // "Authorization", passed through unchanged.
        bundle.putString("Authorization", PersistentCookieStore(context).getAuthorizationCookie())
        bundle.putString("value", "editUserInfo")

        reactRootView.startReactApplication(
                SipgReactInstanceManager.getInstance().reactInstanceManager,
                "editUserInfo",
                bundle)

        // MATCH_PARENT on both axes makes the React content fill ll_view.
        reactRootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        reactRootView.background = null
        ll_view.addView(reactRootView)
    }

    override fun onDestroyView() {
        // The shared instance manager keeps each started root view until it is unmounted.
        (ll_view.getChildAt(0) as ReactRootView).unmountReactApplication()
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): UserInfoEditFragment {

            val args = Bundle()

            val fragment = UserInfoEditFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
