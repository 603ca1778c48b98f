/*
 * Stand-in for the embedded platform's ej.trace.Tracer: prints each event as one line on System.out.
 */
package ej.trace;

/**
 * Records the events of one group.
 */
public class Tracer {

	private final String groupName;

	/**
	 * Constructs a tracer for a group of events.
	 * @param groupName
	 *            the group name, printed with each event.
	 * @param eventCount
	 *            the number of event IDs of the group.
	 */
	public Tracer(final String groupName, final int eventCount) {
		this.groupName = groupName;
	}

	/**
	 * Records the start of an event.
	 * @param eventId
	 *            the event ID.
	 */
	public void recordEvent(final int eventId) {
		print(eventId, "start", "");
	}

	/**
	 * Records the start of an event with a value.
	 * @param eventId
	 *            the event ID.
	 * @param value
	 *            the value.
	 */
	public void recordEvent(final int eventId, final int value) {
		print(eventId, "start", " " + value);
	}

	/**
	 * Records the end of an event.
	 * @param eventId
	 *            the event ID.
	 */
	public void recordEventEnd(final int eventId) {
		print(eventId, "end", "");
	}

	/**
	 * Records the end of an event with a value.
	 * @param eventId
	 *            the event ID.
	 * @param value
	 *            the value.
	 */
	public void recordEventEnd(final int eventId, final int value) {
		print(eventId, "end", " " + value);
	}

	private void print(final int eventId, final String phase, final String value) {
		System.out.println("trace " + this.groupName + " " + eventId + " " + phase + value);
	}
}
