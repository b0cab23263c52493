package androidbase.unit;

import android.content.Context;

/**
 * DPI, Pixel 단위 변환기
 * 
 */
public class ScreenConverter {
	/*
	 * Convert dp to pixel
	 */
	public synchronized static int DpToPx( float dp, Context context ) {
		// A null context gives a fixed 50 instead of a scaled value. At a density of 2.0, 10 dp
		// gives 20 px.
		if( context != null ) {
			return Math.round( dp * context.getResources().getDisplayMetrics().density );
		} else {
			return 50;
		}
	}
	
	/*
	 * Convert Pixel to dp
	 */
	
	public synchronized static int PxToDp( float px, Context context ) {
		if( context != null ) {
			// A null context gives 50 here too. At a density of 2.0, 20 px gives 10 dp.
			return Math.round( px / context.getResources().getDisplayMetrics().density );
		} else {
			return 50;
		}
	}
}
