/*
 * Draws a uniform random int from min to max inclusive. For example, min 3 and max 5 call
 * nextInt(3) and yield 3, 4 or 5.
 */
package com.cyvidor.xycfiletransfer.Util;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * min 到 max 之间的随机数（含两端）
     */
    public static int getRandomNum(int min, int max) {
        // max must be at least min, because nextInt throws when its bound is zero or negative.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
