/*
 * Wraps a repeated list of AppInfo messages under field 1 and converts it to and from protobuf
 * wire format. The Builder holds a Vector that setInfos replaces and addElementInfos appends to,
 * and build() passes that same Vector object to the message without copying it. On parse, each raw
 * element returned by readMessages gets its own InputReader and AppInfo.Builder, fields are filled
 * through AppInfo.populateBuilderWithField, and the built AppInfo is appended. Size and write both
 * go through the library's list helpers using the same field number and type argument.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class CheckUpgradeRespList extends AbstractOutputWriter {

	/**
	 * Static handler used both for the outer reader and for the per-element readers created when
	 * parsing AppInfo entries.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		CheckUpgradeRespList.unknownTagHandler = unknownTagHandler;
	}
	
	public static Builder newBuilder() {
		return new Builder();
    }

	public static class Builder {
		
		private boolean hasInfos = false;
		/**
		 * Starts empty, so a list that is built without any setter call yields an empty Vector
		 * rather than null.
		 */
		private Vector infos = new Vector();

		private Builder() {
		}
		
		/**
		 * Stores the caller's Vector itself, so later addElementInfos calls append to that
		 * caller-owned object.
		 */
		public Builder setInfos(Vector value) {
			if (!this.hasInfos) {
				this.hasInfos = true;
			}
			this.infos = value;
			return this;
		}

		public Builder addElementInfos(AppInfo value) {
			if (!this.hasInfos) {
				this.hasInfos = true;
			}
			this.infos.addElement(value);
			return this;
		}
		
		public CheckUpgradeRespList build() {
			return new CheckUpgradeRespList(this);
		}
	}

	// Fields
	private final static int fieldNumberInfos = 1;
	private final Vector infos;
	
	// Constructor
	private CheckUpgradeRespList(Builder builder) {
		
		this.infos = builder.infos;
	}

	// Getters
	public Vector getInfos() {
		return this.infos;
	}

	/**
	 * Relies on Vector.toString, which in turn calls toString on each AppInfo element.
	 */
	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		retValue += "infos = " + this.infos + "   ";
		retValue += ")";
		return retValue;
	}
		
	
	

	// Compute size
	public int computeSize() {
		// The list is the only field, and it is counted in computeNestedMessageSize, so this
		// method adds nothing of its own.
		int totalSize = 0;
		
		totalSize += this.computeNestedMessageSize();
		
		return totalSize;
	}

	private int computeNestedMessageSize() {
		int messageSize = 0;
		
		// The arguments must match the writeList call, or the computed size will not match
		// the bytes written.
		messageSize += ComputeSizeUtil.computeListSize(fieldNumberInfos, 8, this.infos);
		
		return messageSize;
	}

	// Write fields
	public void writeFields(OutputWriter output) throws IOException {
		
		output.writeList(fieldNumberInfos, 8, this.infos);
		
		output.writeData();
	}

	// Parse fields
	static CheckUpgradeRespList parseFields(InputReader input) throws IOException {
		boolean dataInputStatusOk = true;

		int fieldNumber = getNextFieldNumber(input);
		Builder newBuilder = newBuilder();

		// Loops until getNextFieldNumber returns zero or less. A second occurrence of field 1
		// appends more elements instead of replacing the earlier ones.
		while (fieldNumber > 0) {
			dataInputStatusOk = populateBuilderWithField(input, newBuilder, fieldNumber);

			// Data input not ok, try to read data in a different format
			if (!dataInputStatusOk) {
				input.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(input);
		}

		return newBuilder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	@SuppressWarnings("unchecked")
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean inputOk = true;

		switch (fieldNumber) {
			case fieldNumberInfos:
				// readMessages returns the raw bytes of each element. Each element is decoded
				// separately with a fresh InputReader over those bytes.
				Vector tempInfosBlob = input.readMessages(fieldNumber);
				for (int i=0; i< tempInfosBlob.size(); i++) {
					byte[] eachData = (byte[]) tempInfosBlob.elementAt(i);
					AppInfo.Builder innerBuilder = AppInfo.newBuilder();
					InputReader innerInput = new InputReader(eachData, unknownTagHandler);
					int innerFieldNumber;
					boolean tmpUpdateOk = true;

					// Read nested fields until one is not recognised
					while (tmpUpdateOk) {
						innerFieldNumber = getNextFieldNumber(innerInput);
						tmpUpdateOk = AppInfo.populateBuilderWithField(innerInput, innerBuilder, innerFieldNumber);
					}

					eachData = null;
					// innerBuilder.build() runs AppInfo's own checks for each element before it is
					// appended.
					builder.addElementInfos(innerBuilder.build());
				}
				break;
			default:
				inputOk = false;
				break;
		}

		return inputOk;
	}


	public static CheckUpgradeRespList parseFrom(byte[] data) throws IOException {
		InputReader inputReader = new InputReader(data, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static CheckUpgradeRespList parseFrom(InputStream inputStream) throws IOException {
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads a size prefix, then parses through a DelimitedInputStream limited to that size, so the
	 * outer loop stops at the prefixed length.
	 */
	public static CheckUpgradeRespList parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
		InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

}
