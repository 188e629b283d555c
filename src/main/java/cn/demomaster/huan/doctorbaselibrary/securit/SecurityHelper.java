/*
 * Encrypts outgoing values with the server's RSA public key and decrypts incoming ones with the
 * client's private key. encryptData, jsSign and jsSignDouble wrap the Base64 ciphertext in a JSON
 * object with a fresh random uuid, all going through encrypt and then crypt, which splits the
 * input into blocks the key size allows. generateKeyPair produces keys in the same encodings the
 * encrypt and decrypt paths parse, so its private half can be passed straight to decryptData.
 * Every failure in the JCE or Base64 steps is rethrown as IllegalStateException, so callers handle
 * no checked exceptions.
 */
package cn.demomaster.huan.doctorbaselibrary.securit;

import android.util.Base64;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * 与服务器之间的 RSA 加解密。
 * RSA 1024 位，"RSA/ECB/PKCS1Padding"；密钥是 X.509（公钥）/ PKCS#8（私钥）编码的 Base64（不换行）。
 * 明文按 117 字节分段加密，每段得到 128 字节密文，拼接后再 Base64；解密时按 128 字节分段。
 * 加密的结果以 {@link RsaModel} 的 JSON 文本返回，每次带一个新的 uuid。
 */
public class SecurityHelper {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;
    // PKCS#1 填充：1024 位密钥每段明文最多 117 字节，密文每段 128 字节
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 用服务器公钥加密 token，作为请求里的 "token"（取结果的 encryptData）。
     * 第二个参数不影响结果。
     */
    public static String jsSign(String token, boolean b) {
        // The server key is read from SessionHelper on each call, so it must be stored there
        // first; if it is null, encrypt returns null and fastjson by default leaves encryptData
        // out of the JSON.
        return encryptData(token, SessionHelper.getServerPublicKey());
    }

    /**
     * 用 publicKey 加密 data，结果放在 encryptData 中。
     */
    public static String encryptData(String data, String publicKey) {
        RsaModel rsaModel = new RsaModel();
        // A new random UUID on every call, so encrypting the same data twice still yields
        // different JSON; the uuid is never fed into the cipher.
        rsaModel.setUuid(UUID.randomUUID().toString());
        rsaModel.setEncryptData(encrypt(data, publicKey));
        return JSON.toJSONString(rsaModel);
    }

    /**
     * 用服务器公钥分别加密 data（encryptData1）和 token（encryptData2）。
     */
    public static String jsSignDouble(String data, String token) {
        String publicKey = SessionHelper.getServerPublicKey();
        RsaModel rsaModel = new RsaModel();
        rsaModel.setUuid(UUID.randomUUID().toString());
        rsaModel.setEncryptData1(encrypt(data, publicKey));
        // Both values use one key and share one uuid; a null token leaves encryptData2 null while
        // encryptData1 is still filled.
        rsaModel.setEncryptData2(encrypt(token, publicKey));
        return JSON.toJSONString(rsaModel);
    }

    /**
     * 用客户端私钥解密服务器加密的数据。uuid 不参与解密。
     */
    public static String decryptData(String cipherText, String uuid, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            // The ciphertext must be a whole number of 128-byte blocks: 384 bytes decrypt as three
            // blocks, while a shorter tail makes doFinal throw, which reaches the caller as
            // IllegalStateException.
            byte[] plain = crypt(Cipher.DECRYPT_MODE, key, Base64.decode(cipherText, Base64.NO_WRAP), MAX_DECRYPT_BLOCK);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decryptData failed", e);
        }
    }

    /**
     * 生成客户端密钥对，返回 {公钥, 私钥}。
     */
    public static String[] generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            generator.initialize(KEY_SIZE);
            KeyPair keyPair = generator.generateKeyPair();
            return new String[]{
                    Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP),
                    Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP)
            };
        } catch (Exception e) {
            throw new IllegalStateException("generateKeyPair failed", e);
        }
    }

    /**
     * data 或 publicKey 为 null 时返回 null。
     */
    private static String encrypt(String data, String publicKey) {
        if (data == null || publicKey == null) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            // For example, 250 UTF-8 bytes split into 117, 117 and 16, giving three 128-byte
            // blocks, 384 bytes in all, which Base64 turns into 512 characters. Length is counted
            // in UTF-8 bytes, so a Chinese character usually takes three.
            byte[] cipher = crypt(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), MAX_ENCRYPT_BLOCK);
            return Base64.encodeToString(cipher, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryptData failed", e);
        }
    }

    /**
     * 按 blockSize 分段加密或解密，结果依次拼接。
     */
    private static byte[] crypt(int mode, Key key, byte[] input, int blockSize) throws Exception {
        // One Cipher serves every block because doFinal resets it to its initialised state after
        // each call.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }

    /**
     * 加密结果，JSON 键为 uuid、encryptData、encryptData1、encryptData2。
     */
    public static class RsaModel {
        private String uuid;
        private String encryptData;
        private String encryptData1;
        private String encryptData2;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getEncryptData() {
            return encryptData;
        }

        public void setEncryptData(String encryptData) {
            this.encryptData = encryptData;
        }

        public String getEncryptData1() {
            return encryptData1;
        }

        public void setEncryptData1(String encryptData1) {
            this.encryptData1 = encryptData1;
        }

        public String getEncryptData2() {
            return encryptData2;
        }

        public void setEncryptData2(String encryptData2) {
            this.encryptData2 = encryptData2;
        }
    }
}
