package ej.audio;

import ej.bon.Constants;
import ej.sni.NativeIOException;
import ej.sni.SNI;

import java.io.Closeable;

/**
 * Owns one native record handle. Every native call after open runs while holding the monitor, and
 * close releases the handle at most once.
 */
public class AudioRecord implements Closeable {

	/**
	 * Passed to each native read. The native contract requires at least 1, and the limit lets a
	 * blocked read return so the loop can recheck the closed and interrupt flags.
	 */
	private static final int BLOCKING_OPERATION_TIMEOUT = 50;

	private final AudioFormat format;
	private final int bufferSize;
	private final int recordHandle;
	private final Object monitor;

	private volatile boolean closed;
	private volatile boolean released;

	/**
	 * Constructs an audio record with the given format and the given number of bytes for recording.
	 * @param format
	 *            format of the record.
	 * @param bufferSize
	 *            minimal number of bytes that must be allocated by the record.
	 * @throws IllegalArgumentException
	 *             {@literal if bufferSize parameter is : less or equals to zero.}
	 * @throws AudioException
	 *             if an error occurred while creating the record.
	 *             The exception may provide more error details with its error code.
	 */
	public AudioRecord(final AudioFormat format, final int bufferSize) {
		// The permission check runs before size validation, so a denied caller gets a
		// SecurityException even when bufferSize is invalid.
		AudioRecordPermission.checkPermission(AudioRecordPermission.CREATE_ACTION);

		if (bufferSize <= 0) {
			throw new IllegalArgumentException();
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.RECORD_INIT_EVENT, bufferSize);
		}

		// Try to open native record.
		byte[] encoding = SNI.toCString(format.getEncoding());

		int handle;
		try {
			// If open fails, no field is assigned. The native error code becomes the
			// AudioException code, for example UNAVAILABLE_DEVICE.
			handle = AudioRecordNatives.open(encoding, format.getParameters(), bufferSize);
		} catch (NativeIOException exception) {
			throw new AudioException(exception.getErrorCode(), exception);
		}

		this.format = format;
		this.bufferSize = bufferSize;
		this.monitor = new Object();

		this.closed = false;
		this.released = false;

		this.recordHandle = handle;

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.RECORD_INIT_EVENT);
		}
	}

	/**
	 * Returns the record format.
	 * @return the record format.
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
	 * @return <code>true</code> if the record is closed. <code>false</code> otherwise.
	 */
	public boolean isClosed() {
		return this.closed;
	}

	/**
	 * Closes and releases the record. Allows a new record to be allocated by the system.
	 *
	 * @see {@link #isClosed()}.
	 */
	@Override
	public void close() {
		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.RECORD_CLOSE_EVENT);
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
				AudioRecordNatives.close(this.recordHandle);
			}
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.RECORD_CLOSE_EVENT);
		}
	}

	/**
	 * Reads the specified number of bytes from the record and puts them into the specified buffer, beginning at the
	 * specified offset. Returns the number of bytes actually read.
	 * The used audio format is defined in the audio record.
	 * <p>
	 * The method will block until the requested bytes have been read or the record is closed or the thread is
	 * interrupted. Interrupting the thread between two internal read operations returns only the number of bytes
	 * already read. Use {@link #isClosed()} to know if the record has been closed or not.
	 *
	 * @param array
	 *            an array of bytes into which data is read.
	 * @param offset
	 *            the start offset (in bytes) of the data.
	 * @param size
	 *            the size (in bytes) to read.
	 *
	 * @return the number of bytes actually read. Note that if this value is less then size then the record has been
	 *      closed or the thread has been interrupted.
	 * @throws SecurityException
	 *          if the caller doesn't have the granted Permission <code>AudioRecordPermission("read")</code>.
	 * @throws IndexOutOfBoundsException
	 *          if offset or size is negative, or if the sum of offset and size is greater than the length of the
	 *          array.
	 * @throws AudioException
	 *          if the device reports an error, for example {@link AudioException#UNAVAILABLE_DEVICE}.
	 */
	public int readBuffer(final byte[] array, int offset, final int size) {
		AudioRecordPermission.checkPermission(AudioRecordPermission.READ_ACTION);

		// A size of 0 passes this check and returns 0 without any native call.
		if ((offset < 0) || (size < 0) || ((offset + size) > array.length)) {
			throw new IndexOutOfBoundsException();
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEvent(AudioTracing.RECORD_READ_EVENT, size);
		}

		int readIndex = 0;
		int rc;

		while (readIndex < size) {
			// The monitor is taken per iteration rather than around the whole loop, so close() can
			// acquire it between two native reads.
			synchronized (this.monitor) {
				// This is checked under the monitor so the handle is never passed to native code
				// after close has released it. close sets closed before taking the monitor.
				if (this.closed || Thread.currentThread().isInterrupted()) {
					break;
				}

				if (Constants.getBoolean("core.trace.enabled")) {
					AudioTracing.getTracer().recordEvent(AudioTracing.RECORD_READ_NATIVE_EVENT, size - readIndex);
				}

				rc = AudioRecordNatives.readBuffer(this.recordHandle, array, offset + readIndex, size - readIndex,
						BLOCKING_OPERATION_TIMEOUT);

				if (Constants.getBoolean("core.trace.enabled")) {
					AudioTracing.getTracer().recordEventEnd(AudioTracing.RECORD_READ_NATIVE_EVENT, rc);
				}
			}

			// A negative result is an error code such as UNAVAILABLE_DEVICE. Zero (no data yet) adds
			// nothing, and the loop retries until closed or interrupted. For example, size 100 read
			// as 60 then 40 returns 100.
			if (rc < 0) {
				throw new AudioException(rc);
			}
			if (rc > 0) {
				readIndex += rc;
			}
		}

		if (Constants.getBoolean("core.trace.enabled")) {
			AudioTracing.getTracer().recordEventEnd(AudioTracing.RECORD_READ_EVENT, readIndex);
		}

		return readIndex;
	}
}
