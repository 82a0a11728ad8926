/*
 * Hashes a string by chaining 50 rounds of SHA-256. Each round appends a fixed suffix to the
 * previous hex result, digests it with the platform default charset bytes, and turns the 32-byte
 * digest into 64 lowercase hex characters. One MessageDigest is reused across calls.
 */
package net.belvevo.belvevoAdnet.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.belvevo.belvevoAdnet.config.AdnetComponent;

/**
 * スレッドセーフなクラスではありません。
 */
public final class Sha256Hasher implements AdnetComponent {

    private MessageDigest digest = null;

    public Sha256Hasher() {

        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static String toHex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints each signed byte as two unsigned hex digits, e.g. -1 becomes ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public final String hash(final String input) {

        // ---
        // 複雑にするためstr関連を行う。
        // ---
        String tmp = input;

        for (int i = 0; i < 50; i++) {
            tmp = tmp + "ZHqJ96YxRkIXZud5";
            digest.update(tmp.getBytes());
            tmp = toHex(digest.digest());
        }

        return tmp;
    }

}
