package ej.audio;

import ej.bon.Constants;
import ej.bon.XMath;
import ej.sni.NativeIOException;
import ej.sni.SNI;

import java.io.Closeable;

/**
 * Owns one native track handle. Every native call after open runs while holding the monitor, and
 * close releases the handle at most once.
 */
public class AudioTrack implements Closeable {

	/**
	 * Passed to each native write or wait. The native contract requires at least 1, and the limit
	 * lets a blocked call return so the loop can recheck the closed and interrupt flags.
	 */
	private static final int BLOCKING_OPERATION_TIMEOUT = 50;
	/**
	 * Bounds used to clamp the gain before it reaches native code.
	 */
	private static final float MIN_GAIN = 0.0f;
	private static final float MAX_GAIN = 1.0f;

	private final AudioFormat format;
	private final int bufferSize;
	private final int trackHandle;
	private final Object monitor;

	private volatile boolean closed;
	private volatile boolean released;

	/**
	 * Constructs an audio track for the given format and the requested number of bytes for play.
	 * @param format
	 *            format of the track.
	 * @param bufferSize
	 *            minimal number of bytes that must be allocated by the track.
	 * @throws IllegalArgumentException
	 *             {@literal if bufferSize parameter is : less or equals to zero.}
	 * @throws AudioException
	 *             if an error occurred while creating the track. The exception may provide more error details with its
	 *             error code.
	 */
	public AudioTrack(final AudioFormat format, final int bufferSize) {
		// The permission check runs before size validation, so a denied caller gets a
		// SecurityException even when bufferSize is invalid.
		AudioTrackPermission.checkPermission(AudioTrackPermission.CREATE_ACTION);

		if (bufferSize <= 0) {
			throw new IllegalArgumentException();
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_INIT_EVENT, bufferSize);
		}

		// Try to open native track.
		byte encoding[] = SNI.toCString(format.getEncoding());
		int trackHandle;
		try {
			// If open fails, no field is assigned. The native error code becomes the
			// AudioException code.
			trackHandle = AudioTrackNatives.open(encoding, format.getParameters(), bufferSize);
		} catch (NativeIOException exception) {
			throw new AudioException(exception.getErrorCode(), exception);
		}

		this.format = format;
		this.bufferSize = bufferSize;
		this.monitor = new Object();

		this.closed = false;
		this.released = false;

		this.trackHandle = trackHandle;

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_INIT_EVENT);
		}
	}

	/**
	 * Returns the track format.
	 * @return the track format.
	 */
	public AudioFormat getFormat() {
		return this.format;
	}

	/**
	 * Returns the buffer size given at construction.
	 * @return the buffer size.
	 */
	public int getBufferSize() {
		return this.bufferSize;
	}

	/**
	 * Returns <code>true</code> if {@link #close()} has been called. <code>false</code> otherwise.
	 * @return <code>true</code> if the track is closed. <code>false</code> otherwise.
	 */
	public boolean isClosed() {
		return this.closed;
	}

	/**
	 * Closes and releases the track. Allows a new track to be allocated by the system.
	 *
	 * @see {@link #isClosed()}.
	 */
	@Override
	public void close() {
		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_CLOSE_EVENT);
		}

		// First set the closed flag so that blocking loops can returns.
		this.closed = true;

		// Then release the native side during a synchronized section so that:
		// - other synchronized methods can not call the native side with an invalid pointer,
		// - blocking methods already executed on the native side returns before the release.
		synchronized (this.monitor) {
			if (!this.released) {
				// Avoid closing twice
				this.released = true;
				AudioTrackNatives.close(this.trackHandle);
			}
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_CLOSE_EVENT);
		}
	}

	/**
	 * Sets the playback gain. Does nothing if the track is closed.
	 *
	 * @param gain
	 *            the gain, limited to the range [0, 1].
	 */
	public void setVolume(final float gain) {
		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_SET_VOLUME_EVENT);
		}

		// Out-of-range values are clamped rather than rejected. For example, 1.5 becomes 1.0 and
		// -0.2 becomes 0.0.
		final float gainInRange = XMath.limit(gain, MIN_GAIN, MAX_GAIN);

		synchronized (this.monitor) {
			// Checking closed under the monitor is enough, because close sets closed before it
			// takes the monitor to release the handle.
			if (!this.closed) {
				AudioTrackNatives.setVolume(this.trackHandle, gainInRange);
			}
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_SET_VOLUME_EVENT);
		}
	}

	/**
	 * Writes the specified number of bytes to the track from the specified audio buffer, beginning at the specified
	 * offset. Returns the number of bytes actually written.
	 * The used audio format is defined in the audio track.
	 * <p>
	 * The method will block until the requested bytes have been written or the track is closed or the thread is
	 * interrupted. Interrupting the thread between two internal write operations returns only the number of bytes
	 * already written. Use {@link #isClosed()} to know if the track has been closed or not.
	 *
	 * @param array
	 *            an array of bytes to write.
	 * @param offset
	 *            the start offset (in bytes) of the data.
	 * @param size
	 *            the size (in bytes) to write.
	 *
	 * @return the number of bytes actually written. Note that if this value is less then size then the track has been
	 *      closed or the thread has been interrupted.
	 * @throws SecurityException
	 *          if the caller doesn't have the granted Permission <code>AudioTrackPermission("write")</code>.
	 * @throws IndexOutOfBoundsException
	 *          if offset or size is negative, or if the sum of offset and size is greater than the length of the
	 *          array.
	 * @throws AudioException
	 *          if the device reports an error, for example {@link AudioException#UNAVAILABLE_DEVICE}.
	 */
	public int writeBuffer(final byte[] array, int offset, final int size) {
		AudioTrackPermission.checkPermission(AudioTrackPermission.WRITE_ACTION);

		// A size of 0 passes this check and returns 0 without any native call.
		if ((offset < 0) || (size < 0) || ((offset + size) > array.length)) {
			throw new IndexOutOfBoundsException();
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_WRITE_EVENT, size);
		}

		int writeIndex = 0;
		int rc;

		while (writeIndex < size) {
			// The monitor is taken per iteration so close() can acquire it between two native
			// writes.
			synchronized (this.monitor) {
				// This is checked under the monitor so the handle is never used after release. An
				// interrupt returns only the bytes written so far.
				if (this.closed || Thread.currentThread().isInterrupted()) {
					break;
				}

				if (Constants.getBoolean("core.trace.enabled")) {
					AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_WRITE_ITERATION_EVENT, size - writeIndex);
				}

				rc = AudioTrackNatives.writeBuffer(this.trackHandle, array, offset + writeIndex, size - writeIndex,
						BLOCKING_OPERATION_TIMEOUT);

				if (Constants.getBoolean("core.trace.enabled")) {
					AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_WRITE_ITERATION_EVENT, rc);
				}
			}

			// A negative result is an error code such as UNAVAILABLE_DEVICE. Zero (buffer full) adds
			// nothing, and the loop retries. For example, size 100 written as 70 then 30 returns 100.
			if (rc < 0) {
				throw new AudioException(rc);
			}
			if (rc > 0) {
				writeIndex += rc;
			}
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_WRITE_EVENT, writeIndex);
		}

		return writeIndex;
	}

	/**
	 * Waits until the audio track has played all its buffers. This may take time according to the audio hardware. This
	 * function blocks until all buffers has been consumed or some condition to return earlier. These conditions are:
	 * <ul>
	 * <li>track has been closed.
	 * <li>the calling thread has been interrupted.
	 * </ul>
	 * You may need to call {@link #close()} to release the native track.
	 * @return <code>true</code> if and only if the track has been succesfully waited, <code>false</code> otherwise.
	 * @throws SecurityException
	 *          if the caller doesn't have the granted Permission <code>AudioTrackPermission("wait")</code>.
	 */
	public boolean waitForBufferFlushed() {
		AudioTrackPermission.checkPermission(AudioTrackPermission.WAIT_ACTION);
		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_WAIT_EVENT);
		}

		boolean flushed = false;
		// Repeats the bounded native wait until it reports flushed. It returns false only when the
		// loop exits through close or interrupt.
		while (!flushed) {
			synchronized (this.monitor) {
				if (this.closed || Thread.currentThread().isInterrupted()) {
					break;
				}

				if (Constants.getBoolean("core.trace.enabled")) {
					AudioTracing.getTracer().recordEvent(AudioTracing.TRACK_WAIT_NATIVE_EVENT);
				}

				flushed = AudioTrackNatives.waitForBufferFlushed(this.trackHandle, BLOCKING_OPERATION_TIMEOUT);

				if (Constants.getBoolean("core.trace.enabled")) {
					// The boolean result is traced as 1 for flushed and 0 otherwise.
					AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_WAIT_NATIVE_EVENT, (flushed ? 1 : 0));
				}
			}
		}
		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.TRACK_WAIT_EVENT, (flushed ? 1 : 0));
		}
		return flushed;
	}
}
