/*
 * Converts between kilometres and miles, between km/h and m/s, and between km/h and mph, and works
 * out travel time in minutes from distance and velocity. Each pure converter rounds its result,
 * mostly to two decimals. Each set variant either calls or repeats that arithmetic, writes the
 * value as text into the given view, and returns it. The shorter set overloads pass false for
 * isWriteUnit, so only the bare number is written. All methods are static and synchronized on the
 * class and share no state.
 */
package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatix.sv.appbase.view.AutoSetText;

public class DistanceVelocityTimeConverter
{
    /**
     * Dividing by 1.60934 turns km into miles, and the multiply-by-100, round, divide-by-100.0
     * sequence keeps two decimals. For example, 10 km becomes 6.21373, then 621, then 6.21.
     */
    public synchronized static float getMileFromKM(float km)
    {
        return (float) (Math.round((km / 1.60934) * 100) / 100.0);
    }

    public synchronized static float setKMToMile(float km, View view)
    {
        return setKMToMile(km, view, false);
    }

    public synchronized static float setKMToMile(float km, View view, boolean isWriteUnit)
    {
        // This is the same formula as getMileFromKM, repeated inline rather than called, so a
        // change to one must be copied to the other.
        float mile = (float) (Math.round((km / 1.60934) * 100) / 100.0);

        // A null view is allowed: the rounded value is returned with no view update.
        if(view == null)
        {
            return mile;
        }

        // With isWriteUnit the suffix is appended with no space, as in "6.21mile", using the
        // float's default string form, so no locale formatting is applied.
        if(isWriteUnit)
        {
            // The three type checks are separate ifs, not else-ifs. An EditText is also a
            // TextView, so it receives the same setText twice. A view matching none of the types
            // is left unchanged, but the value is still returned.
            if(view instanceof TextView)
            {
                ((TextView)view).setText(mile + "mile");
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(mile + "mile");
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(mile + "mile");
            }

        }
        else
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(String.valueOf(mile));
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(String.valueOf(mile));
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(String.valueOf(mile));
            }
        }

        return mile;
    }

    public synchronized static float getKMFromMile(float mile)
    {
        // This is the inverse of getMileFromKM and keeps two decimals, e.g. 5 miles becomes
        // 8.0467, then 805, then 8.05.
        return (float) (Math.round((mile * 1.60934) * 100) / 100.0);
    }

    public synchronized static float setMileToKM(float mile, View view)
    {
        return setMileToKM(mile, view, false);
    }

    public synchronized static float setMileToKM(float mile, View view, boolean isWriteUnit)
    {
        // This repeats getKMFromMile inline, and the view handling below mirrors setKMToMile with
        // a "km" suffix.
        float km = (float) (Math.round((mile * 1.60934) * 100) / 100.0);

        if(view == null)
        {
            return km;
        }

        if(isWriteUnit)
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(km + "km");
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(km + "km");
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(km + "km");
            }

        }
        else
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(String.valueOf(km));
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(String.valueOf(km));
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(String.valueOf(km));
            }
        }

        return km;
    }

    public synchronized static float KMPerHourToMeterPerSec(float kilometerPerHour)
    {
        // 0.27777 is just under 1/3.6, so raw products sit slightly low before rounding. For
        // example, 36 km/h gives 9.99972, then 999.972, which rounds to 1000 and returns 10.0.
        return (float) (Math.round((kilometerPerHour * 0.27777) * 100) / 100.0);
    }

    public synchronized static float setKMPerHourToMeterPerSec(float kilometerPerHour, View view)
    {
        return setKMPerHourToMeterPerSec(kilometerPerHour, view, false);
    }

    public synchronized static float setKMPerHourToMeterPerSec(float kilometerPerHour, View view, boolean isWriteUnit)
    {
        // This calls the pure converter instead of repeating its formula, so the returned and
        // displayed values always match KMPerHourToMeterPerSec.
        float mile = KMPerHourToMeterPerSec(kilometerPerHour);

        if(view == null)
        {
            return mile;
        }

        if(isWriteUnit)
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(mile + "m/s");
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(mile + "m/s");
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(mile + "m/s");
            }

        }
        else
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(String.valueOf(mile));
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(String.valueOf(mile));
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(String.valueOf(mile));
            }
        }

        return mile;
    }


    public synchronized static float MeterPerSecToKMPerHour(float meterPerSecond)
    {
        // Multiplies by 3.6 and keeps two decimals, e.g. 2.5 m/s becomes 9.0 km/h.
        return (float) (Math.round((meterPerSecond * 3.6) * 100) / 100.0);
    }

    public synchronized static float setMeterPerSecToKMPerHour(float meterPerSecond, View view)
    {
        return setMeterPerSecToKMPerHour(meterPerSecond, view, false);
    }

    public synchronized static float setMeterPerSecToKMPerHour(float meterPerSecond, View view, boolean isWriteUnit)
    {
        float km = MeterPerSecToKMPerHour(meterPerSecond);

        if(view == null)
        {
            return km;
        }

        if(isWriteUnit)
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(km + "km/h");
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(km + "km/h");
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(km + "km/h");
            }

        }
        else
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(String.valueOf(km));
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(String.valueOf(km));
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(String.valueOf(km));
            }
        }

        return km;
    }


    public synchronized static float KMPerHourToMilePerHour(float kilometerPerHour)
    {
        // Rounding is tiered on the two-decimal value: above 1000 the result is cast to int,
        // dropping the fraction; above 100 it keeps one decimal; otherwise it keeps two. Examples:
        // 2000 km/h gives 1242.742, then 1242.74, then 1242; 200 km/h gives 124.2742, then 124.3.
        double milePerHour = kilometerPerHour * 0.621371;
        if (Math.round(milePerHour * 100) / 100.0 > 1000.0)
        {
            return (int) (Math.round(milePerHour * 100) / 100.0);
        }
        else if (Math.round(milePerHour * 100) / 100.0 > 100.0)
        {
            return (float) (Math.round(milePerHour * 10) / 10.0);
        }
        else
        {
            return (float) (Math.round(milePerHour * 100) / 100.0);
        }
    }

    public synchronized static float setKMPerHourToMilePerHour(float kilometerPerHour, View view)
    {
        return setKMPerHourToMilePerHour(kilometerPerHour, view, false);
    }

    public synchronized static float setKMPerHourToMilePerHour(float kilometerPerHour, View view, boolean isWriteUnit)
    {
        // The value comes tiered from KMPerHourToMilePerHour. Above 1000 the int is widened back
        // to float, so the written text ends in ".0", as in "1242.0".
        float mile = KMPerHourToMilePerHour(kilometerPerHour);

        if(view == null)
        {
            return mile;
        }

        if(isWriteUnit)
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(mile + "mile/h");
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(mile + "mile/h");
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(mile + "mile/h");
            }

        }
        else
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(String.valueOf(mile));
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(String.valueOf(mile));
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(String.valueOf(mile));
            }
        }

        return mile;
    }


    public synchronized static float MilePerHourToKMPerHour(float milePerHour)
    {
        // Multiplies by 1.60934 with two-decimal rounding, the same as getKMFromMile, e.g. 60 mph
        // becomes 96.5604, then 96.56 km/h.
        return (float) (Math.round((milePerHour * 1.60934) * 100) / 100.0);
    }

    public synchronized static float setMilePerHourToKMPerHour(float milePerHour, View view)
    {
        return setMilePerHourToKMPerHour(milePerHour, view, false);
    }

    public synchronized static float setMilePerHourToKMPerHour(float milePerHour, View view, boolean isWriteUnit)
    {
        float km = MilePerHourToKMPerHour(milePerHour);

        if(view == null)
        {
            return km;
        }

        if(isWriteUnit)
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(km + "km/h");
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(km + "km/h");
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(km + "km/h");
            }

        }
        else
        {
            if(view instanceof TextView)
            {
                ((TextView)view).setText(String.valueOf(km));
            }

            if(view instanceof EditText)
            {
                ((EditText)view).setText(String.valueOf(km));
            }

            if(view instanceof AutoSetText)
            {
                ((AutoSetText)view).setText(String.valueOf(km));
            }
        }

        return km;
    }

    /**
     * Example: 5 km at 10 km/h gives 0.5 * 60 = 30 minutes. A zero velocity yields Infinity, or
     * NaN when distance is also zero, and unlike the converters above, the result is not rounded.
     */
    public synchronized static float getTimeMinFromDistanceAndVelocity(float distance, float velocity)
    {
        // distance / velocity gives hours; converted to minutes
        return distance / velocity * 60.0f;
    }
}
