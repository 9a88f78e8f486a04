/*
 * Comparators for SeekerGetSet lists: OrderByDate puts later required dates first, OrderByDistance
 * puts larger distances first, and the outer comparator ranks every pair equal.
 */
package com.torlaria.utils;

import android.util.Log;

import com.torlaria.seekers.SeekerGetSet;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class MyComparator implements Comparator<SeekerGetSet> {
	
    /**
     * Case-insensitive string comparison outside the Comparator contract, e.g. "abc" and "ABC"
     * give 0.
     */
    public int compare(String s1, String s2) {
        return s1.compareToIgnoreCase(s2);
    }
    
	public int compare(SeekerGetSet o1, SeekerGetSet o2) {
		return 0;
	}
	
	public static class OrderByDate implements Comparator<SeekerGetSet> {

		public int compare(SeekerGetSet o1, SeekerGetSet o2) {
			// Expects dateonreqdday as dd-MM-yyyy; a parse failure is logged and leaves that date
			// null.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date d1 = null, d2 = null;
			try {
				d1 = sdf.parse(o1.dateonreqdday);
				d2 = sdf.parse(o2.dateonreqdday);
			} catch (Exception e) {
				Log.e("",e.toString());
			}
			// unparsable dates are treated as equal
			if (d1 == null || d2 == null) {
				return 0;
			}
			// Reversed operands give descending order, newest date first.
			return d2.compareTo(d1);
		}

	}
	public static class OrderByDistance implements Comparator<SeekerGetSet> {
		public int compare(SeekerGetSet o1, SeekerGetSet o2) {
			double ldis = Double.parseDouble(o1.distance);
			double rdis = Double.parseDouble(o2.distance);
	        // Descending order, e.g. 2.5 against 1.0 returns -1, so 2.5 sorts first; a null or
	        // non-numeric distance makes parseDouble throw.
	        return ldis < rdis ? 1 : (ldis == rdis ? 0 : -1);    
	}
	}
}
