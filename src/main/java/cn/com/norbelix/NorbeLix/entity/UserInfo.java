package cn.com.norbelix.NorbeLix.entity;

/**
 * A user as the user endpoints return it.
 */
public class UserInfo {
    public int userID;
    public String username;
    public String phone;
    public String role;
    public boolean isMaster;
    public String trtcUserID;
}
