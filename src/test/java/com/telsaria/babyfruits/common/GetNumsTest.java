/*
 * Tallies one call of GetNums.getNum(8) into a nine-slot array. A value outside 0..8 throws
 * ArrayIndexOutOfBoundsException, and a zero or a missing or extra copy changes the printed
 * counts.
 */
package com.telsaria.babyfruits.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetNumsTest {

    @Test
    public void dealsEightDistinctNumbersInRangeEachTwice() {
        // With max 8 every number 1..8 must come twice.
        int[] counts = new int[9];
        for (int n : GetNums.getNum(8)) {
            counts[n]++;
        }
        assertEquals("[0, 2, 2, 2, 2, 2, 2, 2, 2]", Arrays.toString(counts));
    }
}
