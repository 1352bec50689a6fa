/*
 * Wraps a repeated list of CoursewareOpInfo messages under field 1 and converts it to and from
 * protocol buffer bytes with the jarlehansen javame protobuf library. Builder either replaces the
 * whole Vector or appends elements one at a time, and the built message keeps the builder's Vector
 * object itself. Writing and sizing go through the library's list routines with element type 8.
 * Parsing collects each embedded element's raw bytes, rebuilds it field by field through
 * CoursewareOpInfo.populateBuilderWithField and appends the result.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class UploadCoursewareOpInfo extends AbstractOutputWriter {
    private static final int fieldNumberCoursewareOpInfo = 1;

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * The same Vector instance the builder held, not a copy, so elements added through that
     * builder after build() also appear here.
     */
    private final Vector coursewareOpInfo;
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Vector coursewareOpInfo;
        private boolean hasCoursewareOpInfo;
        private Builder() {
            // Starts as an empty Vector so addElementCoursewareOpInfo can append without a prior
            // setCoursewareOpInfo call.
            coursewareOpInfo = new Vector();
            hasCoursewareOpInfo = false;
        }

        /**
         * Replaces the list object itself: elements added earlier are dropped, and later
         * addElementCoursewareOpInfo calls append to the Vector passed here.
         */
        public Builder setCoursewareOpInfo(Vector coursewareOpInfo) {
            if (!hasCoursewareOpInfo) {
                hasCoursewareOpInfo = true;
            }
            this.coursewareOpInfo = coursewareOpInfo;
            return this;
        }
        public Builder addElementCoursewareOpInfo(CoursewareOpInfo coursewareOpInfo) {
            if (!hasCoursewareOpInfo) {
                hasCoursewareOpInfo = true;
            }
            this.coursewareOpInfo.addElement(coursewareOpInfo);
            return this;
        }
        public UploadCoursewareOpInfo build() {
            return new UploadCoursewareOpInfo(this);
        }
    }

    private UploadCoursewareOpInfo(Builder builder) {
        this.coursewareOpInfo = builder.coursewareOpInfo;
    }

    public Vector getCoursewareOpInfo() {
        return coursewareOpInfo;
    }
    public String toString() {
        String retValue = "";
        retValue += getClass().getName() + "(";
        // Vector's own toString prints each element's toString inside square brackets.
        retValue += "coursewareOpInfo = " + coursewareOpInfo + "   ";
        retValue += ")";
        return retValue;
    }

    /**
     * The only field is a repeated nested message, so the whole size comes from
     * computeNestedMessageSize.
     */
    public int computeSize() {
        int totalSize = 0;
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int messageSize = 0;
        // 8 is the list element type for nested messages
        messageSize += ComputeSizeUtil.computeListSize(fieldNumberCoursewareOpInfo, 8, coursewareOpInfo);

        return messageSize;
    }
    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberCoursewareOpInfo, 8, coursewareOpInfo);
        outputWriter.writeData();
    }

    /**
     * Same tag loop as the other messages; each occurrence of field 1 appends its elements, so
     * repeated occurrences accumulate rather than overwrite.
     */
    static UploadCoursewareOpInfo parseFields(InputReader iReader) throws IOException {
        int nextFieldNumber = getNextFieldNumber(iReader);
        Builder newBuilder = UploadCoursewareOpInfo.newBuilder();
        while (nextFieldNumber > 0) {
            boolean isMessageParsed = populateBuilderWithField(iReader, newBuilder, nextFieldNumber);
            if (!isMessageParsed) {
                iReader.getPreviousTagDataTypeAndReadContent();
            }
            nextFieldNumber = getNextFieldNumber(iReader);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader iReader) throws IOException {
        return iReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader iReader, Builder builder, int nextFieldNumber)
            throws IOException {
        boolean isParsed = false;
        switch (nextFieldNumber) {
        case fieldNumberCoursewareOpInfo:
            {            
                // Returns one byte[] per embedded element, holding that element's encoded fields.
                Vector vcCoursewareOpInfo = iReader.readMessages(fieldNumberCoursewareOpInfo);
                for (int i = 0; i < vcCoursewareOpInfo.size(); i++) {
                    byte[] eachBinData = (byte[]) vcCoursewareOpInfo.elementAt(i);
                    CoursewareOpInfo.Builder builderCoursewareOpInfo = CoursewareOpInfo.newBuilder();
                    // Each element gets its own reader over just its bytes, using this class's
                    // unknown-tag handler.
                    InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                    int nestedFieldCoursewareOpInfo = 0;
                    boolean boolCoursewareOpInfo = true;

                    // Keeps reading while CoursewareOpInfo.populateBuilderWithField reports a
                    // field it accepted; its first false return ends this element.
                    while (boolCoursewareOpInfo) {
                        nestedFieldCoursewareOpInfo = getNextFieldNumber(innerInputReader);
                        boolCoursewareOpInfo = CoursewareOpInfo.populateBuilderWithField(innerInputReader, builderCoursewareOpInfo, nestedFieldCoursewareOpInfo);
                    }
                    eachBinData = null;
                    // Builds each element after its loop and appends it, keeping the order in
                    // which the elements were encoded.
                    builder.addElementCoursewareOpInfo(builderCoursewareOpInfo.build());
                }
                // Reported as parsed even when the vector held no elements, so parseFields does
                // not try to skip this field.
                isParsed = true;
            }
            break;
        default:
            isParsed = false;
        }
        return isParsed;
    }

    /**
     * Static, so it applies to the outer reader and to every per-element reader in parses started
     * after the call.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static UploadCoursewareOpInfo parseFrom(byte[] aByteArray) throws IOException {
        InputReader iReader = new InputReader(aByteArray, unknownTagHandler);
        return parseFields(iReader);
    }

    public static UploadCoursewareOpInfo parseFrom(InputStream anInputStream) throws IOException {
        InputReader iReader = new InputReader(anInputStream, unknownTagHandler);
        return parseFields(iReader);
    }

    /**
     * Reads the length prefix, then bounds the stream to that many bytes, so parsing stops at this
     * message's end and later bytes stay unread.
     */
    public static UploadCoursewareOpInfo parseDelimitedFrom(InputStream anInputStream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(anInputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(anInputStream, delimitedSize);
        InputReader iReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(iReader);
    }
}
