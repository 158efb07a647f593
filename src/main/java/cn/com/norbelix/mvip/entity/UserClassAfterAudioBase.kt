/*
 * One page of UserClassAfterAudioEntity items with paging counts such as current_page and total.
 */
package cn.com.norbelix.mvip.entity

class UserClassAfterAudioBase {

    var current_page: Int = 0
    var data: ArrayList<UserClassAfterAudioEntity>? = null
    var per_page: String = ""
    var to: Int = 0
    var total: Int = 0
}
