/*
 * Response that carries the list of home sections; getSections returns the same list object as the
 * public field.
 */
package cn.com.norbelix.NorbeLix.entity;

import java.io.Serializable;
import java.util.List;

public class HomeShareResponse extends BaseResponse implements Serializable {

    public List<HomeShareInfo> sections;

    public List<HomeShareInfo> getSections() {
        return this.sections;
    }
}
