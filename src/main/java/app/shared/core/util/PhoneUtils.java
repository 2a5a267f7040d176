package app.shared.core.util;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** Mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isMobile(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }
}
