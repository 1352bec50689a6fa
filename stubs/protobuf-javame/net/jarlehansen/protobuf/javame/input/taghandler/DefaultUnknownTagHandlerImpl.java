/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages).
 */
package net.jarlehansen.protobuf.javame.input.taghandler;

/** The handler every message starts with. */
public class DefaultUnknownTagHandlerImpl implements UnknownTagHandler {

	private static final DefaultUnknownTagHandlerImpl INSTANCE = new DefaultUnknownTagHandlerImpl();

	private DefaultUnknownTagHandlerImpl() {
	}

	public static UnknownTagHandler newInstance() {
		return INSTANCE;
	}
}
