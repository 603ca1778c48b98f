/*
 * Checks that a record hands back the device bytes in order through a buffer smaller than the
 * read. It also checks that a read asking for more than the file holds returns what it got once
 * the record is closed or the thread is interrupted. At end of file the native read sleeps and
 * returns 0, so the delayed helper is what ends these reads.
 */
package ej.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AudioRecordTest extends AudioTestBase {

	@Test
	void recordReadsDeviceBytesInOrderThroughSmallBuffer() throws IOException {
		final byte[] data = sequence(300);
		Files.write(this.recordFile, data);
		final byte[] read = new byte[210];

		try (AudioRecord record = new AudioRecord(PCM, 64)) {
			// With a 64-byte buffer, the 200 bytes arrive as 64, 64, 64 and 8, filling
			// read[10..209].
			assertEquals(200, record.readBuffer(read, 10, 200));
		}
		assertArrayEquals(Arrays.copyOf(data, 200), Arrays.copyOfRange(read, 10, 210));
	}

	@Test
	void readWantingMoreReturnsWhatItReadOnceClosedOrInterrupted() throws IOException, InterruptedException {
		Files.write(this.recordFile, sequence(300));

		final AudioRecord closed = new AudioRecord(PCM, 64);
		final Thread closer = later(closed::close);
		// After 300 bytes the file is exhausted, and only the close from the other thread ends the
		// read.
		assertEquals(300, closed.readBuffer(new byte[400], 0, 400));
		assertTrue(closed.isClosed());
		closer.join();

		final Thread reader = Thread.currentThread();
		try (AudioRecord interrupted = new AudioRecord(PCM, 64)) {
			final Thread interrupter = later(reader::interrupt);
			assertEquals(300, interrupted.readBuffer(new byte[400], 0, 400));
			// Checks the interrupt flag and also clears it, so the flag does not carry into later
			// tests.
			assertTrue(Thread.interrupted());
			interrupter.join();
		}
	}

	/**
	 * Runs the action on another thread once the current one has had time to block.
	 */
	private static Thread later(final Runnable action) {
		final Thread thread = new Thread(() -> {
			try {
				// The 300 ms delay gives the reader time to block; if the sleep is interrupted,
				// the action is skipped.
				Thread.sleep(300);
			} catch (InterruptedException exception) {
				return;
			}
			action.run();
		});
		thread.start();
		return thread;
	}
}
