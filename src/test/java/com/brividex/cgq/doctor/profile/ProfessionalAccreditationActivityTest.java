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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.CommonResultActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalAccreditationActivityTest {
    private DoctorServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ProfessionalAccreditationActivity open(boolean edit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfessionalAccreditationActivity.class);
        if (edit) {
            intent.putExtra("isEdit", true);
        }
        return Robolectric.buildActivity(ProfessionalAccreditationActivity.class, intent).setup().get();
    }

    /** Uploads to one image view and waits until the screen shows the uploaded picture. */
    private static void uploadTo(ProfessionalAccreditationActivity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        Ui.upload(activity, view);
        TestSession.await(() -> view.getPaddingLeft() == 0);
    }

    @Test
    public void refusesMissingItemsInOrderThenSubmitsForReview() throws Exception {
        TestSession.login("13900000000", TestSession.PASSWORD);
        JSONObject doctor = server.doctor("D0002");
        ProfessionalAccreditationActivity activity = open(false);
        activity.findViewById(R.id.tv_submit).performClick();
        Ui.awaitToast("请上传头像");
        Ui.upload(activity, activity.findViewById(R.id.itv_header));
        Ui.awaitToast("请选择医院");
        TestSession.await(() -> doctor.getString("personalImageUrl") != null);
        assertTrue(doctor.getString("personalImageUrl").startsWith(server.baseUrl() + "oss/"));

        activity.findViewById(R.id.rl_Hospital).performClick();
        Ui.awaitToast("请先选择医院类型");
        activity.findViewById(R.id.rl_Hospital_Type).performClick();
        Ui.pick(0);
        assertEquals("公立医院", Ui.text(activity, R.id.tv_Hospital_Type));
        activity.findViewById(R.id.rl_Hospital).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchHospitalActivity.class.getName(), search.intent.getComponent().getClassName());
        HospitalModelApi hospital = new HospitalModelApi();
        hospital.setHospitalCode("H003");
        hospital.setHospitalName("复旦大学附属中山医院");
        shadowOf(activity).receiveResult(search.intent, 200, new Intent().putExtra("hospital", hospital));
        Ui.awaitToast("请选择专业");

        PopupWindow typePicker = Ui.popup(); // the categories arrive after the session check
        TestSession.await(() -> {
            activity.findViewById(R.id.rl_major).performClick();
            return Ui.popup() != typePicker;
        });
        Ui.pick(1);
        Ui.awaitToast("请选择专家职称");
        activity.findViewById(R.id.rl_Title).performClick();
        Ui.pick(1);
        Ui.awaitToast("请选择语言");

        activity.findViewById(R.id.rl_language).performClick();
        View languages = Ui.popup().getContentView();
        ((CheckBox) Ui.find(languages, "中文")).setChecked(false);
        ((CheckBox) Ui.find(languages, "日语")).setChecked(true);
        ((CheckBox) Ui.find(languages, "英语")).setChecked(true);
        Ui.find(languages, "确定").performClick();
        assertEquals("英语,日语", Ui.text(activity, R.id.tv_language));
        Ui.awaitToast("请填写特色专业描述");

        ((EditText) activity.findViewById(R.id.et_description)).setText("擅长脑血管病");
        activity.findViewById(R.id.tv_submit).performClick();
        Ui.awaitToast("请上传医师资格证书");
        uploadTo(activity, R.id.iv_image_01);
        Ui.awaitToast("请上传医师职业证书");
        uploadTo(activity, R.id.iv_image_02);
        Ui.awaitToast("请上传任职资格证书");
        uploadTo(activity, R.id.iv_image_03);

        activity.findViewById(R.id.tv_submit).performClick();
        TestSession.await(() -> shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        assertEquals(CommonResultActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("专业认证成功", result.getStringExtra("message"));
        assertEquals("W", doctor.getString("isAuth"));
        assertEquals("复旦大学附属中山医院", doctor.getString("hospital"));
        assertEquals("神经内科", doctor.getString("category"));
        assertEquals("副主任医师", doctor.getString("title"));
        assertEquals("英语,日语", doctor.getString("lanuage"));
        assertEquals("擅长脑血管病", doctor.getString("speciatlCategoryDesc"));
        assertTrue(doctor.getString("qualificationCerPhotoUrl2").startsWith(server.baseUrl() + "oss/"));

        CommonResultActivity done = Robolectric.buildActivity(CommonResultActivity.class, result).setup().get();
        assertEquals("专业认证成功", Ui.text(done, cn.demomaster.huan.doctorbaselibrary.R.id.tv_message));
        Ui.find(done.getWindow().getDecorView(), "返回首页").performClick();
        assertEquals("com.brividex.cgq.doctor.view.activity.MainActivity", shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void otherHospitalIsTypedByName() throws Exception {
        TestSession.login("13900000000", TestSession.PASSWORD);
        ProfessionalAccreditationActivity activity = open(false);
        activity.findViewById(R.id.rl_Hospital_Type).performClick();
        Ui.pick(1);
        activity.findViewById(R.id.rl_Hospital).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        CustomHospitalActivity custom = Robolectric.buildActivity(CustomHospitalActivity.class, request.intent).setup().get();
        custom.findViewById(R.id.tv_submit).performClick();
        Ui.awaitToast("请输入医院名称");
        assertFalse(custom.isFinishing());
        ((EditText) custom.findViewById(R.id.et_hospital_name)).setText("仁爱诊所");
        custom.findViewById(R.id.tv_submit).performClick();
        assertEquals(200, shadowOf(custom).getResultCode());
        shadowOf(activity).receiveResult(request.intent, 200, shadowOf(custom).getResultIntent());
        assertEquals("仁爱诊所", Ui.text(activity, R.id.tv_Hospital));
    }

    @Test
    public void editSendsOnlyChangesAndTitleGoesWithCertificate() throws Exception {
        TestSession.login(TestSession.PHONE, TestSession.PASSWORD);
        JSONObject doctor = server.doctor("D0001");
        ProfessionalAccreditationActivity activity = open(true);
        TestSession.await(() -> !Ui.text(activity, R.id.tv_Hospital).isEmpty());
        activity.findViewById(R.id.tv_submit).performClick();
        activity.findViewById(R.id.rl_Title).performClick();
        Ui.pick(0); // the title it already has: no change
        activity.findViewById(R.id.tv_submit).performClick();
        Ui.settle();
        assertNull(ShadowToast.getTextOfLatestToast()); // no refusal and no answer: nothing was sent
        assertFalse(activity.isFinishing());
        assertEquals("主任医师", doctor.getString("title"));

        activity.findViewById(R.id.rl_Title).performClick();
        Ui.pick(1);
        Ui.awaitToast("修改医生职称需要同时更新资格证书");
        uploadTo(activity, R.id.iv_image_03);
        activity.findViewById(R.id.rl_Title).performClick();
        Ui.pick(0);
        Ui.awaitToast("更新资格证书需要同时修改医生职称");
        activity.findViewById(R.id.rl_Title).performClick();
        Ui.pick(1);
        ((EditText) activity.findViewById(R.id.et_description)).setText("擅长心律失常");
        activity.findViewById(R.id.tv_submit).performClick();
        TestSession.await(activity::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("副主任医师", doctor.getString("title"));
        assertEquals("擅长心律失常", doctor.getString("speciatlCategoryDesc"));
        assertTrue(doctor.getString("qualificationCerPhotoUrl2").startsWith(server.baseUrl() + "oss/"));
        assertEquals("上海市第一人民医院", doctor.getString("hospital"));
        assertEquals("心内科", doctor.getString("category"));
        assertEquals("Y", doctor.getString("isAuth"));
    }
}
