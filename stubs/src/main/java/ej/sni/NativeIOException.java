/*
 * Stand-in for the embedded platform's ej.sni.NativeIOException.
 */
package ej.sni;

import java.io.IOException;

/**
 * Thrown by native code on an I/O error, with the error code it gives.
 */
public class NativeIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/**
	 * Constructs a {@link NativeIOException} with the given error code.
	 * @param errorCode
	 *            the error code.
	 */
	public NativeIOException(final int errorCode) {
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	/**
	 * Retrieves the error code.
	 * @return the error code.
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
