/*
 * Checks the group header of OrderCompleteExPandAdapter. A yyyyMM title is shown as year and
 * month, and a title not in that form is shown unchanged. The count line gives the group's size,
 * with a different label when collapsed and when expanded.
 */
package com.brividex.cgq.doctor.advice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.adapter.OrderCompleteExPandAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.demomaster.huan.doctorbaselibrary.model.api.ClosedOrderModelApi;

@RunWith(RobolectricTestRunner.class)
public class AdviceRulesTest extends TestSession {

    /** The month header's title and count texts. */
    private String[] header(String title, int count, boolean expanded) {
        OrderCompleteExPandAdapter.FatherData group = new OrderCompleteExPandAdapter.FatherData();
        group.setTitle(title);
        // count null OrderInfo entries; only the size of the list matters to the header.
        group.setList(new ArrayList<>(Arrays.asList(new ClosedOrderModelApi.OrderInfo[count])));
        // The bare activity only supplies a context for inflation and is never set up.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        View row = new OrderCompleteExPandAdapter(activity, new ArrayList<>(Arrays.asList(group)))
                .getGroupView(0, expanded, null, new FrameLayout(activity));
        return new String[] {text(row, R.id.tv_date), text(row, R.id.tv_count)};
    }

    @Test
    public void monthTitleIsYearAndMonthWithCount() {
        // 202405 with 3 rows, collapsed, gives 2024年5月 and 查看全部(3); the month loses its leading
        // zero, and expanded shows 收起 instead.
        assertEquals(Arrays.asList("2024年5月", "查看全部(3)"), Arrays.asList(header("202405", 3, false)));
        assertEquals(Arrays.asList("2019年12月", "收起(1)"), Arrays.asList(header("201912", 1, true)));
        assertEquals("本月", header("本月", 0, false)[0]);
    }
}
