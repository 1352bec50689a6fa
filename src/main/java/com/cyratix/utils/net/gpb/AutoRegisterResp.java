/*
 * Carries the reply to a registration, made of three required strings (a user id, a nickname and a
 * password), and converts it to and from the protobuf wire format with the javame protobuf
 * library. Every field is required, so the message has no has-flags; the Builder tracks them only
 * so build() can refuse an incomplete reply. Parsing sends each tag from an InputReader to
 * populateBuilderWithField and builds once the input ends.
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
 * AutoRegisterResp
 */
public final class AutoRegisterResp extends AbstractOutputWriter {
	/**
	 * Shared by every parse of this class; setUnknownTagHandler replaces it for later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	/**
	 * 随机分配给用户的用户id
	 */
	private final String userId;
	/**
	 * Field numbers 1 to 3 are used by the parser switch, computeSize and writeFields alike.
	 */
	private static final int fieldNumberUserId = 1;
	/**
	 * 同一帐历保持一致的绰号(昵称)
	 */
	private final String nickName;
	private static final int fieldNumberNickName = 2;
	/**
	 * 用户在后台的登录密码
	 */
	private final String password;
	private static final int fieldNumberPassword = 3;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * AutoRegisterResp.Builder
	 */
	public static class Builder {
		/**
		 * Flags start false and only the setters raise them; the constructor checks all three.
		 */
		private boolean hasUserId = false;
		private String userId;
		private boolean hasNickName = false;
		private String nickName;
		private boolean hasPassword = false;
		private String password;

		private Builder() {
		}

		public Builder setUserId(String userId) {
			this.userId = userId;
			this.hasUserId = true;
			return this;
		}

		public Builder setNickName(String nickName) {
			this.nickName = nickName;
			this.hasNickName = true;
			return this;
		}

		public Builder setPassword(String password) {
			this.password = password;
			this.hasPassword = true;
			return this;
		}

		public AutoRegisterResp build() {
			return new AutoRegisterResp(this);
		}
	}

	private AutoRegisterResp(Builder builder) {
		// All three must be set. For example, a parsed reply carrying only fields 1 and 3 fails
		// with a message ending in userId:true nickName:false password:true.
		if (!builder.hasUserId || !builder.hasNickName || !builder.hasPassword) {
			throw new UninitializedMessageException(
					"Not all required fields were included (false = not included in message),"
							+ "  userId:" + builder.hasUserId + " nickName:"
							+ builder.hasNickName + " password:"
							+ builder.hasPassword);
		}
		this.userId = builder.userId;
		this.nickName = builder.nickName;
		this.password = builder.password;
	}

	/**
	 * 随机分配给用户的用户id
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * 同一帐历保持一致的绰号(昵称)
	 */
	public String getNickName() {
		return this.nickName;
	}

	/**
	 * 用户在后台的登录密码
	 */
	public String getPassword() {
		return this.password;
	}

	public String toString() {
		String retValue = "";
		retValue += this.getClass().getName() + "(";
		// Prints all three fields unconditionally, since the constructor ensures each was set.
		retValue += "userId = " + this.userId + "   ";
		retValue += "nickName = " + this.nickName + "   ";
		retValue += "password = " + this.password + "   ";
		retValue += ")";
		return retValue;
	}

	public int computeSize() {
		int totalSize = 0;
		// Sums the encoded length of the three strings in the order writeFields writes them;
		// computeNestedMessageSize adds nothing because no field is a nested message.
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUserId,
				this.userId);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberNickName,
				this.nickName);
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPassword,
				this.password);
		totalSize += computeNestedMessageSize();
		return totalSize;
	}

	private int computeNestedMessageSize() {
		int messageSize = 0;
		return messageSize;
	}

	public void writeFields(OutputWriter _output) throws IOException {
		// Writes fields 1, 2 and 3 in order, then calls writeData to finish the output.
		_output.writeString(fieldNumberUserId, this.userId);
		_output.writeString(fieldNumberNickName, this.nickName);
		_output.writeString(fieldNumberPassword, this.password);
		_output.writeData();
	}

	static AutoRegisterResp parseFields(InputReader _input) throws IOException {
		// Reads until the field number is zero or less. Content under unknown numbers is consumed
		// and dropped, and a repeated known field keeps its last value. build() then throws if any
		// of the three fields never appeared.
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
		// Returns false only for numbers outside 1 to 3, which parseFields then skips.
		boolean _isFieldFound = true;
		switch (_currentFieldNumber) {
		case fieldNumberUserId:
			builder.setUserId(_input.readString(fieldNumberUserId));
			break;

		case fieldNumberNickName:
			builder.setNickName(_input.readString(fieldNumberNickName));
			break;

		case fieldNumberPassword:
			builder.setPassword(_input.readString(fieldNumberPassword));
			break;

		default:
			_isFieldFound = false;
			break;
		}
		return _isFieldFound;
	}

	public static void setUnknownTagHandler(
			UnknownTagHandler unknownTagHandlerImpl) {
		unknownTagHandler = unknownTagHandlerImpl;
	}

	public static AutoRegisterResp parseFrom(byte[] data) throws IOException {
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	public static AutoRegisterResp parseFrom(InputStream inputStream)
			throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static AutoRegisterResp parseDelimitedFrom(
			InputStream inputStream) throws IOException {
		// Reads the length prefix first and limits parsing to that many bytes of the stream, so a
		// stream of several delimited replies can be read one per call.
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size),
				unknownTagHandler));
	}
}
