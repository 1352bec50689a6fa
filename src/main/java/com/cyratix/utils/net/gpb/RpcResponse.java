/*
 * Holds one RPC response, made of a required int type plus optional binary content, error text and
 * token, and converts it to and from protocol buffer bytes with the jarlehansen javame protobuf
 * library. Builder records each value with a presence flag, and the private constructor refuses to
 * build without a type, so every instance, whether built by hand or parsed, carries one.
 * computeSize and writeFields always encode type and add the other fields only when present.
 * parseFrom and parseDelimitedFrom pass an InputReader to parseFields, which loops over tags and
 * fills a Builder through populateBuilderWithField.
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

public final class RpcResponse extends AbstractOutputWriter {
    /**
     * Wire field numbers used by sizing, writing and parsing alike; changing one changes both the
     * bytes written and the fields recognised.
     */
    private static final int fieldNumberType = 1;
    private static final int fieldNumberContent = 2;
    private static final int fieldNumberError = 3;
    private static final int fieldNumberToken = 4;

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * No presence flag is kept for type because the constructor guarantees it was set.
     */
    private final int type;
    private final ByteString content;
    private final boolean hasContent;
    private final String error;
    private final boolean hasError;
    private final String token;
    private final boolean hasToken;
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int type;
        /**
         * Exists only in the builder and is checked once, by the RpcResponse constructor.
         */
        private boolean hasType;
        private ByteString content;
        private boolean hasContent;
        private String error;
        private boolean hasError;
        private String token;
        private boolean hasToken;
        private Builder() {
            hasType = false;
            hasContent = false;
            hasError = false;
            hasToken = false;
        }

        /**
         * Marks type present even for zero, so a response of type 0 still builds; a second call
         * overwrites the first.
         */
        public Builder setType(int type) {
            this.type = type;
            hasType = true;
            return this;
        }

        public Builder setContent(ByteString content) {
            this.content = content;
            hasContent = true;
            return this;
        }
        
        public Builder setError(String error) {
            this.error = error;
            hasError = true;
            return this;
        }
        
        public Builder setToken(String token) {
            this.token = token;
            hasToken = true;
            return this;
        }
        public RpcResponse build() {
            return new RpcResponse(this);
        }
    }

    /**
     * Throws UninitializedMessageException when setType was never called. Reached from
     * parseFields, this means the input lacked field 1, so parsing empty input fails here rather
     * than returning a message.
     */
    private RpcResponse(Builder builder) {
        if (!builder.hasType) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
                     + " type:" + builder.hasType);
        }
        this.type = builder.type;
        this.content = builder.content;
        this.hasContent = builder.hasContent;
        this.error = builder.error;
        this.hasError = builder.hasError;
        this.token = builder.token;
        this.hasToken = builder.hasToken;
    }

    public int getType() {
        return type;
    }
    
    public ByteString getContent() {
        return content;
    }

    public boolean hasContent() {
        return hasContent;
    }
    public String getError() {
        return error;
    }

    public boolean hasError() {
        return hasError;
    }
    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        return hasToken;
    }
    public String toString() {
        String retValue = "";
        retValue += getClass().getName() + "(";
        // Type is always printed; e.g. type 2 with error "bad" gives the class name followed by
        // (type = 2   error = bad   ).
        retValue += "type = " + type + "   ";
        if (hasContent) {
            retValue += "content = " + content + "   ";
        }
        if (hasError) {
            retValue += "error = " + error + "   ";
        }
        if (hasToken) {
            retValue += "token = " + token + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * Sizes type unconditionally because writeFields always writes it; a type of 3 takes a
     * one-byte tag plus a one-byte varint, 2 bytes in all. The remaining checks mirror writeFields
     * so the counted size equals the bytes written.
     */
    public int computeSize() {
        int totalSize = 0;
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        if (hasContent) {
            totalSize += ComputeSizeUtil.computeByteStringSize(fieldNumberContent, content);
        }
        if (hasError) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberError, error);
        }
        if (hasToken) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberToken, token);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int messageSize = 0;
        return messageSize;
    }
    public void writeFields(OutputWriter outputWriter) throws IOException {
        // Written first and always, followed by the optional fields in field-number order 2 to 4.
        outputWriter.writeInt(fieldNumberType, type);
        if (hasContent) {
            outputWriter.writeByteString(fieldNumberContent, content);
        }
        if (hasError) {
            outputWriter.writeString(fieldNumberError, error);
        }
        if (hasToken) {
            outputWriter.writeString(fieldNumberToken, token);
        }
        outputWriter.writeData();
    }

    /**
     * Loops until getNextFieldNumber returns zero or less, and a repeated field number overwrites
     * the earlier value. build() then enforces that field 1 was seen.
     */
    static RpcResponse parseFields(InputReader iReader) throws IOException {
        int nextFieldNumber = getNextFieldNumber(iReader);
        Builder newBuilder = RpcResponse.newBuilder();
        while (nextFieldNumber > 0) {
            boolean isMessageParsed = populateBuilderWithField(iReader, newBuilder, nextFieldNumber);
            if (!isMessageParsed) {
                // Skips the value of an unrecognised field so the next tag read starts at the
                // right position.
                iReader.getPreviousTagDataTypeAndReadContent();
            }
            nextFieldNumber = getNextFieldNumber(iReader);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader iReader) throws IOException {
        return iReader.getNextFieldNumber();
    }

    /**
     * Returns true after reading a known field into builder: type through readInt, content as raw
     * bytes, error and token as strings. Any other number returns false with nothing read.
     */
    static boolean populateBuilderWithField(InputReader iReader, Builder builder, int nextFieldNumber)
            throws IOException {
        boolean isParsed = false;
        switch (nextFieldNumber) {
        case fieldNumberType:
            builder.setType(iReader.readInt(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberContent:
            builder.setContent(iReader.readByteString(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberError:
            builder.setError(iReader.readString(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberToken:
            builder.setToken(iReader.readString(nextFieldNumber));
            isParsed = true;
            break;
        default:
            isParsed = false;
        }
        return isParsed;
    }

    /**
     * Static, so it affects every RpcResponse parse started after the call.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static RpcResponse parseFrom(byte[] aByteArray) throws IOException {
        InputReader iReader = new InputReader(aByteArray, unknownTagHandler);
        return parseFields(iReader);
    }

    public static RpcResponse parseFrom(InputStream anInputStream) throws IOException {
        InputReader iReader = new InputReader(anInputStream, unknownTagHandler);
        return parseFields(iReader);
    }

    /**
     * Reads the length prefix, then bounds the stream to that many bytes, so parsing ends with
     * this message and later bytes stay unread.
     */
    public static RpcResponse parseDelimitedFrom(InputStream anInputStream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(anInputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(anInputStream, delimitedSize);
        InputReader iReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(iReader);
    }
}
