/*
 * Implements the common presenter as one shared instance that turns each request method into an
 * HTTP call through the shared client manager and hands the outcome back to views. Each method
 * builds its target from a fixed endpoint, a path id or a user id read from shared preferences,
 * and sends a JSON body, an empty form body or nothing. Every callback routes failures to
 * showFailed on the view from getView. On success it logs, parses the text with the Gson wrapper
 * where an entity is needed, and calls the matching success callback. Two results, login and the
 * private course list, go to every registered view instead.
 */
package com.solvinex.framework.common;

import android.content.Context;
import android.util.Log;

import cn.com.norbelix.NorbeLix.entity.MainCourseInfo;
import cn.com.norbelix.NorbeLix.entity.MainCourseInfoResponse;
import cn.com.norbelix.NorbeLix.entity.UserInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.mvip.entity.UserClassAfterAudioBase;
import cn.com.norbelix.mvip.entity.UserMeInfoBase;
import cn.com.norbelix.mvip.entity.UserRegAuthBase;
import cn.com.norbelix.mvip.entity.UserSignBase;
import cn.com.norbelix.mvip.entity.request.UserSignBody;

import com.solvinex.framework.utils.gson.GsonImpl;
import com.solvinex.mvip.ui.BasePresenter;

import java.io.File;
import java.lang.ref.Reference;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Relies on the base presenter for view tracking through getView and getViewList, and overrides
 * only the contract's request methods.
 */
public class AppComPresenter extends BasePresenter<AppComContract.CommonView> implements AppComContract.CommonPresenter {
    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which
     * happens on the first getInstance call, and JVM class initialization ensures that creation
     * happens once even across threads.
     */
    private static class InstanceHolder {
        private final static AppComPresenter instance = new AppComPresenter();
    }

    public static AppComPresenter getInstance() {
        return AppComPresenter.InstanceHolder.instance;
    }

    @Override
    public void downloadFile(Context context, String url, String path) {
        // The third argument goes to the manager unchanged as the save target; on success the view
        // gets the absolute path of the resulting File rather than the File itself.
        OkHttpClientManager.getInstance(context).downloadFile(context, url, path, new HttpResponseCallback<File>() {
            @Override
            public void onError(int code, String msg) {
                // The manager's error code and message pass straight through to the failure
                // callback inherited from the view interface, the same pattern every request below
                // follows.
                getView().showFailed(code, msg);
            }

            @Override
            public void onSuccess(File response) {
                Log.e("ReactNativeJS", response.getAbsolutePath());
                getView().downloadFileSuccess(response.getAbsolutePath());
            }
        });
    }

    @Override
    public void getCaptcha(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/users/captcha", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        getView().getCaptchaSuccess(response);
                    }
                });
    }

    @Override
    public void getValCode(Context context, String tel, String code) {
        // The body is a JSON object with the phone number and the captcha text under the keys
        // phone and captcha; the catch only prints the trace, so the request is still sent with
        // whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", tel);
            jsonObject.put("captcha", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The media type names the utf-8 charset, so OkHttp encodes the JSON string in that
        // charset.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        OkHttpClientManager.getInstance(context).requestByPost(context, "https://service.example/api/users/smscode", requestBody,
                new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response + "");
                        getView().getValCodeSuccess(response);
                    }
                });
    }

    @Override
    public void postLogin(Context context, String tel, String code) {
        // Same body shape as getValCode, but the code goes under the key smsCode instead of
        // captcha.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", tel);
            jsonObject.put("smsCode", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // Uses the manager overload that takes an extra method string, here PUT, instead of the
        // plain post overload.
        OkHttpClientManager.getInstance(context).requestByPost(context,
                "https://service.example/api/users/login", "PUT", requestBody, new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // the login response carries the session credentials, so it is not logged
                        Log.e("ReactNativeJS", "login success");
                        // Unlike most methods here, success is delivered to every view reference
                        // the base presenter holds, so all registered screens receive the login
                        // result, not just the one from getView.
                        for (Reference<AppComContract.CommonView> view : getViewList()) {
                            view.get().postLoginSuccess(response);
                        }
                    }
                });
    }

    @Override
    public void postUserRegAuth(Context context, UserMeInfoBase userInfo) {
        // The whole user entity is serialized by the Gson wrapper, so the request's field names
        // follow that entity's fields.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonImpl.get().toJson(userInfo));
        OkHttpClientManager.getInstance(context).requestByPost(context,
                "https://admin.service.example/app/user/regAuth", requestBody,
                new HttpResponseCallback<UserRegAuthBase>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(UserRegAuthBase response) {
                        Log.e("ReactNativeJS", GsonImpl.get().toJson(response));
                        getView().postUserRegAuthSuccess(response);
                    }
                });
    }

    @Override
    public void getUserMeInfo(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/users/me", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        getView().getUserMeInfoSuccess(response);
                    }
                });
    }

    @Override
    public void getUserMeInfoByUserId(Context context) {
        // Empty form body: the request carries no fields, and its only input is the user id in the
        // path.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        // The user id is read from shared preferences under the key userId when this runs and
        // appended as the last path segment, so the call depends on that value having been stored
        // before.
        OkHttpClientManager.getInstance(context).requestByPost(context,
                "https://service.example/api/getuserbyid.php/" + SharedPreferencesUtil.getInstance(context).getString("userId"),
                requestBody, new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        // The text is parsed into UserInfo here, so this view callback gets an
                        // entity while getUserMeInfo hands over raw text.
                        UserInfo userInfo = GsonImpl.get().toObject(response, UserInfo.class);
                        getView().getUserMeInfoByUserIdSuccess(userInfo);
                    }
                });
    }

    @Override
    public void getUserMeTrtc(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/users/me/trtc/user-sig", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // the user signature is a credential, so it is not logged
                        Log.e("ReactNativeJS", "user-sig received");
                        // Raw response text is passed on; any parsing is left to the view.
                        getView().getUserMeTrtcSuccess(response);
                    }
                });
    }

    @Override
    public void getUserMeClassList(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/users/me/classes", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        getView().getUserMeClassListSuccess(response);
                    }
                });
    }

    @Override
    public void getUserMeCoursesList(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/users/me/courses", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        getView().getUserMeCoursesListSuccess(response);
                    }
                });
    }

    @Override
    public void postUserSign(Context context, String id, UserSignBody body) {
        // The id fills the %s as the last path segment; a null id would be formatted as the text
        // null.
        String url = String.format("https://admin.service.example/app/sign/do-sign/%s", id);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), GsonImpl.get().toJson(body));
        // Uses the overload with both a PUT method string and a true flag; the same flag appears
        // on the two other admin-host calls below but not on postUserRegAuth.
        OkHttpClientManager.getInstance(context).requestByPost(context, url,
                "PUT", true, requestBody, new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        // Parsed into UserSignBase, the same type getUserSignInfo parses its reply
                        // into.
                        UserSignBase userSignBase = GsonImpl.get().toObject(response, UserSignBase.class);
                        getView().postUserSignSuccess(userSignBase);
                    }
                });
    }

    @Override
    public void getUserSignInfo(Context context, String id) {
        String url = String.format("https://admin.service.example/app/sign-info/%s", id);
        OkHttpClientManager.getInstance(context).requestByGet(context, url,
                true, new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        UserSignBase userSignBase = GsonImpl.get().toObject(response, UserSignBase.class);
                        getView().getUserSignInfoSuccess(userSignBase);
                    }
                });
    }

    @Override
    public void getUserClassAfterAudioList(Context context, int page, int limit) {
        // The path is built from the stored userId and the paging values, e.g. page 2 and limit 20
        // make it end in /<userId>?page=2&limit=20; both ints go through %d.
        String url = String.format("https://admin.service.example/app/user/after-class-audios/%s?page=%d&limit=%d",
                SharedPreferencesUtil.getInstance(context).getString("userId"), page, limit);
        OkHttpClientManager.getInstance(context).requestByGet(context, url,
                true, new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        // The paged reply is parsed into a single UserClassAfterAudioBase before
                        // reaching the view.
                        UserClassAfterAudioBase userClassAfterAudioBase = GsonImpl.get().toObject(response, UserClassAfterAudioBase.class);
                        getView().getUserClassAfterAudioListSuccess(userClassAfterAudioBase);
                    }
                });
    }

    @Override
    public void getMyCoursesList(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/courses/mine", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        // Like the other String callbacks, the course list is handed on as
                        // unparsed text.
                        getView().getMyCoursesListSuccess(response);
                    }
                });
    }

    @Override
    public void getMyCoursesUpcomingList(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/lessons/mine/upcoming", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        getView().getMyCoursesUpcomingListSuccess(response);
                    }
                });
    }

    @Override
    public void getCoursesPrivateList(Context context) {
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/courses/private", new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        // Parsed once, and the same MainCourseInfoResponse object is passed to
                        // every registered view, so a view that changes it changes what the others
                        // see.
                        MainCourseInfoResponse mainCourseInfoResponse = GsonImpl.get().toObject(response, MainCourseInfoResponse.class);
                        for (Reference<AppComContract.CommonView> view : getViewList()) {
                            view.get().getCoursesPrivateListSuccess(mainCourseInfoResponse);
                        }
                    }
                });
    }

    @Override
    public void getCoursesPrivateDetail(Context context, String id) {
        // The id is appended as it is to the path, and the reply is parsed into a single
        // MainCourseInfo.
        OkHttpClientManager.getInstance(context).requestByGet(context,
                "https://service.example/api/courses/private/" + id,
                new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        MainCourseInfo mainCourseInfo = GsonImpl.get().toObject(response, MainCourseInfo.class);
                        getView().getCoursesPrivateDetailSuccess(mainCourseInfo);
                    }
                });
    }

    @Override
    public void postCoursesFreeAppointment(Context context) {
        // Another empty form body; it goes through the same PUT-string overload as postLogin.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        OkHttpClientManager.getInstance(context).requestByPost(context,
                "https://service.example/api/courses/free/appointment", "PUT",
                requestBody, new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().showFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        getView().postCoursesFreeAppointmentSuccess(response);
                    }
                });
    }
}
