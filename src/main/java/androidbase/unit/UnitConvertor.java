package androidbase.unit;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatix.sv.appbase.view.AutoSetText;

/**
 * 단위 변환기
 * 
 */
public class UnitConvertor {
	/**
	 * Convert dp to pixel
	 * 
	 * @param dp
	 * @param context
	 * @return
	 */
	public synchronized static int DpToPx( float dp, Context context ) {
		if( context != null ) {
			return Math.round( dp * context.getResources().getDisplayMetrics().density );
		} else {
			return 50;
		}
	}
	
	/**
	 * Convert Pixel to dp
	 * 
	 * @param px
	 * @param context
	 * @return
	 */
	public synchronized static int PxToDp( float px, Context context ) {
		if( context != null ) {
			return Math.round( px / context.getResources().getDisplayMetrics().density );
		} else {
			return 50;
		}
	}
	
	/**
	 * Kg to Pound
	 * 
	 * @param weight
	 * @return
	 */
	public synchronized static float getKgFromPound( float weight ) {
		// This multiplies by 2.2 and rounds to two decimals, so 70 gives 154.0.
		return ( float ) ( Math.round( weight * 2.2 * 100 ) / 100.0 );
	}
	
	/**
	 * Kg to Pound
	 * 
	 * @param weight
	 * @param view
	 * @return
	 */
	public synchronized static float setKgToPound( float weight, View view ) {
		// Delegates without appending a unit suffix.
		return setKgToPound( weight, view, false );
	}
	
	/**
	 * Kg to Pound ( 단위 포함 )
	 * 
	 * @param weight
	 * @param view
	 * @param appendUnit
	 * @return
	 */
	public synchronized static float setKgToPound( float weight, View view, boolean appendUnit ) {
		float result = getKgFromPound( weight );
		if( view != null ) {
			// When appendUnit is true, the text shown is the number followed by "lbs".
			if( appendUnit ) {
				// The view checks are not exclusive. EditText is a TextView, so one view may get
				// the same text twice.
				if( view instanceof TextView ) {
					( ( TextView ) view ).setText( result + "lbs" );
				}
				if( view instanceof EditText ) {
					( ( EditText ) view ).setText( result + "lbs" );
				}
				if( view instanceof AutoSetText ) {
					( ( AutoSetText ) view ).setText( result + "lbs" );
				}
			} else {
				if( view instanceof TextView ) {
					( ( TextView ) view ).setText( String.valueOf( result ) );
				}
				if( view instanceof EditText ) {
					( ( EditText ) view ).setText( String.valueOf( result ) );
				}
				if( view instanceof AutoSetText ) {
					( ( AutoSetText ) view ).setText( String.valueOf( result ) );
				}
			}
		}
		return result;
	}
	
	/**
	 * Pound to Kg
	 * 
	 * @param weight
	 * @return
	 */
	public synchronized static float getPoundFromKg( float weight ) {
		// This divides by 2.2 and rounds to two decimals, so 154 gives 70.0.
		return ( float ) ( Math.round( weight / 2.2 * 100 ) / 100.0 );
	}
	
	/**
	 * Pound to Kg
	 * 
	 * @param weight
	 * @param view
	 * @return
	 */
	public synchronized static float setPoundToKg( float weight, View view ) {
		return setPoundToKg( weight, view, false );
	}
	
	/**
	 * Pound to Kg ( 단위 포함 )
	 * 
	 * @param weight
	 * @param view
	 * @param appendUnit
	 * @return
	 */
	public synchronized static float setPoundToKg( float weight, View view, boolean appendUnit ) {
		float result = getPoundFromKg( weight );
		if( view != null ) {
			// This overload appends "kg" as the suffix.
			if( appendUnit ) {
				if( view instanceof TextView ) {
					( ( TextView ) view ).setText( result + "kg" );
				}
				if( view instanceof EditText ) {
					( ( EditText ) view ).setText( result + "kg" );
				}
				if( view instanceof AutoSetText ) {
					( ( AutoSetText ) view ).setText( result + "kg" );
				}
			} else {
				if( view instanceof TextView ) {
					( ( TextView ) view ).setText( String.valueOf( result ) );
				}
				if( view instanceof EditText ) {
					( ( EditText ) view ).setText( String.valueOf( result ) );
				}
				if( view instanceof AutoSetText ) {
					( ( AutoSetText ) view ).setText( String.valueOf( result ) );
				}
			}
		}
		return result;
	}
	
	/**
	 * Feet, Inch to Cm
	 * 
	 * @param feet
	 * @param inch
	 * @return
	 */
	public synchronized static float getFeetInchFromCm( float feet, float inch ) {
		// The result is feet × 30.48 plus inches × 2.54, rounded to two decimals, so 5 ft 10 in
		// gives 177.8.
		return ( float ) ( Math.round( ( feet * 30.48d + inch * 2.54d ) * 100 ) / 100.0 );
	}
	
	/**
	 * Feet / Inch to Cm
	 * 
	 * @param feet
	 * @param inch
	 * @param view
	 * @return
	 */
	public synchronized static float setFeetInchToCm( float feet, float inch, View view ) {
		return setFeetInchToCm( feet, inch, view, false );
	}
	
	/**
	 * Feet / Inch to Cm (단위 포함 )
	 * 
	 * @param feet
	 * @param inch
	 * @param view
	 * @param appendUnit
	 * @return
	 */
	public synchronized static float setFeetInchToCm( float feet, float inch, View view, boolean appendUnit ) {
		// The view is set only with the rounded value that is returned.
		float result = getFeetInchFromCm( feet, inch );
		if( view != null ) {
			if( appendUnit ) {
				if( view instanceof TextView ) {
					( ( TextView ) view ).setText( result + "cm" );
				}
				if( view instanceof EditText ) {
					( ( EditText ) view ).setText( result + "cm" );
				}
				if( view instanceof AutoSetText ) {
					( ( AutoSetText ) view ).setText( result + "cm" );
				}
			} else {
				if( view instanceof TextView ) {
					( ( TextView ) view ).setText( String.valueOf( result ) );
				}
				if( view instanceof EditText ) {
					( ( EditText ) view ).setText( String.valueOf( result ) );
				}
				if( view instanceof AutoSetText ) {
					( ( AutoSetText ) view ).setText( String.valueOf( result ) );
				}
			}
		}
		return result;
	}
	
	/**
	 * Cm to Feet & Inch
	 * 
	 * @param cm
	 * @return
	 */
	public synchronized static float[] getCmFromFeetInch( float cm ) {
		float[] returnArr = new float[ 2 ];
		// The feet are cm × 0.0328, rounded to two decimals. Index 0 holds the whole feet and
		// index 1 the remainder × 12 as inches. For example, 177.8 gives 5.83, which splits into 5
		// ft and 9.96 in.
		float feetFloat = ( float ) ( Math.round( cm * 0.0328 * 100 ) / 100.0 );
		returnArr[ 0 ] = ( float ) ( int ) feetFloat;
		returnArr[ 1 ] = ( float ) ( Math.round( ( feetFloat - returnArr[ 0 ] ) * 12 * 100.0 ) / 100.0 );
		return returnArr;
	}
}
