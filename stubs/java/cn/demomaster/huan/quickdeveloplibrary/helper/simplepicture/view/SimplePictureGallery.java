/* Replacement of the maker's UI library class SimplePictureGallery (not the original), written from
   its callers: a grid of square pictures (spanCount a row), optionally with a "+" cell, that opens
   PreviewActivity on a tap when preview is on. */
package cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.PreviewActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.SquareImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SimplePictureGallery extends LinearLayout {
    private final ArrayList<Image> images = new ArrayList<>();
    private int spanCount = 4;
    private boolean canPreview;
    private boolean showAdd = true;

    public SimplePictureGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        refresh();
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
        refresh();
    }

    public void setImageList(List<Image> imageList) {
        images.clear();
        images.addAll(imageList);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        Context context = getContext();
        int margin = DisplayUtil.dip2px(context, 2);
        int count = images.size() + (showAdd ? 1 : 0);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % spanCount == 0) {
                row = new LinearLayout(context);
                // Every cell keeps a 1/spanCount width, also in a last row that is not full.
                row.setWeightSum(spanCount);
                addView(row);
            }
            View cell;
            if (i < images.size()) {
                cell = pictureCell(context, i);
            } else {
                TextView add = new TextView(context);
                add.setText("+");
                cell = add;
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cell, params);
        }
    }

    private View pictureCell(Context context, final int index) {
        SquareImageView imageView = new SquareImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(images.get(index).getUrl()).into(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPreview) {
                    Intent intent = new Intent(getContext(), PreviewActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("imageIndex", index);
                    getContext().startActivity(intent);
                }
            }
        });
        return imageView;
    }
}
