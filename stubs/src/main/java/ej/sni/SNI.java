/*
 * Stand-in for the embedded platform's ej.sni.SNI: only the member the library calls.
 */
package ej.sni;

import java.util.Arrays;

/**
 * Helpers to hand data to native code.
 */
public class SNI {

	private SNI() {
	}

	/**
	 * Converts a string to a C string.
	 * @param string
	 *            the string.
	 * @return the string's bytes followed by a terminating 0.
	 */
	public static byte[] toCString(final String string) {
		final byte[] bytes = string.getBytes();
		return Arrays.copyOf(bytes, bytes.length + 1);
	}
}
