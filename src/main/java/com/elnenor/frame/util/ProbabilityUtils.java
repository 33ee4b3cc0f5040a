package com.elnenor.frame.util;

import java.util.Random;

/**
 * Picks an index at random, each weighted by its value; -1 when no weight is above 0.
 */
public class ProbabilityUtils {

    private static final Random RANDOM = new Random();

    public static int randomIndex(int[] weights) {
        int total = 0;
        for (int w : weights) total += Math.max(w, 0);
        if (total <= 0) return -1;
        int r = RANDOM.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            r -= Math.max(weights[i], 0);
            if (r < 0) return i;
        }
        return -1;
    }
}
