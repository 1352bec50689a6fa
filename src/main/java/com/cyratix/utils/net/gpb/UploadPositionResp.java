/*
 * Holds a reply with a single required integer result and converts it to and from protobuf wire
 * format using the javame protobuf library. Builder stores result, and the private constructor
 * rejects a build where it was never set. computeSize and writeFields cover the same one field.
 * parseFrom and parseDelimitedFrom route into parseFields, which loops over field numbers with
 * populateBuilderWithField and then builds. All parses use the one static unknownTagHandler.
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

public final class UploadPositionResp
    extends AbstractOutputWriter {
    /**
     * A compile-time constant, needed because the switch in populateBuilderWithField uses it as a
     * case label.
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


        public UploadPositionResp build() {
            return new UploadPositionResp(this);
        }
    }

    private UploadPositionResp(Builder builder) {
        // result must have been set. Otherwise UninitializedMessageException is thrown, including
        // when parsed input lacks field 1, such as input where the first field number read is
        // zero.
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
     * For result 7 this gives "com.cyratix.utils.net.gpb.UploadPositionResp(result = 7   )".
     */
    public String toString() {
        String _retValue = "";
        _retValue += this.getClass().getName() + "(" ;
        _retValue += "result = " + this.result + "   ";
        _retValue += ")";
        return _retValue;

    }


    /**
     * The size is just the tagged result plus a nested part that is always zero. Under standard
     * protobuf encoding, result 7 takes one tag byte and one varint byte, 2 bytes.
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
     * Emits result and then calls writeData, matching the single field computeSize counts.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeInt(fieldNumberResult,result);
        outputWriter.writeData();
    }

    /**
     * Stops at the first field number of zero or less. A later duplicate of field 1 replaces the
     * earlier result, and unknown fields are skipped through the reader.
     */
    static UploadPositionResp parseFields(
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
     * Static and package-visible so that a builder can be filled field by field. It returns false
     * for anything but field 1, and the caller then skips that content.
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
     * One handler for all parses of this class; setUnknownTagHandler replaces it for every later
     * parse.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
        .newInstance();

    public static void setUnknownTagHandler(
        UnknownTagHandler unknownTagHandler) {
        UploadPositionResp.unknownTagHandler = unknownTagHandler;
    }

    public static UploadPositionResp parseFrom(byte[] data)
        throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadPositionResp parseFrom(InputStream inputStream)
        throws IOException {
        InputReader inputReader = new InputReader(inputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadPositionResp parseDelimitedFrom(
        InputStream inputStream) throws IOException {
        // Reads the length prefix before building the reader, so parsing stays within that one
        // delimited message.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(
            inputStream, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

}
