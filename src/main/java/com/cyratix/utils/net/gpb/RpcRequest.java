/*
 * Holds one RPC call request of up to six optional fields (service name, method name, binary
 * content, username, password and token) and converts it to and from protocol buffer bytes with
 * the jarlehansen javame protobuf library. Callers fill an immutable instance through Builder,
 * whose setters each store a value and set a matching presence flag, and the private constructor
 * copies every value and flag. computeSize and writeFields encode only present fields. parseFrom
 * and parseDelimitedFrom build an InputReader with the class-wide unknown-tag handler and hand it
 * to parseFields, which feeds each recognised field back into a Builder.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class RpcRequest extends AbstractOutputWriter {
    /**
     * Wire field numbers used by computeSize, writeFields and populateBuilderWithField alike, so
     * changing one changes both the bytes written and the fields recognised on parse.
     */
    private static final int fieldNumberService = 1;
    private static final int fieldNumberMethod = 2;
    private static final int fieldNumberContent = 3;
    private static final int fieldNumberUsername = 4;
    private static final int fieldNumberPassword = 5;
    private static final int fieldNumberToken = 6;

    /**
     * Static and read when each InputReader is created, so every parse of this class shares it and
     * setUnknownTagHandler affects only parses started afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String service;
    /**
     * Each has-flag records whether its setter was called, which tells an absent field apart from
     * one set to null or an empty string; only present fields are printed, sized and written.
     */
    private final boolean hasService;
    private final String method;
    private final boolean hasMethod;
    private final ByteString content;
    private final boolean hasContent;
    private final String username;
    private final boolean hasUsername;
    private final String password;
    private final boolean hasPassword;
    private final String token;
    private final boolean hasToken;
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String service;
        private boolean hasService;
        private String method;
        private boolean hasMethod;
        private ByteString content;
        private boolean hasContent;
        private String username;
        private boolean hasUsername;
        private String password;
        private boolean hasPassword;
        private String token;
        private boolean hasToken;
        /**
         * All flags start false, so a builder with no setter calls yields a message that writes no
         * fields.
         */
        private Builder() {
            hasService = false;
            hasMethod = false;
            hasContent = false;
            hasUsername = false;
            hasPassword = false;
            hasToken = false;
        }

        /**
         * Each setter marks its field present even for a null argument and returns this for
         * chaining; calling it again replaces the earlier value.
         */
        public Builder setService(String service) {
            this.service = service;
            hasService = true;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            hasMethod = true;
            return this;
        }
        
        public Builder setContent(ByteString content) {
            this.content = content;
            hasContent = true;
            return this;
        }
        
        public Builder setUsername(String username) {
            this.username = username;
            hasUsername = true;
            return this;
        }
        
        public Builder setPassword(String password) {
            this.password = password;
            hasPassword = true;
            return this;
        }
        
        public Builder setToken(String token) {
            this.token = token;
            hasToken = true;
            return this;
        }
        public RpcRequest build() {
            return new RpcRequest(this);
        }
    }

    /**
     * Copies every value and flag; no field is required, so any combination, including none at
     * all, builds without error.
     */
    private RpcRequest(Builder builder) {
        this.service = builder.service;
        this.hasService = builder.hasService;
        this.method = builder.method;
        this.hasMethod = builder.hasMethod;
        this.content = builder.content;
        this.hasContent = builder.hasContent;
        this.username = builder.username;
        this.hasUsername = builder.hasUsername;
        this.password = builder.password;
        this.hasPassword = builder.hasPassword;
        this.token = builder.token;
        this.hasToken = builder.hasToken;
    }

    public String getService() {
        return service;
    }

    public boolean hasService() {
        return hasService;
    }
    
    public String getMethod() {
        return method;
    }

    public boolean hasMethod() {
        return hasMethod;
    }
    
    public ByteString getContent() {
        return content;
    }

    public boolean hasContent() {
        return hasContent;
    }
    public String getUsername() {
        return username;
    }

    public boolean hasUsername() {
        return hasUsername;
    }
    public String getPassword() {
        return password;
    }

    public boolean hasPassword() {
        return hasPassword;
    }
    public String getToken() {
        return token;
    }

    public boolean hasToken() {
        return hasToken;
    }
    /**
     * Lists only present fields, each followed by three spaces; e.g. service "Auth" and method
     * "login" give the class name followed by (service = Auth   method = login   ). Password and
     * token are included as stored whenever present.
     */
    public String toString() {
        String retValue = "";
        retValue += getClass().getName() + "(";
        if (hasService) {
            retValue += "service = " + service + "   ";
        }
        if (hasMethod) {
            retValue += "method = " + method + "   ";
        }
        if (hasContent) {
            retValue += "content = " + content + "   ";
        }
        if (hasUsername) {
            retValue += "username = " + username + "   ";
        }
        if (hasPassword) {
            retValue += "password = " + password + "   ";
        }
        if (hasToken) {
            retValue += "token = " + token + "   ";
        }
        retValue += ")";
        return retValue;
    }

    /**
     * Sums the encoded size of each present field using the same presence checks and field numbers
     * as writeFields. For a string the protobuf encoding is a tag byte (field numbers 1 to 15 fit
     * in one), a varint length and the UTF-8 bytes, so service "Auth" adds 1 + 1 + 4 = 6.
     */
    public int computeSize() {
        int totalSize = 0;
        if (hasService) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberService, service);
        }
        if (hasMethod) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberMethod, method);
        }
        if (hasContent) {
            totalSize += ComputeSizeUtil.computeByteStringSize(fieldNumberContent, content);
        }
        if (hasUsername) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUsername, username);
        }
        if (hasPassword) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPassword, password);
        }
        if (hasToken) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberToken, token);
        }
        // This message has no nested message fields, so this adds zero.
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int messageSize = 0;
        return messageSize;
    }
    /**
     * Writes present fields in field-number order 1 to 6, matching the fields counted in
     * computeSize.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasService) {
            outputWriter.writeString(fieldNumberService, service);
        }
        if (hasMethod) {
            outputWriter.writeString(fieldNumberMethod, method);
        }
        if (hasContent) {
            outputWriter.writeByteString(fieldNumberContent, content);
        }
        if (hasUsername) {
            outputWriter.writeString(fieldNumberUsername, username);
        }
        if (hasPassword) {
            outputWriter.writeString(fieldNumberPassword, password);
        }
        if (hasToken) {
            outputWriter.writeString(fieldNumberToken, token);
        }
        outputWriter.writeData();
    }

    /**
     * Reads tags until getNextFieldNumber returns zero or less, which ends the message. A field
     * number seen twice calls its setter again, so the last value wins. Fields never seen stay
     * absent, and since none is required, empty input yields a message with every flag false.
     */
    static RpcRequest parseFields(InputReader iReader) throws IOException {
        int nextFieldNumber = getNextFieldNumber(iReader);
        Builder newBuilder = RpcRequest.newBuilder();
        while (nextFieldNumber > 0) {
            boolean isMessageParsed = populateBuilderWithField(iReader, newBuilder, nextFieldNumber);
            if (!isMessageParsed) {
                // Unrecognised field number: reads and discards the content of the tag just read,
                // so the next getNextFieldNumber starts at the following tag instead of inside
                // this value.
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
     * Returns true only when nextFieldNumber is one of the six known numbers, after reading that
     * field's value from iReader into builder; for any other number nothing is read here and
     * parseFields skips the value.
     */
    static boolean populateBuilderWithField(InputReader iReader, Builder builder, int nextFieldNumber)
            throws IOException {
        boolean isParsed = false;
        switch (nextFieldNumber) {
        case fieldNumberService:
            builder.setService(iReader.readString(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberMethod:
            builder.setMethod(iReader.readString(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberContent:
            builder.setContent(iReader.readByteString(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberUsername:
            builder.setUsername(iReader.readString(nextFieldNumber));
            isParsed = true;
            break;
        case fieldNumberPassword:
            builder.setPassword(iReader.readString(nextFieldNumber));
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
     * Replaces the handler for all later RpcRequest parses because the field is static; the other
     * message classes here each keep their own handler.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static RpcRequest parseFrom(byte[] aByteArray) throws IOException {
        InputReader iReader = new InputReader(aByteArray, unknownTagHandler);
        return parseFields(iReader);
    }

    public static RpcRequest parseFrom(InputStream anInputStream) throws IOException {
        InputReader iReader = new InputReader(anInputStream, unknownTagHandler);
        return parseFields(iReader);
    }

    /**
     * Reads the length prefix first, then limits reading to that many bytes, so parsing stops at
     * the end of this message and leaves any following bytes in the stream for the next call.
     */
    public static RpcRequest parseDelimitedFrom(InputStream anInputStream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(anInputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(anInputStream, delimitedSize);
        InputReader iReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(iReader);
    }
}
