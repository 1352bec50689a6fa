/*
 * Holds a required integer result on tag 1 and an optional error string on tag 2 as an immutable
 * protobuf message. A Builder fills it, computeSize and writeFields encode it, and parseFields
 * decodes it when called from the parseFrom and parseDelimitedFrom methods, which share one static
 * unknown-tag handler. A missing result is rejected when the message is built, whether the builder
 * is filled by a caller or by the parser.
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

public final class ModifyUserInfoResp extends AbstractOutputWriter {

    private static final int fieldNumberResult = 1;
    private static final int fieldNumberError = 2;
    /**
     * result has no has flag, because the constructor guarantees it was set. It is therefore
     * always sized, written and printed.
     */
    private final int result;
    private final String error;
    private final boolean hasError;

    /**
    * Construct a new builder for the ModifyUserInfoResp message
    */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
    * Builder class for the ModifyUserInfoResp message
    */
    public static class Builder {
        /**
         * hasResult exists only in the builder, where the constructor uses it for the
         * required-field check.
         */
        private boolean hasResult = false;
        private int result;
        private boolean hasError = false;
        private String error;

        private Builder() {
        }

        public Builder setResult(int result) {
            this.result = result;
            this.hasResult = true;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            this.hasError = true;
            return this;
        }

        /**
        * Build the ModifyUserInfoResp message
        */
        public ModifyUserInfoResp build() {
            return new ModifyUserInfoResp(this);
        }
    }

    /**
     * Throws UninitializedMessageException when setResult was never called. For example, a parsed
     * input that carries only tag 2 gets this exception from build, with a message ending in
     * result:false.
     */
    private ModifyUserInfoResp(Builder builder) {
        if (!builder.hasResult) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
            + " result:" + builder.hasResult
            );
        }
        
        this.result = builder.result;
        
        // error stays null, with hasError false, when setError was never called.
        this.error = builder.error;
        this.hasError = builder.hasError;
        
    }

    public int getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public boolean hasError() {
        return hasError;
    }

    /**
     * result is always printed and error only when it is set. For example, result 0 with no error
     * prints the class name followed by (result = 0   ).
     */
    public String toString() {
        String retValue = "";
        
        retValue = retValue + this.getClass().getName() + "(";
        retValue += "result = " + this.result + "   ";
        if (this.hasError) {
            retValue += "error = " + this.error + "   ";
        }
        retValue = retValue + ")";
        return retValue;
    }

    public int computeSize() {
        int totalSize = 0;
        
        // Counted even when result is 0, because the field is required and writeFields always
        // writes it.
        totalSize += ComputeSizeUtil.computeIntSize(fieldNumberResult, this.result);
        
        if (this.hasError) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberError, this.error);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;
        
        return totalSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        output.writeInt(fieldNumberResult, this.result);
        if (this.hasError) {
            output.writeString(fieldNumberError, this.error);
        }
        output.writeData();
    }

    /**
     * An input with no tags ends the loop at once and then fails in build, because result is
     * required.
     */
    static ModifyUserInfoResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean known = populateBuilderWithField(input, builder, fieldNumber);
            if (!known) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false for any tag other than 1 and 2, and parseFields then has the reader consume
     * that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberResult:
                builder.setResult(input.readInt(fieldNumber));
                break;
            case fieldNumberError:
                builder.setError(input.readString(fieldNumber));
                break;

            default:
                fieldFound = false;
                break;
        }

        return fieldFound;
    }

    //Default unknown tag handler implementation
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * A single static field, so changing it affects every later parse of ModifyUserInfoResp.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ModifyUserInfoResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ModifyUserInfoResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ModifyUserInfoResp parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix, then limits parsing to that many bytes so that data after the
        // message stays on the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

}
