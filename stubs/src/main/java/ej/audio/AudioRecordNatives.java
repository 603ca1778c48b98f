/*
 * Stand-in for the platform's native recording: the same static methods as the library's AudioRecordNatives, written
 * in Java against the AudioDevice stand-in. stubs/ comes ahead of the library on the classpath, so this class is the
 * one that runs.
 */
package ej.audio;

import ej.sni.NativeIOException;

import java.io.IOException;

/**
 * Recording from the device file.
 */
class AudioRecordNatives {

	private AudioRecordNatives() {
	}

	/**
	 * Opens a record on the file named by the system property audio.record.file.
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
	public static int open(final byte encoding[], final int params[], final int bufferSize) throws NativeIOException {
		return AudioDevice.open("record", encoding, params, bufferSize);
	}

	/**
	 * Closes the given record.
	 * @param recordHandle
	 *            the record handle.
	 */
	public static void close(final int recordHandle) {
		AudioDevice.close(recordHandle);
	}

	/**
	 * Reads at most the record's buffer size of bytes from the device file. At the end of the file no data has come
	 * yet: waits for the timeout and reads nothing.
	 * @param recordHandle
	 *            the record handle.
	 * @param array
	 *            an array of bytes into which data is read.
	 * @param offset
	 *            the start offset (in bytes) of the data.
	 * @param size
	 *            the size (in bytes) to read.
	 * @param timeout
	 *            the time (in milliseconds) to wait for data.
	 * @return the number of bytes read, or {@link AudioDevice#UNAVAILABLE_DEVICE} on an I/O error.
	 */
	public static int readBuffer(final int recordHandle, final byte[] array, final int offset, final int size,
			final int timeout) {
		final AudioDevice device = AudioDevice.get(recordHandle);
		try {
			final int count = device.file.read(array, offset, Math.min(size, device.bufferSize));
			if (count > 0) {
				return count;
			}
			Thread.sleep(timeout);
		} catch (IOException exception) {
			return AudioDevice.UNAVAILABLE_DEVICE;
		} catch (InterruptedException exception) {
			// Keeps the interrupt for the caller's loop to see.
			Thread.currentThread().interrupt();
		}
		return 0;
	}
}
