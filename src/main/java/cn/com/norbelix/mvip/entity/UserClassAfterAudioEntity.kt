/*
 * Titled url entry with an isSelected flag that starts false.
 */
package cn.com.norbelix.mvip.entity

class UserClassAfterAudioEntity {
    var title: String = ""
    var url: String = ""
    var isSelected = false
}
