/*
 * Shows search results from one of two caller-owned lists, chosen once by dataType at
 * construction. A value of 0 selects the disease list and any other value selects the operation
 * list. getItemCount and onBindViewHolder switch on the same flag, so the list that is not
 * selected is never read and may be null. A tap sends the position, the flag and the shown name to
 * the optional listener.
 */
package cn.demomaster.huan.doctorbaselibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.api.DiseaseTypeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.OperationTypeModel;

/**
 * 诊断（ICD10，dataType 0）或手术（ICD9，dataType 1）的搜索结果
 */
public class DiseaseSearchAdapter extends RecyclerView.Adapter<DiseaseSearchAdapter.ViewHolder> {
    private Context context;
    private int dataType;
    private List<DiseaseTypeModel> diseases;
    private List<OperationTypeModel> operations;
    private OnItemClickListener onItemClickListener;

    public DiseaseSearchAdapter(Context context, int dataType, List<DiseaseTypeModel> diseases, List<OperationTypeModel> operations) {
        this.context = context;
        this.dataType = dataType;
        this.diseases = diseases;
        this.operations = operations;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_disease_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so that the click handler below can capture the name shown in this row.
        final String name;
        if (dataType == 0) {
            holder.tv_code.setText(diseases.get(position).getCode());
            name = diseases.get(position).getName();
        } else {
            holder.tv_code.setText(operations.get(position).getCode());
            name = operations.get(position).getName();
        }
        holder.tv_name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // dataType is passed as resultCode, so the receiver can tell whether the name
                    // is a diagnosis or an operation.
                    onItemClickListener.onClick(position, dataType, name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must pick the same list as onBindViewHolder, or binding would index past the end of the
        // other list.
        return dataType == 0 ? diseases.size() : operations.size();
    }

    /**
     * Caches the code and name text views of one result row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_code;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_code = itemView.findViewById(R.id.tv_code);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /** resultCode：0 诊断，1 手术 */
    public interface OnItemClickListener {
        void onClick(int position, int resultCode, String result);
    }
}
