/*
 * Holds an upgrade-check response and converts it to and from protobuf wire format with the javame
 * protobuf library. Five fields (name, version, upgrade flag, download and icon addresses) are
 * required, and three (setup file size, what's-new text, download type) are optional. For the
 * optional fields, the builder's has-flags are copied into the message, and computeSize,
 * writeFields and toString all consult those flags. Building works as in the request message:
 * setters fill the Builder, build() validates, and the parse entry points feed InputReader tags
 * through populateBuilderWithField.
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

public final class CheckUpgradeResp extends AbstractOutputWriter {

	/**
	 * Static handler passed to every InputReader this class creates; changing it affects only
	 * readers constructed afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		CheckUpgradeResp.unknownTagHandler = unknownTagHandler;
	}
	
	public static Builder newBuilder() {
		return new Builder();
    }

	public static class Builder {
		
		/**
		 * Every field has a has-flag that its setter turns on. The constructor requires the flags
		 * for fields 1 to 5 and copies the flags for fields 6 to 8 into the message.
		 */
		private boolean hasProductName = false;
		private String productName;
		private boolean hasProductVersion = false;
		private String productVersion;
		private boolean hasNeedUpgrade = false;
		private boolean needUpgrade;
		private boolean hasDownloadUrl = false;
		private String downloadUrl;
		private boolean hasIconUrl = false;
		private String iconUrl;
		private boolean hasSetupFileSize = false;
		/**
		 * Left at Java's default of 0 when never set, and downloadType likewise. whatsNew stays
		 * null, which is why callers should check the has-methods.
		 */
		private int setupFileSize;
		private boolean hasWhatsNew = false;
		private String whatsNew;
		private boolean hasDownloadType = false;
		private int downloadType;

		private Builder() {
		}
		
		public Builder setProductName(String value) {
			this.productName = value;
			this.hasProductName = true;
			return this;
		}

		public Builder setProductVersion(String value) {
			this.productVersion = value;
			this.hasProductVersion = true;
			return this;
		}

		public Builder setNeedUpgrade(boolean value) {
			this.needUpgrade = value;
			this.hasNeedUpgrade = true;
			return this;
		}
		
		public Builder setDownloadUrl(String value) {
			this.downloadUrl = value;
			this.hasDownloadUrl = true;
			return this;
		}

		public Builder setIconUrl(String value) {
			this.iconUrl = value;
			this.hasIconUrl = true;
			return this;
		}
		
		public Builder setSetupFileSize(int value) {
			this.setupFileSize = value;
			this.hasSetupFileSize = true;
			return this;
		}

		public Builder setWhatsNew(String value) {
			this.whatsNew = value;
			this.hasWhatsNew = true;
			return this;
		}

		public Builder setDownloadType(int value) {
			this.downloadType = value;
			this.hasDownloadType = true;
			return this;
		}

		public CheckUpgradeResp build() {
			return new CheckUpgradeResp(this);
		}
	}

	// Fields
	private final static int fieldNumberProductName = 1;
	private final String productName;
	private final static int fieldNumberProductVersion = 2;
	private final String productVersion;
	private final static int fieldNumberNeedUpgrade = 3;
	private final boolean needUpgrade;
	private final static int fieldNumberDownloadUrl = 4;
	private final String downloadUrl;
	private final static int fieldNumberIconUrl = 5;
	private final String iconUrl;
	private final static int fieldNumberSetupFileSize = 6;
	private final int setupFileSize;
	/**
	 * These three flags are the only record of whether an optional field was supplied. A value of
	 * 0 or null alone cannot tell "set to zero" from "absent".
	 */
	private final boolean hasSetupFileSize;
	private final static int fieldNumberWhatsNew = 7;
	private final String whatsNew;
	private final boolean hasWhatsNew;
	private final static int fieldNumberDownloadType = 8;
	private final int downloadType;
	private final boolean hasDownloadType;
	
	// Constructor
	private CheckUpgradeResp(Builder builder) {
		// Fields 1 to 5 must all have been set. For example, a parse whose input lacks field 3
		// throws here with "needUpgrade:false" in the message, even though 3 is a boolean that
		// would otherwise default to false.
		if (!builder.hasProductName || !builder.hasProductVersion || !builder.hasNeedUpgrade || !builder.hasDownloadUrl || !builder.hasIconUrl) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " +
					" productName:" + builder.hasProductName + " productVersion:" + builder.hasProductVersion +
					" needUpgrade:" + builder.hasNeedUpgrade + " downloadUrl:" + builder.hasDownloadUrl + " iconUrl:" + builder.hasIconUrl);
		}
		
		this.productName = builder.productName;
		this.productVersion = builder.productVersion;
		this.needUpgrade = builder.needUpgrade;
		this.downloadUrl = builder.downloadUrl;
		this.iconUrl = builder.iconUrl;
		
		// Optional values are copied even when unset, so the getters then return 0 or null. The
		// matching has-flags are copied alongside them so the absence stays visible.
		this.setupFileSize = builder.setupFileSize;
		this.hasSetupFileSize = builder.hasSetupFileSize;
		this.whatsNew = builder.whatsNew;
		this.hasWhatsNew = builder.hasWhatsNew;
		this.downloadType = builder.downloadType;
		this.hasDownloadType = builder.hasDownloadType;
	}

	// Getters
	public String getProductName() {
		return this.productName;
	}

	public String getProductVersion() {
		return this.productVersion;
	}

	public boolean getNeedUpgrade() {
		return this.needUpgrade;
	}
	
	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}
	
	/**
	 * Returns 0 when the field was not supplied; check hasSetupFileSize() to tell that apart from
	 * a real size of 0.
	 */
	public int getSetupFileSize() {
		return this.setupFileSize;
	}
	public boolean hasSetupFileSize() {
		return this.hasSetupFileSize;
	}

	public String getWhatsNew() {
		return this.whatsNew;
	}
	public boolean hasWhatsNew() {
		return this.hasWhatsNew;
	}
	
	public int getDownloadType() {
		return this.downloadType;
	}
	public boolean hasDownloadType() {
		return this.hasDownloadType;
	}

	/**
	 * Required fields are always printed. An optional field appears only when its flag is set, so
	 * a message with just the five required fields lists exactly five entries before the closing
	 * parenthesis.
	 */
	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		retValue += "productName = " + this.productName + "   ";
		retValue += "productVersion = " + this.productVersion + "   ";
		retValue += "needUpgrade = " + this.needUpgrade + "   ";
		retValue += "downloadUrl = " + this.downloadUrl + "   ";
		retValue += "iconUrl = " + this.iconUrl + "   ";
		if (this.hasSetupFileSize) {
			retValue += "setupFileSize = " + this.setupFileSize + "   ";
		}
		if (this.hasWhatsNew) {
			retValue += "whatsNew = " + this.whatsNew + "   ";
		}
		if (this.hasDownloadType) {
			retValue += "downloadType = " + this.downloadType + "   ";
		}
		retValue += ")";
		return retValue;
	}
		
	
	

	// Compute size
	public int computeSize() {
		int totalSize = 0;
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberProductName, this.productName);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberProductVersion, this.productVersion);
		totalSize += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedUpgrade, this.needUpgrade);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDownloadUrl, this.downloadUrl);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberIconUrl, this.iconUrl);
		
		if (this.hasSetupFileSize) {
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberSetupFileSize, this.setupFileSize);
		}
		if (this.hasWhatsNew) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberWhatsNew, this.whatsNew);
		}
		if (this.hasDownloadType) {
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberDownloadType, this.downloadType);
		}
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
		
		// Fields go out in field-number order. Fields 1 to 5 are written unconditionally, while
		// fields 6 to 8 are written only when their flag is set.
		output.writeString(fieldNumberProductName, this.productName);
		output.writeString(fieldNumberProductVersion, this.productVersion);
		output.writeBoolean(fieldNumberNeedUpgrade, this.needUpgrade);
		output.writeString(fieldNumberDownloadUrl, this.downloadUrl);
		output.writeString(fieldNumberIconUrl, this.iconUrl);
		if (this.hasSetupFileSize) {
			output.writeInt(fieldNumberSetupFileSize, this.setupFileSize);
		}
		if (this.hasWhatsNew) {
			output.writeString(fieldNumberWhatsNew, this.whatsNew);
		}
		if (this.hasDownloadType) {
			output.writeInt(fieldNumberDownloadType, this.downloadType);
		}
		
		output.writeData();
	}

	// Parse fields
	static CheckUpgradeResp parseFields(InputReader input) throws IOException {
		// Reads tags until getNextFieldNumber returns zero or less. A repeated field overwrites
		// the earlier value in the builder, and an absent optional field simply leaves its flag
		// false.
		boolean dataInputStatusOk = true;

		int fieldNumber = getNextFieldNumber(input);
		Builder newBuilder = newBuilder();

		while (fieldNumber > 0) {
			dataInputStatusOk = populateBuilderWithField(input, newBuilder, fieldNumber);

			// Data input not ok, try to read data in a different format
			if (!dataInputStatusOk) {
				// populateBuilderWithField consumed nothing for an unrecognised number such as 9.
				// The reader is asked to process that field's content so the next
				// getNextFieldNumber call can continue.
				input.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(input);
		}

		// Throws UninitializedMessageException if any of fields 1 to 5 was missing from the input;
		// the optional fields do not affect this.
		return newBuilder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	@SuppressWarnings("unchecked")
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean inputOk = true;

		// Each case reads the value with the reader method matching the type the field is written
		// with: string, boolean or int. Any number outside 1 to 8 returns false without reading.
		switch (fieldNumber) {
			case fieldNumberProductName:
				String tempProductName = input.readString(fieldNumber);
				builder.setProductName(tempProductName);
				break;
			case fieldNumberProductVersion:
				String tempProductVersion = input.readString(fieldNumber);
				builder.setProductVersion(tempProductVersion);
				break;					
			case fieldNumberNeedUpgrade:
				boolean tempNeedUpgrade = input.readBoolean(fieldNumber);
				builder.setNeedUpgrade(tempNeedUpgrade);
				break;					
			case fieldNumberDownloadUrl:
				String tempDownloadUrl = input.readString(fieldNumber);
				builder.setDownloadUrl(tempDownloadUrl);
				break;		
			case fieldNumberIconUrl:
				String tempIconUrl = input.readString(fieldNumber);
				builder.setIconUrl(tempIconUrl);
				break;					
			case fieldNumberSetupFileSize:
				int tempSetupFileSize = input.readInt(fieldNumber);
				builder.setSetupFileSize(tempSetupFileSize);
				break;
			case fieldNumberWhatsNew:
				String tempWhatsNew = input.readString(fieldNumber);
				builder.setWhatsNew(tempWhatsNew);
				break;
			case fieldNumberDownloadType:
				int tempDownloadType = input.readInt(fieldNumber);
				builder.setDownloadType(tempDownloadType);
				break;
			default:
				inputOk = false;
				break;
		}

		return inputOk;
	}


	/**
	 * Parses the whole array as one message body, with no size prefix.
	 */
	public static CheckUpgradeResp parseFrom(byte[] data) throws IOException {
		InputReader inputReader = new InputReader(data, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static CheckUpgradeResp parseFrom(InputStream inputStream) throws IOException {
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads a size prefix, then parses through a DelimitedInputStream limited to that size instead
	 * of to the end of the stream.
	 */
	public static CheckUpgradeResp parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
		InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

}
