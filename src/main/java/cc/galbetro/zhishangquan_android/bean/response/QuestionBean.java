/*
 * Response bean for a single question. It holds ids for the question, its author and oid, display
 * strings, time values, counts, amounts and many int flags such as isMy, hadPeeked, isReport and
 * collectStatus. Every member is a plain field with a getter and setter; no method derives,
 * validates or links one field to another. Timestamps are typed inconsistently: publishTime is a
 * long, while endTime is a String even though its sample is also a millisecond number. Flags are
 * ints rather than booleans, so an absent value reads as 0. Consumers must agree on which other
 * values mean set. answerCount and sum are separate fields, and nothing here keeps them equal.
 */
package cc.galbetro.zhishangquan_android.bean.response;

public class QuestionBean extends BaseBean {

    /**
     * publishTime : 1465542337000
     * days : 0
     * icon : /user/icon/997ff8a8eb7b4bc0afac92df349500a9.jpg
     * prize : 30
     * description : 大家要不要openAlbum 嘻嘻额
     * endTime : 1465815925700
     * theme : dsdefff
     * title : 随机生成问题100
     */

    private int notReadNum;
    /**
     * A raw int independent of showStatus and overTime; this class defines no constants for any of
     * them.
     */
    private int status;
    private int showStatus;
    /**
     * Int flag alongside hadPeeked and hadAnswered; the three are stored separately, and none is
     * computed from the others.
     */
    private int peekAndAnswer;
    private int questionId;
    private int peekCount;
    private int hadPeeked;
    /**
     * Epoch milliseconds per the sample 1465542337000, which exceeds int range, hence a long.
     */
    private long publishTime;
    /**
     * The sample shows 0; nothing here computes days from publishTime or endTime.
     */
    private int days;
    private String userName;
    private String icon;
    /**
     * A whole-number amount, unlike peekPrice, which is the only double in this bean.
     */
    private int prize;
    private String description;
    /**
     * A String although its sample 1465815925700 is a millisecond number like publishTime; it must
     * be parsed before any comparison with publishTime.
     */
    private String endTime;
    private String theme;
    private String title;
    /**
     * Int flag rather than boolean; when the field is absent it reads as 0.
     */
    private int isMy;
    private int userId;
    private int answerCount;
    private String oicon;
    private String oname;
    private int oid;
    /**
     * Has a setter and getter placed apart from the other flags, but it is still just a stored int
     * with no logic.
     */
    private int isReport;
    private int expire;
    private int isPraised;
    private int overTime;
    private int sum;//回答总人数
    private int profit;//打赏盈利
    private int collectStatus;
    /**
     * Int flag read through getHadAnswered; defaults to 0 like every other flag here.
     */
    private int hadAnswered;
    private int anonymous;

    public int getHadAnswered() {
        return hadAnswered;
    }

    public void setHadAnswered(int hadAnswered) {
        this.hadAnswered = hadAnswered;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Declared after several accessors yet still an ordinary field; as a double, it can carry
     * fractional prices that the int amounts cannot.
     */
    private double peekPrice;

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getExpire() {
        return expire;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public String getOicon() {
        return oicon;
    }

    public void setOicon(String oicon) {
        this.oicon = oicon;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public int getOverTime() {
        return overTime;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public int getProfit() {
        return profit;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getSum() {
        return sum;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPeekCount() {
        return peekCount;
    }

    public void setPeekCount(int peekCount) {
        this.peekCount = peekCount;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getIsMy() {
        return isMy;
    }

    public void setIsMy(int isMy) {
        this.isMy = isMy;
    }

    public int getHadPeeked() {
        return hadPeeked;
    }

    public void setHadPeeked(int hadPeeked) {
        this.hadPeeked = hadPeeked;
    }

    public int getPeekAndAnswer() {
        return peekAndAnswer;
    }

    public void setPeekAndAnswer(int peekAndAnswer) {
        this.peekAndAnswer = peekAndAnswer;
    }

    public double getPeekPrice() {
        return peekPrice;
    }

    public void setPeekPrice(double peekPrice) {
        this.peekPrice = peekPrice;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCollectStatus() {
        return collectStatus;
    }
}
