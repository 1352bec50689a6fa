/*
 * Holds a username-and-password message in which both values are required. It is built through the
 * nested Builder and encoded with field numbers 1 and 2. Parsing pulls tags from an InputReader,
 * sends each known field number into a Builder and skips the rest, then build() runs the
 * constructor check that rejects a message missing either field. Writing uses computeSize for the
 * byte count and writeFields for the output. One static unknown-tag handler is shared by every
 * parse entry point of this class.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class Register extends AbstractOutputWriter {

	/**
	 * Static and shared by every parse of Register. Each parse entry point reads it when it
	 * constructs its InputReader, so a replacement affects only readers created after the change.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private static final int fieldNumberUsername = 1;
	private static final int fieldNumberPassword = 2;
	private final String username;
	private final String password;

	public static Builder newBuilder() {
		return new Builder();
	}

	private Register(final Builder builder) {
		// Presence comes from the builder flags, not the values, so a builder given
		// setUsername(null) still passes this check.
		if (!builder.hasUsername || !builder.hasPassword) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " username:" + builder.hasUsername + " password:" + builder.hasPassword);
		}
		username = builder.username;
		password = builder.password;
	}

	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}

	public String toString() {
		String retValue = "";
		retValue = retValue + getClass().getName() + "(";
		retValue = retValue + "username = " + username +"   ";
		retValue = retValue + "password = " + password +"   ";
		retValue = retValue + ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;
		// Each string adds the size of its tag and content for its own field number; the total has
		// to match what writeFields emits for the same instance.
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUsername, username);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPassword, password);
		totalSize += computeNestedMessageSize();
		return totalSize;
	}
	/**
	 * Contributes zero because this message declares no nested message fields.
	 */
	private int computeNestedMessageSize() {
		int totalSize = 0;
		return totalSize;
	}

	public void writeFields(final OutputWriter output) throws IOException {
		output.writeString(fieldNumberUsername, username);
		output.writeString(fieldNumberPassword, password);
		// Called only after every field has been handed to the writer.
		output.writeData();
	}

	static Register parseFields(final InputReader input) throws IOException {
		int nextFieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		// Runs until the reader reports a field number of zero or less. Example: input carrying
		// fields 1, 7, 2 sets username, skips 7 and then sets password.
		while (nextFieldNumber > 0) {
			if (!populateBuilderWithField(input, builder, nextFieldNumber)) {
				// Unknown field: read past its content.
				input.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(input);
		}
		// Throws UninitializedMessageException when field 1 or 2 never appeared. A field that
		// appears twice keeps the last value read.
		return builder.build();
	}
	static int getNextFieldNumber(final InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	/**
	 * Returns false, without reading any content, for any number other than 1 or 2; the caller
	 * must then skip that field's content itself.
	 */
	static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
			case fieldNumberUsername: builder.setUsername(input.readString(fieldNumber)); break;
			case fieldNumberPassword: builder.setPassword(input.readString(fieldNumber)); break;
			default:
				fieldFound = false;
				break;
		}
		return fieldFound;
	}

	/**
	 * Sets unknownTagHandler.
	 * @param unknownTagHandler replaces the existing unknownTagHandler.
	 */
	public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
		// Changes only Register's handler; RegisterResp and RpcMessage each keep their own static
		// handler.
		Register.unknownTagHandler = unknownTagHandler;
	}
	public static Register parseFrom(final byte[] b) throws IOException {
		return Register.parseFields(new InputReader(b, unknownTagHandler));
	}
	public static Register parseFrom(final InputStream input) throws IOException {
		return Register.parseFields(new InputReader(input, unknownTagHandler));
	}
	public static Register parseDelimitedFrom(final InputStream input) throws IOException {
		// The length prefix is consumed from the stream first, and that size goes with the stream
		// into DelimitedInputStream, so the parse covers just this one prefixed message.
		int size = DelimitedSizeUtil.readDelimitedSize(input);
		return Register.parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
	}

	/**
	 * Holds the values and presence flags until build(). Each build() makes a new Register from
	 * whatever the builder holds at that moment.
	 */
	public static class Builder {

		private boolean hasUsername = false;
		private boolean hasPassword = false;
		private String username;
		private String password;

		private Builder() {
		}

		/**
		 * A second call replaces the earlier value; the flag stays true.
		 */
		public Builder setUsername(final String username) {
			this.username = username;
			hasUsername = true;
			return this;
		}

		public Builder setPassword(final String password) {
			this.password = password;
			hasPassword = true;
			return this;
		}

		public Register build() {
			return new Register(this);
		}
	}
}
