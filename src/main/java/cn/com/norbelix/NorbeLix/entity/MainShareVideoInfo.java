/*
 * Serializable video entry: cover and video URLs, upload time as a long, thumb count, ID, title,
 * and whether the user has thumbed it up.
 */
package cn.com.norbelix.NorbeLix.entity;

import java.io.Serializable;

public class MainShareVideoInfo implements Serializable {

    public String coverURL;
    public String videoURL;
    public long timeUploaded;
    public int thumbs;
    public String videoID;
    public String title;
    public boolean hasThumbedUp;

}
