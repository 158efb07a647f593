/*
 * Plain bean for one course category: a display name, an internal name, icon URLs for the normal
 * and highlighted states, and an open flag. The public fields and the getter and setter pairs
 * reach the same values, so writing through either is seen by the other. The boolean getter is
 * isOpen() and its setter is setOpen. Nothing is validated, and every string stays null until set.
 */
package cn.com.norbelix.NorbeLix.entity;

public class MainCourseCategory {

    public boolean isOpen;
    public String displayName;
    public String normalIconURL;
    public String highlightIconURL;
    public String name;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNormalIconURL() {
        return normalIconURL;
    }

    public void setNormalIconURL(String normalIconURL) {
        this.normalIconURL = normalIconURL;
    }

    public String getHighlightIconURL() {
        return highlightIconURL;
    }

    public void setHighlightIconURL(String highlightIconURL) {
        this.highlightIconURL = highlightIconURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
