/*
 * Course record with titles, an introduction, an optional schedule and the display flags isHidden
 * and isOpen.
 */
package cn.com.norbelix.mvip.entity

class UserCoursesInfoEntity {

    var category: Boolean = false
    var courseID: Int? = 0
    var title: String = ""
    var titleBrief: String = ""
    var introduction: String = ""

    var schedule: Schedule? = null
    var isHidden: Boolean = false

    //是否已经展开
    var isOpen: Boolean = false

    /**
     * Inner class, so each Schedule needs an enclosing UserCoursesInfoEntity instance.
     */
    inner class Schedule {
        var date: String = ""
        var startTime: String = ""
        var endTime: String = ""
    }
}
