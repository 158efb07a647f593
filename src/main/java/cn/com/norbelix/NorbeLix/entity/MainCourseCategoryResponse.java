/*
 * Response wrapper that holds the list of course categories in one public field.
 */
package cn.com.norbelix.NorbeLix.entity;

import java.util.List;

public class MainCourseCategoryResponse extends BaseResponse {

    public List<MainCourseCategory> categories;

}
