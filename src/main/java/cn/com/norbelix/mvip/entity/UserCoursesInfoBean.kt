/*
 * Response holding an optional list of UserCoursesInfoEntity, null until assigned.
 */
package cn.com.norbelix.mvip.entity

import cn.com.norbelix.NorbeLix.entity.BaseResponse

class UserCoursesInfoBean : BaseResponse() {

    var courses: ArrayList<UserCoursesInfoEntity>? = null

}
