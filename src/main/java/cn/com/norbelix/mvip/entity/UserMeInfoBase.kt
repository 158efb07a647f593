/*
 * Extends BaseResponse with the current user's profile fields and an optional Stats block that
 * holds course and class counts.
 */
package cn.com.norbelix.mvip.entity

import cn.com.norbelix.NorbeLix.entity.BaseResponse

class UserMeInfoBase : BaseResponse() {
    var age: Int = 0
    /**
     * This field is nullable but starts at 0, so it is null only when it is set to null.
     */
    var userID: Int? = 0
    var trtcUserID: String = ""
    var role: String = ""
    var name: String = ""
    var isMaster: Boolean = false
    var needsUserInfo: Boolean = false
    var gender: String = ""
    var recommendedBy: String = ""
    var phone: String = ""
    var username: String = ""
    var location: String = ""
    var locationName: String = ""
    var timeRegistered: String = ""
    var timeLastLogin: String = ""

    var stats: Stats? = null

    inner class Stats {
        var courseCount: Int? = 0
        var classCount: Int? = 0
    }
}
