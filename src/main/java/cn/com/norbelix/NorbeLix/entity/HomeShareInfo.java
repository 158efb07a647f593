/*
 * One serializable home-page section: its ID, its title, the thumbs-up and main flags, and its
 * list of videos.
 */
package cn.com.norbelix.NorbeLix.entity;

import java.io.Serializable;
import java.util.List;

public class HomeShareInfo implements Serializable {

    public int sectionID;
    public String title;
    public boolean thumbsUp;
    public boolean main;
    public List<MainShareVideoInfo> videos;

}
