/*
 * Shows a list of image sources in square image views, loading each with Glide. It starts empty,
 * and updateList replaces the whole list by reference and rebinds every row.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.quickdeveloplibrary.widget.SquareImageView;

import com.bumptech.glide.Glide;
import com.brividex.cgq.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private List<String> photoList;
    private Context context;

    public PhotoAdapter(Context context) {
        this.context = context;
        photoList = new ArrayList<>();
    }

    public void updateList(List<String> photoList) {
        // The caller's list object itself is stored, so later edits to it show up on the next
        // bind.
        this.photoList = photoList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SquareImageView iv_picture;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_picture = itemView.findViewById(R.id.iv_picture);
        }

        public void onBind(final int position) {
            // A position outside the current list loads nothing, leaving whatever image the
            // recycled view last held.
            if (photoList != null && position < photoList.size()) {
                // Glide ties the request to the adapter's context.
                Glide.with(context).load(photoList.get(position)).into(iv_picture);
            }
        }
    }

}
