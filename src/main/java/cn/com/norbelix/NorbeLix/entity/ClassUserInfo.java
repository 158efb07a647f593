/*
 * Per-user state in a class: by default a user is not the teacher, is unmuted, shows the OK
 * network icon and sits at position 0.
 */
package cn.com.norbelix.NorbeLix.entity;

import cn.com.norbelix.NorbeLix.R;

public class ClassUserInfo {

    public String userId;
    public boolean isTeacher = false;
    public boolean isMuted = false;
    public int networkDrawableRes = R.drawable.network_quality_ok;
    public int positionInClass = 0;

}
