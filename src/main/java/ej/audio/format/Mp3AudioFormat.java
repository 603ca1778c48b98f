/*
 * Describes MP3 audio through one shared AudioFormat object that reports the encoding name and
 * carries no numeric parameters.
 */
package ej.audio.format;

import ej.audio.AudioFormat;

public class Mp3AudioFormat extends AudioFormat {

	private static final String ENCODING = "MP3";
	public static final Mp3AudioFormat INSTANCE = new Mp3AudioFormat();

	/**
	 * Private, so callers use INSTANCE.
	 */
	private Mp3AudioFormat() {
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
