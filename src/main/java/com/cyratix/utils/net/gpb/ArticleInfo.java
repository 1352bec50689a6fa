/*
 * Holds an immutable message of four string fields, numbered 1 to 4, all of them required. build()
 * throws unless every one was set, and because none is optional the class keeps no per-field
 * has-flags after construction. parseFrom and parseDelimitedFrom create an InputReader with the
 * shared static unknown-tag handler. parseFields then reads tags, hands the known ones to
 * populateBuilderWithField and calls build(). computeSize and writeFields both go through the four
 * strings unconditionally and in field-number order.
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

public final class ArticleInfo extends AbstractOutputWriter
{
	/**
	 * Field numbers on the wire, used by the parse switch, computeSize and writeFields alike.
	 */
	private final static int fieldNumberArticleUid = 1;
	
	private final static int fieldNumberTabId = 2;
	
	private final static int fieldNumberArticleTime = 3;
	
	private final static int fieldNumberFlag = 4;
	
	/**
	 * One handler for all ArticleInfo parses, captured when each InputReader is created;
	 * setUnknownTagHandler changes it for every later parse.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


	private final String articleUid;
	private final String tabId;
	private final String articleTime;
	private final String flag;

	
	public static Builder newBuilder(){
		return new Builder();
	}
	
	private ArticleInfo(Builder builder){
		// All four flags must be true. Otherwise the exception message lists each flag, so the
		// missing fields show as false. A null value passed to a setter still counts as present.
		if ((builder.hasArticleUid && builder.hasTabId && builder.hasArticleTime && builder.hasFlag) == false){
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + 
					" articleUid:" + builder.hasArticleUid + 
					" tabId:" + builder.hasTabId + 
					" articleTime:" + builder.hasArticleTime + 
					" flag:" + builder.hasFlag);
			}

		this.articleUid = builder.articleUid;
		this.tabId = builder.tabId;
		this.articleTime = builder.articleTime;
		this.flag = builder.flag;

	}
	
	public String getArticleUid()
	{
		return articleUid;
	}
	
	public String getTabId()
	{
		return tabId;
	}
	
	public String getArticleTime()
	{
		return articleTime;
	}
	
	public String getFlag()
	{
		return flag;
	}

	
	/**
	 * Every field is always printed because all are required. For example, values a, b, c and d
	 * give the class name followed by "(articleUid = a   tabId = b   articleTime = c   flag = d
	 * )".
	 */
	public String toString() 
	{
		String retValue = "";
		retValue += getClass().getName() + "(";
		retValue += "articleUid = " + articleUid + "   ";
		retValue += "tabId = " + tabId + "   ";
		retValue += "articleTime = " + articleTime + "   ";
		retValue += "flag = " + flag + "   ";
		retValue += ")";
		return retValue;
	}
	
	/**
	 * Adds the encoded size of all four strings with no conditions. This matches writeFields,
	 * which also writes all four.
	 */
	public int computeSize()
	{ 
		int totalSize = 0; 

		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberArticleUid, articleUid);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberTabId, tabId);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberArticleTime, articleTime);
		
		totalSize += ComputeSizeUtil.computeStringSize(fieldNumberFlag, flag);

		
		totalSize += computeNestedMessageSize();

		return totalSize;
	}

	/**
	 * Always 0 because there are no nested message fields.
	 */
	private int computeNestedMessageSize()
	{
		int totalSize = 0; 

		
		return totalSize;
	}
	

	/**
	 * Writes the four strings in field-number order, then calls writeData after the last one.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException
	{ 
		outputWriter.writeString(fieldNumberArticleUid, articleUid);
		
		outputWriter.writeString(fieldNumberTabId, tabId);
		
		outputWriter.writeString(fieldNumberArticleTime, articleTime);
		
		outputWriter.writeString(fieldNumberFlag, flag);

		
		outputWriter.writeData();
	}
	
	/**
	 * Loops until getNextFieldNumber yields zero or less. When a field number is unknown, the
	 * reader reads the previous tag's content so the next tag can be read. A field number that
	 * repeats overwrites the earlier value. If any of the four fields never appeared, build()
	 * throws after the loop.
	 */
	static ArticleInfo parseFields(InputReader inputReader) throws IOException 
	{
		int fieldNumber = getNextFieldNumber(inputReader);
		ArticleInfo.Builder articleInfoBuilder = ArticleInfo.newBuilder();

		while (fieldNumber > 0) 
		{
			if (populateBuilderWithField(inputReader, articleInfoBuilder, fieldNumber) == false) 
			{
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}

		return articleInfoBuilder.build();
	}

	static int getNextFieldNumber(InputReader inputReader) throws IOException
	{
		return inputReader.getNextFieldNumber();
	}

	/**
	 * Each of field numbers 1 to 4 is read as a string. Any other number returns false, and its
	 * value is left for parseFields to consume.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, ArticleInfo.Builder builder, int fieldNumber) throws IOException
	{
		boolean fieldFound = true;
		switch(fieldNumber)
		{ 
			case fieldNumberArticleUid:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setArticleUid(value);
				break;
			}
			case fieldNumberTabId:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setTabId(value);
				break;
			}
			case fieldNumberArticleTime:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setArticleTime(value);
				break;
			}
			case fieldNumberFlag:
			{
				String value = inputReader.readString(fieldNumber);
				builder.setFlag(value);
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
		ArticleInfo.unknownTagHandler = unknownTagHandler;
	}

	public static ArticleInfo parseFrom(byte[] databuf) throws IOException 
	{
		InputReader inputReader = new InputReader(databuf, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static ArticleInfo parseFrom(InputStream inputStream) throws IOException 
	{
		InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(inputReader);
	}

	/**
	 * Reads the length prefix and restricts the reader to that many bytes, so later bytes in the
	 * stream stay unread for the next message.
	 */
	public static ArticleInfo parseDelimitedFrom(InputStream inputStream) throws IOException 
	{
		int totalLength = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, totalLength), unknownTagHandler);
		return parseFields(inputReader);
	}
	
	/**
	 * Mutable builder whose setters overwrite the value and mark it present, returning the builder
	 * for chaining. build() throws unless all four setters were called.
	 */
	public static class Builder
	{

	  private boolean hasArticleUid = false;
	  private String articleUid;
	  private boolean hasTabId = false;
	  private String tabId;
	  private boolean hasArticleTime = false;
	  private String articleTime;
	  private boolean hasFlag = false;
	  private String flag;

		
		private Builder()
		{
		}
		
		public Builder setArticleUid(final String articleUid)
		{
			this.articleUid = articleUid;
			this.hasArticleUid = true;
			return this;
		}
		
		public Builder setTabId(final String tabId)
		{
			this.tabId = tabId;
			this.hasTabId = true;
			return this;
		}
		
		public Builder setArticleTime(final String articleTime)
		{
			this.articleTime = articleTime;
			this.hasArticleTime = true;
			return this;
		}
		
		public Builder setFlag(final String flag)
		{
			this.flag = flag;
			this.hasFlag = true;
			return this;
		}

		
		public ArticleInfo build()
		{
			return new ArticleInfo(this);
		}
	}
}
