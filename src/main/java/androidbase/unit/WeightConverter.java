package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatix.sv.appbase.view.AutoSetText;

/**
 * 무게 변환기
 * 
 */
public class WeightConverter {
	/**
	 * Pound to Kg
	 * 
	 * @param pound
	 * @return
	 */
	public synchronized static float getKgFromPound( float pound ) {
		// This divides by 2.2 and rounds to two decimals, so 154 gives 70.0.
		return ( float ) ( Math.round( pound / 2.2 * 100 ) / 100.0 );
	}
	
	/**
	 * Pound To Kg
	 * 
	 * @param pound
	 * @param view
	 * @return
	 */
	public synchronized static float setPoundToKg( float pound, View view ) {
		// Delegates without appending a unit suffix.
		return setPoundToKg( pound, view, false );
	}
	
	/**
	 * Pound To Kg (단위 포함)
	 * 
	 * @param pound
	 * @param view
	 * @param appendUnit
	 * @return
	 */
	public synchronized static float setPoundToKg( float pound, View view, boolean appendUnit ) {
		float result = getKgFromPound( pound );
		if( view != null ) {
			// When appendUnit is true, the value is shown followed by "kg".
			if( appendUnit ) {
				// The view checks are not exclusive. EditText is a TextView, so the same text may
				// be set twice.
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
	 * Kg to Pound
	 * 
	 * @param kg
	 * @return
	 */
	public synchronized static float getPoundFromKg( float kg ) {
		// This multiplies by 2.2 and rounds to two decimals, so 70 gives 154.0.
		return ( float ) ( Math.round( kg * 2.2 * 100 ) / 100.0 );
	}
	
	/**
	 * Kg To Pound
	 * 
	 * @param kg
	 * @param view
	 * @return
	 */
	public synchronized static float setKgToPound( float kg, View view ) {
		// Delegates without appending a unit suffix.
		return setKgToPound( kg, view, false );
	}
	
	/**
	 * Kg To Pound (단위 포함)
	 * 
	 * @param kg
	 * @param view
	 * @param appendUnit
	 * @return
	 */
	public synchronized static float setKgToPound( float kg, View view, boolean appendUnit ) {
		float result = getPoundFromKg( kg );
		if( view != null ) {
			// When appendUnit is true, the pound value is shown followed by "lbs".
			if( appendUnit ) {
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
}
