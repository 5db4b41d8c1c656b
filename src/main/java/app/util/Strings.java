/*
 * Stateless static helpers: integer scaling, dollar formatting, a lenient integer read from a map
 * used by both initial callbacks, and thin wrappers that join values into strings, StringBuilders,
 * a SparseArray or a Consumer.
 */
package app.util;

import android.util.Pair;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small arithmetic and string-building helpers shared across the app.
 */
public class Strings {
    public static int scaleAndOffset(int n, int s, int d, int o) {
        // Multiplies before the truncating division: (7, 3, 2, 1) gives 21 / 2 = 10, plus 1 is 11;
        // n * s can wrap past int range first.
        return (n * s / d + o);
    }

    public static int offsetLength(String s, int o) {
        // A null s counts as "null", so offsetLength(null, 1) is 5.
        return String.valueOf(s).length() + o;
    }

    /**
     * Amounts are whole cents: with decimals, 12345 gives "$123.45"; without, the whole value
     * follows the sign. No grouping commas, as PaymentClickListener parses all after the sign.
     */
    public static String formatAmount(String value, boolean decimals) {
        // "5" gives "$0.05" and "-250" gives "$-2.50"; a fractional value such as "123.4" becomes
        // 1.234 and throws, since setScale(2) is given no rounding mode.
        return "$" + (decimals ? new BigDecimal(value).movePointLeft(2).setScale(2).toPlainString() : value);
    }

    /**
     * Only whole-number text parses: a Long 1500 gives 1500, while a Double 1500.0 or a value
     * beyond int range gives null.
     */
    public static Integer parseIntValue(Map map, String key) {
        // A missing key gives null, which String.valueOf turns into the text "null" before it
        // reaches toIntOrNull.
        return StringsKt.toIntOrNull(String.valueOf(map.get(key)));
    }

    /**
     * capacity only sizes the initial buffer; longer output still grows it.
     */
    public static String joinFields(int capacity, String s, int i, String s1, int i1) {
        return new StringBuilder(capacity).append(s).append(i).append(s1).append(i1).toString();
    }

    public static String appendViewText(RecyclerView rv, StringBuilder sb){
        sb.append(rv);
        return sb.toString();
    }

    public static String concatWithFragment(String s, Fragment f, String s1) {
        return s + f + s1;
    }

    public static String concat(String prefix, String message) {
        return prefix + message;
    }

    public static String concatThree(String prefix, String className, String message) {
        return prefix + className + message;
    }

    public static String appendTwo(StringBuilder sb, String s, String s1) {
        sb.append(s);
        sb.append(s1);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String s, String s1, String s2) {
        sb.append(s);
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    public static String appendPosition(XmlPullParser xpp, StringBuilder sb, String s) {
        sb.append(xpp.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    public static void putPair(String title, String tag, SparseArray localPairs, int pos) {
        Pair pair = new Pair(title, tag);
        // SparseArray.put replaces any pair already stored at pos.
        localPairs.put(pos, pair);
    }

    public static void sendConcatenated(String prefix, String name, Consumer<String> cb) {
        cb.accept(prefix + name);
    }

    /**
     * Returns nothing; the caller reads the result from sb.
     */
    public static void appendFour(StringBuilder sb, String s, String s1, String s2, String s3) {
        sb.append(s);
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }
}
