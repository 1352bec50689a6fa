/*
 * Holds a response message with a required int field (number 1) and an optional float field
 * (number 2), encoded in protobuf form by the javame runtime. Builder collects the values and
 * their presence flags. The private constructor rejects a builder that lacks the int field, so
 * build() and every parse path throw UninitializedMessageException when field 1 is absent.
 * Encoding always writes field 1 and writes field 2 only when its flag is set; computeSize makes
 * the same choice. Parsing reads tags from an InputReader, passes known ones to a Builder and
 * skips the rest, using a handler shared across all parses.
 */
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

public final class QueryFortuneResp extends AbstractOutputWriter {
private static final int fieldNumberAccountType = 1;
private static final int fieldNumberBalance = 2;

private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
.newInstance();

/**
* Define fields
*/
private final int accountType;
private final float balance;
private final boolean hasBalance;

public static Builder newBuilder() {
return new Builder();
}

private QueryFortuneResp(Builder builder) {
// The check runs before any field is copied, so no partly filled instance is ever made; for input
// that carries only field 2, the exception message ends with "accountType:false".
if (!builder.hasAccountType) {
throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " accountType:" + builder.hasAccountType);
}

this.accountType = builder.accountType;
this.balance = builder.balance;
this.hasBalance = builder.hasBalance;
} 

// getters
public int getAccountType() {
return this.accountType;
}

public float getBalance() {
return this.balance;
}

public boolean hasBalance() {
return this.hasBalance;
}

/**
* toString
*/
public String toString() {
String retValue = "";
retValue += this.getClass().getName() + "(";
retValue += "accountType = " + this.accountType + "   ";

if (this.hasBalance) {
retValue += "balance = " + this.balance + "   ";
}


retValue += ")";
return retValue;
}

/**
* computeSize
*/
public int computeSize() {
int totalSize = 0;

// No flag is tested here because the constructor guarantees the field was set; for example, a
// value of 3 takes one tag byte plus one varint byte, 2 in all.
totalSize += ComputeSizeUtil.computeIntSize(fieldNumberAccountType, this.accountType);

if (this.hasBalance) {
// A float always encodes as one tag byte plus four fixed bytes, so this adds 5 whenever the field
// is present.
totalSize += ComputeSizeUtil.computeFloatSize(fieldNumberBalance, this.balance);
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

// Written without a condition, which matches the unconditional count in computeSize.
output.writeInt(fieldNumberAccountType, this.accountType);


if (this.hasBalance) {
output.writeFloat(fieldNumberBalance, this.balance);
}

output.writeData();
}


/**
* parseFields
*/
static QueryFortuneResp parseFields(final InputReader input)  throws IOException {
int fieldNumber = getNextFieldNumber(input);

final Builder builder = QueryFortuneResp.newBuilder();

while (fieldNumber > 0) {
boolean found = populateBuilderWithField(input, builder, fieldNumber);
if (!found) {
input.getPreviousTagDataTypeAndReadContent();
}

fieldNumber = getNextFieldNumber(input);
}

// build() throws here if the loop never saw field 1, so parsing empty input fails rather than
// returning default values.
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
case fieldNumberAccountType:
builder.setAccountType(input.readInt(fieldNumber));
break;

case fieldNumberBalance:
builder.setBalance(input.readFloat(fieldNumber));
break;

default :
found = false;
break;
}

return found;
}

public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
QueryFortuneResp.unknownTagHandler = tagHandler;
}


/**
* parseFrom
*/
public static QueryFortuneResp parseFrom(byte[] data)
throws IOException {
return parseFields(new InputReader(data, unknownTagHandler)); 
}

/**
* parseFrom
*/
public static QueryFortuneResp parseFrom(InputStream inputStream)
throws IOException {
return parseFields(new InputReader(inputStream, unknownTagHandler)); 
}

/**
* parseDelimitedFrom
*/
public static QueryFortuneResp parseDelimitedFrom(InputStream inputStream)
throws IOException {
// Size
final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
final InputStream delimitedStream = new DelimitedInputStream(inputStream, size);

return parseFields(new InputReader(delimitedStream, unknownTagHandler));
}

/**
 * Holds values and flags until build(). Setters overwrite the value on repeat calls and return
 * this for chaining. Each build() creates a new message, and it can be called again after more
 * setter calls.
 */
public static class Builder {
private int accountType;
private float balance;
private boolean hasAccountType = false;
private boolean hasBalance = false;


private Builder() {
}

public Builder setAccountType(int value) {
this.accountType = value;
this.hasAccountType = true;
return this;
}


public Builder setBalance(float value) {
this.balance = value;
this.hasBalance = true;
return this;
}

/**
* build
*/
public QueryFortuneResp build() {
return new QueryFortuneResp(this);
}
}
}
