/*
 * Signs a string with an RSA private key and returns the signature as Base64. The key must be
 * given as Base64 of its PKCS#8 encoding. sign decodes the key, builds it through a KeyFactory,
 * and signs the UTF-8 bytes of the content. The flag picks the digest through
 * getSignatureAlgorithm: SHA-256 when true, SHA-1 when false. Any failure on the way is logged,
 * and the method returns null instead of throwing.
 */
package com.pelsatra.reader.user.cache;

import android.os.Build;
import android.util.Base64;

import com.pelsatra.reader.util.Logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static final String RSA_ALGORITHM = "RSA";//加密算法的名字，它提供非对称加密。

    //SHA1WithRSA两个环节算法的名称。第一个环节使用SHA1，第二个环节使用RSA。
    private static final String SHA1_SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String SHA256_SIGNATURE_ALGORITHM = "SHA256WithRSA";
    private static final String CHARSET_UTF8 = "UTF-8";

    public static String sign(String content, String privateKey, boolean useSha256Rsa2) {
        try {
            //PKCS8EncodedKeySpec根据PKCS包装的Base64编码的密钥字节构造一个新的PKCS8EncodedKeySpec。编码的密钥字节被假定是PrivateKey的PKCS#8编码形式。
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));

            KeyFactory keyf;
            PrivateKey priKey;

            // On Android 9 and later the factory comes from the default provider lookup. Earlier
            // versions name the "BC" provider explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//android 9.0
                keyf = KeyFactory.getInstance(RSA_ALGORITHM);//构造一个KeyFactory对象，提供RSA算法
            } else {
                keyf = KeyFactory.getInstance(RSA_ALGORITHM, "BC");
            }

            priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(getSignatureAlgorithm(useSha256Rsa2));
            signature.initSign(priKey);
            signature.update(content.getBytes(CHARSET_UTF8));
            byte[] signed = signature.sign();
            // Base64.DEFAULT breaks long output into lines and ends it with a newline, so callers
            // get a multi-line string.
            return Base64.encodeToString(signed, Base64.DEFAULT);

        } catch (Exception e) {
            Logger.info("SignUtil.sign == " + e.getMessage());
        }

        // The method reaches here for any exception: bad Base64, a key that is not PKCS#8, an
        // unknown provider or algorithm, or a signing error.
        return null;
    }

    private static String getSignatureAlgorithm(boolean useRsa2) {
        if (useRsa2) {
            return SHA256_SIGNATURE_ALGORITHM;
        } else {
            return SHA1_SIGNATURE_ALGORITHM;
        }
    }
}
