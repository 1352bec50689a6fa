/*
 * Holds an immutable message with five required string fields (1 to 5) and three optional ones:
 * int field 6, string field 7 and int field 8. A Builder collects values, and build() throws
 * unless all five required strings were set. The parse entry points build an InputReader with the
 * shared static unknown-tag handler and pass it to parseFields. That method loops over tags,
 * dispatches known numbers to populateBuilderWithField, and finally calls build(). computeSize and
 * writeFields always include the five required strings and add each optional field only when its
 * has-flag is true, so the two methods stay in agreement.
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

public final class AppInfo extends AbstractOutputWriter
{
	/**
	 * Field numbers on the wire, shared by the parse switch, computeSize and writeFields;
	 * renumbering any of them breaks compatibility with data already encoded.
	 */
	private final static int fieldNumberProductName = 1;
	
	private final static int fieldNumberProductUid = 2;
	
	private final static int fieldNumberProductVersion = 3;
	
	private final static int fieldNumberDownloadUrl = 4;
	
	private final static int fieldNumberIconUrl = 5;
	
	private final static int fieldNumberSetupFileSize = 6;
	
	private final static int fieldNumberWhatsNew = 7;
	
	private final static int fieldNumberDownloadType = 8;
	
	/**
	 * Static, so one handler serves every AppInfo parse; it is captured when each InputReader is
	 * constructed, so changing it affects only later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


	private final String productName;
	private final String productUid;
	private final String productVersion;
	private final String downloadUrl;
	private final String iconUrl;
	private final int setupFileSize;
	/**
	 * Only the three optional fields carry has-flags; the five required strings are guaranteed
	 * present by the constructor check.
	 */
	private final boolean hasSetupFileSize;
	private final String whatsNew;
	private final boolean hasWhatsNew;
	private final int downloadType;
	private final boolean hasDownloadType;

	
	public static Builder newBuilder(){
		return new Builder();
	}
	
	private AppInfo(Builder builder){
		// The required check is a single AND of five flags: one missing field makes the whole
		// expression false. The message then lists every flag, so a caller can see which were
		// absent, for example "productName:true ... iconUrl:false". A parsed message fails here
		// only after all its tags were consumed. A required field set to null still counts as
		// present, because the setters flag presence without checking the value.
		if ((builder.hasProductName && builder.hasProductUid && builder.hasProductVersion && builder.hasDownloadUrl && builder.hasIconUrl) == false){
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + 
					" productName:" + builder.hasProductName + 
					" productUid:" + builder.hasProductUid + 
					" productVersion:" + builder.hasProductVersion + 
					" downloadUrl:" + builder.hasDownloadUrl + 
					" iconUrl:" + builder.hasIconUrl);
			}

		this.productName = builder.productName;
		this.productUid = builder.productUid;
		this.productVersion = builder.productVersion;
		this.downloadUrl = builder.downloadUrl;
		this.iconUrl = builder.iconUrl;
		this.setupFileSize = builder.setupFileSize;
		this.hasSetupFileSize = builder.hasSetupFileSize;
		this.whatsNew = builder.whatsNew;
		this.hasWhatsNew = builder.hasWhatsNew;
		this.downloadType = builder.downloadType;
		this.hasDownloadType = builder.hasDownloadType;

	}
	
	public String getProductName()
	{
		return productName;
	}
	
	public String getProductUid()
	{
		return productUid;
	}
	
	public String getProductVersion()
	{
		return productVersion;
	}
	
	public String getDownloadUrl()
	{
		return downloadUrl;
	}
	
	public String getIconUrl()
	{
		return iconUrl;
	}
	
	/**
	 * Returns 0 when field 6 is absent; check hasSetupFileSize to tell the two apart.
	 */
	public int getSetupFileSize()
	{
		return setupFileSize;
	}
	
	public boolean hasSetupFileSize()
	{
		return hasSetupFileSize;
	}
	
	/**
	 * Returns null when field 7 was never set.
	 */
	public String getWhatsNew()
	{
		return whatsNew;
	}
	
	public boolean hasWhatsNew()
	{
		return hasWhatsNew;
	}
	
	public int getDownloadType()
	{
		return downloadType;
	}
	
	public boolean hasDownloadType()
	{
		return hasDownloadType;
	}

	
	/**
	 * The five required fields always appear, in field-number order; optional ones are appended
	 * only when present. Each entry ends with three spaces before the closing parenthesis.
	 */
	public String toString() 
	{
		String retValue = "";
		retValue += getClass().getName() + "(";
		retValue += "productName = " + productName + "   ";
		retValue += "productUid = " + productUid + "   ";
		retValue += "productVersion = " + productVersion + "   ";
		retValue += "downloadUrl = " + downloadUrl + "   ";
		retValue += "iconUrl = " + iconUrl + "   ";
		
		if (hasSetupFileSize)
			retValue += "setupFileSize = " + setupFileSize + "   ";
		
		if (hasWhatsNew)
			retValue += "whatsNew = " + whatsNew + "   ";
		
		if (hasDownloadType)
			retValue += "downloadType = " + downloadType + "   ";
		retValue += ")";
		return retValue;
	}
	
	/**
	 * Sums per-field encoded sizes in the same order and under the same conditions as writeFields.
	 * A change to one method needs the same change in the other, or the size won't match the bytes
	 * actually written.
	 */
	public int computeSize()
	{ 
		int totalSize = 0; 

		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberProductName, productName);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberProductUid, productUid);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberProductVersion, productVersion);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDownloadUrl, downloadUrl);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberIconUrl, iconUrl);
		
		if (hasSetupFileSize)
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberSetupFileSize, setupFileSize);
		
		if (hasWhatsNew)
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberWhatsNew,  whatsNew);
		
		if (hasDownloadType)
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberDownloadType, downloadType);

		
		totalSize += computeNestedMessageSize();

		return totalSize;
	}

	/**
	 * Returns 0 because this message has no nested message fields; computeSize still adds it to
	 * the total.
	 */
	private int computeNestedMessageSize()
	{
		int totalSize = 0; 

		
		return totalSize;
	}
	

	/**
	 * Required strings are written unconditionally; optional fields are written only when their
	 * has-flag is set. writeData follows the last field.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException
	{ 
		outputWriter.writeString(fieldNumberProductName, productName);
		
		outputWriter.writeString(fieldNumberProductUid, productUid);
		
		outputWriter.writeString(fieldNumberProductVersion, productVersion);
		
		outputWriter.writeString(fieldNumberDownloadUrl, downloadUrl);
		
		outputWriter.writeString(fieldNumberIconUrl, iconUrl);
		
		if (hasSetupFileSize)
			outputWriter.writeInt(fieldNumberSetupFileSize, setupFileSize);
		
		if (hasWhatsNew)
			outputWriter.writeString(fieldNumberWhatsNew, whatsNew);
		
		if (hasDownloadType)
			outputWriter.writeInt(fieldNumberDownloadType, downloadType);

		
		outputWriter.writeData();
	}
	
	/**
	 * Starts from an empty builder and reads until getNextFieldNumber gives zero or less. Unknown
	 * field numbers make the reader read the previous tag's content instead, so parsing can
	 * continue past them. If a field number repeats, the later value replaces the earlier one.
	 * build() then enforces the five required fields.
	 */
	static AppInfo parseFields(InputReader inputReader) throws IOException 
	{
		int fieldNumber = getNextFieldNumber(inputReader);
		AppInfo.Builder appInfoBuilder = AppInfo.newBuilder();

		while (fieldNumber > 0) 
		{
			if (populateBuilderWithField(inputReader, appInfoBuilder, fieldNumber) == false) 
			{
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}

		return appInfoBuilder.build();
	}

	static int getNextFieldNumber(InputReader inputReader) throws IOException
	{
		return inputReader.getNextFieldNumber();
	}

	/**
	 * Maps each known field number to the reader call for its type: strings for 1 to 5 and 7, ints
	 * for 6 and 8. Any other number returns false without reading the value.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, AppInfo.Builder builder, int fieldNumber) throws IOException
	{
		boolean fieldFound = true;
		switch(fieldNumber)
		{ 
			case fieldNumberProductName:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setProductName(value);
				break;
			}
			case fieldNumberProductUid:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setProductUid(value);
				break;
			}
			case fieldNumberProductVersion:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setProductVersion(value);
				break;
			}
			case fieldNumberDownloadUrl:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setDownloadUrl(value);
				break;
			}
			case fieldNumberIconUrl:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setIconUrl(value);
				break;
			}
			case fieldNumberSetupFileSize:
			{
				int value = inputReader.readInt(fieldNumber);
				builder.setSetupFileSize(value);
				break;
			}
			case fieldNumberWhatsNew:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setWhatsNew(value);
				break;
			}
			case fieldNumberDownloadType:
			{
				int value = inputReader.readInt(fieldNumber);
				builder.setDownloadType(value);
				break;
			}

			default:
			{
				fieldFound = false;
				break;
			}
		}

		return fieldFound;
	}

	/**
	 * Replaces the handler for every later AppInfo parse, not just the next one.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
	{
		AppInfo.unknownTagHandler = unknownTagHandler;
	}

	/**
	 * Treats the whole array as one message with no length prefix.
	 */
	public static AppInfo parseFrom(byte[] databuf) throws IOException 
	{
		InputReader inputReader = new InputReader(databuf, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static AppInfo parseFrom(InputStream inputStream) throws IOException 
	{
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads the length prefix, then wraps the stream so parsing stops after exactly that many
	 * bytes. Bytes that follow remain available for the next delimited message.
	 */
	public static AppInfo parseDelimitedFrom(InputStream inputStream) throws IOException 
	{
		int totalLength = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, totalLength), unknownTagHandler);
		return parseFields(inputReader);
	}
	
	/**
	 * Each setter overwrites its value and sets the matching has-flag, so calling a setter twice
	 * keeps the last value. Until the five required setters have been called, build() throws.
	 */
	public static class Builder
	{

	  private boolean hasProductName = false;
	  private String productName;
	  private boolean hasProductUid = false;
	  private String productUid;
	  private boolean hasProductVersion = false;
	  private String productVersion;
	  private boolean hasDownloadUrl = false;
	  private String downloadUrl;
	  private boolean hasIconUrl = false;
	  private String iconUrl;
	  private boolean hasSetupFileSize = false;
	  private int setupFileSize;
	  private boolean hasWhatsNew = false;
	  private String whatsNew;
	  private boolean hasDownloadType = false;
	  private int downloadType;

		
		private Builder()
		{
		}
		
		public Builder setProductName(final String productName)
		{
			this.productName = productName;
			this.hasProductName = true;
			return this;
		}
		
		public Builder setProductUid(final String productUid)
		{
			this.productUid = productUid;
			this.hasProductUid = true;
			return this;
		}
		
		public Builder setProductVersion(final String productVersion)
		{
			this.productVersion = productVersion;
			this.hasProductVersion = true;
			return this;
		}
		
		public Builder setDownloadUrl(final String downloadUrl)
		{
			this.downloadUrl = downloadUrl;
			this.hasDownloadUrl = true;
			return this;
		}
		
		public Builder setIconUrl(final String iconUrl)
		{
			this.iconUrl = iconUrl;
			this.hasIconUrl = true;
			return this;
		}
		
		public Builder setSetupFileSize(final int setupFileSize)
		{
			this.setupFileSize = setupFileSize;
			this.hasSetupFileSize = true;
			return this;
		}
		
		public Builder setWhatsNew(final String whatsNew)
		{
			this.whatsNew = whatsNew;
			this.hasWhatsNew = true;
			return this;
		}
		
		public Builder setDownloadType(final int downloadType)
		{
			this.downloadType = downloadType;
			this.hasDownloadType = true;
			return this;
		}

		
		public AppInfo build()
		{
			return new AppInfo(this);
		}
	}
}
