/*
 * Holds a repeated list of PositionInfo messages and converts it to and from protobuf wire format
 * using the javame protobuf library. Builder fills a Vector, and the built message keeps that same
 * Vector. computeSize and writeFields encode the Vector as one list field. parseFrom and
 * parseDelimitedFrom feed parseFields, which passes field 1 to populateBuilderWithField. That
 * method turns each raw element into a PositionInfo through PositionInfo.populateBuilderWithField.
 * The static unknownTagHandler is used for the outer reader and every element reader.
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

public final class UploadPosition
    extends AbstractOutputWriter {
    private static final int fieldNumberPositionInfo = 1;
    /**
     * The same Vector instance the builder held, never copied; it is empty rather than null when
     * nothing was added.
     */
    private final Vector positionInfo;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean hasPositionInfo = false;
        private Vector positionInfo;

        private Builder() {
            // An empty starting Vector lets addElementPositionInfo work without setPositionInfo,
            // and lets input with no field 1 parse to an empty list.
            positionInfo = new Vector();
        }

        /**
         * Swaps in the caller's Vector, which drops anything added before. Later
         * addElementPositionInfo calls append to that caller-owned Vector.
         */
        public Builder setPositionInfo(Vector positionInfo) {
            if (!hasPositionInfo) {
                hasPositionInfo = true;
            }
            this.positionInfo = positionInfo;
            return this;
        }

        public Builder addElementPositionInfo(PositionInfo element) {
            if (!hasPositionInfo) {
                hasPositionInfo = true;
            }
            positionInfo.addElement(element);
            return this;
        }


        public UploadPosition build() {
            return new UploadPosition(this);
        }
    }

    /**
     * Nothing is required here, so build does not throw. Builder and message share one Vector, so
     * elements added through the builder after build appear in this message too.
     */
    private UploadPosition(Builder builder) {
        this.positionInfo = builder.positionInfo;
    }

    /**
     * Hands back the internal Vector, so caller changes alter this message and its computed size.
     */
    public Vector getPositionInfo() {
        return positionInfo;
    }



    public String toString() {
        String _retValue = "";
        _retValue += this.getClass().getName() + "(" ;
        _retValue += "positionInfo = " + this.positionInfo + "   ";
        _retValue += ")";
        return _retValue;

    }


    public int computeSize() {
        int _totalSize = 0;
        _totalSize += computeNestedMessageSize();
        return _totalSize;
    }

    /**
     * The list is the only field. Type code 8 appears both here and in writeFields, so the size
     * matches the encoding that is written.
     */
    private int computeNestedMessageSize() {
        int _messageSize = 0;
        _messageSize += ComputeSizeUtil.computeListSize(
            fieldNumberPositionInfo, 8, positionInfo);
        return _messageSize;
    }


    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberPositionInfo,
            8,positionInfo);
        outputWriter.writeData();
    }

    static UploadPosition parseFields(
        InputReader inputReader) throws IOException {
        int _nextFieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();
        while (_nextFieldNumber > 0) {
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
            case fieldNumberPositionInfo:
                // readMessages returns the elements as byte arrays, one per element, which the
                // cast below expects.
                Vector vcPositionInfo = inputReader
                    .readMessages(fieldNumberPositionInfo);
                for(int i = 0; i < vcPositionInfo.size(); i++){
                    byte[] eachBinData = (byte[])vcPositionInfo.elementAt(i);
                    PositionInfo.Builder builderPositionInfo = PositionInfo.newBuilder();

                    // A separate reader over only this element's bytes, so nested field numbers
                    // are read in isolation from the outer message.
                    InputReader innerInputReader = new InputReader(eachBinData,unknownTagHandler);

                    boolean boolPositionInfo = true;
                    // Reads nested fields until PositionInfo.populateBuilderWithField returns
                    // false. Unknown numbers are not skipped here, so the first one it does not
                    // handle ends that element.
                    while(boolPositionInfo){
                        int nestedFieldPositionInfo = getNextFieldNumber(innerInputReader);
                        boolPositionInfo = PositionInfo.populateBuilderWithField(innerInputReader,
                            builderPositionInfo, nestedFieldPositionInfo);
                    }
                    // Drops only this local reference; the array stays reachable through
                    // vcPositionInfo.
                    eachBinData = null;
                    // Elements are appended in the order they were read, and they accumulate if
                    // field 1 occurs again.
                    builder.addElementPositionInfo(builderPositionInfo.build());
                }
                break;

            default:
                _fieldFound = false;
        }
        return _fieldFound;
    }


    /**
     * A single handler shared by every parse of this class, including the per-element readers
     * above. setUnknownTagHandler changes it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
        .newInstance();

    public static void setUnknownTagHandler(
        UnknownTagHandler unknownTagHandler) {
        UploadPosition.unknownTagHandler = unknownTagHandler;
    }

    public static UploadPosition parseFrom(byte[] data)
        throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadPosition parseFrom(InputStream inputStream)
        throws IOException {
        InputReader inputReader = new InputReader(inputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadPosition parseDelimitedFrom(
        InputStream inputStream) throws IOException {
        // The length prefix is consumed first, so the reader sees only that many bytes of the
        // message.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(
            inputStream, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

}
