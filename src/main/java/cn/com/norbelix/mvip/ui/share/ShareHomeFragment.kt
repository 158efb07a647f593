/*
 * Runs the share tab's home screen: a menu grid, banner images and a card for booking a free trial
 * lesson. initView wires click handlers that push other fragments with start() or launch
 * activities. loadData checks the stored login flag and, if logged in, asks the presenter for the
 * private course list and the user's sign-in info; otherwise it sends the user to login through
 * the parent fragment. The presenter callbacks write into the shared flags isSign and isBooked,
 * which later clicks read. EventBus events for the MainFragment.THIRD tab rerun the same loads,
 * and a successful free booking reloads the data and opens a booking result page.
 */
package cn.com.norbelix.mvip.ui.share

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.entity.MainCourseInfoResponse
import cn.com.norbelix.NorbeLix.ui.CommonRnBookFragment
import cn.com.norbelix.NorbeLix.ui.MusicMatchWelcomeActivity
import cn.com.norbelix.NorbeLix.ui.VideoPlayActivity
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil
import cn.com.norbelix.NorbeLix.util.ToastUtil
import cn.com.norbelix.mvip.entity.UserSignBase
import cn.com.norbelix.mvip.entity.request.UserSignBody
import cn.com.norbelix.mvip.event.TabHomeRefreshEvent
import cn.com.norbelix.mvip.event.TabSelectedEvent
import cn.com.norbelix.mvip.ui.classafter.ClassAfterGrindEarsFragment
import cn.com.norbelix.mvip.ui.home.MainFragment
import cn.com.norbelix.mvip.ui.metronome.MetronomeFragment
import cn.com.norbelix.mvip.ui.mine.LoginFragment
import cn.com.norbelix.mvip.ui.webview.WebViewFragment

import com.solvinex.framework.base.BaseMainFragment
import com.solvinex.framework.widget.CommonTitleView

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.Subscribe

class ShareHomeFragment : BaseMainFragment() {
    /**
     * Set only by the sign-info and sign-post callbacks. It stays false until
     * getUserSignInfoSuccess delivers a non-null body, so a tap on check-in before then still
     * posts a sign request.
     */
    var isSign: Boolean = false

    /**
     * Set to true when the free course belongs to a teacher or is already booked, and to false
     * when it is still open. It is unchanged if no course has category "free", and its value at
     * click time is passed to the teaching-system and course-system screens.
     */
    var isBooked: Boolean = false

    companion object {
        /**
         * The arguments Bundle is empty; the fragment needs no input.
         */
        fun newInstance(): ShareHomeFragment {
            val args = Bundle()
            val fragment = ShareHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        initTitleBar()
        initOnClick()
    }

    /**
     * Failures are ignored, so the card and flags keep their last values.
     */
    override fun showFailed(what: Int, message: String?) {
    }

    private fun initTitleBar() {
        // The title text is set, but the title and left icon are hidden on the next lines, so the
        // bar shows neither.
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setTitleText("云音符")
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setTitleVisibility(View.GONE)
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setLeftIconVisibility(View.GONE)
    }

    private fun initOnClick() {
        // 一键打卡
        requireView().findViewById<TextView>(R.id.tv_menu_one_click_punch).setOnClickListener {
            // Blocks a second check-in locally, without a request, once the server has reported
            // the user as signed.
            if (isSign) {
                ToastUtil.showToast(context, "您已签到过了啦")
            } else {
                // The user id is passed separately, while the name and mobile go in the request
                // body; all three come from the preference keys userId, userName and userMobile.
                val userId = SharedPreferencesUtil.getInstance(context).getString("userId")
                val userSignBody = UserSignBody()
                userSignBody.nickname = SharedPreferencesUtil.getInstance(context).getString("userName")
                userSignBody.mobile = SharedPreferencesUtil.getInstance(context).getString("userMobile")
                presenter.postUserSign(context, userId, userSignBody)
            }
        }
        // 听力练耳
        requireView().findViewById<TextView>(R.id.tv_menu_grind_ear).setOnClickListener {
            // 原生页面-> 听力练耳
            startBrotherFragment(ClassAfterGrindEarsFragment.newInstance())
        }
        // 云音符-节拍器
        requireView().findViewById<TextView>(R.id.tv_menu_metronome).setOnClickListener {
            // 原生页面-> 节拍器
            startBrotherFragment(MetronomeFragment.newInstance())
        }
        // 打开对音器web
        requireView().findViewById<TextView>(R.id.tv_menu_antitone).setOnClickListener {
            // The web tools and the contest page open inside WebViewFragment with a fixed URL and
            // the given screen title.
            startBrotherFragment(WebViewFragment.newInstance("https://web.example/#/?tab=1&uid=XXX", "对音器"))
        }
        // 打开录音机web
        requireView().findViewById<TextView>(R.id.tv_menu_recorder).setOnClickListener {
            startBrotherFragment(WebViewFragment.newInstance("https://web.example/#/?tab=3&uid=XXX", "录音机"))
        }
        // 知识大赛
        requireView().findViewById<TextView>(R.id.tv_menu_knowledge_competition).setOnClickListener {
            startBrotherFragment(WebViewFragment.newInstance("https://api.example/contest/2020", "音乐大赛"))
        }
        // 五线谱
        requireView().findViewById<TextView>(R.id.tv_menu_staff).setOnClickListener {
            startBrotherFragment(ShareHomeMenuStaffFragment.newInstance())
        }
        // 小键盘
        requireView().findViewById<TextView>(R.id.tv_menu_keypad).setOnClickListener {
            startBrotherFragment(ShareHomeMenuKeypadFragment.newInstance())
        }
        // 免费预约
        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).setOnClickListener {
            // Booking is not sent directly; the user must first confirm in the dialog.
            showAlertDialog()
        }
        /**
         * 小游戏-游戏按钮
         */
        requireView().findViewById<ImageView>(R.id.iv_share_home_banner_music_game).setOnClickListener {
            // This opens a separate activity instead of pushing onto this fragment stack, so
            // leaving it returns to whatever activity is underneath.
            startActivity(Intent(_mActivity, MusicMatchWelcomeActivity::class.java))
        }
        /**
         * 上课流程视频
         */
        requireView().findViewById<ImageView>(R.id.iv_share_class_process_guide).setOnClickListener {
            val intent = Intent(activity, VideoPlayActivity::class.java)
            val videoInfo =
                    "https://media.example/video/%E4%BA%91%E9%9F%B3%E7%AC%A6-%E5%B8%B8%E8%A7%84%E8%AF%BE%E4%B8%8A%E8%AF%BE%E5%8F%8A%E8%AF%BE%E5%90%8E2.mp4"
            // The video URL travels as the string extra "videoInfo".
            intent.putExtra("videoInfo", videoInfo)
            startActivity(intent)
        }
        /**
         * 课前准备视频
         */
        requireView().findViewById<ImageView>(R.id.iv_share_class_before_ready).setOnClickListener {
            val intent = Intent(activity, VideoPlayActivity::class.java)
            val videoInfo =
                    "https://media.example/video/24e3548fc3358ddd82447dfff2ea402f.mp4"
            intent.putExtra("videoInfo", videoInfo)
            startActivity(intent)
        }
        /**
         * 欢迎了解云音符
         */
        requireView().findViewById<ImageView>(R.id.iv_share_understand_introduction).setOnClickListener {
            startBrotherFragment(NorbeLixIntroductionFragment.newInstance())
        }
        /**
         * 了解教学体系
         */
        requireView().findViewById<ImageView>(R.id.iv_share_understand_teaching_system).setOnClickListener {
            // The isBooked value is read when the user taps, so it reflects the most recent
            // course-list callback.
            startBrotherFragment(NorbeLixTeachingSystemFragment.newInstance(isBooked))
        }
        /**
         * 了解课程体系
         */
        requireView().findViewById<ImageView>(R.id.iv_share_understand_course_system).setOnClickListener {
            startBrotherFragment(NorbeLixCourseSystemFragment.newInstance(isBooked))
        }
    }

    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(getContext())
        builder.setTitle("将为您预约免费试课")
        builder.setMessage("是否确认？")
        // The confirmed booking is sent by the presenter; the result arrives in
        // postCoursesFreeAppointmentSuccess.
        builder.setPositiveButton("确定") { _, _ ->
            presenter.postCoursesFreeAppointment(getContext())
        }

        // Cancel does nothing beyond dismissing the dialog.
        builder.setNegativeButton("取消") { _, _ ->

        }

        builder.show()
    }

    override fun loadData() {
        // Network data is loaded only when logged in; isLogin already triggers the login redirect
        // otherwise.
        if (isLogin()) {
            loadNetworkData()
        }
    }

    /**
     * Has a side effect: when logged out it pushes LoginFragment through the parent fragment, so
     * the parent must be a ShareHomeBaseFragment for the cast to succeed.
     */
    private fun isLogin(): Boolean {
        val isLogin = SharedPreferencesUtil(getContext()).isLogin
        if (!isLogin) {
            (parentFragment as ShareHomeBaseFragment).startBrotherFragment(LoginFragment.newInstance())
        }
        return isLogin
    }

    private fun loadNetworkData() {
        // Fires two independent requests; each result lands in its own callback below.
        presenter.getCoursesPrivateList(getContext())
        val userId = SharedPreferencesUtil.getInstance(getContext()).getString("userId")
        presenter.getUserSignInfo(getContext(), userId)
    }

    /**
     * Every course is visited, but only category "free" changes the card, so with several free
     * courses the last one wins. For example, a free course with isMaster false and
     * userHasMadeAppointment true shows the congratulation title, disables the button labelled as
     * already received and sets isBooked true.
     */
    override fun getCoursesPrivateListSuccess(mainCourseInfoResponse: MainCourseInfoResponse?) {
        if (mainCourseInfoResponse != null) { // 免费预约 && 老师
            mainCourseInfoResponse.courses?.forEach {
                if ("free" == it.category) {
                    // The teacher case is checked first, so it wins even when the appointment flag
                    // is also set.
                    if (it.isMaster) { // 我是老师
                        requireView().findViewById<TextView>(R.id.tv_course_title).text = "新人专享"
                        requireView().findViewById<TextView>(R.id.tv_course_title_remark).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_share_home_price_1).text = "送您价值"
                        // Disabling the button keeps the booking dialog from opening for teachers
                        // or users who have already booked.
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).isSelected = true
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).text = "我是\n老师"

                        isBooked = true
                    } else if (it.userHasMadeAppointment) { // 已约
                        requireView().findViewById<TextView>(R.id.tv_course_title).text = "恭喜！"
                        requireView().findViewById<TextView>(R.id.tv_course_title_remark).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_share_home_price_1).text = "您已领取价值"
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).isSelected = true
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).text = "已经\n领取"

                        isBooked = true
                    } else { // 待约
                        requireView().findViewById<TextView>(R.id.tv_course_title).text = "新人专享"
                        requireView().findViewById<TextView>(R.id.tv_course_title_remark).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_share_home_price_1).text = "送您价值"
                        // Only in the open state is the button enabled again, so a refresh after
                        // cancellation elsewhere restores booking.
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).isSelected = false
                        requireView().findViewById<TextView>(R.id.tv_share_free_appointment).text = "免费\n预约"

                        isBooked = false
                    }
                }
            }
        }
    }

    override fun getUserSignInfoSuccess(t: UserSignBase?) {
        if (t != null) {
            // A null body leaves isSign unchanged.
            isSign = t.is_sign
        }
    }

    override fun postUserSignSuccess(t: UserSignBase?) {
        if (t != null) {
            // The success toast appears only when the response body is non-null.
            isSign = t.is_sign
            ToastUtil.showToast(context, "恭喜您签到成功啦")
        }
    }

    override fun postCoursesFreeAppointmentSuccess(t: String?) {
        // The reload refreshes the card into its booked state before the result page is pushed on
        // top.
        loadNetworkData()
        gotoCommonRnBook()
    }

    fun setOneClickPunchStatus() {
    }

    private fun gotoCommonRnBook() {
        val fragment = CommonRnBookFragment()
        // The bundleName "bookSuccess" selects what CommonRnBookFragment shows.
        fragment.bundleName = "bookSuccess"
        startBrotherFragment(fragment)
    }

    private fun startBrotherFragment(targetFragment: SupportFragment) {
        // Pushes the target onto this fragment's own stack through the fragmentation library.
        start(targetFragment)
    }

    @Subscribe
    fun onTabSelectedEvent(event: TabSelectedEvent) {
        // This refreshes only for the MainFragment.THIRD position, and only when logged in.
        if (event.position == MainFragment.THIRD && SharedPreferencesUtil(getContext()).isLogin) { // ShareHome
            loadNetworkData()
        }
    }

    @Subscribe
    fun onTabHomeRefreshEvent(event: TabHomeRefreshEvent) {
        // Unlike loadData, both event handlers skip the login redirect and silently do nothing
        // when logged out.
        if (event.position == MainFragment.THIRD && SharedPreferencesUtil(getContext()).isLogin) {
            loadNetworkData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_home
    }

    override fun isRegisterEvent(): Boolean {
        // Opts into event registration, which the two @Subscribe handlers need in order to receive
        // tab events.
        return true
    }
}
