/*
 * Holds a repeated list of AppInfo messages and converts it to and from protobuf wire format using
 * the javame protobuf library. Builder gathers elements into a Vector, and the built message keeps
 * that same Vector. computeSize and writeFields both encode the Vector as one list field.
 * parseFrom and parseDelimitedFrom pass a reader to parseFields, which sends field 1 to
 * populateBuilderWithField. That method splits the field into per-element byte arrays and fills
 * one AppInfo builder from each through AppInfo.populateBuilderWithField. The static
 * unknownTagHandler serves both the outer parse and every element parse.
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

public final class UploadInstalledApp
    extends AbstractOutputWriter {
    private static final int fieldNumberInfos = 1;
    /**
     * This is the very Vector the builder held, not a copy, and it may be empty.
     */
    private final Vector infos;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean hasInfos = false;
        private Vector infos;

        /**
         * Starts with an empty Vector, so addElementInfos works without setInfos, and a parse with
         * no field 1 yields an empty list rather than null.
         */
        private Builder() {
            infos = new Vector();
        }

        /**
         * Replaces the Vector outright, so elements added earlier are dropped, and later
         * addElementInfos calls append to the caller's Vector.
         */
        public Builder setInfos(Vector infos) {
            if (!hasInfos) {
                hasInfos = true;
            }
            this.infos = infos;
            return this;
        }

        public Builder addElementInfos(AppInfo element) {
            if (!hasInfos) {
                hasInfos = true;
            }
            infos.addElement(element);
            return this;
        }


        public UploadInstalledApp build() {
            return new UploadInstalledApp(this);
        }
    }

    /**
     * No field is required, so building does not throw here. Because the builder and message share
     * one Vector, adding through the builder after build also changes this message.
     */
    private UploadInstalledApp(Builder builder) {
        this.infos = builder.infos;
    }

    /**
     * Returns the internal Vector itself, so any element the caller adds or removes changes this
     * message and its computed size.
     */
    public Vector getInfos() {
        return infos;
    }



    public String toString() {
        String _retValue = "";
        _retValue += this.getClass().getName() + "(" ;
        _retValue += "infos = " + this.infos + "   ";
        _retValue += ")";
        return _retValue;

    }


    /**
     * The whole size comes from the list part. The same type code 8 is passed here and in
     * writeFields, so the size is computed for the same encoding that is written.
     */
    public int computeSize() {
        int _totalSize = 0;
        _totalSize += computeNestedMessageSize();
        return _totalSize;
    }

    private int computeNestedMessageSize() {
        int _messageSize = 0;
        _messageSize += ComputeSizeUtil.computeListSize(
            fieldNumberInfos, 8, infos);
        return _messageSize;
    }


    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberInfos,
            8,infos);
        outputWriter.writeData();
    }

    static UploadInstalledApp parseFields(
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
            case fieldNumberInfos:
                // readMessages yields one byte array per element, as the cast below relies on.
                Vector vcInfos = inputReader
                    .readMessages(fieldNumberInfos);
                for(int i = 0; i < vcInfos.size(); i++){
                    byte[] eachBinData = (byte[])vcInfos.elementAt(i);
                    AppInfo.Builder builderInfos = AppInfo.newBuilder();

                    // Each element gets a fresh reader over just its own bytes, so element fields
                    // cannot run into the outer message.
                    InputReader innerInputReader = new InputReader(eachBinData,unknownTagHandler);

                    boolean boolInfos = true;
                    // Keeps reading nested fields until AppInfo.populateBuilderWithField returns
                    // false for a field number. There is no skip step here, so the first number it
                    // does not handle ends that element.
                    while(boolInfos){
                        int nestedFieldInfos = getNextFieldNumber(innerInputReader);
                        boolInfos = AppInfo.populateBuilderWithField(innerInputReader,
                            builderInfos, nestedFieldInfos);
                    }
                    // Only clears this local reference; the Vector from readMessages still holds
                    // the array.
                    eachBinData = null;
                    builder.addElementInfos(builderInfos.build());
                }
                break;

            default:
                _fieldFound = false;
        }
        return _fieldFound;
    }


    /**
     * Shared by every parse of this class and by each element reader made above.
     * setUnknownTagHandler swaps it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
        .newInstance();

    public static void setUnknownTagHandler(
        UnknownTagHandler unknownTagHandler) {
        UploadInstalledApp.unknownTagHandler = unknownTagHandler;
    }

    public static UploadInstalledApp parseFrom(byte[] data)
        throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadInstalledApp parseFrom(InputStream inputStream)
        throws IOException {
        InputReader inputReader = new InputReader(inputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

    public static UploadInstalledApp parseDelimitedFrom(
        InputStream inputStream) throws IOException {
        // Reads the length prefix and then parses a stream limited to that length.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(
            inputStream, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream,
            unknownTagHandler);
        return parseFields(inputReader);
    }

}
