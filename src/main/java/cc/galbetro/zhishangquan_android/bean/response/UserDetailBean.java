/*
 * Holds a user's profile as plain fields with getters, and setters only for name, introduction,
 * sex, age, province, city, mobile and fan count; outside code can only read the other fields. It
 * implements Serializable, so the whole profile can travel in an Intent or Bundle extra. Every
 * field is a primitive or a String, so default Java serialization covers it.
 */
package cc.galbetro.zhishangquan_android.bean.response;

import java.io.Serializable;

/**
 * A user's profile as the profile screens show it. sex 1 = male; profit and useableBalance are in
 * fen; openid is the bound WeChat account (empty = none); isFocus 1 = the current user follows
 * them; the *MsgNum counters are unread counts.
 */
public class UserDetailBean implements Serializable {

    private int userId;
    private String userName;
    private String icon;
    private String introduction;
    private int sex;
    private int age;
    private String province;
    private String city;
    private String mobile;
    private String openid;
    /**
     * Money is kept as whole fen in an int, so 1234 means 12.34 yuan; integer division by 100
     * would drop the 34.
     */
    private int profit;
    private int useableBalance;
    private int fansNum;
    private int focusNum;
    private int questionNum;
    private int answerNum;
    /**
     * Field names are the keys that a name-based JSON mapper such as Gson reads, so renaming one,
     * for example collecMsgtNum, stops it from being filled.
     */
    private int questionMsgNum;
    private int answerMsgNum;
    private int collecMsgtNum;
    /**
     * An int flag rather than a boolean: 1 means the current user follows them, and any other
     * value means they do not.
     */
    private int isFocus;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpenid() {
        return openid;
    }

    public int getProfit() {
        return profit;
    }

    public int getUseableBalance() {
        return useableBalance;
    }

    public int getFansNum() {
        return fansNum;
    }

    /**
     * Changes only this copy of the profile; nothing here sends the new count to the server.
     */
    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getQuestionMsgNum() {
        return questionMsgNum;
    }

    public int getAnswerMsgNum() {
        return answerMsgNum;
    }

    public int getCollecMsgtNum() {
        return collecMsgtNum;
    }

    public int getIsFocus() {
        return isFocus;
    }
}
