/*
 * Draws a filled, anti-aliased circle centred in the padded area and sized to its shorter side.
 * The color starts white, may come from a "#" hex "background" attribute at construction, or from
 * setCircleColor(int) later. Both paths set the view background to transparent so only the circle
 * shows.
 */
package androidbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View{
	private static final int DEFAULT_CIRCLE_COLOR = Color.WHITE;
	private Paint paint;
	private int circleColor = DEFAULT_CIRCLE_COLOR;
	
	public CircleView(Context context) {
		super(context);
		init(null);
	}
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// Views built in code pass null here and keep the default white.
		if (attrs == null) return;
		for (int i=0; i<attrs.getAttributeCount(); i++){
			String attrName = attrs.getAttributeName(i);
			if ("background".equals(attrName)){
				String color = attrs.getAttributeValue(i);
				setCircleColor(color);
				break;
			}
		}
	}
	
	private void setCircleColor(String color){
		// Values not starting with "#" leave the color unchanged.
		if (color.startsWith("#")){
			circleColor = Color.parseColor(color);
		}
		setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	/**
	 * Calls invalidate so onDraw repaints with the new color.
	 */
	public void setCircleColor(int color){
		circleColor = color;
		invalidate();
		setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	public int getCircleColor(){
		return circleColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		int padLeft = getPaddingLeft();
		int padRight = getPaddingRight();
		int padTop = getPaddingTop();
		int padBottom = getPaddingBottom();
		
		width = width - (padLeft + padRight);
		height = height - (padTop + padBottom);
		
		// Example: 100x60 with 10px padding on each side gives 80x40 content, radius 20 and centre
		// (50, 30); integer halves round down.
		int diameter = Math.min(width, height);
		int radius = diameter / 2;
		int centerX = padLeft + (width / 2);
		int centerY = padTop + (height / 2);

		paint.setColor(circleColor);
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
