/*
 * Converts heights between centimetres and feet-plus-inches. The set variants write the result
 * into one or two views and return it. Text goes through LocalizeNumber.withFormat, and
 * isWriteUnit adds a space-separated "cm", "ft" or "in" suffix. The cm-to-feet path returns a
 * two-element array, whole feet in slot 0 and remaining inches in slot 1, and its set method
 * splits these across separate feet and inch views.
 */
package androidbase.unit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;

import com.bravatix.sv.appbase.view.AutoSetText;

public class HeightConverter
{
    public static synchronized float getCMFromFeetInch(float feet, float inch)
    {
        // A foot counts as 30.48 cm and an inch as 2.54 cm, with the sum rounded to two decimals.
        // For example, 5 ft 9 in gives 152.4 + 22.86 = 175.26 cm.
        return (float) (Math.round((feet * 30.48 + inch * 2.54) * 100) / 100.0);
    }

    public synchronized static float setFeetInchToCm(float feet, float inch, View view)
    {
        return setFeetInchToCm(feet, inch, view, false);
    }

    public synchronized static float setFeetInchToCm(float feet, float inch, View view, boolean isWriteUnit)
    {
        float cm = getCMFromFeetInch(feet, inch);

        if (view == null)
        {
            return cm;
        }

        if (isWriteUnit)
        {
            // These are independent ifs, so an EditText, being a TextView, gets the same text set
            // twice.
            if (view instanceof TextView)
            {
                ((TextView) view).setText(LocalizeNumber.withFormat(cm) + " cm");
            }

            if (view instanceof EditText)
            {
                ((EditText) view).setText(LocalizeNumber.withFormat(cm) + " cm");
            }

            if (view instanceof AutoSetText)
            {
                ((AutoSetText) view).setText(LocalizeNumber.withFormat(cm) + " cm");
            }
        }
        else
        {
            if (view instanceof TextView)
            {
                ((TextView) view).setText(LocalizeNumber.withFormat(cm));
            }

            if (view instanceof EditText)
            {
                ((EditText) view).setText(LocalizeNumber.withFormat(cm));
            }

            if (view instanceof AutoSetText)
            {
                ((AutoSetText) view).setText(LocalizeNumber.withFormat(cm));
            }
        }

        return cm;
    }

    public synchronized static float[] getFeetInchFromCm(float cm)
    {
        float[] result = new float[2];

        // 0.0328 is used as feet per centimetre, and tempFeet is rounded to two decimals before
        // the inches are taken from it. For example, 175 cm gives 5.74 ft.
        float tempFeet = (float) (Math.round((cm * 0.0328 * 100)) / 100.0);

        // The int cast keeps whole feet (5.0 here). Slot 1 is the remaining fraction times 12,
        // kept to two decimals: 0.74 * 12 = 8.88 in. Converting back with getCMFromFeetInch gives
        // 174.96, not 175.
        result[0] = (int) (tempFeet);
        result[1] = (float) (Math.round((12 * (tempFeet - result[0])) * 100.0) / 100.0);

        return result;
    }

    public synchronized static float[] setCmToFeetInch(float cm, View viewFeet, View viewInch)
    {
        return setCmToFeetInch(cm, viewFeet, viewInch, false);
    }

    public synchronized static float[] setCmToFeetInch(float cm, View viewFeet, View viewInch, boolean isWriteUnit)
    {
        float[] feetInch = getFeetInchFromCm(cm);

        // Each view is optional and handled on its own. A null feet view still lets the inch view
        // be written, and the reverse also holds.
        if(viewFeet == null)
        {
            //not handle
        }
        else if (isWriteUnit)
        {
            // Slot 0 is cast to int before formatting, while the inch slot below is passed as a
            // float with its two decimals.
            if (viewFeet instanceof TextView)
            {
                ((TextView) viewFeet).setText(LocalizeNumber.withFormat((int) feetInch[0]) + " ft");
            }

            if (viewFeet instanceof EditText)
            {
                ((EditText) viewFeet).setText(LocalizeNumber.withFormat((int) feetInch[0]) + " ft");
            }

            if (viewFeet instanceof AutoSetText)
            {
                ((AutoSetText) viewFeet).setText(LocalizeNumber.withFormat((int) feetInch[0]) + " ft");
            }
        }
        else
        {
            if (viewFeet instanceof TextView)
            {
                ((TextView) viewFeet).setText(LocalizeNumber.withFormat((int) feetInch[0]));
            }

            if (viewFeet instanceof EditText)
            {
                ((EditText) viewFeet).setText(LocalizeNumber.withFormat((int) feetInch[0]));
            }

            if (viewFeet instanceof AutoSetText)
            {
                ((AutoSetText) viewFeet).setText(LocalizeNumber.withFormat((int) feetInch[0]));
            }
        }

        if(viewInch == null)
        {
            //not handle
        }
        else if (isWriteUnit)
        {
            if (viewInch instanceof TextView)
            {
                ((TextView) viewInch).setText(LocalizeNumber.withFormat(feetInch[1]) + " in");
            }

            if (viewInch instanceof EditText)
            {
                ((EditText) viewInch).setText(LocalizeNumber.withFormat(feetInch[1]) + " in");
            }

            if (viewInch instanceof AutoSetText)
            {
                ((AutoSetText) viewInch).setText(LocalizeNumber.withFormat(feetInch[1]) + " in");
            }
        }
        else
        {
            if (viewInch instanceof TextView)
            {
                ((TextView) viewInch).setText(LocalizeNumber.withFormat(feetInch[1]));
            }

            if (viewInch instanceof EditText)
            {
                ((EditText) viewInch).setText(LocalizeNumber.withFormat(feetInch[1]));
            }

            if (viewInch instanceof AutoSetText)
            {
                ((AutoSetText) viewInch).setText(LocalizeNumber.withFormat(feetInch[1]));
            }
        }

        // The same array from getFeetInchFromCm is returned whether or not any view was written.
        return feetInch;
    }
}
