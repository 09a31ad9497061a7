/*
 * Numeric password field for up to six digits. onDraw paints a white bordered strip split into six
 * boxes and fills one dot per entered digit; it never calls the superclass draw, so the digits
 * themselves never appear. The text is the single source of state. Keyboard input and the
 * addPassword/deletePassword methods both edit it, and onTextChanged turns each edit into listener
 * calls and a redraw. Selection is forced to the end, so edits only happen at the tail. The
 * LengthFilter caps the text at six characters even for pasted or appended strings.
 */
package com.miledex.sixteenhourhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.miledex.sixteenhourhome.R;

/**
 * 6 位数字支付密码输入框：画 6 个格子，每输入一位画一个圆点，文字本身不显示。
 * 输满 6 位时回调 passwordFull，删除一位时回调 delePassWord（软键盘输入和 addPassword/deletePassword 一样）。
 */
public class PasswordEditText extends AppCompatEditText {

    public interface PasswordFullListener {
        void passwordFull(String password);

        void delePassWord(String password);
    }

    /**
     * Sets the input cap, the number of boxes drawn and the length that counts as full.
     */
    private static final int PASSWORD_LENGTH = 6;

    private PasswordFullListener mListener;
    private Paint mBorderPaint;
    private Paint mBoxPaint;
    private Paint mDotPaint;
    private final RectF mRect = new RectF();

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Numeric password type asks for a digit keyboard and keeps the IME from suggesting or
        // showing the text.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at six characters whatever the source, including longer strings passed to
        // append.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        // The boxes are painted in onDraw, so the default edit background and the cursor would
        // only draw over them.
        setBackgroundDrawable(null);

        float density = getResources().getDisplayMetrics().density;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width of one dp in pixels, used for the outer border and the five dividers.
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(getResources().getColor(R.color.background_gray));
        mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoxPaint.setColor(getResources().getColor(R.color.white));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(getResources().getColor(R.color.black2));
    }

    public void setPasswordFullListener(PasswordFullListener listener) {
        mListener = listener;
    }

    /**
     * 追加一位（不足 6 位时）。
     */
    public void addPassword(String number) {
        // When the text is already full the call does nothing; a shorter but multi-character
        // string is still trimmed by the LengthFilter.
        if (getText().length() < PASSWORD_LENGTH) {
            append(number);
        }
    }

    /**
     * 删除最后一位。
     */
    public void deletePassword() {
        int length = getText().length();
        if (length > 0) {
            // Removing the last character makes onTextChanged report a shrink, which calls
            // delePassWord with the remaining digits.
            getText().delete(length - 1, length);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 构造过程中父类也会调用这里，此时监听还没设置
        if (mListener != null) {
            String password = text.toString();
            // Any edit that removes more than it adds counts as a delete. That includes
            // setText("") on a non-empty field, which calls delePassWord with an empty string.
            if (lengthAfter < lengthBefore) {
                mListener.delePassWord(password);
            } else if (lengthAfter > 0 && password.length() == PASSWORD_LENGTH) {
                mListener.passwordFull(password);
            }
        }
        // Redraws on every change so the dot count follows the text length.
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾，只能从末尾输入和删除
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Six equal boxes share the content width, so 300 pixels gives 50 per box.
        float boxWidth = width / PASSWORD_LENGTH;
        // Insetting the rectangle by half the stroke keeps the outer border lines inside the view
        // instead of half clipped.
        float half = mBorderPaint.getStrokeWidth() / 2;

        mRect.set(left + half, top + half, left + width - half, top + height - half);
        canvas.drawRect(mRect, mBoxPaint);
        canvas.drawRect(mRect, mBorderPaint);
        // Five vertical dividers, at one to five box widths from the left edge, split the strip
        // into six boxes.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = left + boxWidth * i;
            canvas.drawLine(x, top, x, top + height, mBorderPaint);
        }

        // The dot radius is an eighth of the smaller of box width and height; 50 by 60 gives 6.25.
        float radius = Math.min(boxWidth, height) / 8;
        float cy = top + height / 2;
        // The LengthFilter already caps the text at six, and this also bounds the loop to the six
        // drawn boxes.
        int count = Math.min(getText().length(), PASSWORD_LENGTH);
        for (int i = 0; i < count; i++) {
            // Each dot sits at the horizontal centre of box i and the vertical centre of the
            // strip.
            canvas.drawCircle(left + boxWidth * i + boxWidth / 2, cy, radius, mDotPaint);
        }
    }
}
