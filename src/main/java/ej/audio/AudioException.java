package ej.audio;

/**
 * Thrown to indicate that an audio error occurred.
 *
 * Error code is retrievable with {@link #getErrorCode()} method.
 * Note that an {@link AudioException} may be thrown with {@link AudioRecord} or {@link AudioTrack} constructors.
 *
 */
public class AudioException extends RuntimeException {

	private static final long serialVersionUID = -6970630047434666569L;

	/**
	 * @see #getErrorCode()
	 */
	public static final int UNAVAILABLE_DEVICE = -1;

	/**
	 * @see #getErrorCode()
	 */
	public static final int UNSUPPORTED_FORMAT = -2;

	/**
	 * @see #getErrorCode()
	 */
	public static final int OUT_OF_MEMORY = -3;

	/**
	 * @see #getErrorCode()
	 */
	public static final int UNSPECIFIED_OPEN_ERROR = -4;

	private final int errorCode;

	/**
	 * Constructs an {@link AudioException} with the specified error code.
	 * The different error codes are:
	 *
	 * <ul>
	 * <li>{@link #UNAVAILABLE_DEVICE}.
	 * <li>{@link #UNSUPPORTED_FORMAT}.
	 * <li>{@link #OUT_OF_MEMORY}.
	 * <li>{@link #UNSPECIFIED_OPEN_ERROR}.
	 * </ul>
	 * @param errorCode
	 *            the error code.
	 */
	public AudioException(final int errorCode) {
		// The message helper is static because it must run inside the super call, before this
		// instance's fields exist.
		super(getMessage(errorCode));
		this.errorCode = errorCode;
	}

	/**
	 * Constructs an {@link AudioException} with the specified error code.
	 * The different error codes are:
	 *
	 * <ul>
	 * <li>{@link #UNAVAILABLE_DEVICE}.
	 * <li>{@link #UNSUPPORTED_FORMAT}.
	 * <li>{@link #OUT_OF_MEMORY}.
	 * <li>{@link #UNSPECIFIED_OPEN_ERROR}.
	 * </ul>
	 * @param errorCode
	 *            the error code.
	 * @param cause
	 *            the error cause.
	 */
	public AudioException(final int errorCode, final Throwable cause) {
		// Uses the same message format as the one-argument constructor; the cause is kept only for
		// chaining.
		super(getMessage(errorCode), cause);
		this.errorCode = errorCode;
	}

	/**
	 * Retrieves the error code.
	 * @return the error code.
	 */
	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Builds the message from the code alone, so any int is accepted and formatted the same way.
	 * For example, code -2 gives "AUDIO:E=-2".
	 */
	private static String getMessage(final int errorCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("AUDIO:E=").append(errorCode);
		return sb.toString();
	}
}
