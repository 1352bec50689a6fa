/*
 * Holds a response message with seven optional fields numbered 1 to 7: four strings (nickName,
 * birthday, photoType, email), two ints (gender, prepare) and one ByteString (photo). Each field
 * has a presence flag; Builder sets the value and the flag together, and the private constructor
 * copies all fourteen into final fields. toString, computeSize and writeFields go through the
 * fields in number order and act only on those whose flag is set. Parsing takes tags from an
 * InputReader, sends each known number to its setter, lets the reader handle unknown ones, and
 * builds. No field is required, so building never fails on missing data.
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

public final class QueryUserInfoResp extends AbstractOutputWriter {
    /**
     * These numbers must match the peer's schema; the switch in populateBuilderWithField and the
     * write calls both use these constants, so renumbering one changes reading and writing
     * together.
     */
    private static final int fieldNumberNickName = 1;
    private static final int fieldNumberGender = 2;
    private static final int fieldNumberBirthday = 3;
    private static final int fieldNumberPrepare = 4;
    private static final int fieldNumberPhoto = 5;
    private static final int fieldNumberPhotoType = 6;
    private static final int fieldNumberEmail = 7;

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
            .newInstance();

    /**
     * Define fields
     */
    private final String nickName;
    /**
     * Each has-flag is set only by its builder setter, so a field read from the wire as 0 or an
     * empty string is still marked present and is written out again.
     */
    private final boolean hasNickName;
    private final int gender;
    private final boolean hasGender;
    private final String birthday;
    private final boolean hasBirthday;
    private final int prepare;
    private final boolean hasPrepare;
    /**
     * Holds raw bytes as a ByteString rather than a String, so it is read with readByteString and
     * sized with computeByteStringSize.
     */
    private final ByteString photo;
    private final boolean hasPhoto;
    private final String photoType;
    private final boolean hasPhotoType;
    private final String email;
    private final boolean hasEmail;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * No required-field check is made, so a builder with nothing set yields a message whose
     * has-methods all return false.
     */
    private QueryUserInfoResp(Builder builder) {

        this.nickName = builder.nickName;
        this.hasNickName = builder.hasNickName;
        this.gender = builder.gender;
        this.hasGender = builder.hasGender;
        this.birthday = builder.birthday;
        this.hasBirthday = builder.hasBirthday;
        this.prepare = builder.prepare;
        this.hasPrepare = builder.hasPrepare;
        this.photo = builder.photo;
        this.hasPhoto = builder.hasPhoto;
        this.photoType = builder.photoType;
        this.hasPhotoType = builder.hasPhotoType;
        this.email = builder.email;
        this.hasEmail = builder.hasEmail;
    }

    // getters
    public String getNickName() {
        return this.nickName;
    }

    public boolean hasNickName() {
        return this.hasNickName;
    }

    public int getGender() {
        return this.gender;
    }

    public boolean hasGender() {
        return this.hasGender;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public boolean hasBirthday() {
        return this.hasBirthday;
    }

    public int getPrepare() {
        return this.prepare;
    }

    public boolean hasPrepare() {
        return this.hasPrepare;
    }

    public ByteString getPhoto() {
        return this.photo;
    }

    public boolean hasPhoto() {
        return this.hasPhoto;
    }

    public String getPhotoType() {
        return this.photoType;
    }

    public boolean hasPhotoType() {
        return this.hasPhotoType;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean hasEmail() {
        return this.hasEmail;
    }

    /**
     * toString
     */
    public String toString() {
        // Appends only the fields that are present, each followed by three spaces; with gender 1
        // and email "a@b" set, the result is the class name then "(gender = 1   email = a@b   )".
        String retValue = "";
        retValue += this.getClass().getName() + "(";

        if (this.hasNickName) {
            retValue += "nickName = " + this.nickName + "   ";
        }

        if (this.hasGender) {
            retValue += "gender = " + this.gender + "   ";
        }

        if (this.hasBirthday) {
            retValue += "birthday = " + this.birthday + "   ";
        }

        if (this.hasPrepare) {
            retValue += "prepare = " + this.prepare + "   ";
        }

        if (this.hasPhoto) {
            // String concatenation uses the ByteString's own toString here, not the raw bytes.
            retValue += "photo = " + this.photo + "   ";
        }

        if (this.hasPhotoType) {
            retValue += "photoType = " + this.photoType + "   ";
        }

        if (this.hasEmail) {
            retValue += "email = " + this.email + "   ";
        }

        retValue += ")";
        return retValue;
    }

    /**
     * computeSize
     */
    public int computeSize() {
        // Adds up the encoded size of each field; with only gender = 1 and email = "a@b" set,
        // gender adds one tag byte plus one varint byte and email adds one tag byte, one length
        // byte and three UTF-8 bytes, so under standard protobuf encoding the total is 7.
        int totalSize = 0;

        if (this.hasNickName) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberNickName,
                    this.nickName);
        }

        if (this.hasGender) {
            totalSize += ComputeSizeUtil
                    .computeIntSize(fieldNumberGender, this.gender);
        }

        if (this.hasBirthday) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberBirthday,
                    this.birthday);
        }

        if (this.hasPrepare) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPrepare,
                    this.prepare);
        }

        if (this.hasPhoto) {
            totalSize += ComputeSizeUtil.computeByteStringSize(
                    fieldNumberPhoto, this.photo);
        }

        if (this.hasPhotoType) {
            totalSize += ComputeSizeUtil.computeStringSize(
                    fieldNumberPhotoType, this.photoType);
        }

        if (this.hasEmail) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberEmail,
                    this.email);
        }

        // Adds nothing here because none of the fields is a nested message.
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

        // Fields are written in ascending field-number order, using the same flags computeSize
        // tests; a new field must be added in both places, or the size reported will not match the
        // bytes written.
        if (this.hasNickName) {
            output.writeString(fieldNumberNickName, this.nickName);
        }

        if (this.hasGender) {
            output.writeInt(fieldNumberGender, this.gender);
        }

        if (this.hasBirthday) {
            output.writeString(fieldNumberBirthday, this.birthday);
        }

        if (this.hasPrepare) {
            output.writeInt(fieldNumberPrepare, this.prepare);
        }

        if (this.hasPhoto) {
            output.writeByteString(fieldNumberPhoto, this.photo);
        }

        if (this.hasPhotoType) {
            output.writeString(fieldNumberPhotoType, this.photoType);
        }

        if (this.hasEmail) {
            output.writeString(fieldNumberEmail, this.email);
        }

        // Runs once after the field writes, however many fields were present, including none.
        output.writeData();
    }

    /**
     * parseFields
     */
    static QueryUserInfoResp parseFields(final InputReader input)
            throws IOException {
        // The first tag is read before the builder exists; an empty input gives a field number of
        // zero or less, skips the loop and builds a message with nothing present.
        int fieldNumber = getNextFieldNumber(input);

        final Builder builder = QueryUserInfoResp.newBuilder();

        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(input, builder,
                    fieldNumber);
            if (!found) {
                // Only unrecognised tags reach this point; their content is consumed so that
                // reading stays aligned with the next tag.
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

        // Field numbers 1 to 7 map one to one onto setters; any other number returns false, and
        // the caller then skips that field.
        switch (fieldNumber) {
        case fieldNumberNickName:
            builder.setNickName(input.readString(fieldNumber));
            break;

        case fieldNumberGender:
            builder.setGender(input.readInt(fieldNumber));
            break;

        case fieldNumberBirthday:
            builder.setBirthday(input.readString(fieldNumber));
            break;

        case fieldNumberPrepare:
            builder.setPrepare(input.readInt(fieldNumber));
            break;

        case fieldNumberPhoto:
            builder.setPhoto(input.readByteString(fieldNumber));
            break;

        case fieldNumberPhotoType:
            builder.setPhotoType(input.readString(fieldNumber));
            break;

        case fieldNumberEmail:
            builder.setEmail(input.readString(fieldNumber));
            break;

        default:
            found = false;
            break;
        }

        return found;
    }

    /**
     * Replaces the static handler used by all three parse entry points, for every later call by
     * any caller.
     */
    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        QueryUserInfoResp.unknownTagHandler = tagHandler;
    }

    /**
     * parseFrom
     */
    public static QueryUserInfoResp parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * parseFrom
     */
    public static QueryUserInfoResp parseFrom(InputStream inputStream)
            throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * parseDelimitedFrom
     */
    public static QueryUserInfoResp parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        // Size
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        // Wrapping the stream with the prefixed length keeps parseFields from reading past this
        // message into whatever follows.
        final InputStream delimitedStream = new DelimitedInputStream(
                inputStream, size);

        return parseFields(new InputReader(delimitedStream, unknownTagHandler));
    }

    /**
     * Values start at Java defaults and flags at false; setters can be chained and called in any
     * order, and a repeat call replaces the earlier value.
     */
    public static class Builder {
        private String nickName;
        private int gender;
        private String birthday;
        private int prepare;
        private ByteString photo;
        private String photoType;
        private String email;
        private boolean hasNickName = false;
        private boolean hasGender = false;
        private boolean hasBirthday = false;
        private boolean hasPrepare = false;
        private boolean hasPhoto = false;
        private boolean hasPhotoType = false;
        private boolean hasEmail = false;

        private Builder() {
        }

        public Builder setNickName(String value) {
            this.nickName = value;
            this.hasNickName = true;
            return this;
        }

        public Builder setGender(int value) {
            this.gender = value;
            this.hasGender = true;
            return this;
        }

        public Builder setBirthday(String value) {
            this.birthday = value;
            this.hasBirthday = true;
            return this;
        }

        public Builder setPrepare(int value) {
            this.prepare = value;
            this.hasPrepare = true;
            return this;
        }

        /**
         * The ByteString reference is stored as given, and the built message holds that same
         * reference.
         */
        public Builder setPhoto(ByteString value) {
            this.photo = value;
            this.hasPhoto = true;
            return this;
        }

        public Builder setPhotoType(String value) {
            this.photoType = value;
            this.hasPhotoType = true;
            return this;
        }

        public Builder setEmail(String value) {
            this.email = value;
            this.hasEmail = true;
            return this;
        }

        /**
         * build
         */
        public QueryUserInfoResp build() {
            // Each call makes a new message from the builder's current state, so one builder can
            // produce several different messages.
            return new QueryUserInfoResp(this);
        }
    }
}
