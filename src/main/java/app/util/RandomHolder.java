/*
 * Keeps one shared Random instance that callers can use instead of creating their own.
 */
package app.util;

import java.util.Random;

public class RandomHolder {

    public static Random random = new Random();
}
