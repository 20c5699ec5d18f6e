package cc.galbetro.zhishangquan_android.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of Alipay's PayTask.pay, a string of the form
 * "resultStatus={9000};memo={...};result={...}". 9000 means paid, 8000 still being confirmed,
 * anything else not paid (6001 the user cancelled).
 */
public class PayResult {
    /**
     * Captures the text between the braces after "resultStatus=", e.g. "9000" from
     * "resultStatus={9000};memo={}".
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private String resultStatus;

    public PayResult(String rawResult) {
        Matcher matcher = RESULT_STATUS.matcher(rawResult);
        // Without a match, resultStatus stays null.
        if (matcher.find()) {
            resultStatus = matcher.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
