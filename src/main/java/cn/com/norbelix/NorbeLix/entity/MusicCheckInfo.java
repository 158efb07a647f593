/*
 * Response that tells whether a music check passed and carries a room ID.
 */
package cn.com.norbelix.NorbeLix.entity;

public class MusicCheckInfo extends BaseResponse {

    // qualified : True | False
    public boolean qualified;
    public int roomID;

}
