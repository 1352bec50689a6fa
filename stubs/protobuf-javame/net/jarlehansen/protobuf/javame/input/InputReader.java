/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages). The wire work is done by protobuf-java's
 * CodedInputStream.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

/**
 * Reads a message field by field: getNextFieldNumber reads a tag, then one read method (or
 * getPreviousTagDataTypeAndReadContent) reads its value.
 */
public class InputReader {

	private final CodedInputStream in;
	private int previousTag;

	public InputReader(byte[] data, UnknownTagHandler unknownTagHandler) {
		this.in = CodedInputStream.newInstance(data);
	}

	public InputReader(InputStream stream, UnknownTagHandler unknownTagHandler) {
		this.in = CodedInputStream.newInstance(stream);
	}

	/** The next field's number, or 0 at the end of the data. */
	public int getNextFieldNumber() throws IOException {
		previousTag = in.readTag();
		return WireFormat.getTagFieldNumber(previousTag);
	}

	/** Skips the value of the tag just read. */
	public void getPreviousTagDataTypeAndReadContent() throws IOException {
		in.skipField(previousTag);
	}

	public int readInt(int fieldNumber) throws IOException {
		return in.readInt32();
	}

	public String readString(int fieldNumber) throws IOException {
		return in.readString();
	}

	public boolean readBoolean(int fieldNumber) throws IOException {
		return in.readBool();
	}

	public float readFloat(int fieldNumber) throws IOException {
		return in.readFloat();
	}

	public ByteString readByteString(int fieldNumber) throws IOException {
		return ByteString.copyFrom(in.readByteArray());
	}

	/** The payload (byte[]) of the message field just read; each later one comes on its own. */
	public Vector readMessages(int fieldNumber) throws IOException {
		Vector messages = new Vector();
		messages.addElement(in.readByteArray());
		return messages;
	}
}
