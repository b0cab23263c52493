/*
 * Draws only a mask and works out the circle from the current size on every draw, so it follows
 * layout changes.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dimmed mask with a clear circle in its centre, laid over the taken photo to show the round crop
 * of a profile image.
 */
public class TransparentCircleView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public TransparentCircleView(Context context) {
        super(context);
        // Both constructors set the same mask colour, the only paint setting.
        maskPaint.setColor(0x99000000);
    }

    public TransparentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inverse fill paints everything outside the circle; the circle's diameter is the
        // view's shorter side.
        maskPath.reset();
        // Example: a 1080 by 1920 view gets a circle of radius 540 centred at (540, 960), touching
        // the left and right edges.
        maskPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
    }
}
