/*
 * Request body with four string fields; desc starts with preset text, others empty.
 */
package cn.com.norbelix.mvip.entity.request

class UserSignBody {
    var nickname = ""
    var mobile = ""
    var desc = "我把欢乐注入音乐，为的是全世界感到欢乐。—— 莫扎特"
    var dev = ""
}
