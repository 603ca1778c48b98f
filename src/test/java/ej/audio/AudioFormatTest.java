/*
 * Checks that each format reaches the device with its encoding and parameters, that device error
 * codes come back as AudioException with the same code, and that bad sizes, format values and
 * buffer ranges are rejected. The tests run against the device files set up by the base class and
 * match the lines the device prints. The error test causes three kinds of device failure: an
 * encoding the device does not list, a record file that does not exist, and a device whose file is
 * closed through reflection.
 */
package ej.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ej.audio.format.Mp3AudioFormat;
import ej.audio.format.OggVorbisAudioFormat;
import ej.audio.format.PcmAudioFormat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AudioFormatTest extends AudioTestBase {

	@Test
	void formatsReachDeviceWithTheirParameters() {
		// The expected line below shows the two booleans reaching the device as 1 and 0, while the
		// MP3 and Ogg Vorbis instances send no parameters.
		new AudioTrack(new PcmAudioFormat(44100, 2, 24, true, false), 16).close();
		new AudioTrack(Mp3AudioFormat.INSTANCE, 16).close();
		new AudioTrack(OggVorbisAudioFormat.INSTANCE, 16).close();

		// The match starts at the space before open, which skips the kind and the handle; handles
		// come from a static counter and keep growing across tests.
		assertEquals(1, printedLines(" open PCM [44100, 2, 24, 1, 0] 16").size());
		assertEquals(1, printedLines(" open MP3 [] 16").size());
		assertEquals(1, printedLines(" open Ogg Vorbis [] 16").size());
	}

	@Test
	void deviceErrorsBecomeAudioExceptionsWithTheirCode() throws IOException, ReflectiveOperationException {
		// The device accepts only "PCM", "MP3" and "Ogg Vorbis", so opening with this encoding
		// fails with UNSUPPORTED_FORMAT, which is -2.
		final AudioFormat unknown = new AudioFormat() {
			@Override
			public String getEncoding() {
				return "FLAC";
			}

			@Override
			public int[] getParameters() {
				return new int[] {};
			}
		};
		final AudioException unsupported = assertThrows(AudioException.class, () -> new AudioTrack(unknown, 16));
		assertEquals(AudioException.UNSUPPORTED_FORMAT, unsupported.getErrorCode());
		assertEquals("AUDIO:E=-2", unsupported.getMessage());

		// The record file was never written.
		final AudioException unavailable = assertThrows(AudioException.class, () -> new AudioRecord(PCM, 16));
		// The device opens the record file read-only, which fails on a missing file and is
		// reported as UNAVAILABLE_DEVICE.
		assertEquals(AudioException.UNAVAILABLE_DEVICE, unavailable.getErrorCode());

		// Both devices must open here, so the record needs an existing file.
		Files.write(this.recordFile, new byte[10]);
		try (AudioTrack track = new AudioTrack(PCM, 16); AudioRecord record = new AudioRecord(PCM, 16)) {
			disconnect(track, "trackHandle");
			disconnect(record, "recordHandle");
			// Once its file is closed, the native write gets an IOException and returns
			// UNAVAILABLE_DEVICE, and the track is expected to turn that into an exception.
			assertEquals(AudioException.UNAVAILABLE_DEVICE,
					assertThrows(AudioException.class, () -> track.writeBuffer(new byte[10], 0, 10)).getErrorCode());
			assertEquals(AudioException.UNAVAILABLE_DEVICE,
					assertThrows(AudioException.class, () -> record.readBuffer(new byte[10], 0, 10)).getErrorCode());
		}
	}

	/**
	 * Disconnects the device of the given track or record: its file closes, so its next native call fails.
	 */
	private static void disconnect(final Object owner, final String handleField)
			throws IOException, ReflectiveOperationException {
		// Looks up the private handle field by its exact name, so renaming that field in
		// AudioTrack or AudioRecord breaks this helper.
		final Field handle = owner.getClass().getDeclaredField(handleField);
		handle.setAccessible(true);
		AudioDevice.get(handle.getInt(owner)).file.close();
	}

	@Test
	void invalidArgumentsAreRejected() throws IOException {
		// Written so that the valid record further down can open.
		Files.write(this.recordFile, new byte[10]);
		assertThrows(IllegalArgumentException.class, () -> new AudioTrack(PCM, 0));
		assertThrows(IllegalArgumentException.class, () -> new AudioRecord(PCM, 0));
		assertThrows(IllegalArgumentException.class, () -> new PcmAudioFormat(0, 1, 16, false, true));
		assertThrows(IllegalArgumentException.class, () -> new PcmAudioFormat(8000, 0, 16, false, true));
		assertThrows(IllegalArgumentException.class, () -> new PcmAudioFormat(8000, 1, 0, false, true));

		final byte[] array = new byte[10];
		try (AudioTrack track = new AudioTrack(PCM, 16); AudioRecord record = new AudioRecord(PCM, 16)) {
			// The three ranges are a negative offset, a negative length, and offset 5 plus length
			// 6, which ends past the 10-byte array.
			for (final int[] range : new int[][] { { -1, 1 }, { 0, -1 }, { 5, 6 } }) {
				assertThrows(IndexOutOfBoundsException.class, () -> track.writeBuffer(array, range[0], range[1]));
				assertThrows(IndexOutOfBoundsException.class, () -> record.readBuffer(array, range[0], range[1]));
			}
		}
	}
}
