package ej.audio;

import ej.audio.format.PcmAudioFormat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Points the device stand-in at files in a temporary folder and captures what it prints, restoring both after each
 * test.
 */
abstract class AudioTestBase {

	static final PcmAudioFormat PCM = new PcmAudioFormat(8000, 1, 16, false, true);

	@TempDir
	Path folder;
	Path trackFile;
	Path recordFile;

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream systemOut;
	private Properties systemProperties;

	@BeforeEach
	void pointDeviceAtFolder() {
		this.systemProperties = (Properties) System.getProperties().clone();
		this.trackFile = this.folder.resolve("out.pcm");
		this.recordFile = this.folder.resolve("in.pcm");
		System.setProperty("audio.track.file", this.trackFile.toString());
		System.setProperty("audio.record.file", this.recordFile.toString());
		this.systemOut = System.out;
		System.setOut(new PrintStream(this.printed, true));
	}

	@AfterEach
	void restoreSystem() {
		System.setOut(this.systemOut);
		System.setProperties(this.systemProperties);
	}

	/**
	 * Returns the printed lines that contain the given text.
	 */
	List<String> printedLines(final String text) {
		final List<String> lines = new ArrayList<>();
		for (final String line : this.printed.toString().split("\\R")) {
			if (line.contains(text)) {
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Returns the bytes 0, 1, 2, ... of the given length.
	 */
	static byte[] sequence(final int length) {
		final byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) i;
		}
		return bytes;
	}
}
