/*
 * Checks that a track writes every byte into the device file in order through a small buffer and
 * reaches the device's close only once, and that volumes reach the device clamped and never after
 * close. It also checks the exact trace events of one play and one record, printed only while the
 * trace property is true.
 */
package ej.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AudioTrackTest extends AudioTestBase {

	@Test
	void playWritesAllBytesInOrderThroughSmallBufferAndClosesOnce() throws IOException {
		final byte[] data = sequence(1000);
		final AudioTrack track = new AudioTrack(PCM, 64);

		// With a 64-byte buffer, the 900 bytes go out as 14 writes of 64 and one of 4.
		assertEquals(900, track.writeBuffer(data, 100, 900));
		assertTrue(track.waitForBufferFlushed());
		track.close();
		// The second close must not reach the device again, which the single " close" line
		// confirms.
		track.close();

		assertArrayEquals(Arrays.copyOfRange(data, 100, 1000), Files.readAllBytes(this.trackFile));
		assertEquals(1, printedLines(" close").size());
		assertTrue(track.isClosed());
		// A write after close returns 0 instead of throwing.
		assertEquals(0, track.writeBuffer(data, 0, 10));
	}

	@Test
	void volumeReachesDeviceClampedAndNotAfterClose() {
		final AudioTrack track = new AudioTrack(PCM, 64);
		// Clamped to 1.0, and the -0.2 below to 0.0; the volume set after close prints nothing.
		track.setVolume(1.5f);
		track.setVolume(-0.2f);
		track.close();
		track.setVolume(0.5f);

		final List<String> volumes = printedLines(" volume ");
		assertEquals(2, volumes.size());
		assertTrue(volumes.get(0).endsWith(" volume 1.0"));
		assertTrue(volumes.get(1).endsWith(" volume 0.0"));
	}

	@Test
	void tracesTrackAndRecordEventsOnlyWhenEnabled() throws IOException {
		// The record reads from the start of the file each time, so these 4 bytes serve both runs;
		// without them the read would wait.
		Files.write(this.recordFile, sequence(4));
		System.setProperty("core.trace.enabled", "true");
		playAndRecord();
		// Each start has a matching end, and the write and read events nest inside their outer
		// event; the values 16 and 4 match the buffer size and byte count used in playAndRecord.
		assertEquals(Arrays.asList("trace Audio 0 start 16", "trace Audio 0 end", "trace Audio 3 start 4",
				"trace Audio 4 start 4", "trace Audio 4 end 4", "trace Audio 3 end 4", "trace Audio 1 start",
				"trace Audio 1 end", "trace Audio 7 start 16", "trace Audio 7 end", "trace Audio 9 start 4",
				"trace Audio 10 start 4", "trace Audio 10 end 4", "trace Audio 9 end 4", "trace Audio 8 start",
				"trace Audio 8 end"), printedLines("trace "));

		System.setProperty("core.trace.enabled", "false");
		playAndRecord();
		// Still 16, because the captured output keeps the first run's lines and this run adds
		// none.
		assertEquals(16, printedLines("trace ").size());
	}

	/**
	 * Plays 4 bytes on a track, records 4 bytes, and closes both.
	 */
	private static void playAndRecord() {
		try (AudioTrack track = new AudioTrack(PCM, 16)) {
			track.writeBuffer(new byte[4], 0, 4);
		}
		try (AudioRecord record = new AudioRecord(PCM, 16)) {
			record.readBuffer(new byte[4], 0, 4);
		}
	}
}
