/*
 * Checks the hospital search screen. The first district tab's hospitals are listed on opening, and
 * another tab swaps the list. A typed key filters the list, and tapping a row finishes the screen
 * with code 200 and the chosen hospital as a serializable extra. The list fills asynchronously, so
 * awaitShown polls the shown rows before it asserts.
 */
package com.brividex.cgq.doctor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.doctor.SearchHospitalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;

@RunWith(RobolectricTestRunner.class)
public class SearchHospitalActivityTest extends TestSession {

    /** The names the list shows. */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Takes the row count from layout(list) so the rows have been laid out before they are
        // read; each row view is cast to TextView.
        for (int i = 0; i < layout(list).getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static void awaitShown(RecyclerView list, String... names) throws InterruptedException {
        await(() -> shown(list).equals(Arrays.asList(names)));
        // The check is repeated as an assertion so that a timed-out await fails with the expected
        // and shown lists in its message.
        assertEquals(Arrays.asList(names), shown(list));
    }

    @Test
    public void listsByDistrictAndTextAndReturnsThePick() throws Exception {
        SearchHospitalActivity activity = Robolectric.buildActivity(SearchHospitalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recy_hospital);
        // The tab strip's first child holds one view per district, the first of them 黄浦区.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.achs_tab)).getChildAt(0);
        assertEquals("黄浦区", ((TextView) tabs.getChildAt(0)).getText().toString());
        awaitShown(list, "上海交通大学医学院附属瑞金医院", "上海交通大学医学院附属第九人民医院");

        tabs.getChildAt(1).performClick();
        awaitShown(list, "复旦大学附属中山医院", "复旦大学附属肿瘤医院");

        ((EditText) activity.findViewById(R.id.et_search_key)).setText("huashan");
        awaitShown(list, "复旦大学附属华山医院");
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        HospitalModelApi picked = (HospitalModelApi) shadowOf(activity).getResultIntent().getSerializableExtra("hospital");
        // The result carries the hospital's code as well as its name.
        assertEquals("H005", picked.getHospitalCode());
        assertEquals("复旦大学附属华山医院", picked.getHospitalName());
    }
}
