package app.util;

/** Whether a national phone number looks dialable: 11 digits from 1 in China, 5 to 15 elsewhere. */
public final class PhoneValidator {
    private PhoneValidator() {
    }

    public static boolean isValidChinaNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    public static boolean isValidNumber(String number) {
        return number != null && number.matches("\\d{5,15}");
    }
}
