package hik.common.isms.upmservice.util;

import java.util.Locale;

/**
 * 密码强度计算：0 风险，1 弱，2 中，3 强。
 */
public class PasswordLevelUtil {

    private static final int LEVEL_DANGEROUS = 0;
    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_MID = 2;
    private static final int LEVEL_HIGH = 3;

    private static final int MIN_LENGTH = 8;

    /**
     * 计算密码强度。A password shorter than 8, made of one kind of character, or containing the
     * user name (also reversed, case ignored) is dangerous; otherwise two kinds of characters
     * (digits, lower case, upper case, others) are low, three mid and four high.
     *
     * @param userName 用户名
     * @param password 密码
     * @return 强度等级
     */
    public static int computePwLevel(String userName, String password) {
        if (password == null || password.length() < MIN_LENGTH) {
            return LEVEL_DANGEROUS;
        }
        if (userName != null && !userName.isEmpty()) {
            String lowerPassword = password.toLowerCase(Locale.ENGLISH);
            String lowerUserName = userName.toLowerCase(Locale.ENGLISH);
            String reversedUserName = new StringBuilder(lowerUserName).reverse().toString();
            if (lowerPassword.contains(lowerUserName) || lowerPassword.contains(reversedUserName)) {
                return LEVEL_DANGEROUS;
            }
        }
        boolean hasDigit = false;
        boolean hasLower = false;
        boolean hasUpper = false;
        boolean hasOther = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if (c >= 'a' && c <= 'z') {
                hasLower = true;
            } else if (c >= 'A' && c <= 'Z') {
                hasUpper = true;
            } else {
                hasOther = true;
            }
        }
        int kinds = (hasDigit ? 1 : 0) + (hasLower ? 1 : 0) + (hasUpper ? 1 : 0) + (hasOther ? 1 : 0);
        switch (kinds) {
            case 4:
                return LEVEL_HIGH;
            case 3:
                return LEVEL_MID;
            case 2:
                return LEVEL_LOW;
            default:
                return LEVEL_DANGEROUS;
        }
    }
}
