/*
 * Stand-in for the platform's audio device, shared by the AudioTrackNatives and AudioRecordNatives stand-ins. A
 * track plays into the file named by the system property audio.track.file, appending to it; a record captures the
 * file named by audio.record.file, from its start. Each open and close prints one line on System.out.
 */
package ej.audio;

import ej.sni.NativeIOException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One open track or record of the device.
 */
class AudioDevice {

	/**
	 * The device's error codes, the same as {@link AudioException#UNAVAILABLE_DEVICE} and
	 * {@link AudioException#UNSUPPORTED_FORMAT}.
	 */
	static final int UNAVAILABLE_DEVICE = -1;
	static final int UNSUPPORTED_FORMAT = -2;

	private static final List<String> ENCODINGS = Arrays.asList("PCM", "MP3", "Ogg Vorbis");
	private static final Map<Integer, AudioDevice> OPEN_DEVICES = new ConcurrentHashMap<>();
	private static final AtomicInteger LAST_HANDLE = new AtomicInteger();

	final String kind;
	final RandomAccessFile file;
	final int bufferSize;

	private AudioDevice(final String kind, final RandomAccessFile file, final int bufferSize) {
		this.kind = kind;
		this.file = file;
		this.bufferSize = bufferSize;
	}

	/**
	 * Opens a track or a record.
	 * @param kind
	 *            "track" or "record".
	 * @param encoding
	 *            the encoding, as a C string.
	 * @param params
	 *            the encoding parameters.
	 * @param bufferSize
	 *            the number of bytes the device moves at most per call.
	 * @return the new handle.
	 * @throws NativeIOException
	 *             with {@link #UNSUPPORTED_FORMAT} for an unknown encoding, with {@link #UNAVAILABLE_DEVICE} when the
	 *             file is not named or can't be opened.
	 */
	static int open(final String kind, final byte[] encoding, final int[] params, final int bufferSize)
			throws NativeIOException {
		final String name = new String(encoding, 0, encoding.length - 1);
		if (!ENCODINGS.contains(name)) {
			throw new NativeIOException(UNSUPPORTED_FORMAT);
		}
		final String path = System.getProperty("audio." + kind + ".file");
		if (path == null) {
			throw new NativeIOException(UNAVAILABLE_DEVICE);
		}
		final boolean playing = kind.equals("track");
		final RandomAccessFile file;
		try {
			file = new RandomAccessFile(path, playing ? "rw" : "r");
			if (playing) {
				file.seek(file.length());
			}
		} catch (IOException exception) {
			throw new NativeIOException(UNAVAILABLE_DEVICE);
		}
		final int handle = LAST_HANDLE.incrementAndGet();
		OPEN_DEVICES.put(handle, new AudioDevice(kind, file, bufferSize));
		System.out.println(kind + " " + handle + " open " + name + " " + Arrays.toString(params) + " " + bufferSize);
		return handle;
	}

	/**
	 * Returns an open track or record.
	 * @param handle
	 *            its handle.
	 * @return the device.
	 */
	static AudioDevice get(final int handle) {
		return OPEN_DEVICES.get(handle);
	}

	/**
	 * Closes a track or a record.
	 * @param handle
	 *            its handle.
	 */
	static void close(final int handle) {
		final AudioDevice device = OPEN_DEVICES.remove(handle);
		try {
			device.file.close();
		} catch (IOException exception) {
			// The handle is released all the same.
		}
		System.out.println(device.kind + " " + handle + " close");
	}
}
