package com.belnonia.changka.utils;

import java.util.regex.Pattern;

/**
 * Mobile number check: 11 digits starting with 1 (mainland China numbering).
 */
public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhoneValid(String phone) {
        return isValidPhone(phone);
    }
}
