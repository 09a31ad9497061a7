/*
 * Image view that draws its drawable clipped to the largest circle fitting inside the padding,
 * then strokes an optional border ring over it. The clip path and border paint are reused on every
 * draw to avoid allocations. The border setters change the paint or width and invalidate, and the
 * border is drawn only while the width is positive.
 */
package com.miledex.sixteenhourhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：把图片（任何 Drawable，包括 Glide 设置的）裁成圆形，外面画一圈边框。
 */
public class NewCircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Border width in pixels; 0 means no ring is drawn.
     */
    private int mBorderWidth = 0;

    public NewCircleImageView(Context context) {
        this(context, null);
    }

    public NewCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 头像铺满圆形区域
        setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        // Redraws so the new colour shows without waiting for another layout pass.
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller content side sets the circle, so 100x80 content gives radius 40 and the
        // image is cropped top and bottom.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the border stroke drawn afterwards
        // is not cut off.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);

        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The stroke is centred on the path, so it is inset by half its width to keep the ring
            // inside the circle. Width 4 with radius 40 draws at 38, so the outer edge stays at
            // 40.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
