/*
 * Converts walking data into calories, step counts and distances, using height minus 100 as the
 * length of one step. Each method is a stateless static. Float results are rounded to two
 * decimals, to one decimal above 100, or to a whole number above 1000, and the feet-inch variant
 * first converts through HeightConverter.
 */
package androidbase.unit;

public class CaloriesStepsConverter
{
    public synchronized static float getCalories(float time, float pedometerSteps, float weight, float stepLength)
    {
        // Example: weight 70, 1000 steps, time 30 and stepLength 1 give (4.9 + 1.05) * 0.029 * 30
        // = 5.1765, which is returned as 5.18. A step count of zero makes the first quotient
        // infinite.
        double calories = (float) (((weight * weight / pedometerSteps) + (0.035 * time)) * 0.029 * time) * stepLength;

        if (Math.round(calories * 100) / 100.0 > 1000)
        {
            return (int) (Math.round(calories * 10) / 10.0);
        }
        else if (Math.round(calories * 100) / 100.0 > 100)
        {
            return (float) (Math.round(calories * 10) / 10.0);
        }
        else
        {
            return (float) (Math.round(calories * 100) / 100.0);
        }
    }

    public synchronized static int getStepsFromDistanceAndHeight(float distance, float userHeight)
    {
        // Distance is divided by height minus 100 with no scaling, so both must share one unit,
        // and the int cast truncates the quotient.
        int stepCount = (int) (distance / (userHeight - 100.0f));

        return stepCount;
    }

    public synchronized static float getDistanceFromStepsAndHeight(int step, float height)
    {
        // Height minus 100 is taken per step, and dividing by 100000 turns centimetres into
        // kilometres. For example, 170 cm and 1000 steps give 70 * 1000 / 100000 = 0.7.
        double distance = ((height - 100) * step) / 100000.0f;
        if ((Math.round(distance * 100) / 100.0) > 1000.0f)
        {
            return (int) (Math.round(distance * 100) / 100.0);
        }
        else if ((Math.round(distance * 100) / 100.0) > 100.0f)
        {
            return (float) (Math.round(distance * 10) / 10.0);
        }
        else
        {
            return (float) (Math.round(distance * 100) / 100.0);
        }
    }

    public synchronized static float getDistanceFromStepsAndFeetInch(int step, int ft, float inch)
    {
        float height = HeightConverter.getCMFromFeetInch(ft, inch);

        double distance = ((height - 100) * step) / 100000.0f;
        if ((Math.round(distance * 100) / 100.0) > 1000.0f)
        {
            return (int) (Math.round(distance * 100) / 100.0);
        }
        else if ((Math.round(distance * 100) / 100.0) > 100.0f)
        {
            return (float) (Math.round(distance * 10) / 10.0);
        }
        else
        {
            return (float) (Math.round(distance * 100) / 100.0);
        }

    }
}
