// Stand-in for the SingEngine SDK's RandomUtils (com.xs.utils): the random factor for padding silence.
package com.xs.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** A factor between 1 and 2. */
    public static float getRandomForMute() {
        return 1f + RANDOM.nextFloat();
    }
}
