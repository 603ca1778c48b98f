/*
 * Stand-in for the embedded platform's ej.bon.XMath: only the member the library calls.
 */
package ej.bon;

/**
 * Math helpers.
 */
public class XMath {

	private XMath() {
	}

	/**
	 * Clamps a value into a range.
	 * @param value
	 *            the value.
	 * @param min
	 *            the lower bound.
	 * @param max
	 *            the upper bound.
	 * @return the value, raised to min or lowered to max when it lies outside [min, max].
	 */
	public static float limit(final float value, final float min, final float max) {
		return Math.max(min, Math.min(max, value));
	}
}
