/*
 * Wraps one RPC exchange. It has a required protocol version and request id (fields 1 and 2) and
 * optional request and response payloads as raw ByteStrings (fields 3 and 4). Presence flags for
 * the optional fields are copied from the Builder, and computeSize, writeFields and toString all
 * test them, so an unset payload is left out. Parsing reads numbered fields into a Builder, skips
 * unknown numbers and calls build(), which throws if a required field is missing. A static
 * unknown-tag handler serves every parse entry point.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class RpcMessage extends AbstractOutputWriter {

	/**
	 * Class-wide handler given to each InputReader created by the parse methods. A change reaches
	 * only readers built after it.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private static final int fieldNumberProtocolVersion = 1;
	private static final int fieldNumberRequestId = 2;
	private static final int fieldNumberRequest = 3;
	private static final int fieldNumberResponse = 4;
	private final int protocolVersion;
	private final int requestId;
	private final ByteString request;
	/**
	 * Records whether setRequest was called, so a request set to null still counts as present.
	 */
	private final boolean hasRequest;
	private final ByteString response;
	private final boolean hasResponse;

	public static Builder newBuilder() {
		return new Builder();
	}

	private RpcMessage(final Builder builder) {
		// Only fields 1 and 2 are checked here; request and response may both be absent, and a
		// message with neither still builds.
		if (!builder.hasProtocolVersion || !builder.hasRequestId) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " protocolVersion:" + builder.hasProtocolVersion + " requestId:" + builder.hasRequestId);
		}
		protocolVersion = builder.protocolVersion;
		requestId = builder.requestId;
		request = builder.request;
		hasRequest = builder.hasRequest;
		response = builder.response;
		hasResponse = builder.hasResponse;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}
	public int getRequestId() {
		return requestId;
	}
	public ByteString getRequest() {
		return request;
	}
	public boolean hasRequest() {
		return hasRequest;
	}
	public ByteString getResponse() {
		return response;
	}
	public boolean hasResponse() {
		return hasResponse;
	}

	public String toString() {
		String retValue = "";
		retValue = retValue + getClass().getName() + "(";
		retValue = retValue + "protocolVersion = " + protocolVersion + "   ";
		retValue = retValue + "requestId = " + requestId +"   ";
		// Optional payloads appear in the text only when their flag is set, matching what would be
		// written.
		if (hasRequest) {
			retValue = retValue + "request = " + request +"   ";
		}
		if (hasResponse) {
			retValue = retValue + "response = " + response +"   ";
		}
		retValue = retValue + ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;
		// Both required ints are always counted. Example: a message with only a request adds the
		// sizes for fields 1, 2 and 3 and leaves out field 4.
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberProtocolVersion, protocolVersion);
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberRequestId, requestId);
		// These guards must stay in step with those in writeFields, or the computed size will not
		// match the emitted bytes.
		if (hasRequest) {
			totalSize += ComputeSizeUtil.computeByteStringSize(fieldNumberRequest, request);
		}
		if (hasResponse) {
			totalSize += ComputeSizeUtil.computeByteStringSize(fieldNumberResponse, response);
		}
		totalSize += computeNestedMessageSize();
		return totalSize;
	}
	/**
	 * Yields zero because RpcMessage has no nested message fields; the payloads are counted as
	 * byte strings above.
	 */
	private int computeNestedMessageSize() {
		int totalSize = 0;
		return totalSize;
	}

	public void writeFields(final OutputWriter output) throws IOException {
		output.writeInt(fieldNumberProtocolVersion, protocolVersion);
		output.writeInt(fieldNumberRequestId, requestId);
		// Absent payloads are left out entirely, so a reader finds them missing rather than empty.
		if (hasRequest) {
			output.writeByteString(fieldNumberRequest, request);
		}
		if (hasResponse) {
			output.writeByteString(fieldNumberResponse, response);
		}
		// Called once all present fields have been handed to the writer.
		output.writeData();
	}

	static RpcMessage parseFields(final InputReader input) throws IOException {
		int nextFieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		// Continues until the reader returns a field number of zero or less, skipping unknown
		// numbers through the branch below.
		while (nextFieldNumber > 0) {
			if (!populateBuilderWithField(input, builder, nextFieldNumber)) {
				// Unknown field: read past its content.
				input.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(input);
		}
		// Throws UninitializedMessageException if the input lacked field 1 or 2; fields 3 and 4
		// are optional and only set their flags when present.
		return builder.build();
	}
	static int getNextFieldNumber(final InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	/**
	 * Reads fields 1 and 2 as ints and fields 3 and 4 as byte strings. For any other number it
	 * returns false with the content still unread.
	 */
	static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
			case fieldNumberProtocolVersion: builder.setProtocolVersion(input.readInt(fieldNumber)); break;
			case fieldNumberRequestId: builder.setRequestId(input.readInt(fieldNumber)); break;
			case fieldNumberRequest: builder.setRequest(input.readByteString(fieldNumber)); break;
			case fieldNumberResponse: builder.setResponse(input.readByteString(fieldNumber)); break;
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
		// Replaces the handler for RpcMessage parsing only; Register and RegisterResp keep their
		// own.
		RpcMessage.unknownTagHandler = unknownTagHandler;
	}
	public static RpcMessage parseFrom(final byte[] b) throws IOException {
		return RpcMessage.parseFields(new InputReader(b, unknownTagHandler));
	}
	public static RpcMessage parseFrom(final InputStream input) throws IOException {
		return RpcMessage.parseFields(new InputReader(input, unknownTagHandler));
	}
	public static RpcMessage parseDelimitedFrom(final InputStream input) throws IOException {
		// The length prefix is read before the message, and the parse runs through a
		// DelimitedInputStream created with that size, which suits several RpcMessages sent one
		// after another.
		int size = DelimitedSizeUtil.readDelimitedSize(input);
		return RpcMessage.parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
	}

	/**
	 * Collects the values and presence flags. Each build() copies the current state into a new
	 * RpcMessage, so the builder can be reused.
	 */
	public static class Builder {

		private boolean hasProtocolVersion = false;
		private boolean hasRequestId = false;
		private boolean hasRequest = false;
		private boolean hasResponse = false;
		private int protocolVersion;
		private int requestId;
		private ByteString request;
		private ByteString response;

		private Builder() {
		}

		public Builder setProtocolVersion(final int protocolVersion) {
			this.protocolVersion = protocolVersion;
			hasProtocolVersion = true;
			return this;
		}

		public Builder setRequestId(final int requestId) {
			this.requestId = requestId;
			hasRequestId = true;
			return this;
		}

		/**
		 * Sets hasRequest even for a null argument, so a null payload would then be counted and
		 * written.
		 */
		public Builder setRequest(final ByteString request) {
			this.request = request;
			hasRequest = true;
			return this;
		}

		/**
		 * Calling both setRequest and setResponse is allowed; the message then carries both
		 * payloads.
		 */
		public Builder setResponse(final ByteString response) {
			this.response = response;
			hasResponse = true;
			return this;
		}

		public RpcMessage build() {
			return new RpcMessage(this);
		}
	}
}
