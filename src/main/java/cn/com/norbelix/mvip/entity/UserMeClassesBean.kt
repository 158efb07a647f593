/*
 * Holds an optional list of UserMeClassesEntity, null until assigned.
 */
package cn.com.norbelix.mvip.entity

class UserMeClassesBean {

    var classes: ArrayList<UserMeClassesEntity>? = null

}
