/*
 * Stand-in for the platform's native playback: the same static methods as the library's AudioTrackNatives, written
 * in Java against the AudioDevice stand-in. stubs/ comes ahead of the library on the classpath, so this class is the
 * one that runs.
 */
package ej.audio;

import ej.sni.NativeIOException;

import java.io.IOException;

/**
 * Playback into the device file.
 */
class AudioTrackNatives {

	private AudioTrackNatives() {
	}

	/**
	 * Opens a track on the file named by the system property audio.track.file.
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
	public static int open(final byte encoding[], final int params[], final int bufferSize) throws NativeIOException {
		return AudioDevice.open("track", encoding, params, bufferSize);
	}

	/**
	 * Closes the given track.
	 * @param trackHandle
	 *            the track handle.
	 */
	public static void close(final int trackHandle) {
		AudioDevice.close(trackHandle);
	}

	/**
	 * Prints the track volume. The device file holds the samples as they are written.
	 * @param trackHandle
	 *            the track handle.
	 * @param volume
	 *            the volume in the range [0:1].
	 */
	public static void setVolume(final int trackHandle, final float volume) {
		System.out.println("track " + trackHandle + " volume " + volume);
	}

	/**
	 * Writes at most the track's buffer size of the given bytes to the device file.
	 * @param trackHandle
	 *            the track handle.
	 * @param array
	 *            an array of bytes to write.
	 * @param offset
	 *            the start offset (in bytes) of the data.
	 * @param size
	 *            the size (in bytes) to write.
	 * @param timeout
	 *            unused: the file takes the bytes at once.
	 * @return the number of bytes written, or {@link AudioDevice#UNAVAILABLE_DEVICE} on an I/O error.
	 */
	public static int writeBuffer(final int trackHandle, final byte[] array, final int offset, final int size,
			final int timeout) {
		final AudioDevice device = AudioDevice.get(trackHandle);
		final int count = Math.min(size, device.bufferSize);
		try {
			device.file.write(array, offset, count);
		} catch (IOException exception) {
			return AudioDevice.UNAVAILABLE_DEVICE;
		}
		return count;
	}

	/**
	 * Waits until the track has played all its buffers.
	 * @param trackHandle
	 *            the track handle.
	 * @param timeout
	 *            unused.
	 * @return <code>true</code>: the device file is written without a buffer, so each write is already flushed.
	 */
	public static boolean waitForBufferFlushed(final int trackHandle, final int timeout) {
		return true;
	}
}
