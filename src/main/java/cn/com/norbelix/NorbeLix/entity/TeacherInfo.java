/*
 * Describes one teacher. The only constructor takes all six values in field order and stores each
 * one as given, and every field stays public and mutable.
 */
package cn.com.norbelix.NorbeLix.entity;

public class TeacherInfo {

    public int id;
    public String name;
    public String nameEn;
    public String position;
    public String bio;
    public String photo;

    public TeacherInfo(int id, String name, String nameEn, String position, String bio, String photo) {
        this.id = id;
        this.name = name;
        this.nameEn = nameEn;
        this.position = position;
        this.bio = bio;
        this.photo = photo;
    }
}
