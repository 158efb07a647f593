/*
 * Holds one course order for the current user: the buyer, the course with its level range, the
 * purchased lesson set, payment and lesson counts, and the preferred lesson times. Every field is
 * mutable and starts as zero, false, an empty string or null, so a fresh instance carries no data
 * until it is populated. The nested types are inner classes, so each one can only be created
 * through an instance of the enclosing class.
 */
package cn.com.norbelix.mvip.entity

import java.util.ArrayList

class UserMeCoursesEntity {

    var user: User? = null
    var course: Course? = null
    /**
     * Within this class, Set refers to the inner class below, not to the Kotlin collection
     * interface.
     */
    var set: Set? = null
    var paymentProof: String = ""
    var remainingLessonCount: Int = 0
    var timePaid: Int = 0
    var isPaid: Boolean = false
    var lessonCount: Int = 0
    var centsPaid: Int = 0
    var orderID: Int = 0
    var setDurationWeeks: Int = 0
    var timeCreated: Long = 0

    var lessonTimePreferences: ArrayList<LessonTimePreferences>? = null

    inner class User {
        var userID: Int = 0
        var trtcUserID: String = ""
        var role: String = ""
        var isMaster: Boolean = false
        var needsUserInfo: Boolean = false


        var gender: String = ""
        var recommendedBy: String = ""
        var phone: String = ""
        var age: Int = 0
        var username: String = ""

    }

    inner class Course {
        var courseID: Int = 0
        var isHidden: Boolean = false
        var level: Level? = null
        var titleBrief: String = ""
        var category: String = ""
        var title: String = ""

        inner class Level {
            var min: Int = 0
            var max: Int = 0
            var display: String = ""

        }
    }

    inner class Set {
        var name: String = ""
        var description: String = ""
        var lessons: ArrayList<Lessons>? = null
        var enabled: Boolean = false
        var enabledForiOS: Boolean = false

        var onlyForCourses: List<Int>? = null

        inner class Lessons {
            var lessonsPerWeek: Int = 0
            var type: String = ""

        }
    }

    inner class LessonTimePreferences {
        var displayText: String = ""
        var id: String = ""
        var lessonType: String = ""

        /**
         * This list is nullable and starts as null, so readers must handle a missing day list.
         */
        var days: List<Int>? = null
        var startHour: Int = 0
        var endHour: Int = 0
    }



}
