/*
 * A custom view that paints a filled right triangle over its top-right half and draws one line of
 * text rotated along the triangle's diagonal. The text comes from the primaryText XML attribute,
 * looked up by name through ResUtil, or from setPrimaryText, which redraws.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * A triangle in the top-right corner of the view with a label (e.g. the rebate title of a pay channel)
 * written along its diagonal.
 */
public class TriangleLabelView extends View {

    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String primaryText = "";

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed fill colour, and white centred text of 10 sp, which scales with the user's font
        // setting.
        trianglePaint.setColor(0xFFFF5A3C);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        int[] styleable = ResUtil.getStylebleId(context, "TriangleLabelView");
        // When the styleable cannot be found by name, XML attributes are ignored and the text
        // stays empty.
        if (attrs != null && styleable != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, styleable);
            String text = a.getString(ResUtil.getStyleableIntArrayIndex(context, "TriangleLabelView_primaryText"));
            if (text != null) {
                primaryText = text;
            }
            a.recycle();
        }
    }

    public void setPrimaryText(String text) {
        // null becomes "" so onDraw never draws a null string.
        primaryText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        // The corners are top-left, top-right and bottom-right, so the hypotenuse runs from
        // top-left to bottom-right.
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, trianglePaint);
        float cx = w * 0.6f;
        float cy = h * 0.4f;
        canvas.save();
        // atan2(h, w) is the diagonal's angle: for a 100x100 view it is 45°, and the text pivots
        // around (60, 40), inside the triangle.
        canvas.rotate((float) Math.toDegrees(Math.atan2(h, w)), cx, cy);
        // Subtracting half of ascent plus descent centres the glyphs vertically on cy, since
        // ascent is negative.
        canvas.drawText(primaryText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.restore();
    }
}
