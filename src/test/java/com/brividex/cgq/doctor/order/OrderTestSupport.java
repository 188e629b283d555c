package com.brividex.cgq.doctor.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.server.DoctorServer;

/** Shared helpers of the order tests: server orders, laying out a whole list, texts of a view tree. */
final class OrderTestSupport {

    static JSONObject order(DoctorServer server, String trxId) {
        for (Object o : server.state.getJSONArray("orders")) {
            if (((JSONObject) o).getString("trxId").equals(trxId)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(trxId);
    }

    /** Lays the list out tall enough to hold every row, then returns row position's view. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view tree, one per line. */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
