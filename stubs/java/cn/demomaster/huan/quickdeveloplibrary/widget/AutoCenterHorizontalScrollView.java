/* Replacement of the maker's UI library class AutoCenterHorizontalScrollView (not the original),
   written from its callers: a horizontal row of adapter items; the selected one is scrolled to
   the middle. */
package cn.demomaster.huan.quickdeveloplibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoCenterHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout container;
    private final List<RecyclerView.ViewHolder> holders = new ArrayList<>();
    private HAdapter adapter;
    private OnSelectChangeListener onSelectChangeListener;
    private int currentIndex = -1;

    public AutoCenterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /** Fills the row from the adapter and selects the first item (without telling the listener). */
    public void setAdapter(HAdapter adapter) {
        this.adapter = adapter;
        container.removeAllViews();
        holders.clear();
        currentIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            RecyclerView.ViewHolder holder = adapter.getItemView(i);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(index);
                }
            });
            holders.add(holder);
            container.addView(holder.itemView);
        }
        select(0);
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        onSelectChangeListener = listener;
    }

    public void setCurrentIndex(int index) {
        select(index);
        onSelectChangeListener.onSelectChange(index);
    }

    private void select(int index) {
        if (currentIndex >= 0 && currentIndex != index) {
            adapter.onSelectStateChanged(holders.get(currentIndex), currentIndex, false);
        }
        currentIndex = index;
        adapter.onSelectStateChanged(holders.get(index), index, true);
        final View cell = holders.get(index).itemView;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(cell.getLeft() + cell.getWidth() / 2 - getWidth() / 2, 0);
            }
        });
    }

    public interface HAdapter {
        int getCount();

        RecyclerView.ViewHolder getItemView(int position);

        void onSelectStateChanged(RecyclerView.ViewHolder viewHolder, int position, boolean isSelected);
    }

    public interface OnSelectChangeListener {
        void onSelectChange(int position);
    }
}
