/*
 * Shows the signed-in user's profile page, with name, course and class counts, points and avatar,
 * plus rows that open other pages, show toasts, dial a phone line or log out. Data arrives in a
 * chain. loadData asks the presenter for the user's info, and the success callback parses the JSON
 * and fills the view. It then asks the presenter for register/auth data, whose callback stores the
 * tokens in SharedPreferences and shows avatar and points. Selecting this page's bottom tab, or a
 * login success, restarts the chain.
 */
package cn.com.norbelix.mvip.ui.mine

import android.os.Bundle
import android.view.View

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil
import cn.com.norbelix.NorbeLix.util.ToastUtil
import cn.com.norbelix.mvip.entity.UserMeInfoBase
import cn.com.norbelix.mvip.entity.UserRegAuthBase
import cn.com.norbelix.mvip.event.TabSelectedEvent
import cn.com.norbelix.mvip.ui.home.MainFragment
import cn.com.norbelix.mvip.ui.webview.WebViewFragment
import cn.com.norbelix.mvip.ui.webview.WebViewPdfFragment
import cn.com.norbelix.mvip.utils.StartFragmentInUtils

import com.solvinex.framework.base.BaseMainFragment
import com.solvinex.framework.utils.ValidateUtil
import com.solvinex.framework.utils.glide.GlideUtils
import com.solvinex.framework.utils.gson.GsonImpl

import kotlinx.android.synthetic.main.fragment_mine_home.view.*

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.Subscribe

class MineHomeFragment : BaseMainFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_home
    }

    override fun isRegisterEvent(): Boolean {
        return true
    }

    override fun initView() {
        initTitleBar()
        initOnClick()
    }

    private fun initTitleBar() {
        requireView().titlebar.setTitleText("我的")
        requireView().titlebar.setLeftIconVisibility(View.GONE)
    }

    /**
     * Some targets open through this fragment's own start and others through the parent fragment;
     * the casts require the parent to be a MineHomeBaseFragment, or they throw ClassCastException.
     */
    private fun initOnClick() {
        requireView().tv_name.setOnClickListener {

        }
        requireView().cl_mycourse.setOnClickListener {
            startBrotherFragment(MyCourseFragment.newInstance())
        }
        requireView().cl_myclass.setOnClickListener {
            startBrotherFragment(MyClassFragment.newInstance())
        }
        requireView().cl_myintegral.setOnClickListener {
            // The stored userId fills the %s after the hash, so userId 42 yields a link ending in
            // #/42.
            val userId = SharedPreferencesUtil.getInstance(this.context).getString("userId")
            val url = String.format("https://m.app.example/integral/#/%s", userId)
            (parentFragment as MineHomeBaseFragment).startBrotherFragment(
                WebViewFragment.newInstance(
                    url,
                    "我的积分"
                )
            )
        }
        requireView().cl_contract.setOnClickListener {
            ToastUtil.showToast(this.context, "您还没有合同")
        }
        requireView().cl_summary.setOnClickListener {
            ToastUtil.showToast(this.context, "您还没有生成课后总结")
        }
        requireView().cl_detect.setOnClickListener {
            startBrotherFragment(DeviceTestFragment.newInstance())
        }
        requireView().cl_service.setOnClickListener {
            // The safe call skips dialling when no helper is returned.
            val fragmentIn = StartFragmentInUtils.getInstance(this)
            fragmentIn?.callTelephone("4000000000")
        }
        requireView().btn_logout.setOnClickListener {
            // Ends the session as a 401 does, and drops the stored user and tokens.
            OkHttpClientManager.getInstance(context).clearCookie()
            // Each key is overwritten with an empty string rather than removed, and this happens
            // before the login page is started.
            for (key in arrayOf("loginuser", "userId", "X-Auth-Token", "Authorization")) {
                SharedPreferencesUtil.getInstance(context).putString(key, "")
            }
            (parentFragment as MineHomeBaseFragment).startBrotherFragment(LoginFragment.newInstance())
        }
        requireView().tv_agreement.setOnClickListener {
            (parentFragment as MineHomeBaseFragment).startBrotherFragment(
                WebViewPdfFragment.newInstance(
                    "https://files.app.example/contract/user_agreement_privacy_policy.pdf",
                    "用户协议及隐私政策",
                    "agreement_user_and_privacy_policy.pdf"
                )
            )
        }
        requireView().tv_agreement_3.setOnClickListener {
            (parentFragment as MineHomeBaseFragment).startBrotherFragment(
                WebViewPdfFragment.newInstance(
                    "https://files.app.example/contract/contract_file_0709.pdf",
                    "课程服务协议",
                    "agreement_course_service.pdf"
                )
            )
        }
    }

    /**
     * Opens the target on this fragment's own stack via start, unlike the parent-routed rows
     * above.
     */
    private fun startBrotherFragment(targetFragment: SupportFragment) {
        start(targetFragment)
    }

    override fun loadData() {
        loadNetworkData()
    }

    private fun loadNetworkData() {
        presenter.getUserMeInfo(getContext())
    }

    override fun getUserMeInfoSuccess(entity: String?) {
        setUserInfo(entity)
    }

    /**
     * Parses the login reply as a UserMeInfoBase to fill the view at once, then reloads from the
     * network to restart the info chain. A null, empty or unparsable reply leaves the view
     * untouched and triggers no reload.
     */
    override fun postLoginSuccess(entity: String?) {
        if (ValidateUtil.isNotEmptyString(entity)) {
            try {
                val userInfo =
                    GsonImpl.get().toObject(entity, UserMeInfoBase::class.java)
                setUserInfo(userInfo)
                // 更新信息
                loadNetworkData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun postUserRegAuthSuccess(entity: UserRegAuthBase?) {
        // Reset first so points read 0 when the reply or its user is null, instead of keeping an
        // earlier value.
        requireView().tv_myintegral_count.text = "0"
        entity?.also {
            it.tokens?.also { tokensBean ->
                SharedPreferencesUtil.getInstance(context)
                    .putString(
                        "X-Auth-Token",
                        tokensBean.token
                    )
                // The jwt_token is stored with a "Bearer " prefix, so a token abc is saved as
                // "Bearer abc".
                SharedPreferencesUtil.getInstance(context)
                    .putString(
                        "Authorization",
                        "Bearer " + tokensBean.jwt_token
                    )
            }
            it.user?.also { bean ->
                GlideUtils.getInstance().loadSetCropCircle(
                    this.context,
                    bean.avatar,
                    requireView().iv_avatar
                )
                requireView().tv_myintegral_count.text = bean.integral.toString()
            }
        }
    }

    /**
     * Parses the info JSON, fills the view, then requests register/auth data with the parsed bean.
     * Because the request follows parsing inside the try, a failed parse sends no request and
     * leaves the page as it was.
     */
    private fun setUserInfo(entity: String?) {
        if (ValidateUtil.isNotEmptyString(entity)) {
            try {
                val userInfo =
                    GsonImpl.get().toObject(entity, UserMeInfoBase::class.java)
                setUserInfo(userInfo)
                // 获取用户TOKEN信息
                presenter.postUserRegAuth(getContext(), userInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Counts are reset to 0 before stats are read, so a reply with null stats shows 0 rather than
     * counts from an earlier load.
     */
    private fun setUserInfo(bean: UserMeInfoBase) {
        requireView().tv_name.text = bean.username
        // 初始化
        requireView().tv_mycourse_count.text = "0"
        requireView().tv_myclass_count.text = "0"
        bean.stats?.also {
            requireView().tv_mycourse_count.text = it.courseCount.toString()
            requireView().tv_myclass_count.text = it.classCount.toString()
        }
    }

    /**
     * Reloads only when the selected tab position equals MainFragment.FIFTH, so the data is
     * fetched again on each visit to that tab; events for other tabs are ignored.
     */
    @Subscribe
    fun onTabSelectedEvent(event: TabSelectedEvent) {
        // 底部导航栏触发事件的排序号
        if (event.position == MainFragment.FIFTH) {
            loadNetworkData()
        }
    }

    companion object {
        fun newInstance(): MineHomeFragment {
            val args = Bundle()
            val fragment = MineHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
