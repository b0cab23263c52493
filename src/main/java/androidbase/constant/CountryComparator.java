/*
 * Orders COUNTRY values by their getName strings using String.compareTo.
 */
package androidbase.constant;

import java.util.Comparator;

public class CountryComparator implements Comparator<COUNTRY> {

	@Override
	public int compare(final COUNTRY o1,final  COUNTRY o2) {
		return o1.getName().compareTo(o2.getName());
	}

}
