/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages).
 */
package net.jarlehansen.protobuf.javame;

/** Thrown when a message is built without one of its required fields. */
public class UninitializedMessageException extends RuntimeException {

	public UninitializedMessageException(String message) {
		super(message);
	}
}
