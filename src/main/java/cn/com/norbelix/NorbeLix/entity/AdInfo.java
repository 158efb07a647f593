package cn.com.norbelix.NorbeLix.entity;

/**
 * A splash ad: the page its image links to.
 */
public class AdInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
