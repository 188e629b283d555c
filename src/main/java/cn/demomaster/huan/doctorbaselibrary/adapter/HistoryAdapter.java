/*
 * A BaseAdapter over a caller-owned list of search strings. getView builds one TextView per entry
 * and attaches a click handler that reports the entry's position to the optional listener. The
 * list is held by reference, so the count and the texts follow changes the caller makes before the
 * view is rebuilt.
 */
package cn.demomaster.huan.doctorbaselibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.R;

/**
 * 搜索历史标签，交给 FlowLayout 显示
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private OnItemClickListener onItemClickListener;

    public HistoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the text.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view and casts the layout root, so the root of
        // item_search_history must be a TextView.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        textView.setText(list.get(position));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Only the view and the position are passed on; the text is at the same index
                    // in the caller's list.
                    onItemClickListener.onClick(v, position);
                }
            }
        });
        return textView;
    }

    public interface OnItemClickListener {
        void onClick(View view, int i);
    }
}
