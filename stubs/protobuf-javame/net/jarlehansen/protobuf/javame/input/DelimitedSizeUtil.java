/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages' parseDelimitedFrom).
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import com.google.protobuf.CodedInputStream;

public final class DelimitedSizeUtil {

	private DelimitedSizeUtil() {
	}

	/** Reads the varint length before a delimited message, and not one byte more. */
	public static int readDelimitedSize(InputStream in) throws IOException {
		int firstByte = in.read();
		if (firstByte == -1) {
			throw new EOFException("no delimited message left");
		}
		return CodedInputStream.readRawVarint32(firstByte, in);
	}
}
