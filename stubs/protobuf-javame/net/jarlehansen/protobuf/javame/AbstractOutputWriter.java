/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages and the RPC channel). The wire work is done by
 * protobuf-java's coded streams.
 */
package net.jarlehansen.protobuf.javame;

import java.io.IOException;

import com.google.protobuf.CodedOutputStream;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

/** Base of every message: it counts its own bytes and writes its fields. */
public abstract class AbstractOutputWriter {

	public abstract int computeSize();

	public abstract void writeFields(OutputWriter output) throws IOException;

	/** The message's fields, exactly computeSize() bytes (else an exception). */
	public byte[] toByteArray() throws IOException {
		byte[] data = new byte[computeSize()];
		CodedOutputStream out = CodedOutputStream.newInstance(data);
		writeFields(new OutputWriter(out));
		out.checkNoSpaceLeft();
		return data;
	}
}
