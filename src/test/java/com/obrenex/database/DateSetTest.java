/*
 * Exercises DateSet, the local country and state table, using three rows over two countries. It
 * checks per-country list reads, single lookups by id or by name, column reads in insertion order,
 * updateRecord with getApplied, and delall.
 */
package com.obrenex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DateSetTest {

    @Test
    public void countryStateTableAnswersSignUpAndProfileReads() {
        DateSet dateSet = new DateSet(RuntimeEnvironment.getApplication());
        dateSet.insertRecord("1", "United States", "10", "Ohio", "+1");
        dateSet.insertRecord("1", "United States", "11", "Texas", "+1");
        dateSet.insertRecord("2", "Canada", "20", "Ontario", "+1");

        assertEquals(Arrays.asList("Ohio", "Texas"), dateSet.getState("1"));
        assertEquals(Arrays.asList("10", "11"), dateSet.getStateId_("1"));
        assertEquals("Canada", dateSet.getCountryName("2"));
        assertEquals("Texas", dateSet.getStateName("11"));
        assertEquals("20", dateSet.getStateId("Ontario"));
        assertEquals(Arrays.asList("1", "1", "2"), dateSet.COUNTRYID());
        assertEquals(Arrays.asList("+1", "+1", "+1"), dateSet.CODE());
        // updateRecord reports one changed row. After it, getApplied with 3 answers Canada, the
        // country of state 20.
        assertEquals(1, dateSet.updateRecord("3", "20"));
        assertEquals("Canada", dateSet.getApplied("3"));

        dateSet.delall();
        assertTrue(dateSet.COUNTRY().isEmpty());
        // Once the table is empty, a name lookup answers an empty string rather than null.
        assertEquals("", dateSet.getCountryName("2"));
    }
}
