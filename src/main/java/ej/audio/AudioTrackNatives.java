package ej.audio;

import ej.sni.NativeIOException;

/**
 * Native entry points for playback. A write may accept fewer bytes than requested or return a
 * negative error, and a wait may end unflushed at its timeout; callers loop on both.
 */
class AudioTrackNatives {

	/**
	 * Never instantiated; only the static natives are used.
	 */
	private AudioTrackNatives() {
	}
	
	/**
	 * Opens a track for the given encoding and return its handle.
	 * @param encoding
	 *            the encoding.
	 * @param params
	 *            optional parameters
	 * @param bufferSize
	 *            the number of bytes to dedicate for the track.
	 * @return the track handle.
	 * @throws NativeIOException
	 *             on error.
	 */
	public static native int open(byte encoding[], int params[], int bufferSize) throws NativeIOException;

	/**
	 * Closes the given track.
	 *
	 * @param trackHandle
	 *            the track handle.
	 */
	public static native void close(int trackHandle);

	/**
	 * Sets the track volume.
	 *
	 * @param trackHandle
	 *            the track handle.
	 * @param volume
	 *            the volume in the range [0:1].
	 */
	public static native void setVolume(int trackHandle, float volume);

	/**
	 * Writes the specified number of bytes to the track from the specified audio buffer, beginning at the specified
	 * offset.
	 *
	 * @param trackHandle
	 *            the track handle.
	 * @param array
	 *            an array of bytes to write.
	 * @param offset
	 *            the start offset (in bytes) of the data.
	 * @param size
	 *            the size (in bytes) to write.
	 * @param timeout
	 *            non zero to perform a blocking transaction, must be >= 1
	 * @return The total number of bytes actually written or a negative value (representing an {@code AudioException}
	 *         error).
	 *         <ul>
	 *         <li>Normal value: written amount of bytes.
	 *         <li>{@link AudioException#UNAVAILABLE_DEVICE}: the device has been disconnected.
	 *         </ul>
	 */
	public static native int writeBuffer(int trackHandle, byte[] array, int offset, int size, int timeout);

	/**
	 * Waits until the audio track has played all its buffers, at most for the given timeout.
	 *
	 * @param trackHandle
	 *            the track handle.
	 * @param timeout
	 *            non zero to perform a blocking transaction, must be >= 1
	 * @return <code>true</code> if and only if the track has been succesfully waited, <code>false</code> otherwise.
	 */
	public static native boolean waitForBufferFlushed(int trackHandle, int timeout);
}
