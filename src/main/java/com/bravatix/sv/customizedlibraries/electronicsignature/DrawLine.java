/*
 * Records finger strokes in an offscreen bitmap sized by the rect given to the constructor. Touch
 * down starts a path, moves extend it with smoothing curves, and lift paints the finished path
 * into the bitmap and empties it; onDraw shows the bitmap plus any unfinished path on top.
 * onMeasure always reports the bitmap size, so layout parameters cannot resize the drawing area.
 */
package com.bravatix.sv.customizedlibraries.electronicsignature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-drawing canvas of a fixed size. Strokes are drawn into a bitmap of the given rect, which
 * the view paints on every draw, so a drawing-cache screenshot of the parent holds the signature.
 */
public class DrawLine extends View {

    /**
     * Holds every completed stroke at the constructor rect's size; only clear erases it.
     */
    private final Bitmap bitmap;
    /**
     * Draws into bitmap; used when a finger lifts and by clear.
     */
    private final Canvas canvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Previous touch point, which is the control point of the next quadratic segment.
     */
    private float oldX;
    private float oldY;

    public DrawLine(Context context, Rect rect) {
        super(context);

        // createBitmap needs a positive width and height, so an empty rect throws here.
        bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    /**
     * Signature ink: black strokes on the pad's white background.
     */
    public void setLineColor() {
        paint.setColor(Color.BLACK);
    }

    /**
     * Wipes every stroke.
     */
    public void clear() {
        path.reset();
        // CLEAR mode sets every pixel to fully transparent; a transparent fill in the default mode
        // would leave the strokes, since drawing transparent over them changes nothing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
        // The stroke in progress is drawn on top until the finger lifts and it joins the bitmap.
        viewCanvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                oldX = x;
                oldY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Quadratic segments through the midpoints keep fast strokes smooth.
                path.quadTo(oldX, oldY, (x + oldX) / 2, (y + oldY) / 2);
                // Example: points (0,0) then (10,0) add a curve to (5,0) with control (0,0); the
                // next point (10,10) curves with control (10,0) to (10,5).
                oldX = x;
                oldY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The half segment left after the last move is closed with a straight line before
                // the path joins the bitmap.
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                path.reset();
                invalidate();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave the unfinished path as
        // it is.
        return false;
    }
}
