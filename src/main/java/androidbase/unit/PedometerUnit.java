/*
 * Lists units for sex, height, speed, time, weight and distance, each with its accepted spellings
 * held in UNIT_ARR. PedometerCalculator compares normalized input against a constant's name() or
 * its UNIT_ARR[0]. hasUnit searches a TextView's text for any spelling of a given unit.
 */
package androidbase.unit;

import java.util.regex.Pattern;

import android.view.View;
import android.widget.TextView;

/**
 * 사용자 정보 Unit
 * 
 */
public enum PedometerUnit {
	instance( "" ),
	MALE( "male", "Male", "MALE", "M" ),
	FEMALE( "female", "Female", "FEMALE", "F" ),
	FEET( "ft", "Ft", "FT" ),
	INCH( "in", "In", "IN", "INCH" ),
	CM( "cm", "Cm" ),
	MeterPerSec( "m/s", "M/s", "M/S" ),
	KilometerPerHour( "km/h", "Km/H", "km/H", "km/h" ),
	MilePerHour( "mile/h", "Mile/h", "Mile/H" ),
	SEC( "s", "S", "sec", "Sec" ),
	MIN( "m", "M", "min", "Min" ),
	HOUR( "h", "H", "hour", "Hour" ),
	KG( "kg", "KG", "Kg" ),
	POUND( "lbs", "LBS", "pound", "Pound" ),
	M( "m", "M" ),
	KM( "km", "Km", "KM" ),
	MILE( "mile", "Mile", "MILE" );
	
	/**
	 * Element 0 is the lowercase spelling; the calculator uses it for labels and uppercases it for
	 * comparisons.
	 */
	public final String[] UNIT_ARR;
	
	private PedometerUnit( String ... params ) {
		UNIT_ARR = params;
	}
	
	/**
	 * This ignores the receiver and checks only unitType. A spelling matches only where no letter
	 * or slash adjoins it.
	 */
	public boolean hasUnit( View params, PedometerUnit unitType ) {
		if( !( params instanceof TextView ) ) {
			return false;
		}
		String content = ( ( TextView ) params ).getText().toString();
		for( String unit : unitType.UNIT_ARR ) {
			// Pattern.quote makes "/" literal. With KM, the text "5 km/h" does not match because
			// "/" follows "km", while "5 km" does match.
			if( Pattern.compile( "(?<![A-Za-z/])" + Pattern.quote( unit ) + "(?![A-Za-z/])" ).matcher( content ).find() ) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasUnit( String params ) {
		return true;
	}
}
