package com.MiraRia.util;

/**
 * A collection of utility methods for all kind of Numbers.
 */
public class Numbers {
	/**
	 * Clamps the value between min and max.
	 */
	public static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		return (value > max) ? max : value;
	}

	/**
	 * Divides i by n, dropping the remainder.
	 *
	 * @param i The first number
	 * @param n The divisor.
	 * @return The value of i / n as long
	 */
	public static long divide(long i, int n) {
		// Subtracting the remainder makes the division exact, and the sign of % follows i, so
		// divide(125, 60) = (125 - 5) / 60 = 2.
		return (i - (i % n)) / n;
	}

	/**
	 * Formats a number of seconds as mm:ss; the minutes wrap at 60.
	 */
	public static String formatTime(long seconds) {
		// For example, 3725 seconds gives 62 minutes, shown as 2, so "02:05". Hours are dropped.
		return padTwoDigits(divide(seconds, 60) % 60) + ":" + padTwoDigits(seconds % 60);
	}

	private static String padTwoDigits(long value) {
		return (value < 10) ? "0" + value : Long.toString(value);
	}
}
