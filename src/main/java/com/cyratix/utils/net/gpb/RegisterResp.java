/*
 * Holds a reply message with a required integer result under field 1 and a required string userId
 * under field 2. Decoding reads tags from an InputReader, lets populateBuilderWithField place
 * known numbers into a Builder and skips unknown ones. build() then runs the private constructor,
 * which throws if either field is absent. Encoding pairs computeSize with writeFields, which emit
 * the same two fields in the same order. Every parse entry point reads the class's own static
 * unknown-tag handler.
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

public final class RegisterResp extends AbstractOutputWriter {

	/**
	 * Used by every decode of RegisterResp through the InputReader each parse method constructs;
	 * replacing it affects later parses only.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private static final int fieldNumberResult = 1;
	private static final int fieldNumberUserId = 2;
	private final int result;
	private final String userId;

	public static Builder newBuilder() {
		return new Builder();
	}

	private RegisterResp(final Builder builder) {
		// Both flags must be true. Because result is a primitive, an unset result would otherwise
		// silently read as 0, and this check prevents that.
		if (!builder.hasResult || !builder.hasUserId) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " result:" + builder.hasResult + " userId:" + builder.hasUserId);
		}
		result = builder.result;
		userId = builder.userId;
	}

	public int getResult() {
		return result;
	}
	public String getUserId() {
		return userId;
	}

	public String toString() {
		String retValue = "";
		retValue = retValue + getClass().getName() + "(";
		retValue = retValue + "result = " + result + "   ";
		retValue = retValue + "userId = " + userId +"   ";
		retValue = retValue + ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;
		// Result is sized as an int field; its byte count depends on the value, so it is
		// recomputed on each call rather than cached.
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberResult, result);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUserId, userId);
		totalSize += computeNestedMessageSize();
		return totalSize;
	}
	/**
	 * Returns zero because RegisterResp has no nested message fields.
	 */
	private int computeNestedMessageSize() {
		int totalSize = 0;
		return totalSize;
	}

	public void writeFields(final OutputWriter output) throws IOException {
		output.writeInt(fieldNumberResult, result);
		output.writeString(fieldNumberUserId, userId);
		// Reached only after both fields have been passed to the writer.
		output.writeData();
	}

	static RegisterResp parseFields(final InputReader input) throws IOException {
		int nextFieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		// Stops once the reader returns a field number of zero or less. Example: a reply with
		// field 2 and then field 1 still fills both, because routing is by number, not by
		// position.
		while (nextFieldNumber > 0) {
			if (!populateBuilderWithField(input, builder, nextFieldNumber)) {
				// Unknown field: read past its content.
				input.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(input);
		}
		// Input missing field 1 or 2 makes build() throw UninitializedMessageException, so a
		// partial reply never becomes an instance.
		return builder.build();
	}
	static int getNextFieldNumber(final InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	/**
	 * Field 1 is read as an int and field 2 as a string. Any other number returns false with its
	 * content unread, and parseFields then skips it.
	 */
	static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
			case fieldNumberResult: builder.setResult(input.readInt(fieldNumber)); break;
			case fieldNumberUserId: builder.setUserId(input.readString(fieldNumber)); break;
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
		// Affects only RegisterResp decoding; the other message classes are unchanged.
		RegisterResp.unknownTagHandler = unknownTagHandler;
	}
	public static RegisterResp parseFrom(final byte[] b) throws IOException {
		return RegisterResp.parseFields(new InputReader(b, unknownTagHandler));
	}
	public static RegisterResp parseFrom(final InputStream input) throws IOException {
		return RegisterResp.parseFields(new InputReader(input, unknownTagHandler));
	}
	public static RegisterResp parseDelimitedFrom(final InputStream input) throws IOException {
		// Reads the size prefix before anything else, then parses through a DelimitedInputStream
		// created with that size, so only this message's bytes are parsed.
		int size = DelimitedSizeUtil.readDelimitedSize(input);
		return RegisterResp.parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
	}

	/**
	 * Mutable staging area for one reply. Setters chain, and each build() produces a separate
	 * RegisterResp.
	 */
	public static class Builder {

		private boolean hasResult = false;
		private boolean hasUserId = false;
		private int result;
		private String userId;

		private Builder() {
		}

		public Builder setResult(final int result) {
			this.result = result;
			hasResult = true;
			return this;
		}

		/**
		 * Marks userId present even when given null, which is enough to satisfy the constructor
		 * check.
		 */
		public Builder setUserId(final String userId) {
			this.userId = userId;
			hasUserId = true;
			return this;
		}

		public RegisterResp build() {
			return new RegisterResp(this);
		}
	}
}
