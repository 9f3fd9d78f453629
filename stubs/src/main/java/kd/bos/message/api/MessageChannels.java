/*
 * Stand-in for the host platform's (kd.bos.*) message channels.
 */
package kd.bos.message.api;

public enum MessageChannels {

	/** The message center. */
	MC("mc");

	private final String number;

	MessageChannels(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
