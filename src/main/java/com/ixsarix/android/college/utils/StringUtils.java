package com.ixsarix.android.college.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * String, number and name helpers shared by the screens. StringUtil hands on to this class.
 *
 * Question options: a question's testOptions is one string holding every option, each option
 * starting with its letter ("A. ..."), the options joined by {@link #OPTION_SEPARATOR}.
 */
public class StringUtils {

    /** The separator between the options of one question's testOptions string. */
    public static final String OPTION_SEPARATOR = "|";

    /** True for null, "", blanks only, and the text "null" that some replies carry. */
    public static boolean isEmpty(CharSequence str) {
        if (str == null) {
            return true;
        }
        String s = str.toString().trim();
        return s.length() == 0 || "null".equalsIgnoreCase(s);
    }

    private static double toDouble(Object value) {
        if (value == null) {
            return 0d;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = value.toString().trim();
        if (isEmpty(s)) {
            return 0d;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    private static String fixed(Object value, int scale) {
        return new BigDecimal(String.valueOf(toDouble(value))).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number with at most two decimals and no trailing zeros: 85.0 -> "85", 85.50 -> "85.5". */
    public static String formatNumber(Object value) {
        return new DecimalFormat("0.##").format(new BigDecimal(String.valueOf(toDouble(value))));
    }

    /** An amount of money with two decimals: 12.5 -> "12.50", null -> "0.00". */
    public static String formatAmount(Object value) {
        return fixed(value, 2);
    }

    /** A price with two decimals, as formatAmount. */
    public static String formatPrice(Object value) {
        return fixed(value, 2);
    }

    /** Money with two decimals, as formatAmount. */
    public static String formatMoney(Object value) {
        return fixed(value, 2);
    }

    /** At most two decimals, no trailing zeros (distances, percentages, scores). */
    public static String formatDouble(Object value) {
        return formatNumber(value);
    }

    /** At most two decimals, no trailing zeros: 35.0 -> "35". */
    public static String formatDecimal(Object value) {
        return formatNumber(value);
    }

    /** Exactly one decimal: 2 -> "2.0". */
    public static String formatOneDecimal(Object value) {
        return fixed(value, 1);
    }

    /** Class hours: at most one decimal, no trailing zero. */
    public static String formatHours(Object value) {
        return new DecimalFormat("0.#").format(new BigDecimal(String.valueOf(toDouble(value))));
    }

    /** Splits a question's testOptions into its options (blank pieces dropped). */
    public static String[] parseOptions(String options) {
        if (isEmpty(options)) {
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        for (String option : options.split(java.util.regex.Pattern.quote(OPTION_SEPARATOR))) {
            if (!isEmpty(option)) {
                list.add(option.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    public static String[] splitOptions(String options) {
        return parseOptions(options);
    }

    public static String[] splitToArray(String options) {
        return parseOptions(options);
    }

    public static String[] split(String options) {
        return parseOptions(options);
    }

    /** Hides the middle of a mobile number: 13812345678 -> 138****5678. Short values stay as given. */
    public static String maskMobile(String mobile) {
        if (isEmpty(mobile) || mobile.length() < 7) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public static String maskPhone(String mobile) {
        return maskMobile(mobile);
    }

    /** A random name for an uploaded file: 32 hex digits. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getUuid() {
        return getUUID();
    }

    public static String uniqueId() {
        return getUUID();
    }

    public static String getUniqueId() {
        return getUUID();
    }

    /** A file name from the current time plus a random suffix, so two uploads in one millisecond differ. */
    public static String generateName() {
        return System.currentTimeMillis() + "" + (new Random().nextInt(9000) + 1000);
    }

    /** The current time in milliseconds as text. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimestamp() {
        return timestamp();
    }
}
