/*
 * Holds an immutable message of four numbered fields: a required int field 1 (questionId), plus
 * optional int field 2, boolean field 3 and int field 4. Callers fill a Builder and call build(),
 * which refuses to construct the message unless field 1 was set. parseFrom and parseDelimitedFrom
 * go through parseFields, which feeds each decoded tag through populateBuilderWithField into a
 * fresh Builder and then calls that same build(). computeSize and writeFields test the same
 * has-flags, so the reported size and the written fields cover one set. One static unknown-tag
 * handler is shared by every parse of this class.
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

public final class ActionInfo extends AbstractOutputWriter
{
	/**
	 * Wire field numbers: the parse switch and every write and size call use these, so changing
	 * one changes the encoded format.
	 */
	private final static int fieldNumberQuestionId = 1;
	
	private final static int fieldNumberTryCount = 2;
	
	private final static int fieldNumberIsCorrect = 3;
	
	private final static int fieldNumberDuration = 4;
	
	/**
	 * Shared by all parses of this class and read each time an InputReader is created;
	 * setUnknownTagHandler replaces it for every later parse, not for a single call.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


	private final int questionId;
	private final int tryCount;
	/**
	 * Each has-flag records whether its optional value was set. When false, the value stays at the
	 * Java default (0 or false) and is left out of toString, computeSize and writeFields.
	 */
	private final boolean hasTryCount;
	private final boolean isCorrect;
	private final boolean hasIsCorrect;
	private final int duration;
	private final boolean hasDuration;

	
	public static Builder newBuilder(){
		return new Builder();
	}
	
	private ActionInfo(Builder builder){
		// Only questionId is required. A parsed message lacking field 1 also fails here, but only
		// after all its other fields have been read.
		if (builder.hasQuestionId == false){
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + 
					" questionId:" + builder.hasQuestionId);
			}

		this.questionId = builder.questionId;
		this.tryCount = builder.tryCount;
		this.hasTryCount = builder.hasTryCount;
		this.isCorrect = builder.isCorrect;
		this.hasIsCorrect = builder.hasIsCorrect;
		this.duration = builder.duration;
		this.hasDuration = builder.hasDuration;

	}
	
	public int getQuestionId()
	{
		return questionId;
	}
	
	/**
	 * Returns 0 when the field was never set; hasTryCount tells that apart from an explicit 0.
	 */
	public int getTryCount()
	{
		return tryCount;
	}
	
	public boolean hasTryCount()
	{
		return hasTryCount;
	}
	
	public boolean getIsCorrect()
	{
		return isCorrect;
	}
	
	public boolean hasIsCorrect()
	{
		return hasIsCorrect;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	public boolean hasDuration()
	{
		return hasDuration;
	}

	
	/**
	 * Example: with only questionId 5 set, this gives the class name followed by "(questionId = 5
	 * )". Optional fields show only when their has-flag is true.
	 */
	public String toString() 
	{
		String retValue = "";
		retValue += getClass().getName() + "(";
		retValue += "questionId = " + questionId + "   ";
		
		if (hasTryCount)
			retValue += "tryCount = " + tryCount + "   ";
		
		if (hasIsCorrect)
			retValue += "isCorrect = " + isCorrect + "   ";
		
		if (hasDuration)
			retValue += "duration = " + duration + "   ";
		retValue += ")";
		return retValue;
	}
	
	/**
	 * Adds the encoded size of each present field. Under standard protobuf varint encoding,
	 * questionId 5 alone takes one tag byte plus one value byte, 2 in total. The conditions must
	 * match writeFields, or the size won't agree with the bytes written.
	 */
	public int computeSize()
	{ 
		int totalSize = 0; 

		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberQuestionId, questionId);
		
		if (hasTryCount)
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberTryCount, tryCount);
		
		if (hasIsCorrect)
			totalSize += ComputeSizeUtil.computeBooleanSize(fieldNumberIsCorrect, isCorrect);
		
		if (hasDuration)
			totalSize += ComputeSizeUtil.computeIntSize(fieldNumberDuration, duration);

		
		totalSize += computeNestedMessageSize();

		return totalSize;
	}

	/**
	 * Always 0 because no field here is a nested message; computeSize still adds the result.
	 */
	private int computeNestedMessageSize()
	{
		int totalSize = 0; 

		
		return totalSize;
	}
	

	/**
	 * Writes the present fields in ascending field-number order, then calls writeData once after
	 * the last one.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException
	{ 
		outputWriter.writeInt(fieldNumberQuestionId, questionId);
		
		if (hasTryCount)
			outputWriter.writeInt(fieldNumberTryCount, tryCount);
		
		if (hasIsCorrect)
			outputWriter.writeBoolean(fieldNumberIsCorrect, isCorrect);
		
		if (hasDuration)
			outputWriter.writeInt(fieldNumberDuration, duration);

		
		outputWriter.writeData();
	}
	
	/**
	 * Reads tags until getNextFieldNumber returns zero or less. For a number the switch does not
	 * know, the reader is asked to read the previous tag's content, so the next call can find the
	 * following tag. A repeated field number overwrites the earlier value.
	 */
	static ActionInfo parseFields(InputReader inputReader) throws IOException 
	{
		int fieldNumber = getNextFieldNumber(inputReader);
		ActionInfo.Builder actionInfoBuilder = ActionInfo.newBuilder();

		while (fieldNumber > 0) 
		{
			if (populateBuilderWithField(inputReader, actionInfoBuilder, fieldNumber) == false) 
			{
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}

		return actionInfoBuilder.build();
	}

	static int getNextFieldNumber(InputReader inputReader) throws IOException
	{
		return inputReader.getNextFieldNumber();
	}

	/**
	 * Returns false for any field number other than 1 to 4 and leaves that value unread for
	 * parseFields to consume.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, ActionInfo.Builder builder, int fieldNumber) throws IOException
	{
		boolean fieldFound = true;
		switch(fieldNumber)
		{ 
			case fieldNumberQuestionId:
			{
				int value = inputReader.readInt(fieldNumber);
				builder.setQuestionId(value);
				break;
			}
			case fieldNumberTryCount:
			{
				int value = inputReader.readInt(fieldNumber);
				builder.setTryCount(value);
				break;
			}
			case fieldNumberIsCorrect:
			{
				boolean value = inputReader.readBoolean(fieldNumber);
				builder.setIsCorrect(value);
				break;
			}
			case fieldNumberDuration:
			{
				int value = inputReader.readInt(fieldNumber);
				builder.setDuration(value);
				break;
			}

			default:
			{
				fieldFound = false;
				break;
			}
		}

		return fieldFound;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
	{
		ActionInfo.unknownTagHandler = unknownTagHandler;
	}

	public static ActionInfo parseFrom(byte[] databuf) throws IOException 
	{
		InputReader inputReader = new InputReader(databuf, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static ActionInfo parseFrom(InputStream inputStream) throws IOException 
	{
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads a length prefix and then limits reading to that many bytes, so any bytes after this
	 * message stay in the stream for the next call.
	 */
	public static ActionInfo parseDelimitedFrom(InputStream inputStream) throws IOException 
	{
		int totalLength = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, totalLength), unknownTagHandler);
		return parseFields(inputReader);
	}
	
	/**
	 * Mutable holder: each setter stores its value, marks it present and returns the builder for
	 * chaining. build() passes the builder to the private constructor, which copies the fields
	 * across.
	 */
	public static class Builder
	{

	  private boolean hasQuestionId = false;
	  private int questionId;
	  private boolean hasTryCount = false;
	  private int tryCount;
	  private boolean hasIsCorrect = false;
	  private boolean isCorrect;
	  private boolean hasDuration = false;
	  private int duration;

		
		private Builder()
		{
		}
		
		public Builder setQuestionId(final int questionId)
		{
			this.questionId = questionId;
			this.hasQuestionId = true;
			return this;
		}
		
		public Builder setTryCount(final int tryCount)
		{
			this.tryCount = tryCount;
			this.hasTryCount = true;
			return this;
		}
		
		public Builder setIsCorrect(final boolean isCorrect)
		{
			this.isCorrect = isCorrect;
			this.hasIsCorrect = true;
			return this;
		}
		
		public Builder setDuration(final int duration)
		{
			this.duration = duration;
			this.hasDuration = true;
			return this;
		}

		
		public ActionInfo build()
		{
			return new ActionInfo(this);
		}
	}
}
