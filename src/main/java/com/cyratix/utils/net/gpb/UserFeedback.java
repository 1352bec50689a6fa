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
 * Immutable message with one required string field, number 1. Instances are made only through
 * Builder, and the constructor rejects a builder that never had setMessage called.
 */
public final class UserFeedback extends AbstractOutputWriter {

    public static Builder newBuilder() {
        return new Builder();
    }

    private static final int fieldNumberMessage = 1;

    private final String message;

    private UserFeedback(Builder builder) {
        // Presence is judged by the flag, not by the value, so a builder given setMessage(null)
        // still passes this check.
        if (!builder.hasMessage) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message),  message:" + builder.hasMessage);
        }
        message = builder.message;
    }

    public String getMessage() {
        return message;
    }



    /**
    * Generates a human readable form of this message, useful for debugging and other purposes, with no newline characters.
    */
    public String toString() {
        // A null message prints as "null", because string concatenation converts it.
        String retValue = "";
        retValue += this.getClass().getName() + "(";
        retValue += "message = " + message + "   ";
        return retValue + ")";
    }

    /**
    * Get size of the byte array needed to send the message.<br>
    * <br>
    * <b>This method is usually only used internally.</b>
    *
    * @return The byte array total size.
    */
    public int computeSize() {
        int totalSize = 0;


        // This must count the same field that writeFields writes, or the computed size will not
        // match the bytes written.
        totalSize += ComputeSizeUtil.computeStringSize(fieldNumberMessage, message);

        // There are no nested message fields, so this always adds zero.
        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    /**
    * Calculate the size of all nested messages.
    *
    * @return The total size of nested messages.
    */
    private int computeNestedMessageSize() {
        int totalSize = 0;




        return totalSize;
    }

    /**
    * Write all values to the output writer.
    *
    * @param writer The OutputWriter to store the values in.
    *
    * @throws java.io.IOException
    */
    public void writeFields(OutputWriter writer) throws IOException {
        writer.writeString(fieldNumberMessage, message);

        // Notify the OutputWriter that all values have been written. The OutputWriter can be used to wrap up the writing.
        writer.writeData();
    }

    /**
    * Parse a fields.
    *
    * @param reader The InputReader to read the values from.
    * @return A new instance of this class with the parsed values.
    *
    * @throws IOException
    */
    static UserFeedback parseFields(InputReader reader) throws IOException {
        // Get the field number of the current field
        int nextFieldNumber = getNextFieldNumber(reader);

        // The builder starts empty. If the input holds no field 1, build() throws
        // UninitializedMessageException instead of returning a partial message.
        Builder builder = newBuilder();

        // If the field number is <= 0, then every field has been parsed
        while (nextFieldNumber > 0) {
            // If field 1 appears more than once, each setMessage call overwrites the previous one,
            // so the last value read is kept.
            boolean fieldFound = populateBuilderWithField(reader, builder, nextFieldNumber);
            if (!fieldFound) {
                // If no field was found, consider this data as unknown data (to be saved) or skip it (delete)
                reader.getPreviousTagDataTypeAndReadContent();
            }

            nextFieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            // Field 1 is the only known field. Any other number returns false, and the caller then
            // reads past that field's content so the loop can continue.
            case fieldNumberMessage:
                builder.setMessage(reader.readString(fieldNumber));
                break;
            default:
                fieldFound = false;
                break;
        }

        return fieldFound;
    }

    /**
     * One static handler is shared by every parse of this class. A later setUnknownTagHandler call
     * affects all parses that start after it, on any thread.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        UserFeedback.unknownTagHandler = unknownTagHandler;
    }

    /**
    * Read a byte array and return the message.
    *
    * @param data The byte array containing the message.
    * @return A new instance of UserFeedback with the values from data.
    *
    * @throws IOException
    */
    public static UserFeedback parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
    * Read from an inputstream and return the message.
    *
    * @param inputStream The inputstream containing the message.
    * @return A new instance of UserFeedback with the values from data.
    *
    * @throws IOException
    */
    public static UserFeedback parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
    * Read from a delimited inputstream and return the message.
    *
    * @param inputStream The inputstream containing the message.
    * @return A new instance of UserFeedback with the values from data.
    *
    * @throws IOException
    */
    public static UserFeedback parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        // The length prefix is read first, and the reader is then limited to that many bytes, so
        // data after this message stays in the stream.
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }


    public static class Builder {
        private String message;

        /**
         * A separate flag records whether the field was set, because the stored value alone cannot
         * show that.
         */
        private boolean hasMessage = false;

        /**
        * Private constructor to avoid classes outside being able to instantiate this class without going through {@link UserFeedback#newBuilder}.
        */
        private Builder() {
        }

        public Builder setMessage(String v) {
            message = v;
            hasMessage = true;
            return this;
        }




        public UserFeedback build() {
            return new UserFeedback(this);
        }
    }

}
