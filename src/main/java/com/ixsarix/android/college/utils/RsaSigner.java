/*
 * Produces an RSA signature over a string with a private key, using SHA-256 or SHA-1 as the caller
 * chooses. Both the key text and the signature bytes pass through ByteStringCodec. Any failure
 * yields null rather than an exception.
 */
package com.ixsarix.android.college.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String SHA1_SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String SHA256_SIGN_ALGORITHM = "SHA256WithRSA";
    private static final String RSA_ALGORITHM = "RSA";
    private static final String UTF8_CHARSET = "UTF-8";

    private static String getSignAlgorithm(boolean sha256) {
        return sha256 ? SHA256_SIGN_ALGORITHM : SHA1_SIGN_ALGORITHM;
    }

    public static String signRsa(String content, String priKey, boolean sha256) {
        try {
            // The decoded key must be PKCS#8 encoded. Any other format makes generatePrivate
            // throw, and the method then returns null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(ByteStringCodec.decode(priKey));
            // Requires a security provider registered under the name BC. If it is absent,
            // getInstance throws and null is returned.
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM, "BC");
            PrivateKey privateK = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(getSignAlgorithm(sha256));
            signature.initSign(privateK);
            // The content is signed as its UTF-8 bytes, so the same text always gives the same
            // input.
            signature.update(content.getBytes(UTF8_CHARSET));
            byte[] signed = signature.sign();
            return ByteStringCodec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
