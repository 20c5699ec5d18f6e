package cc.galbetro.zhishangquan_android.util.common;

import java.text.DecimalFormat;

/**
 * Formats numbers to at most two decimals, trimming trailing zeros.
 */
public class NumberUtil {

    //int值，可做参数相除时使用
    public static String roundWithtwo(int num1, int num2){

        String str3 = "";
        float str4 = 0.0f;
        // Exact divisions skip float math, e.g. (500, 100) gives "5". num2 of zero throws
        // ArithmeticException here.
        if (num1 % num2 == 0) {
            str3 = num1/num2+"";
        }else{
            // Float keeps about seven significant digits, so large quotients may lose their cents.
            str4 = Float.valueOf(num1)/Float.valueOf(num2);
            DecimalFormat fnum = new DecimalFormat("0.00");
            String str = fnum.format(str4);
            str3 = doubleTypeRep(str);
        }
        return str3;
    }

    // 去掉小数部分末尾多余的0
    public static String doubleTypeRep(String str){
        String str2 = str;
        if (str.contains(".")) {
            String[] splicStr = str.split("\\.");
            String str3 = splicStr[1];
            // "12.00" gives "12", "12.50" gives "12.5"; other fractions are kept as they are.
            if (str3.matches("[0]{2}")) {
                str2 = splicStr[0];
            }else if (str3.matches("[0-9][0]")) {
                str2 = str.substring(0, str.length() - 1);
            }else if (str3.matches("[0]")) {
                str2 = splicStr[0];
            }
        }
        return str2;
    }

    //double值
    public static String roundWithtwo(double num){

        String str3 = "";
        DecimalFormat fnum = new DecimalFormat("0.00");
        str3 = fnum.format(num);
        str3 = doubleTypeRep(str3);
        return str3;
    }

}
