/*
 * One shared AudioFormat object for Ogg Vorbis audio, with an encoding name and no parameters.
 */
package ej.audio.format;

import ej.audio.AudioFormat;

public class OggVorbisAudioFormat extends AudioFormat {

	/**
	 * ENCODING is a compile-time constant, so declaring it after INSTANCE changes nothing.
	 */
	public static final OggVorbisAudioFormat INSTANCE = new OggVorbisAudioFormat();
	private static final String ENCODING = "Ogg Vorbis";

	private OggVorbisAudioFormat() {
	}

	@Override
	public String getEncoding() {
		return ENCODING;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ej.audio.AudioFormat#getParameters()
	 */
	@Override
	public int[] getParameters() {
		return new int[] {};
	}

}
