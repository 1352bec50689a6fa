/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages). The wire work is done by protobuf-java's
 * CodedOutputStream.
 */
package net.jarlehansen.protobuf.javame.output;

import java.io.IOException;
import java.util.Vector;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;

/** Writes a message's fields; see ComputeSizeUtil for the sizes. */
public class OutputWriter {

	private final CodedOutputStream out;

	public OutputWriter(CodedOutputStream out) {
		this.out = out;
	}

	public void writeInt(int fieldNumber, int value) throws IOException {
		out.writeInt32(fieldNumber, value);
	}

	public void writeString(int fieldNumber, String value) throws IOException {
		out.writeString(fieldNumber, value);
	}

	public void writeBoolean(int fieldNumber, boolean value) throws IOException {
		out.writeBool(fieldNumber, value);
	}

	public void writeFloat(int fieldNumber, float value) throws IOException {
		out.writeFloat(fieldNumber, value);
	}

	public void writeByteString(int fieldNumber, ByteString value) throws IOException {
		out.writeByteArray(fieldNumber, value.toByteArray());
	}

	/** elementType 1: Strings; 8: messages, each as tag, length, fields. */
	public void writeList(int fieldNumber, int elementType, Vector list) throws IOException {
		for (int i = 0; i < list.size(); i++) {
			switch (elementType) {
			case 1:
				writeString(fieldNumber, (String) list.elementAt(i));
				break;
			case 8:
				AbstractOutputWriter message = (AbstractOutputWriter) list.elementAt(i);
				out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
				out.writeUInt32NoTag(message.computeSize());
				message.writeFields(this);
				break;
			default:
				throw new IllegalArgumentException("element type " + elementType);
			}
		}
	}

	/**
	 * Ends every writeFields, nested messages' too, so it only passes on what is buffered and
	 * adds no bytes.
	 */
	public void writeData() throws IOException {
		out.flush();
	}
}
