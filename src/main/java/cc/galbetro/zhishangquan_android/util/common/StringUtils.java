/*
 * Validates sign-up input with whole-string regex matches; null fails both checks.
 */
package cc.galbetro.zhishangquan_android.util.common;

/**
 * 输入校验
 */
public class StringUtils {

    /**
     * 手机号：1 开头、第二位 3-9 的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit, so spaces or extra characters fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码由6-16位数字字母组成
     */
    public static boolean isTruePwd(String pwd) {
        return pwd != null && pwd.matches("[0-9A-Za-z]{6,16}");
    }
}
