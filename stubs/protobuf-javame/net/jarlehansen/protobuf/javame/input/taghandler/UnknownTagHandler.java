/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages), which only hand it on to InputReader.
 */
package net.jarlehansen.protobuf.javame.input.taghandler;

/** What a reader does with fields a message does not know; the messages skip them themselves. */
public interface UnknownTagHandler {
}
