/*
 * Extends BaseResponse with sign-in state: a signature, today's value, an integral count, a signed
 * flag and two sign counts.
 */
package cn.com.norbelix.mvip.entity

import cn.com.norbelix.NorbeLix.entity.BaseResponse

class UserSignBase : BaseResponse() {
    var has_sign_info: Boolean = false
    var signature: String = ""

    var today: String = ""
    var integral: Int = 0
    var is_sign: Boolean = false
    var sign_times: Int = 0
    var running_sign_times: Int = 0
}
