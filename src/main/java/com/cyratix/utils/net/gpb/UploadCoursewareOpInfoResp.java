/*
 * Holds a reply with a required integer result and optional error text, and converts it to and
 * from protobuf wire format using the javame protobuf library. Builder collects the values, and
 * the private constructor rejects a build without result. computeSize and writeFields visit the
 * same fields in the same order, so the reported size matches the bytes written. parseFrom and
 * parseDelimitedFrom hand a reader to parseFields, which feeds each field number to
 * populateBuilderWithField and then builds. Every parse uses the one static unknownTagHandler.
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

public final class UploadCoursewareOpInfoResp
    extends AbstractOutputWriter {
    /**
     * Wire field numbers are compile-time constants so that the switch in populateBuilderWithField
     * can use them as case labels.
     */
    private static final int fieldNumberResult = 1;
    private final int result;
    private static final int fieldNumberErrorInfo = 2;
    private final String errorInfo;
    /**
     * Copied from the builder; toString, computeSize and writeFields include errorInfo only when
     * this is true, so an unset error text adds no bytes and no text.
     */
    private final boolean hasErrorInfo;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean hasResult = false;
        private int result;
        private boolean hasErrorInfo = false;
        private String errorInfo;

        private Builder() {
        }

        public Builder setResult(int result) {
            this.result = result;
            this.hasResult = true;
            return this;
        }

        /**
         * Calling this again replaces the earlier text, and the presence flag stays true.
         */
        public Builder setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
            this.hasErrorInfo = true;
            return this;
        }


        public UploadCoursewareOpInfoResp build() {
            return new UploadCoursewareOpInfoResp(this);
        }
    }

    private UploadCoursewareOpInfoResp(Builder builder) {
        // result is required. A build without setResult throws UninitializedMessageException with
        // text ending in "result:false", and so does parsing bytes that never carried field 1.
        if (!builder.hasResult) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
              + " result:" + builder.hasResult);
        }
        this.result = builder.result;
        this.errorInfo = builder.errorInfo;
        this.hasErrorInfo = builder.hasErrorInfo;
    }

    public int getResult() {
        return result;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public boolean hasErrorInfo() {
        return hasErrorInfo;
    }



    /**
     * For result 3 and error text x this gives
     * "com.cyratix.utils.net.gpb.UploadCoursewareOpInfoResp(result = 3   errorInfo = x   )"; the
     * errorInfo part is left out when absent.
     */
    public String toString() {
        String _retValue = "";
        _retValue += this.getClass().getName() + "(" ;
        _retValue += "result = " + this.result + "   ";
        if (hasErrorInfo) {  _retValue += "errorInfo = " + this.errorInfo + "   "; }
        _retValue += ")";
        return _retValue;

    }


    /**
     * Adds the tagged size of result, the tagged size of errorInfo when present, and a
     * nested-message part that is always zero here. Under standard protobuf encoding, result 3
     * with no error text is one tag byte plus one varint byte, 2 bytes in all.
     */
    public int computeSize() {
        int _totalSize = 0;
        _totalSize += ComputeSizeUtil.computeIntSize(
            fieldNumberResult, result);
        if (hasErrorInfo) {
            _totalSize += ComputeSizeUtil.computeStringSize(
                fieldNumberErrorInfo, errorInfo);
        }
        _totalSize += computeNestedMessageSize();
        return _totalSize;
    }

    private int computeNestedMessageSize() {
        int _messageSize = 0;
        return _messageSize;
    }


    /**
     * Writes result and then errorInfo, with the same presence rule computeSize uses. writeData is
     * called only after every field has been passed to the writer.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeInt(fieldNumberResult,result);
        if (hasErrorInfo) {
            outputWriter.writeString(fieldNumberErrorInfo,errorInfo);
        }
        outputWriter.writeData();
    }

    /**
     * Reads field numbers until the reader returns zero or less, and fields may arrive in any
     * order. If field 1 appears twice, the later value wins because setResult simply assigns.
     */
    static UploadCoursewareOpInfoResp parseFields(
        InputReader inputReader) throws IOException {
        int _nextFieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();
        while (_nextFieldNumber > 0) {
            // Returns false for any number other than 1 or 2, which leaves that field's content
            // unread until the skip below.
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

    static boolean populateBuilderWithField(InputReader inputReader,
                                            Builder builder, int fieldNumber)
        throws IOException {
        boolean _fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberResult:
                builder.setResult(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberErrorInfo:
                builder.setErrorInfo(inputReader.readString(fieldNumber));
                break;

            default:
                _fieldFound = false;
        }
        return _fieldFound;
    }


    /**
     * Shared by every parse of this class. setUnknownTagHandler replaces it for all later
     * parseFrom and parseDelimitedFrom calls, so set it before parsing.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
        .newInstance();

    public static void setUnknownTagHandler(
        UnknownTagHandler unknownTagHandler) {
        UploadCoursewareOpInfoResp.unknownTagHandler = unknownTagHandler;
    }

    public static UploadCoursewareOpInfoResp parseFrom(byte[] data)
        throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadCoursewareOpInfoResp parseFrom(InputStream inputStream)
        throws IOException {
        InputReader inputReader = new InputReader(inputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadCoursewareOpInfoResp parseDelimitedFrom(
        InputStream inputStream) throws IOException {
        // Reads the length prefix first and wraps the stream with that length, so that parsing
        // covers just the one delimited message.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(
            inputStream, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

}
