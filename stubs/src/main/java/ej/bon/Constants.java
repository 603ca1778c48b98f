/*
 * Stand-in for the embedded platform's ej.bon.Constants: each constant is read from the system property of the
 * same name.
 */
package ej.bon;

/**
 * Reads the platform constants.
 */
public class Constants {

	private Constants() {
	}

	/**
	 * Returns the boolean value of the given constant.
	 * @param name
	 *            the constant name.
	 * @return <code>true</code> if the system property of that name is "true", <code>false</code> otherwise.
	 */
	public static boolean getBoolean(final String name) {
		return Boolean.getBoolean(name);
	}
}
