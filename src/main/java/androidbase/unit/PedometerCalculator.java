/*
 * Turns user-entered distance, height, weight, speed and time, each tagged with a unit string,
 * into step counts, calorie strings and display text. Every method first uppercases and trims its
 * unit strings. It then converts the values to the scale that CaloriesStepsConverter is fed:
 * distance in km × 100000, weight in kg and speed in metres per second. All methods are
 * synchronized static, so calls from any thread run one at a time on the class lock. The last
 * method picks imperial or metric display from the height and weight units and writes values and
 * labels into whichever views are non-null.
 */
package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;

import com.bravatix.sv.appbase.view.AutoSetText;

public class PedometerCalculator {
	/**
	 * 거리와 신장에 의한 걸음수 계산
	 * 
	 * @param distanceFloat
	 * @param distanceUnit
	 * @param heightFloat
	 * @param heightUnit
	 * @return
	 */
	public synchronized static String getWalkCountFromDistanceAndHeight( float distanceFloat, String distanceUnit, float heightFloat, String heightUnit ) {
		// Stays empty when the distance unit is not KM, M or MILE, so callers get "" instead of a
		// number.
		String result = "";
		// Uppercasing and trimming lets " km" or "Km" reach the KM case; a null unit throws
		// NullPointerException here.
		distanceUnit = distanceUnit.toUpperCase().trim();
		switch( distanceUnit ) {
			case "KM" :
				result = String.valueOf( CaloriesStepsConverter.getStepsFromDistanceAndHeight( distanceFloat * 100000, heightFloat ) );
				break;
			case "M" :
				result = String.valueOf( CaloriesStepsConverter.getStepsFromDistanceAndHeight( distanceFloat * 100, heightFloat ) );
				break;
			case "MILE" :
				// Miles are turned into km first, then scaled by the same 100000 as the KM case.
				result = String.valueOf( CaloriesStepsConverter.getStepsFromDistanceAndHeight( DistanceVelocityTimeConverter.getKMFromMile( distanceFloat ) * 100000, heightFloat ) );
				break;
			default :
				break;
		}
		
		return result;
	}
	
	/**
	 * 거리와 신장(Feet, Inch)에 의한 걸음수 계산
	 * 
	 * @param distanceFloat
	 * @param distanceUnit
	 * @param heightFloat
	 * @param inchFloat
	 * @return
	 */
	public synchronized static String getWalkCountFromDistanceAndFeetInch( Float distanceFloat, String distanceUnit, Float heightFloat, Float inchFloat ) {
		// These parameters are boxed, so a null distanceFloat throws NullPointerException when it
		// is multiplied in any matched case.
		String result = "";
		distanceUnit = distanceUnit.toUpperCase().trim();
		switch( distanceUnit ) {
			case "KM" :
				// Feet and inches are turned into one height value before each call, whereas the
				// plain-height method passes heightFloat unchanged.
				result = String.valueOf( CaloriesStepsConverter.getStepsFromDistanceAndHeight( distanceFloat * 100000, HeightConverter.getCMFromFeetInch( heightFloat, inchFloat ) ) );
				break;
			case "M" :
				result = String.valueOf( CaloriesStepsConverter.getStepsFromDistanceAndHeight( distanceFloat * 100, HeightConverter.getCMFromFeetInch( heightFloat, inchFloat ) ) );
				break;
			case "MILE" :
				result = String.valueOf( CaloriesStepsConverter.getStepsFromDistanceAndHeight( DistanceVelocityTimeConverter.getKMFromMile( distanceFloat ) * 100000, HeightConverter.getCMFromFeetInch( heightFloat, inchFloat ) ) );
				break;
			default :
				break;
		}
		// The logged value is "" when no distance case matched.
		LOG.d( "WalkCount : " + result );
		return result;
	}
	
	/**
	 * 체중, 신장, 속도, 시간에 따른 칼로리 계산
	 * 
	 * @param weightFloat
	 * @param weightUnit
	 * @param heightFloat
	 * @param heightUnit
	 * @param velocityFloat
	 * @param velocityUnit
	 * @param distanceFloat
	 * @param distanceUnit
	 * @param timeFloat
	 * @return
	 */
	public synchronized static String getCalories( float weightFloat, String weightUnit, float heightFloat, String heightUnit, float velocityFloat, String velocityUnit, float distanceFloat, String distanceUnit, float timeFloat ) {
		String result = "";
		weightUnit = weightUnit.toUpperCase().trim();
		heightUnit = heightUnit.toUpperCase().trim();
		velocityUnit = velocityUnit.toUpperCase().trim();
		distanceUnit = distanceUnit.toUpperCase().trim();
		
		// Matches either the constant name "POUND" or "LBS". WeightConverter divides by 2.2 and
		// rounds to hundredths, e.g. 154 becomes 70.0. Any other weight unit is used as given.
		if( weightUnit.equals( PedometerUnit.POUND.name() ) || weightUnit.equals( PedometerUnit.POUND.UNIT_ARR[ 0 ].toUpperCase() ) ) {
			weightFloat = WeightConverter.getKgFromPound( weightFloat );
		}
		
		// UNIT_ARR[0] uppercased is "KM/H"; a match becomes metres per second, and other speed
		// units pass through unchanged.
		if( velocityUnit.equals( PedometerUnit.KilometerPerHour.name() ) || velocityUnit.equals( PedometerUnit.KilometerPerHour.UNIT_ARR[ 0 ].toUpperCase() ) ) {
			velocityFloat = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec( velocityFloat );
		}
		
		// Miles per hour go to km/h first and then through the same km/h to m/s step as above.
		if( velocityUnit.equals( PedometerUnit.MilePerHour.name() ) || velocityUnit.equals( PedometerUnit.MilePerHour.UNIT_ARR[ 0 ].toUpperCase() ) ) {
			velocityFloat = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec( DistanceVelocityTimeConverter.MilePerHourToKMPerHour( velocityFloat ) );
		}
		
		// The time is divided by 60 before the calculation, e.g. 90 becomes 1.5.
		timeFloat = timeFloat / 60;
		try {
			// Unlike getCaloriesWithFeetInch, the result here is formatted through LocalizeNumber.
			// Any exception from the calculation or the formatting is caught and yields "".
			result = LocalizeNumber.withFormat( CaloriesStepsConverter.getCalories( weightFloat, heightFloat, velocityFloat, timeFloat ) );
			LOG.d( result );
		} catch( Exception e ) {
			LOG.e( e );
			LOG.d( "" );
			result = "";
		}
		
		return result;
	}
	
	/**
	 * 체중, 이동거리, 신장(Feet, Inch)에 따른 칼로리 계산
	 * 
	 * @param weightFloat
	 * @param weightUnit
	 * @param feetFloat
	 * @param inchFloat
	 * @param velocityFloat
	 * @param velocityUnit
	 * @param distanceFloat
	 * @param distanceUnit
	 * @return
	 */
	public synchronized static String getCaloriesWithFeetInch( float weightFloat, String weightUnit, float feetFloat, float inchFloat, float velocityFloat, String velocityUnit, float distanceFloat, String distanceUnit ) {
		String result = "";
		// The height is always read as feet plus inches; there is no height-unit parameter to
		// switch this off.
		float cmFloat = HeightConverter.getCMFromFeetInch( feetFloat, inchFloat );
		weightUnit = weightUnit.toUpperCase().trim();
		velocityUnit = velocityUnit.toUpperCase().trim();
		distanceUnit = distanceUnit.toUpperCase().trim();
		// Remains 0 when the distance unit is none of M, KM or MILE, so the calculation then gets
		// zero time.
		float timeFloat = 0;
		
		if( weightUnit.equals( PedometerUnit.POUND.name() ) || weightUnit.equals( PedometerUnit.POUND.UNIT_ARR[ 0 ].toUpperCase() ) ) {
			weightFloat = WeightConverter.getKgFromPound( weightFloat );
		}
		
		if( velocityUnit.equals( PedometerUnit.KilometerPerHour.name() ) || velocityUnit.equals( PedometerUnit.KilometerPerHour.UNIT_ARR[ 0 ].toUpperCase() ) ) {
			velocityFloat = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec( velocityFloat );
		}
		
		if( velocityUnit.equals( PedometerUnit.MilePerHour.name() ) || velocityUnit.equals( PedometerUnit.MilePerHour.UNIT_ARR[ 0 ].toUpperCase() ) ) {
			velocityFloat = DistanceVelocityTimeConverter.KMPerHourToMeterPerSec( DistanceVelocityTimeConverter.MilePerHourToKMPerHour( velocityFloat ) );
		}
		
		// Needs velocityFloat already in m/s, because it is converted back to km/h here. Metres
		// are divided by 1000 first, e.g. 500 m becomes 0.5 km.
		if( distanceUnit.equals( PedometerUnit.M.name() ) ) {
			timeFloat = DistanceVelocityTimeConverter.getTimeMinFromDistanceAndVelocity( distanceFloat / 1000, DistanceVelocityTimeConverter.MeterPerSecToKMPerHour( velocityFloat ) );
		} else if( distanceUnit.equals( PedometerUnit.KM.name() ) ) {
			timeFloat = DistanceVelocityTimeConverter.getTimeMinFromDistanceAndVelocity( distanceFloat, DistanceVelocityTimeConverter.MeterPerSecToKMPerHour( velocityFloat ) );
		} else if( distanceUnit.equals( PedometerUnit.MILE.name() ) ) {
			timeFloat = DistanceVelocityTimeConverter.getTimeMinFromDistanceAndVelocity( DistanceVelocityTimeConverter.getKMFromMile( distanceFloat ), DistanceVelocityTimeConverter.MeterPerSecToKMPerHour( velocityFloat ) );
		}
		
		try {
			// Returned as plain String.valueOf, not localized as in getCalories.
			result = String.valueOf( CaloriesStepsConverter.getCalories( weightFloat, cmFloat, velocityFloat, timeFloat ) );
			LOG.d( result );
		} catch( Exception e ) {
			LOG.e( e );
			result = "";
		}
		
		return result;
	}
	
	/**
	 * 거리와 속도에 연관된 Unit 동기화
	 * 
	 * @param heightUnit
	 * @param weightUnit
	 * @param distanceFloat
	 * @param distanceUnit
	 * @param velocityFloat
	 * @param velocityUnit
	 * @param distanceTextView
	 * @param distanceUnitTextView
	 * @param velocityTextView
	 * @param velocityUnitTextView
	 */
	public synchronized static void synchronizeHeightWeightAndVelocityDistance( String heightUnit, String weightUnit, float distanceFloat, String distanceUnit, float velocityFloat, String velocityUnit, View distanceTextView, View distanceUnitTextView, View velocityTextView, View velocityUnitTextView ) {
		// All four unit strings must be non-null, or NullPointerException is thrown before any
		// view is touched.
		heightUnit = heightUnit.toUpperCase().trim();
		weightUnit = weightUnit.toUpperCase().trim();
		distanceUnit = distanceUnit.toUpperCase().trim();
		velocityUnit = velocityUnit.toUpperCase().trim();
		String localizedDistanceUnit = null;
		String localizedVelocityUnit = null;
		// Imperial display is chosen only when height is FEET or INCH and weight is POUND or LBS;
		// every other pair falls to the metric branch.
		if( ( heightUnit.equals( PedometerUnit.FEET.name() ) || heightUnit.equals( PedometerUnit.INCH.name() ) ) && ( weightUnit.equals( PedometerUnit.POUND.name() ) || weightUnit.equals( PedometerUnit.POUND.UNIT_ARR[ 0 ].toUpperCase() ) ) ) {
			// Only KM is converted to miles; any other distance unit is kept as is and shown
			// lowercased.
			if( distanceUnit.equals( PedometerUnit.KM.name() ) ) {
				distanceFloat = DistanceVelocityTimeConverter.getMileFromKM( distanceFloat );
				localizedDistanceUnit = PedometerUnit.MILE.UNIT_ARR[ 0 ].toLowerCase();
			} else {
				localizedDistanceUnit = distanceUnit.toLowerCase();
			}
			// Compared with "KM/H"; a match is converted to miles per hour and relabelled with the
			// lowercase mile/h spelling.
			if( velocityUnit.equals( PedometerUnit.KilometerPerHour.UNIT_ARR[ 0 ].toUpperCase() ) ) {
				velocityFloat = DistanceVelocityTimeConverter.KMPerHourToMilePerHour( velocityFloat );
				localizedVelocityUnit = PedometerUnit.MilePerHour.UNIT_ARR[ 0 ].toLowerCase();
			} else {
				localizedVelocityUnit = velocityUnit.toLowerCase();
			}
		} else {
			// Mirrors the imperial branch: only MILE becomes km and only MILE/H becomes km/h, and
			// other units are kept and lowercased.
			if( distanceUnit.equals( PedometerUnit.MILE.name() ) ) {
				distanceFloat = DistanceVelocityTimeConverter.getKMFromMile( distanceFloat );
				localizedDistanceUnit = PedometerUnit.KM.UNIT_ARR[ 0 ].toLowerCase();
			} else {
				localizedDistanceUnit = distanceUnit.toLowerCase();
			}
			if( velocityUnit.equals( PedometerUnit.MilePerHour.UNIT_ARR[ 0 ].toUpperCase() ) ) {
				velocityFloat = DistanceVelocityTimeConverter.MilePerHourToKMPerHour( velocityFloat );
				localizedVelocityUnit = PedometerUnit.KilometerPerHour.UNIT_ARR[ 0 ].toLowerCase();
			} else {
				localizedVelocityUnit = velocityUnit.toLowerCase();
			}
		}
		
		// A null view is skipped. The three type checks are separate ifs, so an EditText, which is
		// also a TextView, gets the same text set twice.
		if( distanceTextView != null ) {
			if( distanceTextView instanceof TextView ) {
				( ( TextView ) distanceTextView ).setText( LocalizeNumber.withFormat( distanceFloat ) );
			}
			if( distanceTextView instanceof EditText ) {
				( ( EditText ) distanceTextView ).setText( LocalizeNumber.withFormat( distanceFloat ) );
			}
			if( distanceTextView instanceof AutoSetText ) {
				( ( AutoSetText ) distanceTextView ).setText( LocalizeNumber.withFormat( distanceFloat ) );
			}
		}
		// The label written here is the lowercased unit chosen in the branch above.
		if( distanceUnitTextView != null ) {
			if( distanceUnitTextView instanceof TextView ) {
				( ( TextView ) distanceUnitTextView ).setText( localizedDistanceUnit );
			}
			if( distanceUnitTextView instanceof EditText ) {
				( ( EditText ) distanceUnitTextView ).setText( localizedDistanceUnit );
			}
			if( distanceUnitTextView instanceof AutoSetText ) {
				( ( AutoSetText ) distanceUnitTextView ).setText( localizedDistanceUnit );
			}
		}
		if( velocityTextView != null ) {
			if( velocityTextView instanceof TextView ) {
				( ( TextView ) velocityTextView ).setText( LocalizeNumber.withFormat( velocityFloat ) );
			}
			if( velocityTextView instanceof EditText ) {
				( ( EditText ) velocityTextView ).setText( LocalizeNumber.withFormat( velocityFloat ) );
			}
			if( velocityTextView instanceof AutoSetText ) {
				( ( AutoSetText ) velocityTextView ).setText( LocalizeNumber.withFormat( velocityFloat ) );
			}
		}
		if( velocityUnitTextView != null ) {
			if( velocityUnitTextView instanceof TextView ) {
				( ( TextView ) velocityUnitTextView ).setText( localizedVelocityUnit );
			}
			if( velocityUnitTextView instanceof EditText ) {
				( ( EditText ) velocityUnitTextView ).setText( localizedVelocityUnit );
			}
			if( velocityUnitTextView instanceof AutoSetText ) {
				( ( AutoSetText ) velocityUnitTextView ).setText( localizedVelocityUnit );
			}
		}
	}
}
