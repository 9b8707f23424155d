/*
 * Deals the cards for a 16-card pairs game.
 */
package com.telsaria.babyfruits.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetNums {
    private static final int PAIRS = 8;

    /** 16 numbers: 8 distinct values in 1..max, each twice, in random order. */
    public static int[] getNum(int max) {
        // max must be at least 8, or pool.get throws. For example, max 20 shuffles 1..20, takes
        // its first 8 values twice each, then shuffles those 16 again.
        List<Integer> pool = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            pool.add(i);
        }
        Collections.shuffle(pool);
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < PAIRS; i++) {
            cards.add(pool.get(i));
            cards.add(pool.get(i));
        }
        Collections.shuffle(cards);
        int[] nums = new int[PAIRS * 2];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = cards.get(i);
        }
        return nums;
    }
}
