/*
 * Walks the professional accreditation form, whose check refuses missing items one at a time in a
 * fixed order. The form repeats the check after each change, so each toast names the next item
 * still to fill. The first test fills everything for D0002, sends it for review and follows the
 * result screen home. The second test types a hospital name under the hospital type at picker
 * index 1. The third test edits an accredited doctor, checks that an unchanged form sends nothing,
 * and checks that the title and the third certificate must change together.
 */
package com.brividex.cgq.doctor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.doctor.CustomHospitalActivity;
import com.brividex.cgq.doctor.view.activity.doctor.ProfessionalAccreditationActivity;
import com.brividex.cgq.doctor.view.activity.doctor.SearchHospitalActivity;
import com.brividex.cgq.server.DoctorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.CommonResultActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalAccreditationActivityTest extends TestSession {
    /**
     * Kept so the tests can stop and restart the open form around a child screen.
     */
    private ActivityController<ProfessionalAccreditationActivity> controller;

    @Before
    public void setUp() {
        // Makes Environment report mounted external storage for every test before any screen is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private ProfessionalAccreditationActivity open(boolean edit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfessionalAccreditationActivity.class);
        // Only edit mode sets isEdit; a fresh form carries no extra at all.
        if (edit) {
            intent.putExtra("isEdit", true);
        }
        controller = Robolectric.buildActivity(ProfessionalAccreditationActivity.class, intent).setup();
        return controller.get();
    }

    /** Uploads to one image view and waits until the screen shows the uploaded picture. */
    private static void uploadTo(ProfessionalAccreditationActivity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        upload(activity, view);
        // The image view's left padding dropping to 0 is taken as the sign that the uploaded
        // picture has replaced the placeholder.
        await(() -> view.getPaddingLeft() == 0);
    }

    @Test
    public void refusesMissingItemsInOrderThenSubmitsForReview() throws Exception {
        // Logs in as the account used for D0002 so that the form fills that record.
        login("13900000000", PASSWORD);
        JSONObject doctor = server.doctor("D0002");
        ProfessionalAccreditationActivity activity = open(false);
        activity.findViewById(R.id.tv_submit).performClick();
        awaitToast("请上传头像");
        upload(activity, activity.findViewById(R.id.itv_header));
        // No submit is needed here: the check runs again after the upload and names the hospital
        // next.
        awaitToast("请选择医院");
        // personalImageUrl is read as null until the upload reaches the server.
        await(() -> doctor.getString("personalImageUrl") != null);
        assertTrue(doctor.getString("personalImageUrl").startsWith(server.baseUrl() + "oss/"));

        activity.findViewById(R.id.rl_Hospital).performClick();
        // The hospital row needs a hospital type first.
        awaitToast("请先选择医院类型");
        activity.findViewById(R.id.rl_Hospital_Type).performClick();
        // Type index 0 sends the hospital row to the search screen; index 1 sends it to the
        // typed-name screen, as in the next test.
        pick(0);
        assertEquals("公立医院", text(activity, R.id.tv_Hospital_Type));
        activity.findViewById(R.id.rl_Hospital).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchHospitalActivity.class.getName(), search.intent.getComponent().getClassName());
        // The form is stopped while the search screen is on top, and the result is delivered
        // between restart and resume, as the system would do.
        controller.pause().stop();
        HospitalModelApi hospital = new HospitalModelApi();
        hospital.setHospitalCode("H003");
        hospital.setHospitalName("复旦大学附属中山医院");
        controller.restart();
        // The search screen answers with code 200 and puts the hospital, as a serializable, under
        // "hospital".
        shadowOf(activity).receiveResult(search.intent, 200, new Intent().putExtra("hospital", hospital));
        controller.resume(); // back from the search: the screen reloads, the choices stay
        awaitToast("请选择专业");
        activity.findViewById(R.id.rl_Hospital_Type).performClick();
        pick(2); // 医生集团: the hospital chosen under the old type goes with it
        // The hospital was cleared along with the old type, so the submit check stops at the
        // hospital again.
        activity.findViewById(R.id.tv_submit).performClick();
        awaitToast("请选择医院");
        activity.findViewById(R.id.rl_Hospital_Type).performClick();
        pick(0);
        // Under type 0 again, the same search result is replayed directly to restore the hospital.
        shadowOf(activity).receiveResult(search.intent, 200, new Intent().putExtra("hospital", hospital));
        awaitToast("请选择专业");

        // The major row is tapped again and again until popup() returns a window other than the
        // remembered type picker.
        PopupWindow typePicker = popup(); // the categories arrive after the session check
        await(() -> {
            activity.findViewById(R.id.rl_major).performClick();
            return popup() != typePicker;
        });
        // The second major, stored on the record as 神经内科 further down.
        pick(1);
        awaitToast("请选择专家职称");
        activity.findViewById(R.id.rl_Title).performClick();
        // The second title, stored as 副主任医师 further down.
        pick(1);
        awaitToast("请填写特色专业描述"); // the language shown by default, 中文, counts as chosen

        activity.findViewById(R.id.rl_language).performClick();
        View languages = popup().getContentView();
        ((CheckBox) find(languages, "中文")).setChecked(false);
        ((CheckBox) find(languages, "日语")).setChecked(true);
        ((CheckBox) find(languages, "英语")).setChecked(true);
        // 日语 was ticked before 英语, yet the row reads 英语,日语, so the chosen languages are joined in
        // picker order, not in the order they were ticked.
        find(languages, "确定").performClick();
        assertEquals("英语,日语", text(activity, R.id.tv_language));
        awaitToast("请填写特色专业描述");

        ((EditText) activity.findViewById(R.id.et_description)).setText("擅长脑血管病");
        activity.findViewById(R.id.tv_submit).performClick();
        // The three certificates are demanded in slot order 01, 02, 03, and each refusal follows
        // the previous upload without a new submit.
        awaitToast("请上传医师资格证书");
        uploadTo(activity, R.id.iv_image_01);
        awaitToast("请上传医师职业证书");
        uploadTo(activity, R.id.iv_image_02);
        awaitToast("请上传任职资格证书");
        uploadTo(activity, R.id.iv_image_03);

        activity.findViewById(R.id.tv_submit).performClick();
        // Peeking leaves the start in the queue; the wait lasts until a start with a component
        // appears.
        await(() -> shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        assertEquals(CommonResultActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("专业认证成功", result.getStringExtra("message"));
        // Submission moves the record into review (W) and stores the form under the server's field
        // names, spelled as they stand.
        assertEquals("W", doctor.getString("isAuth"));
        assertEquals("复旦大学附属中山医院", doctor.getString("hospital"));
        assertEquals("神经内科", doctor.getString("category"));
        assertEquals("副主任医师", doctor.getString("title"));
        assertEquals("英语,日语", doctor.getString("lanuage"));
        assertEquals("擅长脑血管病", doctor.getString("speciatlCategoryDesc"));
        assertTrue(doctor.getString("qualificationCerPhotoUrl2").startsWith(server.baseUrl() + "oss/"));

        // The message travels in the result intent, so replaying the intent builds a result screen
        // that shows the same text.
        CommonResultActivity done = Robolectric.buildActivity(CommonResultActivity.class, result).setup().get();
        assertEquals("专业认证成功", text(done, cn.demomaster.huan.doctorbaselibrary.R.id.tv_message));
        find(done.getWindow().getDecorView(), "返回首页").performClick();
        // The return-home button starts MainActivity and finishes the result screen.
        assertEquals("com.brividex.cgq.doctor.view.activity.MainActivity", shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void otherHospitalIsTypedByName() throws Exception {
        login("13900000000", PASSWORD);
        ProfessionalAccreditationActivity activity = open(false);
        activity.findViewById(R.id.rl_Hospital_Type).performClick();
        // Type index 1 sends the hospital row to CustomHospitalActivity, where the name is typed.
        pick(1);
        activity.findViewById(R.id.rl_Hospital).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        CustomHospitalActivity custom = Robolectric.buildActivity(CustomHospitalActivity.class, request.intent).setup().get();
        custom.findViewById(R.id.tv_submit).performClick();
        awaitToast("请输入医院名称");
        // An empty name is refused and the screen stays open.
        assertFalse(custom.isFinishing());
        ((EditText) custom.findViewById(R.id.et_hospital_name)).setText("仁爱诊所");
        custom.findViewById(R.id.tv_submit).performClick();
        assertEquals(200, shadowOf(custom).getResultCode());
        // The typed-name screen's result intent is passed back unchanged, and its name becomes the
        // form's hospital.
        shadowOf(activity).receiveResult(request.intent, 200, shadowOf(custom).getResultIntent());
        assertEquals("仁爱诊所", text(activity, R.id.tv_Hospital));
    }

    @Test
    public void editSendsOnlyChangesAndTitleGoesWithCertificate() throws Exception {
        JSONObject doctor = server.doctor("D0001");
        Map<String, DoctorServer.Api> routes = ReflectionHelpers.getField(server, "routes");
        DoctorServer.Api modify = routes.get("modifyProfile");
        List<Set<String>> sent = new CopyOnWriteArrayList<>();
        // Wraps the real modifyProfile handler to record each request's key set and then
        // delegates, so the record still changes; the CopyOnWriteArrayList lets the handler add
        // entries from any thread while the test reads them.
        server.route("modifyProfile", req -> {
            sent.add(new HashSet<>(req.keySet()));
            return modify.call(req);
        });
        ProfessionalAccreditationActivity activity = open(true);
        // Edit mode loads the current profile first; a filled hospital field shows that it has
        // arrived.
        await(() -> !text(activity, R.id.tv_Hospital).isEmpty());
        // A submit with nothing changed produces no toast and sends no request.
        activity.findViewById(R.id.tv_submit).performClick();
        activity.findViewById(R.id.rl_Title).performClick();
        // Choosing index 0 keeps the doctor's current title, so the form still holds no change.
        pick(0); // the title it already has: no change
        activity.findViewById(R.id.tv_submit).performClick();
        // settle() runs pending work so that the null toast below reflects the finished outcome.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast()); // no refusal and no answer: nothing was sent
        assertFalse(activity.isFinishing());
        assertEquals("主任医师", doctor.getString("title"));

        activity.findViewById(R.id.rl_Title).performClick();
        pick(1);
        // A title change on its own is refused until the third certificate is replaced as well.
        awaitToast("修改医生职称需要同时更新资格证书");
        uploadTo(activity, R.id.iv_image_03);
        activity.findViewById(R.id.rl_Title).performClick();
        pick(0);
        // With a new certificate, putting the old title back is refused the other way round.
        awaitToast("更新资格证书需要同时修改医生职称");
        activity.findViewById(R.id.rl_Title).performClick();
        pick(1);
        ((EditText) activity.findViewById(R.id.et_description)).setText("擅长心律失常");
        // Title and certificate now change together, with a new description, so one modifyProfile
        // request is sent and the form finishes.
        activity.findViewById(R.id.tv_submit).performClick();
        await(activity::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // only the encrypted payload and the auth keys travel, none of the profile fields in clear
        assertEquals(Arrays.asList(new HashSet<>(Arrays.asList("token", "data", "uuid", "sessionId"))), sent);
        assertEquals("副主任医师", doctor.getString("title"));
        assertEquals("擅长心律失常", doctor.getString("speciatlCategoryDesc"));
        assertTrue(doctor.getString("qualificationCerPhotoUrl2").startsWith(server.baseUrl() + "oss/"));
        // Fields the edit left alone keep their values, and isAuth stays Y, so the edit does not
        // send the record back to review.
        assertEquals("上海市第一人民医院", doctor.getString("hospital"));
        assertEquals("心内科", doctor.getString("category"));
        assertEquals("Y", doctor.getString("isAuth"));
    }
}
