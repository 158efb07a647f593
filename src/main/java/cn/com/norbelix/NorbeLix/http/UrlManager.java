/*
 * Holds the endpoint and page addresses the app calls as string constants. Relative API paths are
 * joined to one of two base strings, and the remaining entries are absolute addresses. Templates
 * carry java.util.Formatter placeholders (%s or %d), so callers fill them with String.format,
 * passing arguments in the order the placeholders appear. Every field is a static final
 * compile-time constant, so the concatenations are folded at compile time and nothing here changes
 * at run time.
 */
package cn.com.norbelix.NorbeLix.http;

public class UrlManager {

    /**
     * Ends with a slash, so each path joined to it starts without one; "users/login" becomes
     * ".../api/users/login".
     */
    public static final String URL_BASE = "https://musicapp.example/api/";
    /**
     * Second base, rooted at "app/", used for the authentication, sign-in and after-class audio
     * paths.
     */
    public static final String URL_BASE2 = "https://admin.musicapp.example/app/";
    // 登录
    public static final String URL_USER_LOGIN = URL_BASE + "users/login";
    // 获取验证码
    public static final String URL_LOGIN_CAPTCHA = URL_BASE + "users/captcha";
    // 获取短信验证码
    public static final String URL_USER_SMSCODE = URL_BASE + "users/smscode";
    // 获取用户信息
    public static final String URL_USER_ME_INFO = URL_BASE + "users/me";
    // 提交用户实名认证信息
    public static final String URL_USER_REG_AUTH = URL_BASE2 + "user/regAuth";


    // 用户所有自由课程
    public static final String URL_COURSE_LIST = URL_BASE + "courses/private";
    // 免费课预约
    public static final String URL_COURSE_FREE_APPOINT = URL_BASE + "courses/free/appointment";
    // 用户的免费课列表
    public static final String URL_MY_COURSES_FREE = URL_BASE +"courses/mine";
    // 用户免费课详情
    public static final String URL_FREE_COURSE_DETAIL = URL_BASE +"courses/mine/free/%s/current";

    /**
     * The uid value is the literal text XXX, not a Formatter placeholder, so String.format leaves
     * it unchanged; only the tab number differs among these three share addresses.
     */
    public static final String URL_SHARE_METRONNOME = "https://music.musicapp.example/#/?tab=0&uid=XXX";  //音名节奏
    public static final String URL_SHARE_ANTITONE = "https://music.musicapp.example/#/?tab=1&uid=XXX";  //反相键盘
    public static final String URL_SHARE_RECORDE = "https://music.musicapp.example/#/?tab=3&uid=XXX";  //录音分享

    // 服务协议和隐私条款
    public static final String URL_USER_AGREEMENT_AND_PRIVACY_POLICY = "https://media.musicapp.example/contract/%E4%BA%91%E9%9F%B3%E7%AC%A6%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE%E5%8F%8A%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.pdf";
    //免费课常规课服务协议
    public static final String URL_COURSE_SERVICE_AGREEMENT = "https://media.musicapp.example/contract/contract_file_0709.pdf";

    // 获取用户信息
    public static final String URL_USER_INFO = URL_BASE + "getuserbyid.php";
    //签到状态
    public static final String URL_USER_SIGN_INFO = URL_BASE2 + "sign-info/%s";
    //签到打卡
    public static final String URL_USER_SIGN_DO = URL_BASE2 + "sign/do-sign/%s";
    // 课程接口 ================================================
    // 获取多有的指定用户的课程 我的课程列表
    public static final String URL_MY_COURSES = URL_BASE + "lessons/mine/upcoming";
    // 指定某一个用户的某节课详情
    public static final String URL_COURSE_DETAIL = URL_BASE + "lessons/mine/upcoming/%s";
    /*已完成课程 已上课程 */
    public static final String URL_COURSE_FINISHED_LIST = URL_BASE + "lessons/mine/finished";
    /**
     * Same path as URL_COURSE_FINISHED_LIST and without a placeholder, so any lesson id has to be
     * appended to the string by the caller.
     */
    public static final String URL_COURSE_FINISHED_DETAIL = URL_BASE + "lessons/mine/finished";
    // 指定用户的某节课，上传作业
    public static final String URL_COURSE_FINISHED_UPLOAD = URL_BASE + "lessons/mine/finished/%s/files/%s";
    // 指定用户的某节课，删除作业
    public static final String URL_COURSE_FINISHED_DELETE = URL_BASE + "lessons/mine/finished/%s/files/%s";
    // 指定用户的某节课，获取作业评分
    public static final String URL_COURSE_FINISHED_DETAIL_RATINGS = URL_BASE + "lessons/mine/finished/%d/ratings/%d";
    // 获取作业要求
    public static final String URL_COURSE_FINISHED_DETAIL_INSTRUCTIONS = URL_BASE + "lessons/mine/finished/%d/homework/instructions";

    // 网络质量
    public static final String URL_COURSES_NETWORK_REPORT = URL_BASE + "lessons/mine/current/%s/status";
    /**
     * Same template as the regular network-status path, with "free/" inserted before "mine"; the
     * single %s takes the lesson id.
     */
    public static final String URL_COURSES_NETWORK_REPORT_FREE = URL_BASE + "lessons/free/mine/current/%s/status";

    // 获取用户签名
    public static final String URL_FREE_COURSE_USER_SIG = URL_BASE + "users/me/trtc/user-sig";

    // 云监课系统集成 ================================================
    // 服务课件查看列表
    public static final String URL_COURSE_LOOK_OVER_LIST = "https://m.musicapp.example/course-files/index.html?tel=%s";
    // 指定课件附件查看
    public static final String URL_COURSE_LOOK_OVER = "https://m.musicapp.example/course-files/list.html?classic=%s&tel=%s";
    //指定课程管理系统的学生offers
    public static final String URL_COURSE_STUDENT_OFFERS = "https://admin.musicapp.example/app/coursing/student_offers?student_id=%s&room_id=%s";
    // 支付回调
    public static final String URL_PAY_CALLBACK_WECHAT = "http://203.0.113.10/gamesns/app/Pay/w_notify_verify.php";

    // 自由时间上课预约 ================================================
    // 可预约的课程
    public static final String URL_USER_ME_COURSES = URL_BASE + "users/me/courses";
    //点播改常规（加购）
    public static final String URL_COURSES_PRIVATE_PURCHASE = URL_BASE + "courses/private/%s/purchase";
    // 课程类别
    public static final String URL_COURSES_CATEGORIES = URL_BASE + "courses/categories";
    // 可预约的时间查询
    public static final String URL_USER_ME_CLASSES = URL_BASE + "users/me/classes";
    // 预约/更新上课时间接口
    public static final String URL_COURSES_SELECT_TIME = URL_BASE + "users/me/courses/%s/lesson-time-preferences";
    // 购买点播课
    public static final String URL_COURSES_PRIVATE = URL_BASE + "courses/private/";

    // 首页和课程另外的教学课程信息提供
    public static final String URL_MAIN_VIDEO_SHARES_LIST = URL_BASE + "videos";
    /**
     * The %s selects the section, so String.format(URL_MAIN_VIDEO_SHARES_LIST_ALL, "3") yields
     * ".../videos/section/3".
     */
    public static final String URL_MAIN_VIDEO_SHARES_LIST_ALL = URL_BASE + "videos/section/%s";
    // 教学课程点赞
    public static final String URL_MAIN_VIDEO_SHARES_PRAISE = URL_BASE + "videos/%s/thumb-up";

    /**
     * Mixes one %s with two %d, so the page and limit arguments must be integers:
     * String.format(this, "12", 1, 20) gives ".../after-class-audios/12?page=1&limit=20", and
     * passing a String to a %d throws IllegalFormatConversionException.
     */
    public static final String URL_USER_CLASS_AFTER_AUDIOS = URL_BASE2+"user/after-class-audios/%s?page=%d&limit=%d";
    //用户积分
    public static final String URL_USER_INTEGRAL = "https://m.musicapp.example/integral/#/%s";


    //试听常规课预检链接
    public static final String URL_CLASS_PROCESS_GUIDE = "https://media.musicapp.example/video/%E4%BA%91%E9%9F%B3%E7%AC%A6-%E5%B8%B8%E8%A7%84%E8%AF%BE%E4%B8%8A%E8%AF%BE%E5%8F%8A%E8%AF%BE%E5%90%8E2.mp4";
    //常规课预检链接
    public static final String URL_CLASS_PRE_CHECK = "https://media.musicapp.example/video/24e3548fc3358ddd82447dfff2ea402f.mp4";

    //音乐比赛资格检测
    public static final String URL_MUSIC_MATCH_CHECK = "https://musicapp.example/api/contests/2020/qualification";
    //点评/操作详情
    public static final String URL_MUSIC_CONTEST_DETAIL = "https://musicapp.example/api/contests/2020/rooms/%s";
    //知识竞赛
    public static final String URL_KNOWLEDGE_COMPETITION = "https://api.musicapp.example/contest/2020";

}
