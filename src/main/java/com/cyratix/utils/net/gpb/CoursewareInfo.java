/*
 * Holds one courseware record as a protocol buffer message built on the Java ME protobuf library,
 * with sixteen numbered fields of which only id must be present. Values are collected in the
 * nested Builder, and build() copies them into a final instance after checking that id was set.
 * Writing goes through computeSize and writeFields, which must visit the same fields in the same
 * way so that the computed size matches the bytes written. Parsing goes the other way: parseFrom
 * or parseDelimitedFrom wraps the input in an InputReader, and parseFields feeds each tag through
 * populateBuilderWithField into a fresh Builder.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class CoursewareInfo extends AbstractOutputWriter {

	/**
	 * These numbers are the wire tags for each field, used by sizing, writing and the parse switch
	 * alike; renumbering one changes the encoded bytes, so it must stay in step with whatever
	 * reads or writes the other side.
	 */
	private static final int fieldNumberId = 1;
	private static final int fieldNumberVersion = 2;
	private static final int fieldNumberDownloadUrl = 3;
	private static final int fieldNumberName = 4;
	private static final int fieldNumberDescription = 5;
	private static final int fieldNumberAgeRange = 6;
	private static final int fieldNumberContentType = 7;
	private static final int fieldNumberMultiIntelligence = 8;
	private static final int fieldNumberMontessori = 9;
	private static final int fieldNumberIconUrl = 10;
	private static final int fieldNumberLastUpdateDatetime = 11;
	private static final int fieldNumberScreenshots = 12;
	private static final int fieldNumberIsLocked = 13;
	private static final int fieldNumberSeqNo = 14;
	private static final int fieldNumberEngineId = 15;
	private static final int fieldNumberPrice = 16;
	
	/**
	 * Shared by every parse in the process; each parseFrom variant hands the current value to a
	 * new InputReader, so replacing it only affects readers created afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	/**
	 * Required, so it has no presence flag: the constructor refuses to build without it and it is
	 * always sized, written and printed.
	 */
	private final int id;
	private final String version;
	/**
	 * Each optional value is paired with a has flag copied from the Builder; when the flag is
	 * false the value is the Java default the Builder started with (null, 0, false or 0.0f).
	 */
	private final boolean hasVersion;
	private final String downloadUrl;
	private final boolean hasDownloadUrl;
	private final String name;
	private final boolean hasName;
	private final String description;
	private final boolean hasDescription;
	private final String ageRange;
	private final boolean hasAgeRange;
	private final String contentType;
	private final boolean hasContentType;
	private final String multiIntelligence;
	private final boolean hasMultiIntelligence;
	private final String montessori;
	private final boolean hasMontessori;
	private final String iconUrl;
	private final boolean hasIconUrl;
	private final String lastUpdateDatetime;
	private final boolean hasLastUpdateDatetime;
	/**
	 * Holds the repeated string field with no presence flag of its own; it is always sized,
	 * written and printed, possibly as an empty Vector.
	 */
	private final Vector screenshots;
	private final boolean isLocked;
	private final boolean hasIsLocked;
	private final int seqNo;
	private final boolean hasSeqNo;
	private final int engineId;
	private final boolean hasEngineId;
	private final float price;
	private final boolean hasPrice;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Fails fast with UninitializedMessageException when setId was never called, before any field
	 * is copied, so no instance exists without an id.
	 */
	private CoursewareInfo(Builder builder) {
		if(!builder.hasId) throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " id:" + builder.hasId);
		
		this.id = builder.id;
		
		this.version = builder.version;
		this.hasVersion = builder.hasVersion;

		this.downloadUrl = builder.downloadUrl;
		this.hasDownloadUrl = builder.hasDownloadUrl;

		this.name = builder.name;
		this.hasName = builder.hasName;

		this.description = builder.description;
		this.hasDescription = builder.hasDescription;

		this.ageRange = builder.ageRange;
		this.hasAgeRange = builder.hasAgeRange;

		this.contentType = builder.contentType;
		this.hasContentType = builder.hasContentType;

		this.multiIntelligence = builder.multiIntelligence;
		this.hasMultiIntelligence = builder.hasMultiIntelligence;

		this.montessori = builder.montessori;
		this.hasMontessori = builder.hasMontessori;

		this.iconUrl = builder.iconUrl;
		this.hasIconUrl = builder.hasIconUrl;

		this.lastUpdateDatetime = builder.lastUpdateDatetime;
		this.hasLastUpdateDatetime = builder.hasLastUpdateDatetime;

		// Only the Vector reference is copied, so the message and its Builder share one list;
		// adding elements through the Builder after build() also changes this message.
		this.screenshots = builder.screenshots;

		this.isLocked = builder.isLocked;
		this.hasIsLocked = builder.hasIsLocked;

		this.seqNo = builder.seqNo;
		this.hasSeqNo = builder.hasSeqNo;

		this.engineId = builder.engineId;
		this.hasEngineId = builder.hasEngineId;

		this.price = builder.price;
		this.hasPrice = builder.hasPrice;
	}
	
	
	public int getId() {
		return id;
	}

	/**
	 * Returns null when hasVersion() is false; the same holds for every String getter below, so
	 * check the matching has method before trusting the value.
	 */
	public String getVersion() {
		return version;
	}

	public boolean hasVersion() {
		return hasVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean hasDownloadUrl() {
		return hasDownloadUrl;
	}

	public String getName() {
		return name;
	}

	public boolean hasName() {
		return hasName;
	}

	public String getDescription() {
		return description;
	}

	public boolean hasDescription() {
		return hasDescription;
	}

	public String getAgeRange() {
		return ageRange;
	}
	
	public boolean hasAgeRange() {
		return hasAgeRange;
	}

	public String getContentType() {
		return contentType;
	}

	public boolean hasContentType() {
		return hasContentType;
	}

	public String getMultiIntelligence() {
		return multiIntelligence;
	}
	
	public boolean hasMultiIntelligence() {
		return hasMultiIntelligence;
	}

	public String getMontessori() {
		return montessori;
	}
	
	public boolean hasMontessori() {
		return hasMontessori;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public boolean hasIconUrl() {
		return hasIconUrl;
	}

	public String getLastUpdateDatetime() {
		return lastUpdateDatetime;
	}

	public boolean hasLastUpdateDatetime() {
		return hasLastUpdateDatetime;
	}

	/**
	 * Returns the live Vector, not a copy; changes made through it show up in later computeSize,
	 * writeFields and toString calls.
	 */
	public Vector getScreenshots() {
		return this.screenshots;
	}

	/**
	 * Returns false both when the field was sent as false and when it was absent; hasIsLocked()
	 * tells the two apart, as hasSeqNo, hasEngineId and hasPrice do for their zero defaults.
	 */
	public boolean getIsLocked() {
		return isLocked;
	}

	public boolean hasIsLocked() {
		return hasIsLocked;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public boolean hasSeqNo() {
		return hasSeqNo;
	}

	public int getEngineId() {
		return engineId;
	}

	public boolean hasEngineId() {
		return hasEngineId;
	}

	public float getPrice() {
		return price;
	}

	public boolean hasPrice() {
		return hasPrice;
	}

	public String toString() {
		String retValue = ""; //$NON-NLS-1$
		// Builds the class name followed by each present field; for id 7, name "X" and no
		// screenshots the result is "com.cyratix.utils.net.gpb.CoursewareInfo(id = 7   name = X
		// screenshots = []   )".
		retValue += getClass().getName() + "("; //$NON-NLS-1$
		retValue += "id = " + this.id + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		
		if(this.hasVersion) retValue += "version = " + this.version + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasDownloadUrl) retValue += "downloadUrl = " + this.downloadUrl + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasName) retValue += "name = " + this.name + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasDescription) retValue += "description = " + this.description + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasAgeRange) retValue += "ageRange = " + this.ageRange + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasContentType) retValue += "contentType = " + this.contentType + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasMultiIntelligence) retValue += "multiIntelligence = " + this.multiIntelligence + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasMontessori) retValue += "montessori = " + this.montessori + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasIconUrl) retValue += "iconUrl = " + this.iconUrl + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasLastUpdateDatetime) retValue += "lastUpdateDatetime = " + this.lastUpdateDatetime + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		// Printed unconditionally using Vector's own format, so an empty list still appears as
		// "[]".
		retValue += "screenshots = " + screenshots + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasIsLocked) retValue += "isLocked = " + this.isLocked + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasSeqNo) retValue += "seqNo = " + this.seqNo + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasEngineId) retValue += "engineId = " + this.engineId + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		if(this.hasPrice) retValue += "price = " + this.price + "   "; //$NON-NLS-1$ //$NON-NLS-2$
		
		return retValue + ")"; //$NON-NLS-1$
	};

	/**
	 * Mutable collector for one message; setters overwrite earlier values and return the Builder
	 * so calls can be chained, and parseFields relies on that overwrite when a scalar tag arrives
	 * twice, keeping the last value.
	 */
	public static class Builder {
		private Builder() {}

		private boolean hasId = false;
		private int id;
		/**
		 * Setting id is the only call build() requires.
		 */
		public Builder setId(final int id) {		
			this.id = id;
			this.hasId = true;
			
			return this;
		}
		
		
		private boolean hasVersion = false;
		private String version;
		public Builder setVersion(final String version) {
			this.version = version;
			this.hasVersion = true;
			return this;
		}
		
		private boolean hasDownloadUrl = false;
		private String downloadUrl;
		public Builder setDownloadUrl(final String downloadUrl) {	
			this.downloadUrl = downloadUrl;
			this.hasDownloadUrl = true;
			return this;
		}
		
		private boolean hasName = false;
		private String name;
		public Builder setName(final String name) {	
			this.name = name;
			this.hasName = true;
			return this;
		}
		
		private boolean hasDescription = false;
		private String description;
		public Builder setDescription(final String description) {	
			this.description = description;
			this.hasDescription = true;
			return this;
		}

		private boolean hasAgeRange = false;
		private String ageRange;
		public Builder setAgeRange(final String ageRange) {
			this.ageRange = ageRange;
			this.hasAgeRange = true;
			return this;
		}
	
		private boolean hasContentType = false;
		private String contentType;
		public Builder setContentType(final String contentType) {
			this.contentType= contentType;
			this.hasContentType= true;
			return this;
		}
		
		private boolean hasMultiIntelligence = false;
		private String multiIntelligence;
		public Builder setMultiIntelligence(final String multiIntelligence) {
			this.multiIntelligence = multiIntelligence;
			this.hasMultiIntelligence = true;
			return this;
		}
		
		private boolean hasMontessori = false;
		private String montessori;
		public Builder setMontessori(final String montessori) {
			this.montessori= montessori;
			this.hasMontessori = true;
			return this;
		}
		
		private boolean hasIconUrl = false;
		private String iconUrl;
		public Builder setIconUrl(final String iconUrl) {	
			this.iconUrl = iconUrl;
			this.hasIconUrl = true;
			return this;
		}
		
		private boolean hasLastUpdateDatetime = false;
		private String lastUpdateDatetime;
		public Builder setLastUpdateDatetime(final String lastUpdateDatetime) {	
			this.lastUpdateDatetime = lastUpdateDatetime;
			this.hasLastUpdateDatetime = true;
			return this;
		}
		
		/**
		 * Starts as an empty Vector so addElementScreenshots works without a prior setScreenshots
		 * call.
		 */
		private Vector screenshots = new Vector();
		private boolean hasScreenshots = false;
		/**
		 * Replaces the current list with the caller's Vector rather than copying it, so later
		 * addElementScreenshots calls append to the caller's object; a null here would make the
		 * next addElementScreenshots throw NullPointerException.
		 */
		public Builder setScreenshots(Vector screenshots) {
			if(!hasScreenshots) hasScreenshots = true;
			this.screenshots = screenshots;
			return this;
		}
		/**
		 * Appends one entry; the parser calls this once per screenshots tag, so repeated tags
		 * accumulate in arrival order instead of overwriting.
		 */
		public Builder addElementScreenshots(String screenshots) {
			if(!hasScreenshots) hasScreenshots = true;
			this.screenshots.addElement(screenshots);
			return this;
		}
		
		private boolean hasIsLocked = false;
		private boolean isLocked;
		public Builder setIsLocked(final boolean isLocked) {		
			this.isLocked = isLocked;
			this.hasIsLocked = true;
			return this;
		}
		
		private boolean hasSeqNo = false;
		private int seqNo;
		public Builder setSeqNo(final int seqNo) {		
			this.seqNo = seqNo;
			this.hasSeqNo = true;
			return this;
		}
		
		private boolean hasEngineId = false;
		private int engineId;
		public Builder setEngineId(final int engineId) {		
			this.engineId = engineId;
			this.hasEngineId = true;
			return this;
		}
		
		private boolean hasPrice = false;
		private float price;
		public Builder setPrice(final float price) {
			this.price= price;
			this.hasPrice = true;
			return this;
		}

		/**
		 * Each call creates a new message, but all messages built from the same Builder share its
		 * screenshots Vector.
		 */
		public CoursewareInfo build() {		
			return new CoursewareInfo(this);
		}
	}
	
	/** Abstract methods implementation */
	public int computeSize() {
		int totalSize = 0;
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberId, this.id);
		if(this.hasVersion) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberVersion, this.version);
		if(this.hasDownloadUrl) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDownloadUrl, this.downloadUrl);
		if(this.hasName) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberName, this.name);
		if(this.hasDescription) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDescription, this.description);
		if(this.hasAgeRange) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberAgeRange, this.ageRange);
		if(this.hasContentType) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberContentType, this.contentType);
		if(this.hasMultiIntelligence) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberMultiIntelligence, this.multiIntelligence);
		if(this.hasMontessori) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberMontessori, this.montessori);
		if(this.hasIconUrl) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberIconUrl, this.iconUrl);
		if(this.hasLastUpdateDatetime) totalSize += ComputeSizeUtil.computeStringSize(fieldNumberLastUpdateDatetime, this.lastUpdateDatetime);
		// 1 is the element data type of the screenshots list
		totalSize += ComputeSizeUtil.computeListSize(fieldNumberScreenshots, 1, screenshots);
		// Guarded by the same flags as writeFields, so an unset optional field contributes nothing
		// here and is not written there.
		if(this.hasIsLocked) totalSize += ComputeSizeUtil.computeBooleanSize(fieldNumberIsLocked, this.isLocked);
		if(this.hasSeqNo) totalSize += ComputeSizeUtil.computeIntSize(fieldNumberSeqNo, this.seqNo);
		if(this.hasEngineId) totalSize += ComputeSizeUtil.computeIntSize(fieldNumberEngineId, this.engineId);
		// Price is encoded as a float, which under protobuf encoding is a fixed four-byte value
		// after its tag regardless of magnitude.
		if(this.hasPrice) totalSize += ComputeSizeUtil.computeFloatSize(fieldNumberPrice, this.price);
		totalSize += computeNestedMessageSize();
		
		return totalSize;
	}
	
	/**
	 * No field here is a nested message, so this always contributes zero to computeSize.
	 */
	private int computeNestedMessageSize() {
		int totalNestedSize = 0;
		
		return totalNestedSize;
	}
	
	/**
	 * Emits fields in ascending field-number order, id first and unconditionally, then each
	 * optional field only when its flag is set.
	 */
	public void writeFields(OutputWriter out) throws IOException {
		out.writeInt(fieldNumberId, this.id);
		if(this.hasVersion) out.writeString(fieldNumberVersion, this.version);
		if(this.hasDownloadUrl) out.writeString(fieldNumberDownloadUrl, this.downloadUrl);
		if(this.hasName) out.writeString(fieldNumberName, this.name);
		if(this.hasDescription) out.writeString(fieldNumberDescription, this.description);
		if(this.hasAgeRange) out.writeString(fieldNumberAgeRange, this.ageRange);
		if(this.hasContentType) out.writeString(fieldNumberContentType, this.contentType);
		if(this.hasMultiIntelligence) out.writeString(fieldNumberMultiIntelligence, this.multiIntelligence);
		if(this.hasMontessori) out.writeString(fieldNumberMontessori, this.montessori);
		if(this.hasIconUrl) out.writeString(fieldNumberIconUrl, this.iconUrl);
		if(this.hasLastUpdateDatetime) out.writeString(fieldNumberLastUpdateDatetime, this.lastUpdateDatetime);
		// Written every time with the same data type argument used in computeSize, so the sized
		// and written forms of the list agree.
		out.writeList(fieldNumberScreenshots, 1, screenshots);
		if(this.hasIsLocked) out.writeBoolean(fieldNumberIsLocked, this.isLocked);
		if(this.hasSeqNo) out.writeInt(fieldNumberSeqNo, this.seqNo);
		if(this.hasEngineId) out.writeInt(fieldNumberEngineId, this.engineId);
		if(this.hasPrice) out.writeFloat(fieldNumberPrice, this.price);
		
		// Runs last, after every field call above.
		out.writeData();
	}

	/**
	 * Reads tags until getNextFieldNumber returns zero or less, routing each through
	 * populateBuilderWithField; build() at the end throws UninitializedMessageException if no id
	 * tag was seen.
	 */
	static CoursewareInfo parseFields(InputReader in) throws IOException {
		int fieldNumber = getNextFieldNumber(in);
		
		Builder messageBuilder = CoursewareInfo.newBuilder();
		while(fieldNumber > 0) {
			
			boolean fieldWasFound = populateBuilderWithField(in, messageBuilder, fieldNumber);
			// A tag this class does not know is passed back to the reader to read its content, so
			// the following getNextFieldNumber call starts past that field.
			if(!fieldWasFound) in.getPreviousTagDataTypeAndReadContent();
			
			fieldNumber = getNextFieldNumber(in);
		}

		return messageBuilder.build();
	}

	static int getNextFieldNumber(InputReader in) throws IOException {
		return in.getNextFieldNumber();
	}
	
	/**
	 * Maps a field number to the matching Builder setter, reading the value with the reader method
	 * for that field's type; returns false only for numbers outside 1 to 16, leaving the input
	 * untouched for the caller.
	 */
	static boolean populateBuilderWithField(InputReader in, Builder messageBuilder, int fieldNumber) throws IOException {
		boolean fieldWasFound = true;

		switch (fieldNumber) {
		case fieldNumberId:
			messageBuilder.setId(in.readInt(fieldNumber));
			break;

		case fieldNumberVersion:
			messageBuilder.setVersion(in.readString(fieldNumber));
			break;
			
		case fieldNumberDownloadUrl:
			messageBuilder.setDownloadUrl(in.readString(fieldNumber));
			break;
		
		case fieldNumberName:
			messageBuilder.setName(in.readString(fieldNumber));
			break;
			
		case fieldNumberDescription:
			messageBuilder.setDescription(in.readString(fieldNumber));
			break;
			
		case fieldNumberAgeRange:
			messageBuilder.setAgeRange(in.readString(fieldNumber));
			break;
			
		case fieldNumberContentType:
			messageBuilder.setContentType(in.readString(fieldNumber));
			break;
			
		case fieldNumberMultiIntelligence:
			messageBuilder.setMultiIntelligence(in.readString(fieldNumber));
			break;
			
		case fieldNumberMontessori:
			messageBuilder.setMontessori(in.readString(fieldNumber));
			break;
			
		case fieldNumberIconUrl:
			messageBuilder.setIconUrl(in.readString(fieldNumber));
			break;
			
		case fieldNumberLastUpdateDatetime:
			messageBuilder.setLastUpdateDatetime(in.readString(fieldNumber));
			break;
			
		case fieldNumberScreenshots:
			// Each screenshots tag holds one string and is appended, unlike the scalar cases
			// above, which replace any earlier value.
			messageBuilder.addElementScreenshots(in.readString(fieldNumber));
			break;
			
		case fieldNumberIsLocked:
			messageBuilder.setIsLocked(in.readBoolean(fieldNumber));
			break;
			
		case fieldNumberSeqNo:
			messageBuilder.setSeqNo(in.readInt(fieldNumber));
			break;
			
		case fieldNumberEngineId:
			messageBuilder.setEngineId(in.readInt(fieldNumber));
			break;
			
		case fieldNumberPrice:
			messageBuilder.setPrice(in.readFloat(fieldNumber));
			break;
			
	
		default:
			fieldWasFound = false;
			break;
		}
		
		return fieldWasFound;
	}
	
	/**
	 * Static and unsynchronized, so the change applies to every later parse of this class on any
	 * thread.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		CoursewareInfo.unknownTagHandler = unknownTagHandler;
	}

	/**
	 * Parses a whole byte array as one message; the parse runs until the reader reports no further
	 * field.
	 */
	public static CoursewareInfo parseFrom(byte[] data) throws IOException {
		return parseFields(new InputReader(data, unknownTagHandler));
	}
	/**
	 * Reads from the stream until the reader reports no further field, so the stream should hold
	 * just this message.
	 */
	public static CoursewareInfo parseFrom(InputStream in) throws IOException {
		return parseFields(new InputReader(in, unknownTagHandler));
	}
	/**
	 * Reads a size prefix first, then parses through a DelimitedInputStream given that size, so
	 * several messages can follow one another on the same stream.
	 */
	public static CoursewareInfo parseDelimitedFrom(InputStream in) throws IOException {
		int messageSize = DelimitedSizeUtil.readDelimitedSize(in);
		return parseFields(new InputReader(new DelimitedInputStream(in,messageSize), unknownTagHandler)); 
	}
}
