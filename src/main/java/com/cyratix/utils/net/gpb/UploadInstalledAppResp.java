/*
 * Holds a reply with one required integer result and converts it to and from protobuf wire format
 * using the javame protobuf library. Builder records result, and the private constructor refuses
 * to build without it. computeSize and writeFields encode that single field the same way.
 * parseFrom and parseDelimitedFrom hand a reader to parseFields, which loops over field numbers
 * through populateBuilderWithField and then builds. All parses share the one static
 * unknownTagHandler.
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

public final class UploadInstalledAppResp
    extends AbstractOutputWriter {
    /**
     * A compile-time constant so that it can serve as the case label in populateBuilderWithField.
     */
    private static final int fieldNumberResult = 1;
    private final int result;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean hasResult = false;
        private int result;

        private Builder() {
        }

        public Builder setResult(int result) {
            this.result = result;
            this.hasResult = true;
            return this;
        }


        public UploadInstalledAppResp build() {
            return new UploadInstalledAppResp(this);
        }
    }

    private UploadInstalledAppResp(Builder builder) {
        // result is required. A build without setResult throws UninitializedMessageException, and
        // so does a parse whose input never carried field 1.
        if (!builder.hasResult) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
              + " result:" + builder.hasResult);
        }
        this.result = builder.result;
    }

    public int getResult() {
        return result;
    }



    /**
     * For result 0 this gives "com.cyratix.utils.net.gpb.UploadInstalledAppResp(result = 0   )".
     */
    public String toString() {
        String _retValue = "";
        _retValue += this.getClass().getName() + "(" ;
        _retValue += "result = " + this.result + "   ";
        _retValue += ")";
        return _retValue;

    }


    /**
     * Only result contributes, and the nested part is always zero. Under standard protobuf
     * encoding, result 1 is a tag byte plus a one-byte varint, 2 bytes.
     */
    public int computeSize() {
        int _totalSize = 0;
        _totalSize += ComputeSizeUtil.computeIntSize(
            fieldNumberResult, result);
        _totalSize += computeNestedMessageSize();
        return _totalSize;
    }

    private int computeNestedMessageSize() {
        int _messageSize = 0;
        return _messageSize;
    }


    /**
     * Writes the one field and then calls writeData, which mirrors what computeSize counts.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeInt(fieldNumberResult,result);
        outputWriter.writeData();
    }

    /**
     * Loops until the reader gives a field number of zero or less. A repeated field 1 overwrites
     * result with the later value, and an unknown number is skipped through the reader.
     */
    static UploadInstalledAppResp parseFields(
        InputReader inputReader) throws IOException {
        int _nextFieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();
        while (_nextFieldNumber > 0) {
            boolean fieldKnown = populateBuilderWithField(inputReader, builder,
                _nextFieldNumber);
            if (!fieldKnown) {
                // Skip the content of an unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            _nextFieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader)
        throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Package-visible and static so that a parser can fill a builder one field at a time. It
     * returns false for any number but 1, leaving that content for the caller to skip.
     */
    static boolean populateBuilderWithField(InputReader inputReader,
                                            Builder builder, int fieldNumber)
        throws IOException {
        boolean _fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberResult:
                builder.setResult(inputReader.readInt(fieldNumber));
                break;

            default:
                _fieldFound = false;
        }
        return _fieldFound;
    }


    /**
     * One handler for every parse of this class; replacing it through setUnknownTagHandler affects
     * all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
        .newInstance();

    public static void setUnknownTagHandler(
        UnknownTagHandler unknownTagHandler) {
        UploadInstalledAppResp.unknownTagHandler = unknownTagHandler;
    }

    public static UploadInstalledAppResp parseFrom(byte[] data)
        throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadInstalledAppResp parseFrom(InputStream inputStream)
        throws IOException {
        InputReader inputReader = new InputReader(inputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadInstalledAppResp parseDelimitedFrom(
        InputStream inputStream) throws IOException {
        // The length prefix is read before the reader is built, so parsing stays within that one
        // delimited message.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(
            inputStream, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

}
