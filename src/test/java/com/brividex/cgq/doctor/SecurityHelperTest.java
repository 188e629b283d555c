/*
 * Checks the RSA round trips between SecurityHelper on the client and DoctorServer. A token that
 * the app signs or encrypts must authenticate as D0001. A double-signed payload must deliver both
 * the token and a data body spanning several RSA blocks. A value the server encrypts with the
 * client's login public key must decrypt with the stored client private key. Each request is built
 * from the session that TestSession logs in before the test runs.
 */
package com.brividex.cgq.doctor;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.server.DoctorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;

/** The RSA rules shared by the app (SecurityHelper) and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHelperTest extends TestSession {

    /**
     * Builds the auth body the server reads: the stored session id plus the ciphertext under
     * "token".
     */
    private JSONObject request(String token) {
        JSONObject req = new JSONObject();
        req.put("sessionId", SessionHelper.getSessionId());
        req.put("token", token);
        return req;
    }

    private static SecurityHelper.RsaModel parse(String json) {
        return JSON.parseObject(json, SecurityHelper.RsaModel.class);
    }

    @Test
    public void signedTokenIsAccepted() throws Exception {
        // parse reads the JSON that jsSign returns, and its encryptData field is sent as the
        // token; auth must resolve it to the seeded doctor.
        SecurityHelper.RsaModel m = parse(SecurityHelper.jsSign(SessionHelper.getToken(), true));
        assertEquals("D0001", server.auth(request(m.getEncryptData())).userId);
        // The same token encrypted with the server's public key through encryptData must be
        // accepted as well.
        m = parse(SecurityHelper.encryptData(SessionHelper.getToken(), SessionHelper.getServerPublicKey()));
        assertEquals("D0001", server.auth(request(m.getEncryptData())).userId);
    }

    @Test
    public void doubleSignCarriesLongDataAndToken() throws Exception {
        // longer than one 117-byte block
        StringBuilder data = new StringBuilder("{\"desc\":\"");
        // Sixty copies of a five-character phrase make 300 characters, which is 900 bytes if
        // encoded as UTF-8, so the data needs about eight 117-byte blocks.
        for (int i = 0; i < 60; i++) {
            data.append("擅长心内科");
        }
        data.append("\"}");
        SecurityHelper.RsaModel m = parse(SecurityHelper.jsSignDouble(data.toString(), SessionHelper.getToken()));
        // encryptData2 carries the token and encryptData1 the data; the session that auth returns
        // is what rsaDecrypt needs to open the data.
        DoctorServer.Session session = server.auth(request(m.getEncryptData2()));
        assertEquals("D0001", session.userId);
        assertEquals(data.toString(), server.rsaDecrypt(session, m.getEncryptData1()));
    }

    @Test
    public void decryptDataReversesServerEncryption() throws Exception {
        // the client's public key as the server got it at login
        String token = parse(SecurityHelper.jsSign(SessionHelper.getToken(), true)).getEncryptData();
        // auth hands back the client public key the server kept from login; only the matching
        // stored private key can reverse this ciphertext.
        String cipher = DoctorServer.rsaEncrypt("1234.50", server.auth(request(token)).clientPublicKey);
        // The uuid argument is arbitrary here, and decryption must succeed with any value.
        assertEquals("1234.50", SecurityHelper.decryptData(cipher, "any-uuid", SessionHelper.getClientPrivatekey()));
    }
}
