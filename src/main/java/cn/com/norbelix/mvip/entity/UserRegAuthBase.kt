/*
 * Extends BaseResponse with an optional Tokens pair and an optional User record. Both stay null
 * until assigned, and each inner class needs an outer instance to be created.
 */
package cn.com.norbelix.mvip.entity

import cn.com.norbelix.NorbeLix.entity.BaseResponse

class UserRegAuthBase : BaseResponse() {
    var tokens: Tokens? = null
    var user: User? = null

    inner class Tokens {
        var token: String = ""
        var jwt_token: String = ""

    }

    inner class User {
        var id: Int = 0
        var uid: Int = 0
        var avatar: String = ""
        var nickname: String = ""
        var mobile: String = ""
        var integral: Long = 0
        var is_master: Int = 0

    }
}
