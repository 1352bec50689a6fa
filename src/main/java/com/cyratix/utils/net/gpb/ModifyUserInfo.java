/*
 * Holds up to eight optional fields (nickname, new password, gender, birthday, prepare, photo
 * bytes, photo type and email) as an immutable protobuf message, and converts it to and from the
 * wire format with the protobuf-javame library. Callers fill a Builder whose setters store each
 * value together with a presence flag, and build copies both into final fields. computeSize and
 * writeFields visit the same present fields in the same tag order, so the two must stay in step.
 * Parsing goes from parseFrom or parseDelimitedFrom into parseFields, which hands each tag to
 * populateBuilderWithField and then builds; every parse shares one static unknown-tag handler.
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

/**
 * 用户修改信息
 */
public final class ModifyUserInfo extends AbstractOutputWriter {

    /**
     * Tag numbers sent with each field and matched again in populateBuilderWithField. Both ends of
     * the connection must agree on them: renumbering one changes the wire format, and a peer would
     * then read the value into a different field or skip it.
     */
    private static final int fieldNumberNickName = 1;
    private static final int fieldNumberNewPassword = 2;
    private static final int fieldNumberGender = 3;
    private static final int fieldNumberBirthday = 4;
    private static final int fieldNumberPrepare = 5;
    private static final int fieldNumberPhoto = 6;
    private static final int fieldNumberPhotoType = 7;
    private static final int fieldNumberEmail = 8;
    /**
     * Each value is paired with a has flag. The getters return null or 0 for a field that was
     * never set, so only the flag tells an explicit 0 or empty string apart from an absent field.
     * Only flagged fields are sized, written or printed.
     */
    private final String nickName;
    private final boolean hasNickName;
    private final String newPassword;
    private final boolean hasNewPassword;
    private final int gender;
    private final boolean hasGender;
    private final String birthday;
    private final boolean hasBirthday;
    private final int prepare;
    private final boolean hasPrepare;
    private final ByteString photo;
    private final boolean hasPhoto;
    private final String photoType;
    private final boolean hasPhotoType;
    private final String email;
    private final boolean hasEmail;

    /**
    * Construct a new builder for the ModifyUserInfo message
    */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
    * Builder class for the ModifyUserInfo message
    */
    public static class Builder {
        private boolean hasNickName = false;
        private String nickName;
        private boolean hasNewPassword = false;
        private String newPassword;
        private boolean hasGender = false;
        private int gender;
        private boolean hasBirthday = false;
        private String birthday;
        private boolean hasPrepare = false;
        private int prepare;
        private boolean hasPhoto = false;
        private ByteString photo;
        private boolean hasPhotoType = false;
        private String photoType;
        private boolean hasEmail = false;
        private String email;

        /**
         * Private, so a builder can only be obtained through newBuilder. All flags start false, so
         * an untouched builder yields a message with no fields.
         */
        private Builder() {
        }

        /**
        * The 昵称
        */
        public Builder setNickName(String nickName) {
            // Each setter stores the value and raises its flag even when the value is null or 0.
            // Calling a setter twice keeps the last value, and a repeated tag in parsed input
            // resolves the same way.
            this.nickName = nickName;
            this.hasNickName = true;
            return this;
        }

        /**
        * The 新密码
        */
        public Builder setNewPassword(String newPassword) {
            this.newPassword = newPassword;
            this.hasNewPassword = true;
            return this;
        }

        /**
        * The 性别
        */
        public Builder setGender(int gender) {
            this.gender = gender;
            this.hasGender = true;
            return this;
        }

        /**
        * The 预产期
        */
        public Builder setBirthday(String birthday) {
            this.birthday = birthday;
            this.hasBirthday = true;
            return this;
        }

        /**
         * Follows the same pattern as the other setters: it stores the int, raises hasPrepare and
         * returns the builder for chaining.
         */
        public Builder setPrepare(int prepare) {
            this.prepare = prepare;
            this.hasPrepare = true;
            return this;
        }

        /**
        * The 新头像
        */
        public Builder setPhoto(ByteString photo) {
            this.photo = photo;
            this.hasPhoto = true;
            return this;
        }

        /**
        * The 头像类型
        */
        public Builder setPhotoType(String photoType) {
            this.photoType = photoType;
            this.hasPhotoType = true;
            return this;
        }

        /**
        * The 邮箱
        */
        public Builder setEmail(String email) {
            this.email = email;
            this.hasEmail = true;
            return this;
        }

        /**
        * Build the ModifyUserInfo message
        */
        public ModifyUserInfo build() {
            // Each call creates a new message from the builder's current values. The builder can
            // therefore be changed and built again without altering messages already built.
            return new ModifyUserInfo(this);
        }
    }

    /**
     * Copies every value and flag as it is. No field here is required, so this constructor never
     * rejects a builder.
     */
    private ModifyUserInfo(Builder builder) {
        
        this.nickName = builder.nickName;
        this.hasNickName = builder.hasNickName;
        
        this.newPassword = builder.newPassword;
        this.hasNewPassword = builder.hasNewPassword;
        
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

    public String getNickName() {
        return nickName;
    }

    public boolean hasNickName() {
        return hasNickName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public boolean hasNewPassword() {
        return hasNewPassword;
    }

    /**
     * Returns 0 when gender was never set, which is the same result as an explicit 0; call
     * hasGender to tell the two apart. getPrepare behaves the same way.
     */
    public int getGender() {
        return gender;
    }

    public boolean hasGender() {
        return hasGender;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean hasBirthday() {
        return hasBirthday;
    }

    public int getPrepare() {
        return prepare;
    }

    public boolean hasPrepare() {
        return hasPrepare;
    }

    public ByteString getPhoto() {
        return photo;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public String getPhotoType() {
        return photoType;
    }

    public boolean hasPhotoType() {
        return hasPhotoType;
    }

    public String getEmail() {
        return email;
    }

    public boolean hasEmail() {
        return hasEmail;
    }

    /**
     * Lists only the present fields, each as name = value followed by three spaces. For example, a
     * message with only gender 1 prints the class name followed by (gender = 1   ).
     */
    public String toString() {
        String retValue = "";
        
        retValue = retValue + this.getClass().getName() + "(";
        if (this.hasNickName) {
            retValue += "nickName = " + this.nickName + "   ";
        }
        if (this.hasNewPassword) {
            retValue += "newPassword = " + this.newPassword + "   ";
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
            retValue += "photo = " + this.photo + "   ";
        }
        if (this.hasPhotoType) {
            retValue += "photoType = " + this.photoType + "   ";
        }
        if (this.hasEmail) {
            retValue += "email = " + this.email + "   ";
        }
        retValue = retValue + ")";
        return retValue;
    }

    /**
     * Adds the encoded size of each present field, tag included, as reported by ComputeSizeUtil.
     * Absent fields add nothing, so a message with no fields set has size 0. The fields counted
     * here must match the ones writeFields writes.
     */
    public int computeSize() {
        int totalSize = 0;
        
        if (this.hasNickName) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberNickName, this.nickName);
        }
        
        if (this.hasNewPassword) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberNewPassword, this.newPassword);
        }
        
        if (this.hasGender) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberGender, this.gender);
        }
        
        if (this.hasBirthday) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberBirthday, this.birthday);
        }
        
        if (this.hasPrepare) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPrepare, this.prepare);
        }
        
        if (this.hasPhoto) {
            totalSize += ComputeSizeUtil.computeByteStringSize(fieldNumberPhoto, this.photo);
        }
        
        if (this.hasPhotoType) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPhotoType, this.photoType);
        }
        
        if (this.hasEmail) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberEmail, this.email);
        }
        // Always adds 0, because no field of this message is itself a message.
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;
        
        return totalSize;
    }

    /**
     * Writes the present fields in ascending tag order from 1 to 8. Each tag uses the same type
     * that populateBuilderWithField reads for it: strings for tags 1, 2, 4, 7 and 8, ints for 3
     * and 5, and raw bytes for 6.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (this.hasNickName) {
            output.writeString(fieldNumberNickName, this.nickName);
        }
        if (this.hasNewPassword) {
            output.writeString(fieldNumberNewPassword, this.newPassword);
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
        // Comes last, after every present field has been passed to the writer.
        output.writeData();
    }

    /**
     * The loop runs while getNextFieldNumber returns a positive tag. If the first call already
     * returns 0 or less, the result is a message with no fields set.
     */
    static ModifyUserInfo parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean known = populateBuilderWithField(input, builder, fieldNumber);
            // An unrecognised tag, for example 9, is handed back to the reader so that it reads
            // that field's content. The next getNextFieldNumber call then starts at the following
            // tag rather than inside the unread value.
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
     * Maps one tag number to its setter and read method. The read method must match the type that
     * was written for that tag, or the bytes would be misread. Returns false only for tags outside
     * 1 to 8.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberNickName:
                builder.setNickName(input.readString(fieldNumber));
                break;
            case fieldNumberNewPassword:
                builder.setNewPassword(input.readString(fieldNumber));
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
                fieldFound = false;
                break;
        }

        return fieldFound;
    }

    //Default unknown tag handler implementation
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * The handler is one static field, so replacing it affects every later parse of this class.
     * Each parse uses whichever handler is current when its InputReader is created.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * Treats the whole array as one message body, with no length prefix.
     */
    public static ModifyUserInfo parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * Reads tags until none remain, so the stream should hold only this message; when several
     * messages share a stream, use parseDelimitedFrom.
     */
    public static ModifyUserInfo parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ModifyUserInfo parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix first, then limits the reader to that many bytes. Parsing
        // therefore stops at the message boundary and leaves any following message unread on the
        // stream.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

}
