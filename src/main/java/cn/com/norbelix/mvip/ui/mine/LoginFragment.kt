/*
 * Runs a phone-number login that uses a picture captcha and an SMS code. On load the presenter
 * fetches the captcha, and its base64 image is decoded into the captcha view; tapping the view
 * fetches a new one. Both the SMS code request and the login first pass through checkInput. A
 * successful code request disables the code button behind a 60-second countdown held in mTimer. A
 * successful login stores the returned user JSON and selected fields in shared preferences, posts
 * refresh events for tabs 0 to 4 and pops the fragment.
 */
package cn.com.norbelix.mvip.ui.mine

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil
import cn.com.norbelix.NorbeLix.util.ToastUtil
import cn.com.norbelix.mvip.entity.UserMeClassesBean
import cn.com.norbelix.mvip.entity.UserMeInfoBase
import cn.com.norbelix.mvip.event.TabHomeRefreshEvent
import cn.com.norbelix.mvip.ui.webview.WebViewPdfFragment

import com.solvinex.framework.base.BaseBackFragment
import com.solvinex.framework.utils.ValidateUtil
import com.solvinex.framework.utils.eventbus.EventBusUtil
import com.solvinex.framework.utils.gson.GsonImpl

import kotlinx.android.synthetic.main.fragment_login.*

import me.yokeyword.fragmentation.SupportFragment

import org.json.JSONObject

/**
 * 登录
 */
class LoginFragment : BaseBackFragment() {

    private var mTimer:CountDownTimer? = null
    private var strCaptcha: String? = null
    private var strPhone: String? = null
    private var strVcode: String? = null
    /**
     * Starts true, but initView calls setIsAgree once, so the agreement box first shows unchecked
     * until the user taps it.
     */
    private var isAgree = true

    companion object {
        fun newInstance(): LoginFragment {
            val bundle = Bundle()
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    /**
     * 关闭左滑返回
     */
    override fun isAddToSwipeBack(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()

        initTitleBar()

        initOnClick()
        setIsAgree()

    }

    private fun initOnClick() {

        tv_close!!.setOnClickListener { pop() }

        iv_get_captcha!!.setOnClickListener {

            presenter!!.getCaptcha(context)
        }

        tv_get_vcode!!.setOnClickListener {

            // Type 1 checks only the phone and captcha, because no SMS code exists yet at this
            // point.
            if (checkInput(1)) {
                presenter!!.getValCode(context, strPhone, strCaptcha)
            }
        }


        cv_login!!.setOnClickListener {
            // Type 2 also requires the SMS code and the agreement tick.
            if (checkInput(2)) {
                presenter!!.postLogin(context, strPhone, strVcode)
            }
        }
        cl_agree_btn!!.setOnClickListener {
            setIsAgree()
        }
        tv_hint_agree2!!.setOnClickListener {
            startBrotherFragment(WebViewPdfFragment.newInstance("https://files.example/contract/user_agreement_and_privacy_policy.pdf", "用户协议及隐私政策", "agreement_user_and_privacy_policy.pdf"))
        }
        tv_hint_agree4!!.setOnClickListener {
            startBrotherFragment(WebViewPdfFragment.newInstance("https://files.example/contract/course_service_agreement.pdf", "课程服务协议", "agreement_course_service.pdf"))
        }

    }


    private fun initTitleBar() {
        titlebar!!.setTitleText("")

        titlebar!!.setLeftIconListener { pop() }
    }


    /**
     * Each call flips isAgree and swaps the check icon to match.
     */
    private fun setIsAgree() {
        isAgree = !isAgree
        if (isAgree) {
            iv_agree!!.setImageResource(R.drawable.assets_login_checkout)
        } else {
            iv_agree!!.setImageResource(R.drawable.assets_login_checkout_unable)
        }
    }

    /**
     * 校验输入，type <= 1 时只校验手机号和图形验证码，否则还校验短信验证码和协议勾选
     */
    fun checkInput(type: Int): Boolean {
        // The three inputs are trimmed and cached in fields, and the presenter calls read them
        // right after a successful check.
        strPhone = et_phone!!.getText().toString().trim()
        strCaptcha = et_captcha!!.getText().toString().trim()
        strVcode = et_vcode!!.getText().toString().trim()

        if (TextUtils.isEmpty(strPhone)) {
            ToastUtil.showToast(context, "手机号为空")
            return false
        }
        // A number must have exactly 11 characters with a leading 1. For example, 13812345678
        // passes, while 23812345678 or a 10-character number is rejected.
        if (strPhone!!.length != 11 || strPhone!!.substring(0, 1) != "1") {
            ToastUtil.showToast(context, "请正确输入手机号码")
            return false
        }

        if (TextUtils.isEmpty(strCaptcha)) {
            ToastUtil.showToast(context, "请正确输入图形验证码")
            return false
        }

        // Any type up to 1 stops here with success.
        if (type <= 1) {
            return true
        }

        if (TextUtils.isEmpty(strVcode)) {
            ToastUtil.showToast(context, "请正确输入短信验证码")
            return false
        }

        if (isAgree == false) {
            ToastUtil.showToast(context, "需要同意用户协议和课程服务协议才能注册/登录")
            return false
        }


        return true
    }


    override fun loadData() {
        super.loadData()
        loadNetworkData()
    }

    override  fun onDestroyView() {
        super.onDestroyView()
        // Stopping the timer here keeps onTick and onFinish from touching views that no longer
        // exist.
        cancelTimer()
    }

    private fun loadNetworkData() {
        presenter!!.getCaptcha(context)
    }

    override fun getCaptchaSuccess(entity: String) {
        try {
            val jsonObject = JSONObject(entity)
            //获取base64数据
            val stringBase64 = jsonObject.getString("captchaBase64")

            //使用Base64对图片数据进行解码
            val imageByte = Base64.decode(stringBase64, Base64.DEFAULT)
            // The decoded bitmap is shown stretched to the view, and invalid base64 throws and is
            // caught below.
            val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)

            iv_get_captcha!!.scaleType = ImageView.ScaleType.FIT_XY
            iv_get_captcha!!.setImageBitmap(bitmap)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getValCodeSuccess(entity: String) {
        ToastUtil.showToast(context, "获取验证码成功")
        // The button stays disabled until the countdown's onFinish re-enables it through
        // resetVcodeButton.
        tv_get_vcode!!.isEnabled = false
        tv_get_vcode!!.setBackgroundResource(R.drawable.shape_4radius_cccccc)
        tv_get_vcode!!.text = "60 s"
        startTimer()
    }

    override fun postLoginSuccess(entity: String) {
        ToastUtil.showToast(context, "登录成功")
        if (ValidateUtil.isNotEmptyString(entity)) {
            // The whole reply is saved before parsing, so it persists even if the parse below
            // fails.
            SharedPreferencesUtil.getInstance(context).putString("loginuser", entity)
            try {
                val user = GsonImpl.get().toObject(entity, UserMeInfoBase::class.java)
                if (user.userID != null) {
                    // toInt throws on a non-numeric ID, and the catch then skips the remaining
                    // stores, the tab refresh events and the pop.
                    val userId = user.userID!!.toInt()
                    SharedPreferencesUtil.getInstance(context).putString("userId",  userId.toString())
                }
                // A null field is stored as the text "null", because toString is called on a
                // nullable value.
                SharedPreferencesUtil.getInstance(context).putString("userName", user.username.toString())
                SharedPreferencesUtil.getInstance(context).putString("userMobile", user.phone.toString())
                SharedPreferencesUtil.getInstance(context).putString("user_role", user.role.toString())

                // Posts one refresh event per home tab index, 0 through 4, before the fragment
                // closes.
                EventBusUtil.post(_mActivity, TabHomeRefreshEvent(0))
                EventBusUtil.post(_mActivity, TabHomeRefreshEvent(1))
                EventBusUtil.post(_mActivity, TabHomeRefreshEvent(2))
                EventBusUtil.post(_mActivity, TabHomeRefreshEvent(3))
                EventBusUtil.post(_mActivity, TabHomeRefreshEvent(4))
                pop()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }


    override fun getUserMeClassListSuccess(entity: String) {
        if (ValidateUtil.isNotEmptyString(entity)) {
            try {
                GsonImpl.get().toObject(entity, UserMeClassesBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private fun resetVcodeButton() {
        tv_get_vcode!!.isEnabled = true
        tv_get_vcode!!.setBackgroundResource(R.drawable.shape_4radius_764eb0)
        tv_get_vcode!!.text = "获取验证码"
    }

    private fun startTimer() {
        if (mTimer == null) {
            // Runs for 60000 ms with a tick every 1000 ms, and the null check keeps a second
            // success from starting a parallel timer.
            mTimer = object : CountDownTimer(60000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the value, so 59400 ms remaining shows as "59 s".
                    val seconds = millisUntilFinished / 1000
                    tv_get_vcode!!.text = "$seconds s"
                }

                override fun onFinish() {
                    // Clearing mTimer lets the next code request create a fresh timer.
                    cancelTimer()
                    resetVcodeButton()
                }
            }
                    .start()
        }
    }

    private fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }



    private fun startBrotherFragment(targetFragment: SupportFragment) {
        start(targetFragment)
    }

    override fun onBackPressedSupport(): Boolean {
        // Consuming the back press means the fragment closes only through tv_close or the title
        // bar icon.
        return true
    }
}
