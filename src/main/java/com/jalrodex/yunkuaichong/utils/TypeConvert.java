/*
 * Converts between strings and numbers; input that Utils.isStringEmpty reports as empty yields 0,
 * and only toInt also turns unparsable text into 0.
 */
package com.jalrodex.yunkuaichong.utils;

public class TypeConvert {

    private static final String TAG = "TypeConvert";

    public static int toInt(String s) {
        if (Utils.isStringEmpty(s)){
            return 0;
        }
        try {
            // Parsing as a double lets decimals through and truncates toward zero: "3.7" gives 3
            // and "-2.9" gives -2.
            return Double.valueOf(s).intValue();
        }catch (Exception e){
            return 0;
        }
    }

    public static String  toStr(int s) {
        return String.valueOf(s);
    }

    public static double  toDouble(String s) {
        if (Utils.isStringEmpty(s)){
            return 0;
        }
        return Double.valueOf(s);
    }

    public static float toFloat(String s) {
        if (Utils.isStringEmpty(s)){
            return 0;
        }
        return Float.valueOf(s);
    }

}
