/*
 * Holds the fields of an upgrade-check request (four required strings) and converts them to and
 * from protobuf wire format using the javame protobuf library. Values are collected in the nested
 * Builder, and build() hands it to the private constructor, which refuses to create the message
 * unless every field was set. computeSize and writeFields cover the same four fields, numbered 1
 * to 4. Each parse entry point wraps its input in an InputReader, and parseFields walks the tags,
 * routing each one through populateBuilderWithField before calling build().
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

public final class CheckUpgrade extends AbstractOutputWriter {

	/**
	 * Static, so it is shared by every parse entry point of this class; each InputReader created
	 * here receives whichever handler is current when it is built.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	/**
	 * Affects only readers created after the call, because the handler is passed to each
	 * InputReader when that reader is constructed.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		CheckUpgrade.unknownTagHandler = unknownTagHandler;
	}
	
	public static Builder newBuilder() {
		return new Builder();
    }

	public static class Builder {
		
		/**
		 * Each has-flag records whether its setter ran. The constructor checks these flags, not
		 * the values, so calling a setter with null still counts as present.
		 */
		private boolean hasChannelInfo = false;
		private String channelInfo;
		private boolean hasOsVersion = false;
		private String osVersion;
		private boolean hasResolution = false;
		private String resolution;
		private boolean hasModel = false;
		private String model;

		private Builder() {
		}
		
		public Builder setChannelInfo(String value) {
			this.channelInfo = value;
			this.hasChannelInfo = true;
			return this;
		}

		public Builder setOsVersion(String value) {
			this.osVersion = value;
			this.hasOsVersion = true;
			return this;
		}

		public Builder setResolution(String value) {
			this.resolution = value;
			this.hasResolution = true;
			return this;
		}
		
		public Builder setModel(String value) {
			this.model = value;
			this.hasModel = true;
			return this;
		}
			
		public CheckUpgrade build() {
			return new CheckUpgrade(this);
		}
	}

	// Fields
	private final static int fieldNumberChannelInfo = 1;
	private final String channelInfo;
	private final static int fieldNumberOsVersion = 2;
	private final String osVersion;
	private final static int fieldNumberResolution = 3;
	private final String resolution;
	private final static int fieldNumberModel = 4;
	private final String model;
	
	// Constructor
	private CheckUpgrade(Builder builder) {
		// All four fields are required. If only model is missing, the exception text ends in
		// "model:false" and no object is created.
		if (!builder.hasChannelInfo || !builder.hasOsVersion || !builder.hasResolution || !builder.hasModel) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " +
					" channelInfo:" + builder.hasChannelInfo + " osVersion:" + builder.hasOsVersion +
					" resolution:" + builder.hasResolution + " model:" + builder.hasModel);
		}
		
		this.channelInfo = builder.channelInfo;
		this.osVersion = builder.osVersion;
		this.resolution = builder.resolution;
		this.model = builder.model;
	}

	// Getters
	public String getChannelInfo() {
		return this.channelInfo;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public String getResolution() {
		return this.resolution;
	}
	
	public String getModel() {
		return this.model;
	}
		
	/**
	 * Produces text like "CheckUpgrade-class-name(channelInfo = x   osVersion = y   resolution = z
	 * model = m   )", with "null" printed for any field that was set to null.
	 */
	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		retValue += "channelInfo = " + this.channelInfo + "   ";
		retValue += "osVersion = " + this.osVersion + "   ";
		retValue += "resolution = " + this.resolution + "   ";
		retValue += "model = " + this.model + "   ";
		retValue += ")";
		return retValue;
	}
		
	
	

	// Compute size
	public int computeSize() {
		int totalSize = 0;
		
		// The total has to equal the bytes writeFields emits, or a size prefix written from it will
		// not match the body.
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberChannelInfo, this.channelInfo);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberOsVersion, this.osVersion);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberResolution, this.resolution);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberModel, this.model);
		
		totalSize += this.computeNestedMessageSize();
		
		return totalSize;
	}

	/**
	 * This message has no nested message fields, so this always adds 0 to computeSize.
	 */
	private int computeNestedMessageSize() {
		int messageSize = 0;
		
		return messageSize;
	}

	// Write fields
	public void writeFields(OutputWriter output) throws IOException {
		
		// Fields go out in field-number order.
		output.writeString(fieldNumberChannelInfo, this.channelInfo);
		output.writeString(fieldNumberOsVersion, this.osVersion);
		output.writeString(fieldNumberResolution, this.resolution);
		output.writeString(fieldNumberModel, this.model);
		
		output.writeData();
	}

	// Parse fields
	static CheckUpgrade parseFields(InputReader input) throws IOException {
		// Reads tags until getNextFieldNumber returns zero or less. A field that appears twice is
		// set twice, so the later value replaces the earlier one in the builder.
		boolean dataInputStatusOk = true;

		int fieldNumber = getNextFieldNumber(input);
		Builder newBuilder = newBuilder();

		while (fieldNumber > 0) {
			dataInputStatusOk = populateBuilderWithField(input, newBuilder, fieldNumber);

			// Data input not ok, try to read data in a different format
			if (!dataInputStatusOk) {
				// For a field number this class does not handle, populateBuilderWithField read
				// nothing. The reader is therefore asked to process that field's content before
				// the next tag is fetched.
				input.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(input);
		}

		// Throws UninitializedMessageException if the input lacked any of fields 1 to 4.
		return newBuilder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	@SuppressWarnings("unchecked")
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean inputOk = true;

		// Returns true only for field numbers 1 to 4. Any other number, for example 7, leaves the
		// builder unchanged and returns false, which sends parseFields to its fallback read.
		switch (fieldNumber) {
			case fieldNumberChannelInfo:
				String tempChannelInfo = input.readString(fieldNumber);
				builder.setChannelInfo(tempChannelInfo);
				break;
			case fieldNumberOsVersion:
				String tempOsVersion = input.readString(fieldNumber);
				builder.setOsVersion(tempOsVersion);
				break;			
			case fieldNumberResolution:
				String tempResolution = input.readString(fieldNumber);
				builder.setResolution(tempResolution);
				break;					
			case fieldNumberModel:
				String tempModel = input.readString(fieldNumber);
				builder.setModel(tempModel);
				break;
			default:
				inputOk = false;
				break;
		}

		return inputOk;
	}


	/**
	 * Treats the whole array as the body of one message, with no size prefix.
	 */
	public static CheckUpgrade parseFrom(byte[] data) throws IOException {
		InputReader inputReader = new InputReader(data, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static CheckUpgrade parseFrom(InputStream inputStream) throws IOException {
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads a size prefix first, then parses through a DelimitedInputStream built with that size,
	 * so the parse is bounded by the prefixed length rather than by the end of the stream.
	 */
	public static CheckUpgrade parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
		InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

}
