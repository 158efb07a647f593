/*
 * Holds one scheduled class as plain mutable properties with no behaviour: counts and names at top
 * level, three staff records of identical shape, and nested Course and Semester records. Course
 * nests Level and Set, and Set nests lists of Lessons and Durations. Every nested type is an inner
 * class, so each instance can only be created through an instance of its enclosing class. Scalars
 * default to 0, false or an empty string. Nested objects and lists stay null until assigned, so
 * readers must null-check them.
 */
package cn.com.norbelix.mvip.entity

import java.util.ArrayList

class UserMeClassesEntity { //排课列表
    var classID = 0

    //班级名称
    var name: String = ""

    //已上课节
    var finishedLessonCount = 0

    //总共课节
    var lessonCount = 0

    //年级？
    var level = 0
    /**
     * levelDisplay is a separate text field, and nothing here keeps it in step with the numeric
     * level.
     */
    var levelDisplay: String = ""
    var classroomID: String = ""

    //顾问信息
    var master: Master? = null
    /**
     * ClassMaster and TeachingMaster repeat Master's fields exactly but are distinct types, so a
     * value of one cannot be assigned to another without copying each field.
     */
    var classMaster: ClassMaster? = null
    var teachingMaster: TeachingMaster? = null

    //进班显示的名称
    var displayFullName: String = ""

    //进班顶部名称
    var displayBriefName: String = ""

    //课程信息
    var course: Course? = null

    //    学期
    var semester: Semester? = null

    inner class Master {
        var userID = 0
        var role: String = ""
        var username: String = ""
        var phone: String = ""
        var gender: String = ""
        var age: String = ""
        var trtcUserID: String = ""
        var isMaster = false
        var needsUserInfo = false
    }

    inner class ClassMaster {
        var userID = 0
        var role: String = ""
        var username: String = ""
        var phone: String = ""
        var gender: String = ""
        var age: String = ""
        var trtcUserID: String = ""
        var isMaster = false
        var needsUserInfo = false
    }

    inner class TeachingMaster {
        var userID = 0
        var role: String = ""
        var username: String = ""
        var phone: String = ""
        var gender: String = ""
        var age: String = ""
        var trtcUserID: String = ""
        var isMaster = false
        var needsUserInfo = false
    }

    //学期
    inner class Semester {
        //        开学
        var firstAcademicDay: String = ""

        //        结课
        var lastAcademicDay: String = ""

        //        学期ID
        var academicSemesterID = 0

        var firstDayOfWeek = 0
        var year = 0

        //        春季学期、秋季学期
        var displayName: String = ""
    }

    //课程
    inner class Course {
        //        课程名
        var title: String = ""

        //        课程缩写
        var titleBrief: String = ""

        //        课程简介
        var introduction: String = ""

        //        课程对应的年级
        var level: Level? = null

        //        与课程ID对应
        var courseID = 0
        var isHidden = false
        var category: String = ""
        var isOpen = false

        //        课程进程
        var sets: ArrayList<Set>? = null

        //课程级
        inner class Level {
            var min = 0
            var max = 0
            var display: String = ""
        }

        //课程进程
        inner class Set {
            //            当前课程第几期
            var courseSetID = 0

            //            当前课程第几期（一期、二期）
            var name: String = ""
            var description: String = ""

            /**
             * Both lists default to null, which is distinct from an empty list, so iterating them
             * needs a null check first.
             */
            var lessons: ArrayList<Lessons>? = null
            var durations: ArrayList<Durations>? = null
            var enabledForiOS = false

            inner class Lessons {
                var lessonsPerWeek = 0
                var type: String = ""
            }

            inner class Durations {
                var description: String = ""
                var name: String = ""
                var originalPrice = 0
                /**
                 * discountedPrice is held as a String while originalPrice and the iOS prices are
                 * Ints, so comparing them needs a conversion first.
                 */
                var discountedPrice: String = ""
                var discountedTenth = 0
                var weeks = 0
                var originaliOSPrice = 0
                var discountediOSPrice = 0
                var iOSIAPProductID: String = ""
            }
        }
    }
}
