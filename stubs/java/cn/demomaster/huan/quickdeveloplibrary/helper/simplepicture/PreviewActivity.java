/* Replacement of the maker's UI library class PreviewActivity (not the original), written from its
   callers: full-screen preview of the gallery's pictures; tap or swipe to move between them. */
package cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;

import com.bumptech.glide.Glide;

import java.util.List;

public class PreviewActivity extends Activity {
    private List<Image> images;
    private int index;
    private ImageView imageView;
    private TextView indexView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (List<Image>) getIntent().getSerializableExtra("images");
        index = getIntent().getIntExtra("imageIndex", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView);
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        root.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                show(index + 1);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                show(velocityX < 0 ? index + 1 : index - 1);
                return true;
            }
        });
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        show(index);
    }

    /** Shows picture i, wrapping around at both ends. */
    private void show(int i) {
        index = (i + images.size()) % images.size();
        Glide.with(this).load(images.get(index).getUrl()).into(imageView);
        indexView.setText((index + 1) + "/" + images.size());
    }
}
