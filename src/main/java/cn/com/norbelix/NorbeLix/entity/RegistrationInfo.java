/*
 * Holds one registration record as seven private string fields named in snake_case. Each field has
 * a plain getter and setter that store and return the value unchanged, with no checks. It extends
 * BaseResponse, so it also carries whatever that base class defines. Every field here is null
 * until it is set.
 */
package cn.com.norbelix.NorbeLix.entity;

public class RegistrationInfo extends BaseResponse {

    /**
     * Identifiers are kept as strings rather than numbers, so no parsing happens here.
     */
    private String match_id;
    private String state;
    private String match_name;
    private String min_img;
    private String id;
    private String team_type;
    private String sign_id;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getMin_img() {
        return min_img;
    }

    public void setMin_img(String min_img) {
        this.min_img = min_img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeam_type() {
        return team_type;
    }

    public void setTeam_type(String team_type) {
        this.team_type = team_type;
    }

    public String getSign_id() {
        return sign_id;
    }

    public void setSign_id(String sign_id) {
        this.sign_id = sign_id;
    }

}
