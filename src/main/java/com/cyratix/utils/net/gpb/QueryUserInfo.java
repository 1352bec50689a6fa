/*
 * Models a request message that carries a single optional string under field number 1, written and
 * read in protobuf wire form by the javame protobuf runtime. Callers get a Builder, set the value
 * and call build(). Parsing goes through parseFields, which takes tags from an InputReader, passes
 * recognised ones to populateBuilderWithField and lets the reader handle the rest. The presence
 * flag copied from the builder is the only gate for toString, computeSize and writeFields, so an
 * unset value gives an encoding of size 0.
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

public final class QueryUserInfo extends AbstractOutputWriter {
    private static final int fieldNumberUserId = 1;

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
            .newInstance();

    /**
     * Define fields
     */
    private final String userId;
    private final boolean hasUserId;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's state into final fields, so later setter calls on the same builder do
     * not change a message already built.
     */
    private QueryUserInfo(Builder builder) {

        this.userId = builder.userId;
        this.hasUserId = builder.hasUserId;
    }

    // getters
    public String getUserId() {
        return this.userId;
    }

    public boolean hasUserId() {
        return this.hasUserId;
    }

    /**
     * toString
     */
    public String toString() {
        String retValue = "";
        retValue += this.getClass().getName() + "(";

        // Absent fields are left out entirely, so an empty message prints as the class name
        // followed by "()".
        if (this.hasUserId) {
            retValue += "userId = " + this.userId + "   ";
        }

        retValue += ")";
        return retValue;
    }

    /**
     * computeSize
     */
    public int computeSize() {
        int totalSize = 0;

        if (this.hasUserId) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUserId,
                    this.userId);
        }

        // Always zero for this message, which has no nested message fields.
        totalSize += this.computeNestedMessageSize();
        return totalSize;
    }

    /**
     * computeNestedMessageSize
     */
    private int computeNestedMessageSize() {
        int totalSize = 0;

        return totalSize;
    }

    /**
     * writeFields
     */
    public void writeFields(OutputWriter output) throws IOException {

        // Skipped when unset, so a message built with nothing set writes no field bytes.
        if (this.hasUserId) {
            output.writeString(fieldNumberUserId, this.userId);
        }

        output.writeData();
    }

    /**
     * parseFields
     */
    static QueryUserInfo parseFields(final InputReader input)
            throws IOException {
        int fieldNumber = getNextFieldNumber(input);

        final Builder builder = QueryUserInfo.newBuilder();

        // A field number of zero or less ends the loop; if field 1 appears more than once, each
        // occurrence overwrites the one before.
        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(input, builder,
                    fieldNumber);
            if (!found) {
                // Called only for tags that populateBuilderWithField rejected, so the content of
                // unknown fields is consumed and the next tag can be read.
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * getNextFieldNumber
     */
    static int getNextFieldNumber(final InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * populateBuilderWithField
     */
    static boolean populateBuilderWithField(final InputReader input,
            final Builder builder, final int fieldNumber) throws IOException {

        boolean found = true;

        switch (fieldNumber) {
        case fieldNumberUserId:
            builder.setUserId(input.readString(fieldNumber));
            break;

        default:
            found = false;
            break;
        }

        return found;
    }

    /**
     * The field is static, so the new handler applies to every later parse of this class, whoever
     * calls it.
     */
    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        QueryUserInfo.unknownTagHandler = tagHandler;
    }

    /**
     * parseFrom
     */
    public static QueryUserInfo parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * parseFrom
     */
    public static QueryUserInfo parseFrom(InputStream inputStream)
            throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * parseDelimitedFrom
     */
    public static QueryUserInfo parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        // Size
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        // The length prefix read above caps how much the parser may consume, keeping it within
        // this one message.
        final InputStream delimitedStream = new DelimitedInputStream(
                inputStream, size);

        return parseFields(new InputReader(delimitedStream, unknownTagHandler));
    }

    public static class Builder {
        private String userId;
        private boolean hasUserId = false;

        private Builder() {
        }

        /**
         * Sets the flag even when the value is null, so presence reflects the call and not the
         * content.
         */
        public Builder setUserId(String value) {
            this.userId = value;
            this.hasUserId = true;
            return this;
        }

        /**
         * build
         */
        public QueryUserInfo build() {
            return new QueryUserInfo(this);
        }
    }
}
