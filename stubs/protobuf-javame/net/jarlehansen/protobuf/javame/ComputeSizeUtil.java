/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages). The sizes are protobuf-java's, so they match
 * what OutputWriter writes.
 */
package net.jarlehansen.protobuf.javame;

import java.util.Vector;

import com.google.protobuf.CodedOutputStream;

/** Bytes that one field takes on the wire, tag included. */
public final class ComputeSizeUtil {

	private ComputeSizeUtil() {
	}

	public static int computeIntSize(int fieldNumber, int value) {
		return CodedOutputStream.computeInt32Size(fieldNumber, value);
	}

	public static int computeStringSize(int fieldNumber, String value) {
		return CodedOutputStream.computeStringSize(fieldNumber, value);
	}

	public static int computeBooleanSize(int fieldNumber, boolean value) {
		return CodedOutputStream.computeBoolSize(fieldNumber, value);
	}

	public static int computeFloatSize(int fieldNumber, float value) {
		return CodedOutputStream.computeFloatSize(fieldNumber, value);
	}

	public static int computeByteStringSize(int fieldNumber, ByteString value) {
		return CodedOutputStream.computeByteArraySize(fieldNumber, value.toByteArray());
	}

	/**
	 * A list is written as one field per element. elementType 1: the elements are Strings; 8: they
	 * are messages (tag, length, fields).
	 */
	public static int computeListSize(int fieldNumber, int elementType, Vector list) {
		int size = 0;
		for (int i = 0; i < list.size(); i++) {
			switch (elementType) {
			case 1:
				size += computeStringSize(fieldNumber, (String) list.elementAt(i));
				break;
			case 8:
				int messageSize = ((AbstractOutputWriter) list.elementAt(i)).computeSize();
				size += CodedOutputStream.computeTagSize(fieldNumber)
						+ CodedOutputStream.computeUInt32SizeNoTag(messageSize) + messageSize;
				break;
			default:
				throw new IllegalArgumentException("element type " + elementType);
			}
		}
		return size;
	}
}
