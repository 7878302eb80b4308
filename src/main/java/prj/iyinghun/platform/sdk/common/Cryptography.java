/*
 * Hashes strings to lowercase hex. The static md5 and sha256 calls delegate to one shared
 * DigestHasher, which encodes the input as UTF-8, digests it with the JDK MessageDigest and
 * hex-encodes the bytes through toHex. If the algorithm or encoding is unavailable, the stack
 * trace is printed and null is returned, so callers get either hex or null.
 */
package prj.iyinghun.platform.sdk.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import prj.iyinghun.platform.sdk.iapi.IHash;

public class Cryptography {
    /**
     * One instance serves every call; each call gets its own MessageDigest, so no digest state is
     * shared between threads.
     */
    private static DigestHasher hash = new DigestHasher();

    public static String md5(String content) {
        return hash.md5(content);
    }

    public static String sha256(String content) {
        return hash.sha256(content);
    }

    static final class DigestHasher implements IHash {

        private static final char[] hexDigits = "0123456789abcdef".toCharArray();

        /**
         * Private, so only Cryptography can create the instance.
         */
        private DigestHasher() {
        }

        @Override
        public final String md5(String src) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("MD5");
                mDigest.reset();
                mDigest.update(src.getBytes("UTF-8"));
                return toHex(mDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final String sha256(String src) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
                mDigest.reset();
                mDigest.update(src.getBytes("UTF-8"));

                return toHex(mDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        private static String toHex(byte[] bytes) {
            // Two hex characters per byte: 32 characters for MD5 and 64 for SHA-256.
            final char[] result = new char[bytes.length << 1];
            for (int i = 0; i < bytes.length; i++) {
                // Masking maps a signed byte to 0..255; for example byte -85 becomes 171 (0xAB)
                // and is written as a, then b.
                int c = bytes[i] & 0xFF;
                result[i << 1] = hexDigits[c >>> 4];        // 高4位
                result[(i << 1) + 1] = hexDigits[c & 0x0F]; // 低4位
            }
            return new String(result);
        }
    }

}
