/*
 * Text switcher that swaps single-line text views with a combined slide-and-tilt animation. The
 * constructor reads color and size from attributes, registers itself as the view factory and
 * builds four animations once. next() and previous() only swap which pair is installed, so the
 * chosen direction applies to the following text change. Each animation is an inner Animation
 * subclass that builds its matrix with a Camera: it offsets the view vertically by the switcher's
 * height and rotates it about the x axis.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalletra.library.R;
import com.zalletra.library.utils.DisplayUtils;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final float textSize;
    private Context mContext;
    private int textColor;
    private Animation mInDown;
    private Animation mInUp;
    private Animation mOutDown;
    private Animation mOutUp;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoTextView);
        // This is read as a resolved color value, which makeView applies directly.
        textColor = a.getColor(R.styleable.AutoTextView_textColor, Color.parseColor("#333333"));
        // Size comes back in pixels (42 px when the attribute is absent) and is turned into a dip
        // value in makeView.
        textSize = a.getDimension(R.styleable.AutoTextView_textSize, 42);
        a.recycle();
        init();
    }

    private void init() {
        setFactory(this);
        // The upward pair rotates from 0 to 0 degrees, so it only slides. The downward pair also
        // tilts, entering from 90 degrees and leaving toward -90.
        mInUp = createAnim(0, 0, true, true);
        mOutUp = createAnim(0, 0, false, true);

        mInDown = createAnim(90, 0, true, false);
        mOutDown = createAnim(0, -90, false, false);
        // Upward is the starting direction until previous() is called.
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);
    }

    private Animation createAnim(float start, float end, boolean turnIn, boolean turnUp) {
        Animation anim = new Rotate3dAnimation(start, end, turnIn, turnUp);
        anim.setDuration(1000);
        anim.setFillAfter(false);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public void setTextColor (@ColorRes int color) {
    }

    /**
     * The switcher calls this for each child it needs. Every child gets the same size, color,
     * single line and vertical centring inside the frame.
     */
    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.px2dip(mContext, textSize));
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setTextColor(textColor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        t.setLayoutParams(params);
        return t;
    }

    /**
     * 往下翻
     */
    public void previous() {
        if (this.getInAnimation() != mInDown) {
            this.setInAnimation(mInDown);
        }
        if (this.getOutAnimation() != mOutDown) {
            this.setOutAnimation(mOutDown);
        }
    }

    /**
     * 往上翻
     */
    public void next() {
        if (this.getOutAnimation() != mOutUp) {
            this.setOutAnimation(mOutUp);
        }
        if (this.getInAnimation() != mInUp) {
            this.setInAnimation(mInUp);
        }
    }

    /**
     * 翻转动画类
     */
    class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;
        private float mCenterY;
        private float mCenterX;

        public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // The pivot is the horizontal centre and the bottom edge of the switcher, because the
            // full height is used rather than half. Sizes are read from the switcher itself, not
            // from the width and height passed in.
            mCenterY = AutoTextView.this.getHeight();
            mCenterX = AutoTextView.this.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            // Linear blend of the two angles. For the downward incoming animation at
            // interpolatedTime 0.5 this gives 90 + (0 - 90) * 0.5 = 45 degrees.
            float degreesF = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            final boolean isGoingUp = mTurnUp;
            int dir = 1;
            if (!isGoingUp) {
                dir = -1;
            }
            final Matrix matrix = t.getMatrix();
            camera.save();
            // Incoming views move from an offset of -dir * height to 0, and outgoing views from 0
            // to dir * height, so both travel the same way. With dir = -1 at time 0.5, an incoming
            // view sits at 0.5 * height.
            if (mTurnIn) {
                camera.translate(0, dir * mCenterY * (interpolatedTime - 1.0f), 0); //进入
            } else {
                camera.translate(0, dir * mCenterY * (interpolatedTime), 0); //出去
            }
            camera.rotateX(degreesF); //翻转角度
            camera.getMatrix(matrix);
            camera.restore();
            // Shifting by the pivot before the camera matrix and back after it makes the rotation
            // turn about (centerX, centerY) instead of the view's origin.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
