/*
 * Response bean for one answer entry: ids, counts, description text, an audio path, an end time,
 * and several int amounts and status codes. Every member is a plain field with a getter and
 * setter, and no method derives or checks anything. The meaning of status, submit and the amount
 * fields therefore lives in whatever code reads them. Unset ints read as 0 and unset strings as
 * null.
 */
package cc.galbetro.zhishangquan_android.bean.response;

public class MyAnswerBean extends BaseBean {


    /**
     * answerId : 19
     * praiseCount : 1
     * answerDesc :
     * audio : /answer/audio/5ca3ad57ddb145b3be8aa32a02463f62.amr
     * endTime : 1467270304000
     * profit : 0
     * reward : 2
     * status : 9
     * title : ceshi
     */
    /**
     * title : ceshijsdfiohjiashdioashiof
     * submit : 1
     */

    private int submit;

    private int prize;
    private int answerId;
    private int praiseCount;
    private String answerDesc;
    /**
     * The doc sample shows a path beginning with a slash rather than a full URL, so a base must be
     * joined on before use.
     */
    private String audio;
    private String title;

    private int notReadNum;

    /**
     * A long because the sample value 1467270304000, an epoch-millisecond count, exceeds the int
     * maximum of 2147483647.
     */
    private long endTime;
    private int reward;
    private int status;
    /**
     * A whole-number int like reward and prize, so fractional amounts cannot be held here.
     */
    private int profit;

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio() {
        return audio;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public void setSubmit(int submit) {
        this.submit = submit;
    }

    public int getSubmit() {
        return submit;
    }
}
