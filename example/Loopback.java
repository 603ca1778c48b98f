import ej.audio.AudioRecord;
import ej.audio.AudioTrack;
import ej.audio.format.PcmAudioFormat;

/**
 * Records one second of 8000 Hz mono 16-bit PCM and plays it back at half volume.
 */
public class Loopback {

	private static final int SIZE = 16000;

	/**
	 * Runs the loopback.
	 * @param args
	 *            unused.
	 */
	public static void main(final String[] args) {
		final PcmAudioFormat format = new PcmAudioFormat(8000, 1, 16, false, true);
		final byte[] samples = new byte[SIZE];
		final int recorded;
		try (AudioRecord record = new AudioRecord(format, 256)) {
			recorded = record.readBuffer(samples, 0, SIZE);
		}
		final int played;
		try (AudioTrack track = new AudioTrack(format, 256)) {
			track.setVolume(0.5f);
			played = track.writeBuffer(samples, 0, recorded);
			track.waitForBufferFlushed();
		}
		System.out.println("recorded " + recorded + " bytes, played " + played + " bytes");
	}
}
