/*
 * Carries a registration request with two required fields, a birthday string and an integer
 * gender, plus seven optional strings, and converts it to and from the protobuf wire format with
 * the javame protobuf library. Each optional field has a has-flag beside it, copied from the
 * Builder. toString, computeSize and writeFields all test that flag, so an absent field is never
 * printed, counted or written. Parsing passes each tag from an InputReader to
 * populateBuilderWithField and ends with build(), which throws when a required field never
 * arrived.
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

/**
 * AutoRegister
 */
public final class AutoRegister extends AbstractOutputWriter {
	/**
	 * Read when each parse method builds its InputReader; setUnknownTagHandler swaps it for every
	 * later parse of this class.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	/**
	 * 人群用户的宝宝生日
	 */
	private final String birthday;
	/**
	 * Field numbers 1 to 9 name the tags on the wire. The parser switch, computeSize and
	 * writeFields all use these same constants, so renumbering one changes the encoding.
	 */
	private static final int fieldNumberBirthday = 1;
	/**
	 * 人群用户的宝宝性别
	 */
	private final int gender;
	/**
	 * Gender is the only integer field and is read with readInt and written with writeInt; the
	 * other eight fields are strings.
	 */
	private static final int fieldNumberGender = 2;
	/**
	 * 客户端产品版本号
	 */
	private final String productVersion;
	private static final int fieldNumberProductVersion = 3;
	/**
	 * Birthday and gender have no has-flag because the constructor refuses to build without them;
	 * each optional field has one.
	 */
	private final boolean hasProductVersion;
	/**
	 * 渠道号信息
	 */
	private final String channelInfo;
	private static final int fieldNumberChannelInfo = 4;
	private final boolean hasChannelInfo;
	/**
	 * 手机操作系统版本号
	 */
	private final String osVersion;
	private static final int fieldNumberOsVersion = 5;
	private final boolean hasOsVersion;
	/**
	 * 手机的分辨率
	 */
	private final String resolution;
	private static final int fieldNumberResolution = 6;
	private final boolean hasResolution;
	/**
	 * 手机的型号
	 */
	private final String model;
	private static final int fieldNumberModel = 7;
	private final boolean hasModel;
	/**
	 * 手机唯一的带单元信息的标志
	 */
	private final String imsi;
	private static final int fieldNumberImsi = 8;
	private final boolean hasImsi;
	/**
	 * 手机唯一的与单元无关的标志
	 */
	private final String imei;
	private static final int fieldNumberImei = 9;
	private final boolean hasImei;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * AutoRegister.Builder
	 */
	public static class Builder {
		/**
		 * Every field starts unset, and each setter stores its value and raises its flag. So
		 * setGender(0) still counts as set, while never calling setGender leaves hasGender false
		 * and makes build() fail.
		 */
		private boolean hasBirthday = false;
		private String birthday;
		private boolean hasGender = false;
		private int gender;
		private boolean hasProductVersion = false;
		private String productVersion;
		private boolean hasChannelInfo = false;
		private String channelInfo;
		private boolean hasOsVersion = false;
		private String osVersion;
		private boolean hasResolution = false;
		private String resolution;
		private boolean hasModel = false;
		private String model;
		private boolean hasImsi = false;
		private String imsi;
		private boolean hasImei = false;
		private String imei;

		/**
		 * Private, so code outside AutoRegister gets a builder through newBuilder.
		 */
		private Builder() {
		}

		public Builder setBirthday(String birthday) {
			// Calling a setter again overwrites the earlier value, so a field repeated on the wire
			// keeps its last value when parsed.
			this.birthday = birthday;
			this.hasBirthday = true;
			return this;
		}

		public Builder setGender(int gender) {
			this.gender = gender;
			this.hasGender = true;
			return this;
		}

		public Builder setProductVersion(String productVersion) {
			this.productVersion = productVersion;
			this.hasProductVersion = true;
			return this;
		}

		public Builder setChannelInfo(String channelInfo) {
			this.channelInfo = channelInfo;
			this.hasChannelInfo = true;
			return this;
		}

		public Builder setOsVersion(String osVersion) {
			this.osVersion = osVersion;
			this.hasOsVersion = true;
			return this;
		}

		public Builder setResolution(String resolution) {
			this.resolution = resolution;
			this.hasResolution = true;
			return this;
		}

		public Builder setModel(String model) {
			this.model = model;
			this.hasModel = true;
			return this;
		}

		public Builder setImsi(String imsi) {
			this.imsi = imsi;
			this.hasImsi = true;
			return this;
		}

		public Builder setImei(String imei) {
			this.imei = imei;
			this.hasImei = true;
			return this;
		}

		public AutoRegister build() {
			// Each call makes a new message from the builder's current values. Every value is a
			// string or an int, so later changes to the builder do not reach messages already
			// built.
			return new AutoRegister(this);
		}
	}

	private AutoRegister(Builder builder) {
		// Both required fields must be set. For example, a builder on which only setBirthday was
		// called fails with a message ending in birthday:true gender:false.
		if (!builder.hasBirthday || !builder.hasGender) {
			throw new UninitializedMessageException(
					"Not all required fields were included (false = not included in message),"
							+ "  birthday:" + builder.hasBirthday
							+ " gender:" + builder.hasGender);
		}
		this.birthday = builder.birthday;
		this.gender = builder.gender;
		// Optional values are copied along with their flags, so hasX() reports whether the setter
		// was called, not whether the value is non-null.
		this.productVersion = builder.productVersion;
		this.hasProductVersion = builder.hasProductVersion;
		this.channelInfo = builder.channelInfo;
		this.hasChannelInfo = builder.hasChannelInfo;
		this.osVersion = builder.osVersion;
		this.hasOsVersion = builder.hasOsVersion;
		this.resolution = builder.resolution;
		this.hasResolution = builder.hasResolution;
		this.model = builder.model;
		this.hasModel = builder.hasModel;
		this.imsi = builder.imsi;
		this.hasImsi = builder.hasImsi;
		this.imei = builder.imei;
		this.hasImei = builder.hasImei;
	}

	/**
	 * 人群用户的宝宝生日
	 */
	public String getBirthday() {
		return this.birthday;
	}

	/**
	 * 人群用户的宝宝性别
	 */
	public int getGender() {
		return this.gender;
	}

	/**
	 * 客户端产品版本号
	 */
	public String getProductVersion() {
		return this.productVersion;
	}

	public boolean hasProductVersion() {
		// When this is false, getProductVersion returns null, because the builder never assigned
		// the field.
		return this.hasProductVersion;
	}

	/**
	 * 渠道号信息
	 */
	public String getChannelInfo() {
		return this.channelInfo;
	}

	public boolean hasChannelInfo() {
		return this.hasChannelInfo;
	}

	/**
	 * 手机操作系统版本号
	 */
	public String getOsVersion() {
		return this.osVersion;
	}

	public boolean hasOsVersion() {
		return this.hasOsVersion;
	}

	/**
	 * 手机的分辨率
	 */
	public String getResolution() {
		return this.resolution;
	}

	public boolean hasResolution() {
		return this.hasResolution;
	}

	/**
	 * 手机的型号
	 */
	public String getModel() {
		return this.model;
	}

	public boolean hasModel() {
		return this.hasModel;
	}

	/**
	 * 手机唯一的带单元信息的标志
	 */
	public String getImsi() {
		return this.imsi;
	}

	public boolean hasImsi() {
		return this.hasImsi;
	}

	/**
	 * 手机唯一的与单元无关的标志
	 */
	public String getImei() {
		return this.imei;
	}

	public boolean hasImei() {
		return this.hasImei;
	}

	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		retValue += "birthday = " + this.birthday + "   ";
		retValue += "gender = " + this.gender + "   ";
		// Optional fields are printed only when set, in field-number order, each followed by three
		// spaces.
		if (this.hasProductVersion) {
			retValue += "productVersion = " + this.productVersion + "   ";
		}
		if (this.hasChannelInfo) {
			retValue += "channelInfo = " + this.channelInfo + "   ";
		}
		if (this.hasOsVersion) {
			retValue += "osVersion = " + this.osVersion + "   ";
		}
		if (this.hasResolution) {
			retValue += "resolution = " + this.resolution + "   ";
		}
		if (this.hasModel) {
			retValue += "model = " + this.model + "   ";
		}
		if (this.hasImsi) {
			retValue += "imsi = " + this.imsi + "   ";
		}
		if (this.hasImei) {
			retValue += "imei = " + this.imei + "   ";
		}
		retValue += ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;
		// The required fields always count. The flag checks below match writeFields one for one,
		// so editing one method without the other makes the size disagree with the bytes written.
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberBirthday,
				this.birthday);
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberGender,
				this.gender);
		if (this.hasProductVersion) {
			totalSize += ComputeSizeUtil.computeStringSize(
					fieldNumberProductVersion, this.productVersion);
		}
		if (this.hasChannelInfo) {
			totalSize += ComputeSizeUtil.computeStringSize(
					fieldNumberChannelInfo, this.channelInfo);
		}
		if (this.hasOsVersion) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberOsVersion,
					this.osVersion);
		}
		if (this.hasResolution) {
			totalSize += ComputeSizeUtil.computeStringSize(
					fieldNumberResolution, this.resolution);
		}
		if (this.hasModel) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberModel,
					this.model);
		}
		if (this.hasImsi) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberImsi,
					this.imsi);
		}
		if (this.hasImei) {
			totalSize += ComputeSizeUtil.computeStringSize(fieldNumberImei,
					this.imei);
		}
		totalSize += computeNestedMessageSize();
		return totalSize;
	}

	private int computeNestedMessageSize() {
		// Always zero, because none of the nine fields is a nested message.
		int messageSize = 0;
		return messageSize;
	}

	public void writeFields(OutputWriter _output) throws IOException {
		// Writes fields in ascending number order: the required ones unconditionally, the optional
		// ones only when flagged. writeData is called last to finish the output.
		_output.writeString(fieldNumberBirthday, this.birthday);
		_output.writeInt(fieldNumberGender, this.gender);
		if (this.hasProductVersion) {
			_output.writeString(fieldNumberProductVersion, this.productVersion);
		}
		if (this.hasChannelInfo) {
			_output.writeString(fieldNumberChannelInfo, this.channelInfo);
		}
		if (this.hasOsVersion) {
			_output.writeString(fieldNumberOsVersion, this.osVersion);
		}
		if (this.hasResolution) {
			_output.writeString(fieldNumberResolution, this.resolution);
		}
		if (this.hasModel) {
			_output.writeString(fieldNumberModel, this.model);
		}
		if (this.hasImsi) {
			_output.writeString(fieldNumberImsi, this.imsi);
		}
		if (this.hasImei) {
			_output.writeString(fieldNumberImei, this.imei);
		}
		_output.writeData();
	}

	static AutoRegister parseFields(InputReader _input) throws IOException {
		// Loops until getNextFieldNumber returns zero or less. Unrecognised numbers are skipped by
		// reading their content, so unknown fields are dropped and the parse keeps going. A
		// missing birthday or gender shows up only at build(), after the whole input is read.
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

	static boolean populateBuilderWithField(InputReader _input,
			Builder builder, int _currentFieldNumber) throws IOException {
		// Returns false only from the default case, which tells parseFields to discard that
		// field's content. Each case reads with the same field number it matched on.
		boolean _isFieldFound = true;
		switch (_currentFieldNumber) {
		case fieldNumberBirthday:
			builder.setBirthday(_input.readString(fieldNumberBirthday));
			break;

		case fieldNumberGender:
			builder.setGender(_input.readInt(fieldNumberGender));
			break;

		case fieldNumberProductVersion:
			builder.setProductVersion(_input
					.readString(fieldNumberProductVersion));
			break;

		case fieldNumberChannelInfo:
			builder.setChannelInfo(_input.readString(fieldNumberChannelInfo));
			break;

		case fieldNumberOsVersion:
			builder.setOsVersion(_input.readString(fieldNumberOsVersion));
			break;

		case fieldNumberResolution:
			builder.setResolution(_input.readString(fieldNumberResolution));
			break;

		case fieldNumberModel:
			builder.setModel(_input.readString(fieldNumberModel));
			break;

		case fieldNumberImsi:
			builder.setImsi(_input.readString(fieldNumberImsi));
			break;

		case fieldNumberImei:
			builder.setImei(_input.readString(fieldNumberImei));
			break;

		default:
			_isFieldFound = false;
			break;
		}
		return _isFieldFound;
	}

	public static void setUnknownTagHandler(
			UnknownTagHandler unknownTagHandlerImpl) {
		// Replaces the handler for later parses of AutoRegister only; the other message classes
		// keep their own static handlers.
		unknownTagHandler = unknownTagHandlerImpl;
	}

	public static AutoRegister parseFrom(byte[] data) throws IOException {
		// Parses the whole array as one message; it must contain birthday and gender, or build()
		// throws UninitializedMessageException.
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	public static AutoRegister parseFrom(InputStream inputStream)
			throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static AutoRegister parseDelimitedFrom(
			InputStream inputStream) throws IOException {
		// Reads the length prefix, then limits parsing to that many bytes of the stream.
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size),
				unknownTagHandler));
	}
}
