package ej.audio;

import ej.annotation.Nullable;
import ej.trace.Tracer;

/**
 * Holds the trace event IDs and a lazily created tracer shared by tracks and records.
 */
class AudioTracing {

	// == track events ==

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_INIT_EVENT = 0;

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_CLOSE_EVENT = 1;

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_SET_VOLUME_EVENT = 2;

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_WRITE_EVENT = 3;

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_WRITE_ITERATION_EVENT = 4;

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_WAIT_EVENT = 5;

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_WAIT_NATIVE_EVENT = 6;

	// == record events ==

	/**
	 * Trace event ID.
	 */
	public static final int RECORD_INIT_EVENT = 7;

	/**
	 * Trace event ID.
	 */
	public static final int RECORD_CLOSE_EVENT = 8;

	/**
	 * Trace event ID.
	 */
	public static final int RECORD_READ_EVENT = 9;

	/**
	 * Trace event ID.
	 */
	public static final int RECORD_READ_NATIVE_EVENT = 10;

	// == underrun / overrun events ==

	/**
	 * Trace event ID.
	 */
	public static final int TRACK_UNDERRUN_EVENT = 11;

	/**
	 * Trace event ID.
	 */
	public static final int RECORD_OVERRUN_EVENT = 12;

	// == Constants

	private static final String GROUP_NAME = "Audio";
	/**
	 * This must match the number of event IDs. IDs 0 to 12 give 13, so adding an event requires
	 * raising this value.
	 */
	private static final int GROUP_EVENT_COUNT = 13;

	private AudioTracing() {
	}

	// == Methods

	/**
	 * Get the audio tracer, creating it on first use.
	 *
	 * @return The audio tracer.
	 */
	public static Tracer getTracer() {
		// The field is read once into a local. There is no locking, so concurrent first calls may
		// each create a Tracer, and the last assignment is kept.
		Tracer linkTracer = tracer;
		if (linkTracer == null) {
			linkTracer = new Tracer(GROUP_NAME, GROUP_EVENT_COUNT);
			tracer = linkTracer;
		}
		return linkTracer;
	}

	// == Attributes

	@Nullable
	private static Tracer tracer;
}
