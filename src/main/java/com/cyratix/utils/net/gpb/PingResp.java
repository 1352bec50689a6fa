/*
 * Holds one optional user id string on tag 1 as an immutable protobuf message, laid out exactly
 * like Ping. A Builder fills it, computeSize and writeFields encode it, and parseFields decodes it
 * when called from the parseFrom and parseDelimitedFrom methods. Because the tag number and type
 * match Ping's, the bytes written by either class decode as the other; only the class differs.
 * Unknown tags go to one static handler that every PingResp parse shares.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class PingResp extends AbstractOutputWriter {

    private static final int fieldNumberUserId = 1;
    /**
     * hasUserId separates an unset id, where the getter returns null, from an id that was set
     * explicitly.
     */
    private final String userId;
    private final boolean hasUserId;

    /**
    * Construct a new builder for the PingResp message
    */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
    * Builder class for the PingResp message
    */
    public static class Builder {
        private boolean hasUserId = false;
        private String userId;

        private Builder() {
        }

        /**
         * Raises the flag even for a null or empty id. Calling it again replaces the earlier
         * value.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            this.hasUserId = true;
            return this;
        }

        /**
        * Build the PingResp message
        */
        public PingResp build() {
            // Copies the builder's current id and flag, so later setter calls on the same builder
            // do not change this message.
            return new PingResp(this);
        }
    }

    private PingResp(Builder builder) {
        
        this.userId = builder.userId;
        this.hasUserId = builder.hasUserId;
        
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasUserId() {
        return hasUserId;
    }

    /**
     * Prints the id only when it is present. With no id set, the result is the class name followed
     * by ().
     */
    public String toString() {
        String retValue = "";
        
        retValue = retValue + this.getClass().getName() + "(";
        if (this.hasUserId) {
            retValue += "userId = " + this.userId + "   ";
        }
        retValue = retValue + ")";
        return retValue;
    }

    /**
     * An unset id contributes nothing, so the size is then 0 and writeFields writes no field.
     */
    public int computeSize() {
        int totalSize = 0;
        
        if (this.hasUserId) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUserId, this.userId);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;
        
        return totalSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (this.hasUserId) {
            output.writeString(fieldNumberUserId, this.userId);
        }
        output.writeData();
    }

    static PingResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean known = populateBuilderWithField(input, builder, fieldNumber);
            // Tags other than 1 are handed back to the reader, which consumes their content, so
            // parsing continues at the next tag.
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

    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberUserId:
                builder.setUserId(input.readString(fieldNumber));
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
     * Replaces the single static handler that every later PingResp parse uses.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static PingResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static PingResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static PingResp parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix, then limits parsing to that many bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

}
