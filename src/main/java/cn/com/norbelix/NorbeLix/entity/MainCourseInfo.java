/*
 * Carries one course entry and extends BaseResponse, with a getter and setter pair over each
 * public field except hasHigheriOSPrice. The field defaults describe a free trial course with ID
 * 1, a minimum price of 0, and the trial title and introduction text. An instance that no data
 * overwrites therefore still shows that trial course.
 */
package cn.com.norbelix.NorbeLix.entity;

/**
 * (isOpen) : 是否开放
 * (minPrice) : 最低价格
 * (category) : 课程类型名
 * (courseID) : 课程ID
 * (introduction) : 课程介绍
 * (userHasMadeAppointment) : 判断用户是否预约的此课程
 */
public class MainCourseInfo extends BaseResponse {

    public boolean isOpen = true;
    public boolean isMaster = false;
    /**
     * The price is an int, so no fractional amounts can be held here, and it starts at 0.
     */
    public int minPrice = 0;
    public boolean hasHigherPrice = false;

    /**
     * Defaults to true while hasHigherPrice defaults to false, and unlike the other fields it has
     * no getter or setter.
     */
    public boolean hasHigheriOSPrice = true;
    public String category = "free";
    public String title = "体验课";

    public int courseID = 1;
    /**
     * The default text is two parts joined by a newline: the trial title first, then a one-line
     * invitation.
     */
    public String introduction = "体验课\n" +
            "快来加入云音符，体验触手可及的LIMIT(极限)音乐教育，开启属于你的音乐之门";
    public boolean userHasMadeAppointment = false;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public boolean isHasHigherPrice() {
        return hasHigherPrice;
    }

    public void setHasHigherPrice(boolean hasHigherPrice) {
        this.hasHigherPrice = hasHigherPrice;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseID() {
        return courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isUserHasMadeAppointment() {
        return userHasMadeAppointment;
    }

    public void setUserHasMadeAppointment(boolean userHasMadeAppointment) {
        this.userHasMadeAppointment = userHasMadeAppointment;
    }
}
