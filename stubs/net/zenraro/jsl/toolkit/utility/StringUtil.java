// Stand-in for the net.zenraro.jsl.toolkit library, which is not served: only the members this project calls.
package net.zenraro.jsl.toolkit.utility;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEqual(String str1, String str2) {
        return str1 != null && str1.equals(str2);
    }

    public static String nvl(String value) {
        return nvl(value, "");
    }

    public static String nvl(String value, String expectValue) {
        return value == null ? expectValue : value;
    }
}
