/*
 * Draws a circular progress view: a grey ring, a progress arc, a dot marking the arc's head and a
 * centred label that shows the start text at 0, the end text at or above max and an integer
 * percentage otherwise. Colours, sizes and label text come from the cbprogressbar attributes in
 * the constructor. onMeasure makes the view square from its width; onDraw recomputes centre and
 * radius each frame, then calls drawProgressArc and drawIndicator. A handler loop posted from the
 * constructor and restarted on attach invalidates every 30 ms while startRunHeadPoint is set, so
 * setters, which never invalidate, show up on the next tick or the next redraw.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zentevel.lxm.atp9101.R;

/**
 * 自定义圆形进度条
 */
public class CBProgressBar2 extends View {

    private int strokeWidth = 20;//圆环宽度
    private int percenttextsize = 18;//中间文字大小
    private int percenttextcolor = 0xFF009ACD;//中间文字颜色
    private int progressBarBgColor = 0xFF636363;//进度条背景颜色
    private int progressColor = 0xFF00C5CD;//进度颜色
    private int ringColor = 0xAAFFFFFF;
    private int fillColor = 0xAA5E5E5E;


    private int orientation = 0; //进度条方向
    private int width;//组件宽度
    private int height;//组件高度
    private int finishMill = 0;
    private int padding;//组件的边距
    private int max = 100;//组件的最大值
    private int progress = 0;//组件加载进度
    /**
     * Save count taken at the start of onDraw; both restores return the canvas to it.
     */
    int saveCount;//layer
    private boolean horizonStroke;//线性进度条背景是否只描边
    private int rectRound = 5;//the radius of round rectangle

    /**
     * Arc angles are in degrees clockwise from 3 o'clock, so -90 is the top of the ring.
     */
    final int startAngle = -90;
    final float endAngle = 90f;
    private int centerX;
    private int centerY;
    /**
     * Ring radius in px; onMeasure sets it from the width and onDraw overwrites it every frame, so
     * the drawn circle uses the onDraw value.
     */
    private int radius = 30;

    /**
     * textPaint draws ring, arc and label in turn, with style and colour reset before each part;
     * dotPaint fills the head dot in gradientColor.
     */
    private Paint textPaint, dotPaint;
    /**
     * Default labels shown at 0 and at max, kept unless the cb_text_start or cb_text_end attribute
     * supplies text.
     */
    private String startLabel = "\u5f00\u59cb", endLabel = "\u7ed3\u675f";
    /**
     * Gap in px between the ring and the padded edge; also the radius of the head dot.
     */
    private int innerPadding = 15;
    private int gradientColor = 0xFFFFFFFF;
    private boolean autoStart;
    private Handler handler;
    private Runnable redraw;
    /**
     * Gates the invalidate in the redraw loop; the loop keeps running either way.
     */
    private boolean startRunHeadPoint = false;

    public CBProgressBar2(Context context) {
        this(context, null);
    }

    public CBProgressBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final static int ORIENTATION_HORIZONTAL = 3;
    private final static int STYLE_FILL = 2;
    private final static int MODE_NONE = 0;
    private final static int MODE_ONE = 1;

    private final static int DEFAULT_DELAY_MS = 30;//每30MS刷新一次界面

    public CBProgressBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.cbprogressbar);

        // Colours are read with their current field values as fallbacks; dimensions come back in
        // px and are truncated to int.
        percenttextcolor = typedArray.getColor(R.styleable.cbprogressbar_cb_percentcolor, percenttextcolor);
        progressBarBgColor = typedArray.getColor(R.styleable.cbprogressbar_cb_progressbarbg, progressBarBgColor);
        progressColor = typedArray.getColor(R.styleable.cbprogressbar_cb_progress, progressColor);
        ringColor = typedArray.getColor(R.styleable.cbprogressbar_cb_ringColor, ringColor);
        fillColor = typedArray.getColor(R.styleable.cbprogressbar_cb_fillColor, fillColor);
        percenttextsize = (int) typedArray.getDimension(R.styleable.cbprogressbar_cb_percenttextsize, percenttextsize);
        strokeWidth = (int) typedArray.getDimension(R.styleable.cbprogressbar_cb_strokewidth, strokeWidth);
        rectRound = (int) typedArray.getDimension(R.styleable.cbprogressbar_cb_rectangle_round, rectRound);
        orientation = typedArray.getInteger(R.styleable.cbprogressbar_cb_orientation, 0);
        horizonStroke = typedArray.getBoolean(R.styleable.cbprogressbar_cb_horizon_stroke, false);
        autoStart = typedArray.getBoolean(R.styleable.cbprogressbar_cb_auto_start, true);
        innerPadding = (int) typedArray.getDimension(R.styleable.cbprogressbar_cb_inner_padding, innerPadding);
        gradientColor = typedArray.getColor(R.styleable.cbprogressbar_cb_gradient_color, gradientColor);

        // 未设置文字时保留默认文字
        String startText = typedArray.getString(R.styleable.cbprogressbar_cb_text_start);
        if (startText != null) {
            startLabel = startText;
        }
        String endText = typedArray.getString(R.styleable.cbprogressbar_cb_text_end);
        if (endText != null) {
            endLabel = endText;
        }


        typedArray.recycle();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint();
        RadialGradient radialGradient = new RadialGradient(0, 0, innerPadding * 2 / 3, new int[]{gradientColor, Color.TRANSPARENT}, null, Shader.TileMode.MIRROR);

        dotPaint.setColor(gradientColor);
        dotPaint.setStyle(Paint.Style.FILL);

        // The handler runs on the thread that builds the view. The runnable reposts itself every
        // 30 ms while the view is attached and only invalidates while startRunHeadPoint is true.
        handler = new Handler();
        startRunHeadPoint = false;
        handler.post(redraw = new Runnable() {
            @Override
            public void run() {
                if (startRunHeadPoint)
                    invalidate();
                handler.postDelayed(this, DEFAULT_DELAY_MS);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting leaves a single copy of the loop queued, even though the
        // constructor already posted one.
        handler.removeCallbacks(redraw);
        handler.post(redraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop holds the view; it stops here and starts again when the view is attached.
        handler.removeCallbacks(redraw);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The largest of the four paddings is applied on every side so the ring sits centred in a
        // square content area.
        padding = Math.max(
                Math.max(getPaddingLeft(), getPaddingTop()),
                Math.max(getPaddingRight(), getPaddingBottom())
        );

        setPadding(padding, padding, padding, padding);

        // Example: resolved width 300, padding 10, strokeWidth 20, innerPadding 15 gives content
        // width 280 and radius (280 - 40 - 30) / 2 = 105.
        int resolvedWidth = View.resolveSize(getMeasuredWidth(), widthMeasureSpec);
        int width = resolvedWidth - padding * 2;
        radius = (width - strokeWidth * 2 - innerPadding * 2) / 2;

        // Height is built from the same terms, 210 + 40 + 20 + 30 = 300 in the example, so the
        // view comes out square apart from rounding on odd widths.
        setMeasuredDimension(resolvedWidth,
                radius * 2 +
                        strokeWidth * 2 +
                        getPaddingTop() + getPaddingBottom() +
                        innerPadding * 2);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        saveCount = canvas.save();

        // Centre and radius come from the laid-out size on every frame: with width 300,
        // strokeWidth 20, innerPadding 15 and padding 10 the radius is 150 - 10 - 15 - 10 = 115,
        // leaving the stroke's outer edge innerPadding inside the padding.
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
        radius = centerX - strokeWidth / 2 - innerPadding - getPaddingRight(); // 圆环的半径
        drawProgressArc(canvas, textPaint);
        canvas.restoreToCount(saveCount);

        // drawIndicator saves and restores its own translate and rotate, so both parts start from
        // the canvas state saved at the top.
        drawIndicator(canvas);

        canvas.restoreToCount(saveCount);
    }

    private void drawIndicator(Canvas canvas) {
        // Nothing marks the head at 0, matching the empty arc.
        if (progress == 0){
            return;
        }
        // Between 0 and max the rotation is -90 + 90 - 90 = -90, which turns the point (0, radius)
        // to (radius, 0), the 3 o'clock end of the 90-degree arc; at max it is -180, placing the
        // dot at the top of the ring.
        float startDegree = progress==max ? 0:90f;
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.rotate(-90 + startDegree - 90);
        // The dot's radius equals innerPadding, so it reaches that far on both sides of the ring's
        // centre line.
        canvas.drawCircle(0 , radius, innerPadding , dotPaint);
        canvas.restore();
    }

    private void drawProgressArc(Canvas canvas, Paint paint) {

        paint.setColor(progressBarBgColor);// 设置背景颜色
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setStrokeWidth(strokeWidth);// 设置圆环的宽度
        canvas.drawCircle(centerX, centerY, radius, paint); // 画最里面的圆环
        paint.setColor(progressColor);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);// 设置圆环的宽度
        float angle_progress;
        int angle_startAngle;
        // Any progress strictly between 0 and max draws the same 90-degree arc from -87 degrees;
        // only progress equal to max draws the full ring, starting at 0 degrees.
        if (progress == max) {
            angle_startAngle = 0;
            angle_progress = 360;
        } else {
            angle_startAngle = startAngle + 3;
            angle_progress = 90;
        }
        RectF oval = new RectF(centerX - radius, centerY
                - radius, centerX + radius, centerY + radius); // 用于定义的圆弧的形状和大小的界限

        // At 0 only the grey background ring is drawn.
        if (progress != 0) {
            canvas.drawArc(oval, angle_startAngle, angle_progress, false, paint);
        }


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(percenttextcolor);
        paint.setTextSize(percenttextsize);

        // Integer percentage, e.g. progress 37 of max 200 gives 3700 / 200 = 18%, replaced by a
        // label at either end.
        String currentState = (progress * 100 / max) + "%";
        if (progress == 0) {
            currentState = startLabel;
        } else if (progress >= max) {
            currentState = endLabel;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(currentState, 0, currentState.length(), bounds);
        float textWidth = bounds.width();
        float textHeight = bounds.height();
        // Clamping to the diameter keeps very wide text from starting left of the ring's left
        // edge; the text itself is not shortened.
        if (textWidth >= radius * 2) {
            textWidth = radius * 2;
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline y = (H - bottom + top) / 2 - top works out to H/2 - (top + bottom)/2,
        // centring the font's top-to-bottom span on the middle of the measured height.
        float mBaselineY = getMeasuredHeight() - fontMetrics.bottom;

        canvas.drawText(currentState,
                centerX - textWidth / 2, (mBaselineY + fontMetrics.top) / 2.0f - fontMetrics.top, paint);


    }

    // 绘制进度条
    private void drawLinearProgress(Canvas canvas, Paint paint) {


        paint.setColor(progressBarBgColor);
        if (horizonStroke) {
            paint.setStyle(Paint.Style.STROKE);// 设置空心
            paint.setStrokeWidth(1);// 设置边框的宽度
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        RectF rectF0 = new RectF(centerX - getWidth() / 2, centerY - getHeight() / 2, centerX + getWidth() / 2, centerY + getHeight() / 2);
        canvas.drawRoundRect(rectF0, rectRound, rectRound, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        if (horizonStroke) {
            RectF rectF = new RectF(centerX - getWidth() / 2, centerY - getHeight() / 2, (progress * 100 / max * getWidth() / 100), centerY + getHeight() / 2);
            canvas.drawRoundRect(rectF, rectRound, rectRound, paint);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            RectF rectF = new RectF(centerX - getWidth() / 2, centerY - getHeight() / 2, (progress * 100 / max * getWidth() / 100), centerY + getHeight() / 2);
            canvas.drawRoundRect(rectF, rectRound, rectRound, paint);
            paint.setXfermode(null);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(percenttextcolor);
        paint.setTextSize(percenttextsize);

        String text = (progress * 100 / max) + "%";
        Rect bounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), bounds);
        float textWidth = bounds.width();
        float textHeight = bounds.height();
        if (textWidth >= getWidth()) {
            textWidth = getWidth();
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float mBaselineY = getMeasuredHeight() - fontMetrics.bottom;
        canvas.drawText(text,
                centerX - textWidth / 2, (mBaselineY + fontMetrics.top) / 2.0f - fontMetrics.top, paint);

    }


    public int getMax() {
        return max;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPercenttextcolor() {
        return percenttextcolor;
    }

    public int getPercenttextsize() {
        return percenttextsize;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressBarBgColor() {
        return progressBarBgColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getRectRound() {
        return rectRound;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setHorizonStroke(boolean horizonStroke) {
        this.horizonStroke = horizonStroke;
    }


    public void setMax(int max) {
        this.max = max;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPercenttextcolor(int percenttextcolor) {
        this.percenttextcolor = percenttextcolor;
    }

    public void setPercenttextsize(int percenttextsize) {
        this.percenttextsize = percenttextsize;
    }

    /**
     * Values above max are ignored and the previous progress kept; there is no lower bound, and
     * nothing is invalidated here.
     */
    public void setProgress(int progress) {
        if (progress <= this.max) {
            this.progress = progress;
        }
    }

    public void setProgressBarBgColor(int progressBarBgColor) {
        this.progressBarBgColor = progressBarBgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setRectRound(int rectRound) {
        this.rectRound = rectRound;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isHorizonStroke() {
        return horizonStroke;
    }

    private void drawBackgroundRing(Canvas canvas, Paint textPaint) {

        textPaint.setColor(ringColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, radius, textPaint);

        textPaint.setColor(fillColor);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius - 2, textPaint);

        textPaint.setColor(ringColor);
        canvas.drawArc(new RectF(centerX - radius + 2,
                centerY - radius + 2, centerX + radius - 2, centerY + radius - 2), -90, progress * 360 / max, true, textPaint);

    }

    /**
     * Turns the 30 ms redraw on or off without stopping the loop itself.
     */
    public void setStartRunHeadPoint(boolean startRunHeadPoint) {
        this.startRunHeadPoint = startRunHeadPoint;
    }

    // sp 转 px
    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    // dp 转 px
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
