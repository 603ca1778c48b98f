/*
 * PCM audio format whose sample rate, channel count, bit depth, byte order and signedness are set
 * once and returned as an int array.
 */
package ej.audio.format;

import ej.audio.AudioFormat;

public class PcmAudioFormat extends AudioFormat {

	private static final String ENCODING = "PCM";
	private final int sampleRate;
	private final int numChannels;
	private final int bitDepth;
	private final boolean isBigEndian;
	private final boolean isSigned;

	public PcmAudioFormat(int sampleRate, int numChannels, int bitDepth, boolean isBigEndian, boolean isSigned) {
		// Any zero or negative count fails; the two flags need no check.
		if (sampleRate <= 0 || numChannels <= 0 || bitDepth <= 0) {
			throw new IllegalArgumentException();
		}
		this.sampleRate = sampleRate;
		this.numChannels = numChannels;
		this.bitDepth = bitDepth;
		this.isBigEndian = isBigEndian;
		this.isSigned = isSigned;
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
		// Booleans become 1 or 0, so 44100 Hz stereo 16-bit little-endian signed gives {44100, 2,
		// 16, 0, 1}.
		return new int[] { sampleRate, numChannels, bitDepth, isBigEndian? 1 : 0, isSigned? 1 : 0 };
	}

}
