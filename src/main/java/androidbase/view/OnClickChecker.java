/*
 * Throttles clicks app-wide: the first call passes, later calls pass only over 800 ms after the
 * last pass, and rejections don't restart the timer.
 */
package androidbase.view;

public class OnClickChecker{
	private static long lastClickTime;
	
	public static boolean isValid(){
		long interval = 800L;
		
		if ((0L < lastClickTime)
				&& (interval < System.currentTimeMillis() - lastClickTime))
		{
			lastClickTime = System.currentTimeMillis();
			return true;
		}
		if (0L < lastClickTime)
		{
			return false;
		}
		lastClickTime = System.currentTimeMillis();
		return true;
	}
}
