package ej.audio;

/**
 * An audio format: the encoding and the parameters that a track or a record hands to the audio device.
 */
public abstract class AudioFormat {

	/**
	 * Returns the name of the encoding, such as "PCM".
	 * @return the encoding name.
	 */
	public abstract String getEncoding();

	/**
	 * Returns the parameters of the encoding, in the order the audio device expects them.
	 * @return the encoding parameters, empty when the encoding has none.
	 */
	public abstract int[] getParameters();
}
