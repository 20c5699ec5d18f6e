/*
 * Every field is a String and so starts null, which keeps unset fields out of the request; only
 * userName, age and sex can be read back through getters.
 */
package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for a partial profile update: only the fields that are set (non-null) are
 * sent.
 */
public class UserEditBean extends BaseRequest {

    private String userName;
    /**
     * Kept as text: as an int, an unset age would go out as 0 instead of being left out.
     */
    private String age;
    private String sex;
    private String icon;
    private String province;
    private String city;
    private String introduction;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
