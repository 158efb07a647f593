/*
 * Extends BaseResponse with a nullable list of UserMeCoursesEntity orders.
 */
package cn.com.norbelix.mvip.entity

import cn.com.norbelix.NorbeLix.entity.BaseResponse

import java.util.ArrayList

class UserMeCoursesBean : BaseResponse() { //课程信息
    var orders: ArrayList<UserMeCoursesEntity>? = null
}
