/*
 * Encrypts the UTF-8 bytes of src with RSA and PKCS#1 v1.5 padding; the key text is Base64-decoded
 * and parsed as an X.509-encoded public key. The result is Base64 with DEFAULT flags, so it
 * contains line breaks. Any failure, including input too long for the key, yields "".
 */
package com.ixsarix.android.college.newykt.business.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static String encryptRsa(String src,String private_key){
        try {
            byte[] buffer = Base64.decode(private_key,Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,publicKey);
            byte[] output = cipher.doFinal(src.getBytes("UTF-8"));
            return  Base64.encodeToString(output,Base64.DEFAULT);
        }catch (Exception e){
            return "";
        }
    }

}
