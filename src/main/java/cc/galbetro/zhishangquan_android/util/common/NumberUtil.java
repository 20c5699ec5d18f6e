/*
 * Turns numbers into strings with at most two decimals. Both roundWithtwo overloads format with
 * DecimalFormat "0.00" and pass the result to doubleTypeRep, which drops trailing zeros. The int
 * overload returns exact quotients as plain integers without formatting.
 */
package cc.galbetro.zhishangquan_android.util.common;

import java.text.DecimalFormat;

public class NumberUtil {

    //int值，可做参数相除时使用
    public static String roundWithtwo(int dividend, int divisor){

        String result = "";
        float quotient = 0.0f;
        // Exact divisions skip float math, e.g. (500, 100) gives "5". A divisor of zero throws
        // ArithmeticException here.
        if (dividend % divisor == 0) {
            result = dividend/divisor+"";
        }else{
            // A float keeps about seven significant digits, and DecimalFormat rounds half-even by
            // default, so (1, 3) gives "0.33".
            quotient = Float.valueOf(dividend)/Float.valueOf(divisor);
            DecimalFormat fnum = new DecimalFormat("0.00");
            String str = fnum.format(quotient);
            result = doubleTypeRep(str);
        }
        return result;
    }

    // 去掉小数部分末尾多余的0
    public static String doubleTypeRep(String str){
        // Strips trailing decimal zeros: "2.00" becomes "2", "1.50" becomes "1.5", and "1.25" or
        // any string without a dot is returned unchanged.
        String result = str;
        if (str.contains(".")) {
            String[] parts = str.split("\\.");
            String decimals = parts[1];
            if (decimals.matches("[0]{2}")) {
                result = parts[0];
            }else if (decimals.matches("[0-9][0]")) {
                result = str.substring(0, str.length() - 1);
            }else if (decimals.matches("[0]")) {
                result = parts[0];
            }
        }
        return result;
    }

    //double值
    public static String roundWithtwo(double num){

        String result = "";
        DecimalFormat fnum = new DecimalFormat("0.00");
        result = fnum.format(num);
        result = doubleTypeRep(result);
        return result;
    }

}
