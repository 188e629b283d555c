/*
 * Exercises the doctor profile screen against the test server. The tests cover a failed load, the
 * certificate preview, the avatar upload and the identity and professional-auth branches driven by
 * isIdentityAuth and isAuth. They also cover phone masking and the phone change flow. Each test
 * edits the D0001 record before or while the screen is open, and the screen reflects those edits
 * on its next load or tap. open() builds the screen and waits for the hospital field to fill,
 * which marks the profile as loaded.
 */
package com.brividex.cgq.doctor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.doctor.DoctorInfoActivity;
import com.brividex.cgq.doctor.view.activity.doctor.ProfessionalAccreditationActivity;
import com.brividex.cgq.server.DoctorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.stub.AuthorizationActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.user.patient.ChangeTelephoneActivity;
import cn.demomaster.huan.quickdeveloplibrary.constant.FilePath;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.PreviewActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;

@RunWith(RobolectricTestRunner.class)
public class DoctorInfoActivityTest extends TestSession {
    /**
     * The server's own record for D0001; the tests put values on it to change what the screen
     * receives and read it back to see what the screen sent.
     */
    private JSONObject doctor;
    /**
     * Set by open() so that a test can pause, stop, restart and resume the screen it opened last.
     */
    private ActivityController<DoctorInfoActivity> controller;

    @Before
    public void setUp() {
        doctor = server.doctor("D0001");
    }

    private DoctorInfoActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(DoctorInfoActivity.class).setup();
        DoctorInfoActivity activity = controller.get();
        // The hospital text stays empty until the profile answer arrives, so a non-empty value
        // shows that loading has finished.
        await(() -> !text(activity, R.id.tv_Hospital).isEmpty());
        return activity;
    }

    private static String started(Activity activity) {
        // Consumes the next queued start; with nothing queued, getNextStartedActivity returns null
        // and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileShowsAndAvatarUploads() throws Exception {
        // Keeps the real getProfile handler, read from the server's private routes map, so it can
        // be restored after the failing one.
        DoctorServer.Api profile = ReflectionHelpers.<Map<String, DoctorServer.Api>>getField(server, "routes").get("getProfile");
        server.route("getProfile", req -> {
            throw new DoctorServer.ApiException(1, "服务器忙");
        });
        // Built without open(): the hospital field never fills when the load fails, so open()'s
        // wait would not end.
        DoctorInfoActivity failed = Robolectric.buildActivity(DoctorInfoActivity.class).setup().get();
        awaitToast("失败：服务器忙");
        for (int id : new int[]{R.id.iv_image_01, R.id.iv_image_02, R.id.iv_image_03}) {
            failed.findViewById(id).performClick(); // no profile: the tap is ignored
        }
        assertNull(shadowOf(failed).getNextStartedActivity());
        // Restores the real handler before the profile is loaded a second time.
        server.route("getProfile", profile);
        DoctorInfoActivity activity = open();
        assertEquals("上海市第一人民医院", text(activity, R.id.tv_Hospital));
        // The seeded phone 13800000000 is shown with its fourth to seventh digits replaced by
        // asterisks.
        assertEquals("138****0000", text(activity, R.id.tv_phone));
        assertEquals("心内科", text(activity, R.id.tv_major));
        assertEquals("主任医师", text(activity, R.id.tv_Title));
        assertEquals("中文,英语", text(activity, R.id.tv_language));
        assertEquals("擅长高血压、冠心病的诊治", text(activity, R.id.tv_description));

        activity.findViewById(R.id.iv_image_01).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives its pictures as an ArrayList of Image under "images"; the first
        // entry is the qualification certificate.
        String certificate = ((ArrayList<Image>) preview.getSerializableExtra("images")).get(0).getUrl();
        assertEquals(doctor.getString("qualificationCerPhotoUrl"), certificate);
        try (InputStream served = new URL(certificate).openStream()) {
            assertTrue(served.readAllBytes().length > 0); // the seeded certificate is a stored picture
        }

        upload(activity, activity.findViewById(R.id.itv_header));
        // The upload finishes asynchronously, so the test waits until the record's
        // personalImageUrl is filled.
        await(() -> !doctor.getString("personalImageUrl").isEmpty());
        // Uploaded files go to the server's object store, whose URLs begin with baseUrl plus
        // "oss/"; the same URL is also written to photo.
        assertTrue(doctor.getString("personalImageUrl").startsWith(server.baseUrl() + "oss/"));
        assertEquals(doctor.getString("personalImageUrl"), doctor.getString("photo"));
        // The picture that was sent is read from header.png in the app picture folder and compared
        // byte for byte with what the stored URL serves.
        byte[] photo = Files.readAllBytes(new File(FilePath.APP_PATH_PICTURE, "header.png").toPath());
        try (InputStream served = new URL(doctor.getString("personalImageUrl")).openStream()) {
            assertTrue(photo.length > 0);
            assertArrayEquals(photo, served.readAllBytes()); // the store serves the uploaded bytes back
        }

        activity.findViewById(R.id.tv_submit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfessionalAccreditationActivity.class.getName(), edit.getComponent().getClassName());
        // The submit button opens accreditation in edit mode by setting the isEdit extra.
        assertTrue(edit.getBooleanExtra("isEdit", false));
    }

    @Test
    public void identityIconAndMajorRowFollowIsAuth() throws Exception {
        // With identity not yet verified, a tap on the auth icon starts the authorization screen;
        // the await covers the delay before that start.
        doctor.put("isIdentityAuth", "N");
        DoctorInfoActivity activity = open();
        activity.findViewById(R.id.iv_isAuth).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AuthorizationActivity.class.getName(), started(activity));

        // The screen is not reopened, yet the next taps follow the new isAuth, so each tap checks
        // the record again.
        doctor.put("isAuth", "N");
        activity.findViewById(R.id.iv_isAuth).performClick();
        dialogWith("请先完成专业认证");
        clickInDialog("开始");
        assertEquals(ProfessionalAccreditationActivity.class.getName(), started(activity));

        // In the review state W, both the auth icon and the major row answer with a dialog.
        doctor.put("isAuth", "W");
        activity.findViewById(R.id.iv_isAuth).performClick();
        dialogWith("专业认证正在审核，待完成后可进行实人认证");
        clickInDialog("确定");
        activity.findViewById(R.id.rl_major).performClick();
        dialogWith("专业认证正在审核,请耐心等待");

        // Each getNextStartedActivityForResult call removes an entry, so this loop empties the
        // queue and the peek below can only see the major row's start.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            continue; // forget the earlier starts
        }
        doctor.put("isAuth", "N");
        activity.findViewById(R.id.rl_major).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult accreditation = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfessionalAccreditationActivity.class.getName(), accreditation.intent.getComponent().getClassName());
        // The major row starts accreditation for a result with request code 111.
        assertEquals(111, accreditation.requestCode);
    }

    @Test
    public void phoneMaskHidesDigitsFourToSevenOfLongNumbersOnly() throws Exception {
        // Eleven digits: 139, then ****, then 5678.
        doctor.put("phone", "13912345678");
        assertEquals("139****5678", text(open(), R.id.tv_phone));
        // A ten-digit number is not masked; it is shown as an empty string.
        doctor.put("phone", "0211234567");
        assertEquals("", text(open(), R.id.tv_phone));
    }

    @Test
    public void phoneChangesWithTheServersCode() throws Exception {
        DoctorInfoActivity info = open();
        info.findViewById(R.id.tv_phone).performClick();
        // The phone row starts the change screen for a result, and its intent is replayed into a
        // real ChangeTelephoneActivity.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ChangeTelephoneActivity.class.getName(), request.intent.getComponent().getClassName());
        // Stopping the profile here lets the restart and resume below bring it back, as when the
        // change screen closes.
        controller.pause().stop();
        ChangeTelephoneActivity change = Robolectric.buildActivity(ChangeTelephoneActivity.class, request.intent).setup().get();
        EditText phone = change.findViewById(R.id.et_phone);
        EditText code = change.findViewById(R.id.et_sms_code);
        // An empty phone is refused first and an empty code second; no code has been requested yet
        // at this point.
        change.findViewById(R.id.tv_submit).performClick();
        awaitToast("请输入手机号");
        phone.setText("13911112222");
        change.findViewById(R.id.tv_submit).performClick();
        awaitToast("请输入验证码");

        change.findViewById(R.id.tv_send_code).performClick();
        awaitToast("验证码已发送");
        // Reads the code that the server issued for this number from its smsCodes state.
        String issued = server.state.getJSONObject("smsCodes").getString("13911112222");
        // Chooses a code that is sure to differ from the issued one: 111111 when 000000 was
        // issued, otherwise 000000.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.tv_submit).performClick();
        awaitToast("失败：验证码错误");
        // A rejected code leaves the stored phone at its seeded value.
        assertEquals("13800000000", doctor.getString("phone"));

        code.setText(issued);
        change.findViewById(R.id.tv_submit).performClick();
        await(change::isFinishing);
        assertEquals("13911112222", doctor.getString("phone"));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The change screen reported RESULT_OK, and the profile, once resumed, reloads and shows
        // the new masked number.
        controller.restart().resume(); // back on the profile: the server's current data
        await(() -> text(info, R.id.tv_phone).equals("139****2222"));
        assertEquals("139****2222", text(info, R.id.tv_phone));
        // Logging in with the new number and PASSWORD from TestSession shows that the account
        // moved to it.
        login("13911112222", PASSWORD);
    }
}
