/*
 * Drives AdviceAndSuggestionsActivity for a seeded D0001 order that is VISITED or DIAGNOSING.
 * Submit is refused until a diagnosis and an advice are given. After that, the server's order
 * records the disease, operation and advice and turns CLOSED, and accepting the follow-up dialog
 * opens EvaluateActivity_Doctor, whose submission stores a score and comment on the same order.
 * The second test makes the submit fail, first with a server error and then with no server at all.
 * It checks the failure toast and that the screen stays open without the follow-up dialog.
 */
package com.brividex.cgq.doctor.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.order.AdviceAndSuggestionsActivity;
import com.brividex.cgq.doctor.view.activity.order.DiagnosisSelectorActivity;
import com.brividex.cgq.server.DoctorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.demomaster.huan.doctorbaselibrary.view.activity.order.EvaluateActivity_Doctor;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDActionDialog;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;

@RunWith(RobolectricTestRunner.class)
public class AdviceAndSuggestionsTest extends TestSession {
    /**
     * The live order object from server.state, so assertions see the server's updates as they
     * happen.
     */
    private JSONObject order;
    private AdviceAndSuggestionsActivity activity;

    @Before
    public void setUp() {
        // A VISITED order is preferred, with DIAGNOSING as the fallback.
        order = firstOrder("VISITED", "DIAGNOSING");
        Intent intent = new Intent().putExtra("trxId", order.getString("trxId"));
        activity = Robolectric.buildActivity(AdviceAndSuggestionsActivity.class, intent).setup().get();
    }

    /** Picks a result the way DiagnosisSelectorActivity returns it. */
    private void pick(int viewId, int resultCode, String result) {
        // The click must launch DiagnosisSelectorActivity with a Type extra equal to the result
        // code it will return: 0 for the diagnosis and 1 for the operation.
        activity.findViewById(viewId).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnosisSelectorActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(resultCode, request.getIntExtra("Type", -1));
        // The picked text goes back under resultData, with the same code as the activity result.
        shadowOf(activity).receiveResult(request, resultCode, new Intent().putExtra("resultData", result));
    }

    @Test
    public void submitRecordsAdviceClosesOrderAndOpensEvaluation() throws Exception {
        activity.findViewById(R.id.tv_submit).performClick();
        // The diagnosis check comes before the advice check, so an empty form reports the
        // diagnosis first.
        assertEquals("请对病情确诊", ShadowToast.getTextOfLatestToast());
        pick(R.id.tv_diagnosis, 0, "特发性（原发性）高血压");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写咨询意见", ShadowToast.getTextOfLatestToast());
        pick(R.id.tv_operation, 1, "冠状动脉造影");
        ((EditText) activity.findViewById(R.id.et_description)).setText("低盐饮食，按时服药");
        activity.findViewById(R.id.tv_submit).performClick();
        // The dialog and the order update arrive separately, so waiting for only one could let the
        // assertions below run too early.
        await(() -> ShadowDialog.getLatestDialog() instanceof QDDialog && "CLOSED".equals(order.getString("status")));

        assertEquals("特发性（原发性）高血压", order.getString("disease"));
        assertEquals("冠状动脉造影", order.getString("operation"));
        assertEquals("低盐饮食，按时服药", order.getString("advise"));
        assertEquals("CLOSED", order.getString("status"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof QDActionDialog && dialog.isShowing()); // the "正在提交数据" spinner is gone
        }
        // Answering 是 must start the evaluation screen and finish the advice screen.
        clickInDialog("是");
        Intent evaluate = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateActivity_Doctor.class.getName(), evaluate.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Built from the very intent the advice screen started, so it carries whatever that screen
        // passed on.
        EvaluateActivity_Doctor screen = Robolectric.buildActivity(EvaluateActivity_Doctor.class, evaluate).setup().get();
        ((RatingBar) screen.findViewById(R.id.rb_score)).setRating(4);
        ((EditText) screen.findViewById(R.id.et_comment)).setText("配合治疗");
        screen.findViewById(R.id.tv_submit).performClick();
        // The evaluation screen finishing marks its answer as received.
        await(screen::isFinishing);
        assertEquals(4, order.getJSONObject("doctorEvaluation").getIntValue("score"));
        assertEquals("配合治疗", order.getJSONObject("doctorEvaluation").getString("comment"));
    }

    @Test
    public void failedSubmitIsToldAndOffersNoEvaluation() throws Exception {
        pick(R.id.tv_diagnosis, 0, "特发性（原发性）高血压");
        ((EditText) activity.findViewById(R.id.et_description)).setText("低盐饮食，按时服药");
        // The submit goes through the vAccountPay route; replacing it with a thrower produces
        // retCode 1 with this message.
        server.route("vAccountPay", req -> {
            throw new DoctorServer.ApiException(1, "订单已结束");
        });
        activity.findViewById(R.id.tv_submit).performClick();
        // The toast is the server's message prefixed with 失败：.
        awaitToast("失败：订单已结束");
        // The latest dialog must be neither still showing nor a QDDialog: the spinner is closed
        // and no evaluation offer appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof QDDialog);

        // With the server stopped, the submit fails with a connection error instead of an API
        // error.
        server.stop(); // no network
        // Reset so that the wait below sees only the new toast.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is checked, because the network error's text varies.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || activity.isFinishing());
    }
}
