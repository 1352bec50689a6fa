/*
 * Holds a message with one optional string field, number 1, and converts it to and from the
 * protobuf wire format through the javame protobuf runtime. Instances are immutable and are made
 * only through Builder, which stores the value together with a presence flag. Parsing reads tags
 * from an InputReader and feeds each known field into a Builder, then builds the message.
 * computeSize and writeFields test the same presence flag, so the size reported matches the bytes
 * written. All three parse entry points share one static unknown-tag handler.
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

public final class QueryFortune extends AbstractOutputWriter {
/**
 * Tag number on the wire; the peer must use the same number, so changing it breaks compatibility
 * with data already encoded.
 */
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

private QueryFortune(Builder builder) {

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
// Under standard protobuf encoding, a userId of "abc" counts one tag byte, one length byte and
// three UTF-8 bytes, giving 5.
totalSize += ComputeSizeUtil.computeStringSize(fieldNumberUserId, this.userId);
}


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



if (this.hasUserId) {
output.writeString(fieldNumberUserId, this.userId);
}

output.writeData();
}


/**
* parseFields
*/
static QueryFortune parseFields(final InputReader input)  throws IOException {
int fieldNumber = getNextFieldNumber(input);

final Builder builder = QueryFortune.newBuilder();

// The loop ends once the reader reports a field number of zero or less; if a field occurs twice,
// the builder keeps the last value.
while (fieldNumber > 0) {
boolean found = populateBuilderWithField(input, builder, fieldNumber);
if (!found) {
// The content of an unmatched tag is consumed here, so the next tag read starts at the following
// field.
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

default :
found = false;
break;
}

return found;
}

/**
 * Replaces the handler for every parse of this class started afterwards, since each parseFrom
 * reads the static field when it builds its reader.
 */
public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
QueryFortune.unknownTagHandler = tagHandler;
}


/**
* parseFrom
*/
public static QueryFortune parseFrom(byte[] data)
throws IOException {
return parseFields(new InputReader(data, unknownTagHandler)); 
}

/**
* parseFrom
*/
public static QueryFortune parseFrom(InputStream inputStream)
throws IOException {
return parseFields(new InputReader(inputStream, unknownTagHandler)); 
}

/**
* parseDelimitedFrom
*/
public static QueryFortune parseDelimitedFrom(InputStream inputStream)
throws IOException {
// Size
final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
// Limits reading to the length prefix, so parsing stops at the end of this message and leaves the
// bytes that follow in the stream.
final InputStream delimitedStream = new DelimitedInputStream(inputStream, size);

return parseFields(new InputReader(delimitedStream, unknownTagHandler));
}

public static class Builder {
private String userId;
private boolean hasUserId = false;


private Builder() {
}

public Builder setUserId(String value) {
this.userId = value;
this.hasUserId = true;
return this;
}

/**
* build
*/
public QueryFortune build() {
return new QueryFortune(this);
}
}
}
