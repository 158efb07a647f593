/*
 * Response wrapper that holds the list of courses in one public field.
 */
package cn.com.norbelix.NorbeLix.entity;

import java.util.List;

public class MainCourseInfoResponse extends BaseResponse {

    public List<MainCourseInfo> courses;

}
