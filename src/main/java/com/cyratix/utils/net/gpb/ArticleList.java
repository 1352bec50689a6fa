/*
 * Holds a download-time string and a list of ArticleInfo messages, and converts them to and from
 * the protobuf wire format through the javame protobuf library. Messages are made through Builder,
 * whose build() rejects a missing download time. Parsing reads tags from an InputReader, sends
 * each one to populateBuilderWithField, and then builds. computeSize and writeFields cover the
 * same two fields in the same order. One static unknown-tag handler is shared by every parse in
 * the class, nested readers included.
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

public final class ArticleList extends AbstractOutputWriter {
	/**
	 * Every InputReader that the parse methods create uses this handler, including the readers for
	 * nested ArticleInfo bytes; replacing it through setUnknownTagHandler affects all later parses
	 * in the class.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	private final String downloadTime;
	/**
	 * Tag numbers on the wire: field 1 is the download time and field 2 the repeated info
	 * messages. The parser, the size code and the writer all key off these constants.
	 */
	private static final int fieldNumberDownloadTime = 1;
	private final Vector infos;
	private static final int fieldNumberInfos = 2;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private boolean hasDownloadTime = false;
		private String downloadTime;
		private boolean hasInfos = false;
		/**
		 * Starts as an empty Vector, so a list built with no infos is empty rather than null, and
		 * infos stays optional.
		 */
		private Vector infos = new Vector();

		private Builder() {
		}

		public Builder setDownloadTime(String downloadTime) {
			this.downloadTime = downloadTime;
			this.hasDownloadTime = true;
			return this;
		}

		public Builder setInfos(Vector infos) {
			if (!hasInfos) {
				hasInfos = true;
			}
			// Stores the caller's Vector itself, without copying, so elements added earlier
			// through addElementInfos are dropped and later additions go into the caller's Vector.
			this.infos = infos;
			return this;
		}

		public Builder addElementInfos(final ArticleInfo element) {
			if (!hasInfos) {
				hasInfos = true;
			}
			// Called once per nested message during parsing, so repeated field-2 entries
			// accumulate in wire order.
			infos.addElement(element);
			return this;
		}

		public ArticleList build() {
			return new ArticleList(this);
		}
	}

	private ArticleList(Builder builder) {
		// Only downloadTime is required; a builder without it fails here with a message ending in
		// downloadTime:false.
		if (!builder.hasDownloadTime) {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message)," + "  downloadTime:" + builder.hasDownloadTime);
		}
		this.downloadTime = builder.downloadTime;
		// Takes the builder's Vector by reference, so getInfos returns that same object and
		// changes to it show in the message.
		this.infos = builder.infos;
	}

	public String getDownloadTime() {
		return this.downloadTime;
	}

	public Vector getInfos() {
		return this.infos;
	}

	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		retValue += "downloadTime = " + this.downloadTime + "   ";
		retValue += "infos = " + this.infos + "   ";
		retValue += ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;
		// The field numbers and arguments here must match writeFields so that the computed size
		// matches the bytes written.
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDownloadTime, downloadTime);
		totalSize += computeNestedMessageSize();
		return totalSize;
	}

	private int computeNestedMessageSize() {
		int messageSize = 0;
		// This 8 must stay equal to the one passed to writeList in writeFields.
		messageSize += ComputeSizeUtil.computeListSize(fieldNumberInfos, 8, infos);
		return messageSize;
	}

	public void writeFields(OutputWriter _output) throws IOException {
		// Writes field 1, then every info element under field 2, then calls writeData to finish
		// the output.
		_output.writeString(fieldNumberDownloadTime, downloadTime);
		_output.writeList(fieldNumberInfos, 8, infos);
		_output.writeData();
	}

	static ArticleList parseFields(InputReader _input) throws IOException {
		// Reads field numbers until the reader returns zero or less, which ends the message.
		// getPreviousTagDataTypeAndReadContent reads and discards the content of unknown numbers
		// so the reader lands on the next tag. A repeated field 1 overwrites the earlier value.
		int _currentFieldNumber = getNextFieldNumber(_input);
		Builder builder = newBuilder();
		while (_currentFieldNumber > 0) {
			if (!populateBuilderWithField(_input, builder, _currentFieldNumber)) {
				_input.getPreviousTagDataTypeAndReadContent();
			}
			_currentFieldNumber = getNextFieldNumber(_input);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader _input) throws IOException {
		return _input.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(InputReader _input, Builder builder, int _currentFieldNumber) throws IOException {
		boolean _isFieldFound = true;
		switch (_currentFieldNumber) {
		case fieldNumberDownloadTime:
			builder.setDownloadTime(_input.readString(fieldNumberDownloadTime));
			break;

		case fieldNumberInfos:
			// Store the returned data from the reader as byte arrays
			Vector vcInfos = _input.readMessages(fieldNumberInfos);
			// readMessages returns the field-2 messages as byte arrays. Each one gets its own
			// InputReader and is parsed into an ArticleInfo, and the inner loop stops at the first
			// field number that ArticleInfo.populateBuilderWithField reports as not handled.
			for (int i = 0; i < vcInfos.size(); i++) {
				byte[] eachBinData = (byte[]) vcInfos.elementAt(i);

				// Construct the object - the actual message object
				ArticleInfo.Builder builderInfos = ArticleInfo.newBuilder();
				// Create a inputreader from the stored bytes and read the nested message
				InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
				boolean boolInfos = true;
				int nestedFieldInfos;
				while (boolInfos) {
					nestedFieldInfos = getNextFieldNumber(innerInputReader);
					boolInfos = ArticleInfo.populateBuilderWithField(innerInputReader, builderInfos, nestedFieldInfos);
				}
				eachBinData = null;
				// Build the message
				builder.addElementInfos(builderInfos.build());
			}
			break;

		default:
			_isFieldFound = false;
			break;
		}
		return _isFieldFound;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerImpl) {
		// Applies to readers created after this call, since each parse method reads the static
		// field when it builds its InputReader.
		unknownTagHandler = unknownTagHandlerImpl;
	}

	public static ArticleList parseFrom(byte[] data) throws IOException {
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	public static ArticleList parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static ArticleList parseDelimitedFrom(InputStream inputStream) throws IOException {
		// Reads a length prefix first and limits parsing to that many bytes, so a stream holding
		// several delimited messages can be read one message per call.
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}
}
