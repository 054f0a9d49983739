/*
 * Checks that DateUtil's format, parse and round-trip helpers cut a time down to the fields of the
 * pattern used, and that text not matching the pattern gives null as a Date or 0 as millis.
 */
package com.pritarel.labeltec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilTest {

    @Test
    public void roundTripTruncatesToThePatternsPrecision() {
        Calendar c = Calendar.getInstance();
        // The six-field set leaves the milliseconds from the current instant, which the truncation
        // drops anyway.
        c.set(2024, Calendar.MARCH, 5, 17, 42, 9);
        // The round trip of 17:42:09 must land on this midnight of the same day.
        long midnight = DateUtil.parseMillis("2024-03-05", DateUtil.DATE_FORMAT);

        assertEquals(midnight, DateUtil.roundTripDate(c.getTimeInMillis(), DateUtil.DATE_FORMAT).getTime());
        assertEquals("2024-03-05 17:42", DateUtil.formatMillis(c.getTimeInMillis(), DateUtil.DATE_MINUTE_FORMAT));
    }

    @Test
    public void unparsableTextGivesNullOrZero() {
        assertNull(DateUtil.parseDate("05.03.2024", DateUtil.DATE_FORMAT));
        assertEquals(0, DateUtil.parseMillis("05.03.2024", DateUtil.DATE_FORMAT));
    }
}
