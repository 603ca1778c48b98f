package ej.audio;

import ej.sni.NativeIOException;

/**
 * Native entry points for recording. The handle returned by open is the only link to the native
 * record and must not be used after close.
 */
class AudioRecordNatives {

	/**
	 * Never instantiated; only the static natives are used.
	 */
	private AudioRecordNatives() {
	}
	
	/**
	 * Opens a record for the given encoding and return its handle.
	 * @param encoding
	 *            the encoding.
	 * @param params
	 *            optional parameters
	 * @param bufferSize
	 *            the number of bytes to dedicate for the record.
	 * @return the record handle.
	 * @throws NativeIOException
	 *             on error.
	 */
	public static native int open(byte encoding[], int params[], int bufferSize) throws NativeIOException;

	/**
	 * Closes the given record.
	 *
	 * @param recordHandle
	 *            the record handle.
	 */
	public static native void close(int recordHandle);

	/**
	 * Reads the specified number of bytes from the record and puts them into the specified buffer, beginning at the
	 * specified offset.
	 *
	 * @param recordHandle
	 *            the record handle.
	 * @param array
	 *            an array of bytes into which data is read.
	 * @param offset
	 *            the start offset (in bytes) of the data.
	 * @param size
	 *            the size (in bytes) to read.
	 * @param timeout
	 *            non zero to perform a blocking transaction, must be >= 1
	 * @return The total number of bytes actually read or a negative value (representing an
	 *         {@code AudioException} error).
	 *         <ul>
	 *         <li>Normal value: read amount of bytes.
	 *         <li>{@link AudioException#UNAVAILABLE_DEVICE}: the device has been disconnected.
	 *         </ul>
	 */
	public static native int readBuffer(int recordHandle, byte[] array, int offset, int size, int timeout);
}
