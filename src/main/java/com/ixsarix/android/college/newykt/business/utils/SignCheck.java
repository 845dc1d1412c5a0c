/*
 * Computes the app's signing certificate fingerprint once, in the constructor, and keeps it in
 * actualSignature. The expected value comes from the two-argument constructor or
 * setExpectedSignature, and it can change later without a recomputation. verifySignature trims
 * both strings and compares them exactly, so the expected text must use the colon-separated
 * uppercase hex form that bytesToHex produces.
 */
package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名校验方法
 * <p>
 *    计算当前应用签名证书的SHA1值，并与预期的签名值比较。
 * </p>
 */
    public class SignCheck {

    /**
     * Set from computeSignature in each constructor; null if hashing failed.
     */
    private String actualSignature = null;//实际
    /**
     * Stays null until supplied, and while null verifySignature returns false.
     */
    private String expectedSignature = null;//预期值
    private Context context;
    private static final String TAG = "SignCheck";

    /**
     * context must be stored before computeSignature runs, since that method reads it.
     */
    public SignCheck(Context context) {
        this.context = context;
        this.actualSignature = computeSignature();
    }

    /**
     * 将byte[]转换成以冒号分隔的十六进制String
     */
    private String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -5 gives "fffffffb" and is cut
            // to its last two digits, "fb"; 10 gives "a" and is padded to "0a". Bytes {10, -5}
            // therefore become "0A:FB".
            String str = Integer.toHexString(bytes[i]);
            int len = str.length();
            if (len == 1) {
                str = "0" + str;
            }
            if (len > 2) {
                str = str.substring(len - 2, len);
            }
            builder.append(str.toUpperCase());
            // The separator goes between pairs only, never after the last one.
            if (i < bytes.length - 1) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    /**
     * 校验签名代码
     *
     * @return 签名校验
     */
    public boolean verifySignature() {
        if (expectedSignature != null) {
            // The trimmed values are stored back into the fields, not only compared.
            actualSignature = actualSignature.trim();
            expectedSignature = expectedSignature.trim();
            return actualSignature.equals(expectedSignature);
        }else {
            return false;
        }
    }

    /**
     * 计算签名
     *
     * @return 签名
     */
    public String computeSignature() {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();//获取当前应用的Context的包名称。
        byte[] buffer = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 64);// 64 : 获取签名信息。
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signature is used, even if the package reports several.
        Signature[] signatures = packageInfo.signatures;//签名对象
        buffer = signatures[0].toByteArray();//将签名对象转换为byte[]

        InputStream input = new ByteArrayInputStream(buffer);
        //证书工厂类，生成从输入流中读取的证书
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");//获取X509实例
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) certificateFactory.generateCertificate(input);//从证书的DER编码读取输入流
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pubKey = null;
        try {
            //SHA1这样的安全散列算法用来确定文件的签名，相同的数据总是产生相同的哈希值，数据稍有不同哈希值就会截然不同。
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The digest covers the whole DER-encoded certificate, not just its public key.
            byte[] publicKey = md.digest(cert.getEncoded());

            pubKey = bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        // Null when SHA1 is unavailable or the certificate cannot be re-encoded.
        return pubKey;
    }

    public String getExpectedSignature() {
        return expectedSignature;
    }

    /**
     * Takes effect on the next verifySignature call; actualSignature is not recomputed.
     */
    public void setExpectedSignature(String expectedSignature) {
        this.expectedSignature = expectedSignature;
    }

    public SignCheck(Context context,String expectedSignature) {
        this.context = context;
        this.expectedSignature = expectedSignature;
        this.actualSignature = computeSignature();
    }
}
