/*
 * Covers DiagnosisSelectorActivity in both modes. With Type 0, a name search lists matching seeded
 * diagnoses, and picking a row returns it with result code 0 and finishes the screen. With Type 1,
 * a code search lists operations, and a pick returns with result code 1. The search history
 * persists between the two screens: it shows the earlier pick, grows with the new one, fills the
 * search box when an entry is tapped, and empties when the delete icon is clicked.
 */
package com.brividex.cgq.doctor.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.order.DiagnosisSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisSelectorTest extends TestSession {

    @Test
    public void searchListsRowsAndPickReturnsResultAndKeepsHistory() throws Exception {
        DiagnosisSelectorActivity activity = Robolectric.buildActivity(DiagnosisSelectorActivity.class,
                new Intent().putExtra("Type", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recy_doctor);
        ((EditText) activity.findViewById(R.id.et_search_key)).setText("心");
        // Results load asynchronously after the text changes, hence the wait.
        await(() -> list.getAdapter().getItemCount() > 0);
        // seeded ICD-10 names with 心: 心绞痛, 心肌梗死, 心脏病, 心房纤颤, 心力衰竭
        assertEquals(5, list.getAdapter().getItemCount());

        // layout binds the rows so find can see their texts; the click goes to the row that
        // contains the matching TextView, not to the TextView itself.
        list.findContainingItemView(find(layout(list), "急性心肌梗死")).performClick();
        // The result code echoes the Type extra the screen was started with.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals("急性心肌梗死", shadowOf(activity).getResultIntent().getStringExtra("resultData"));
        assertTrue(activity.isFinishing());

        // the next screen (operations, found by code) shows the pick in its history; the delete icon clears it
        activity = Robolectric.buildActivity(DiagnosisSelectorActivity.class, new Intent().putExtra("Type", 1)).setup().get();
        ViewGroup history = activity.findViewById(R.id.fl_search_history);
        // One entry: the previous screen's pick, so the history outlives the first activity.
        assertEquals(1, history.getChildCount());
        RecyclerView found = activity.findViewById(R.id.recy_doctor);
        ((EditText) activity.findViewById(R.id.et_search_key)).setText("36.0");
        await(() -> found.getAdapter().getItemCount() > 0);
        // The code prefix 36.0 matches two seeded operations.
        assertEquals(2, found.getAdapter().getItemCount());
        found.findContainingItemView(find(layout(found), "药物洗脱冠状动脉支架置入")).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("药物洗脱冠状动脉支架置入", shadowOf(activity).getResultIntent().getStringExtra("resultData"));
        // The new pick joins the history at once on the same screen.
        assertEquals(2, history.getChildCount());
        find(history, "急性心肌梗死").performClick();
        // Tapping a history entry fills the search box with its text.
        assertEquals("急性心肌梗死", ((EditText) activity.findViewById(R.id.et_search_key)).getText().toString());
        activity.findViewById(R.id.iv_delete_history).performClick();
        assertEquals(0, history.getChildCount());
    }
}
