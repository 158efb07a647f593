/*
 * Defines the contract between a common screen and its presenter: the presenter interface lists
 * one request method per server call, and the view interface lists the callback each call reports
 * to on success. Every method on both sides is a default no-op, so an implementing view overrides
 * only the callbacks it needs and a presenter only the requests it supports. Some callbacks get
 * the raw response text, others a parsed entity. Failures are not declared here; they go through
 * the inherited view type.
 */
package com.solvinex.framework.common;

import android.content.Context;

import cn.com.norbelix.NorbeLix.entity.MainCourseInfo;
import cn.com.norbelix.NorbeLix.entity.MainCourseInfoResponse;
import cn.com.norbelix.NorbeLix.entity.UserInfo;
import cn.com.norbelix.mvip.entity.UserClassAfterAudioBase;
import cn.com.norbelix.mvip.entity.UserMeInfoBase;
import cn.com.norbelix.mvip.entity.UserRegAuthBase;
import cn.com.norbelix.mvip.entity.UserSignBase;
import cn.com.norbelix.mvip.entity.request.UserSignBody;

import com.solvinex.mvip.ui.IPresenter;
import com.solvinex.mvip.ui.IView;

public interface AppComContract {

    /**
     * View side: each callback pairs with the presenter method of the same stem, e.g. getCaptcha
     * reports to getCaptchaSuccess, and the empty default means a view that does not override it
     * ignores that result.
     */
    interface CommonView extends IView {
        default void downloadFileSuccess(String path) {

        }

        default void getCaptchaSuccess(String captcha) {
        }

        default void getValCodeSuccess(String response) {
        }

        default void postLoginSuccess(String response) {
        }

        default void postUserRegAuthSuccess(UserRegAuthBase response) {
        }

        default void getUserMeInfoSuccess(String response) {

        }

        default void getUserMeInfoByUserIdSuccess(UserInfo response) {

        }

        default void getUserMeTrtcSuccess(String response) {

        }

        default void getUserMeClassListSuccess(String response) {
        }

        default void getUserMeCoursesListSuccess(String response) {
        }

        default void getMyCoursesListSuccess(String response) {
        }

        default void getMyCoursesUpcomingListSuccess(String response) {
        }

        /**
         * This callback, like the others typed with an entity rather than String, receives an
         * object already parsed from the response, so the view does no JSON work for it.
         */
        default void getCoursesPrivateListSuccess(MainCourseInfoResponse response) {
        }

        default void getCoursesPrivateDetailSuccess(MainCourseInfo response) {
        }

        default void postCoursesFreeAppointmentSuccess(String response) {

        }

        default void postUserSignSuccess(UserSignBase response) {
        }

        default void getUserSignInfoSuccess(UserSignBase response) {
        }

        default void getUserClassAfterAudioListSuccess(UserClassAfterAudioBase response) {
        }
    }

    /**
     * Presenter side: because every request has an empty default, a presenter that leaves one
     * unimplemented sends nothing and never reaches the view for that call.
     */
    interface CommonPresenter extends IPresenter<CommonView> {
        default void downloadFile(Context context, String url, String fileName) {
        }

        default void getCaptcha(Context context) {
        }

        default void getValCode(Context context, String tel, String code) {
        }

        default void postLogin(Context context, String tel, String code) {
        }

        default void postUserRegAuth(Context context, UserMeInfoBase userInfo) {
        }

        default void getUserMeInfo(Context context) {
        }

        default void getUserMeInfoByUserId(Context context) {
        }

        default void getUserMeTrtc(Context context) {
        }

        default void getUserMeClassList(Context context) {
        }

        default void getUserMeCoursesList(Context context) {
        }

        default void getMyCoursesList(Context context) {
        }

        default void getMyCoursesUpcomingList(Context context) {
        }

        default void getCoursesPrivateList(Context context) {
        }

        default void getCoursesPrivateDetail(Context context, String id) {
        }

        default void postCoursesFreeAppointment(Context context) {
        }

        default void postUserSign(Context context, String id, UserSignBody body) {
        }

        default void getUserSignInfo(Context context, String id) {
        }

        /**
         * page and limit are paging values that an implementation forwards to the server as they
         * are.
         */
        default void getUserClassAfterAudioList(Context context, int page, int limit) {
        }
    }
}
