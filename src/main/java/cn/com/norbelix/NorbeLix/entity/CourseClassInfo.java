/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package cn.com.norbelix.NorbeLix.entity;

public class CourseClassInfo {
}
