/*
 * Carries one optional user id string on tag 1 as an immutable protobuf message. A Builder fills
 * it, computeSize and writeFields encode it, and parseFields, called from the parseFrom and
 * parseDelimitedFrom methods, decodes it. When the id is unset, nothing is sized or written, so
 * the encoded body is empty; parsing an input with no tag 1 gives a Ping whose hasUserId is false.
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

/**
 * app发送的心跳包
 */
public final class Ping extends AbstractOutputWriter {

    /**
     * The tag number shared by the writer and the parser. PingResp uses the same number and type
     * for its own user id.
     */
    private static final int fieldNumberUserId = 1;
    private final String userId;
    private final boolean hasUserId;

    /**
    * Construct a new builder for the Ping message
    */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
    * Builder class for the Ping message
    */
    public static class Builder {
        private boolean hasUserId = false;
        private String userId;

        private Builder() {
        }

        /**
         * Marks the id present even when it is null or empty. A later call, or a repeated tag 1
         * during parsing, replaces the earlier value.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            this.hasUserId = true;
            return this;
        }

        /**
        * Build the Ping message
        */
        public Ping build() {
            return new Ping(this);
        }
    }

    private Ping(Builder builder) {
        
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
     * Prints the id only when it is present. For example, with id u1 it prints the class name
     * followed by (userId = u1   ).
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
     * Returns 0 when no id is set. Otherwise it returns the size that ComputeSizeUtil reports for
     * a string on tag 1.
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

    static Ping parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            // Any tag other than 1 is handed back to the reader, which consumes its content, and
            // the loop continues at the next tag.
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
     * A single static field for the class, so the new handler applies to every later Ping parse.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static Ping parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static Ping parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static Ping parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix first, then parses only that many bytes, so any following
        // message stays unread on the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

}
