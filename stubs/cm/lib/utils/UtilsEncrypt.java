// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UtilsEncrypt {
    /** Lower-case hex MD5 of the UTF-8 text; null for null. */
    public static String encryptByMD5(String text) {
        return digest("MD5", text);
    }

    /** Lower-case hex SHA-1 of the UTF-8 text; null for null. */
    public static String encryptBySHA(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
