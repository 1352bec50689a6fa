/*
 * Carries a login reply: a required int result and an optional string userId with a flag telling
 * whether it was set. build() requires result, so both hand-built objects and parsed input without
 * field 1 raise UninitializedMessageException. writeFields and computeSize always cover field 1
 * and cover field 2 only when it is set. parseFrom and parseDelimitedFrom go through parseFields
 * and populateBuilderWithField, which skip field numbers they do not know.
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

/**
 *登录回应包
*/
public final class LoginResp extends AbstractOutputWriter
{
   /**
    * 登录的结果
   */
   private final int result;
   /**
    * UserId
   */
   private final String userId;
   /**
    * 是否设置了UserId
   */
   private final boolean hasUserId;
   
   public static Builder newBuilder()
   {
      return new Builder();
   }
   
   /**
    * Only the hasResult flag is checked, not the value, so setResult(0) is enough to build.
    */
   private LoginResp(Builder builder)
   {
   	if (builder.hasResult) 
      {
     		
     	}
     	else
     	{
     		throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " result:" + builder.hasResult);
     	}
      result = builder.result;
      userId = builder.userId;
      hasUserId = builder.hasUserId;

   }
   
   public int getResult()
   {
      return result;
   }
   
   public String getUserId()
   {
      return userId;
   }
   
   public boolean hasUserId() 
   {
      return hasUserId;
   }
   
   /**
    * result is always printed, and userId only when its flag is set.
    */
   public String toString()
   {
      String retValue = "";
    	retValue += getClass().getName() + "(";
    	retValue += "result = " + result + "   ";
    	if(hasUserId)
      	retValue += "userId = " + userId + "   ";
      retValue += ")";
   
      return retValue;
   }
   
   /**
    * Field 1 is always counted with computeIntSize, and field 2 only when hasUserId is true, which
    * matches writeFields.
    */
   public int computeSize()
   {
   	int totalSize = 0;
   	
      totalSize += ComputeSizeUtil.computeIntSize(1, result);
      if(hasUserId)
      	totalSize += ComputeSizeUtil.computeStringSize(2, userId);
      totalSize += computeNestedMessageSize();
      return totalSize;
   }
   
   private int computeNestedMessageSize()
   {
   	int messageSize = 0;
   
      return messageSize;
   }

   //_____________________________________________________________________________________________
	// WRITE
	//_____________________________________________________________________________________________
	public void writeFields(OutputWriter output) throws IOException
	{
      // result goes out with no flag test because it is required, and userId follows only if it
      // was set.
      output.writeInt(1, result);
	   if(hasUserId)
     	output.writeString(2, userId);
	    
	   output.writeData();
	}

	//_____________________________________________________________________________________________
	// READ
	//_____________________________________________________________________________________________
	static LoginResp parseFields(InputReader reader) throws IOException 
	{
	   // Reads until the reader returns a field number of zero or less, then builds, which throws
	   // if field 1 never arrived.
	   int nextFieldNumber = getNextFieldNumber(reader);
	   Builder builder = LoginResp.newBuilder();
	   while (nextFieldNumber > 0)
	   {
		   if (!populateBuilderWithField(reader, builder, nextFieldNumber))
		   {
			   // Consumes the content of an unknown field so parsing can move on to the next tag.
			   reader.getPreviousTagDataTypeAndReadContent();
		   }
		   nextFieldNumber = getNextFieldNumber(reader);
	   }
	
	   return builder.build();
	}
	
	static int getNextFieldNumber(InputReader reader) throws IOException 
	{
	   return reader.getNextFieldNumber();
	}
	
	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException 
	{
	   boolean fieldFound = true;
	   
	   switch (fieldNumber)
	   {
	      case 1:
	   	   // A repeated field 1 or 2 calls the setter again, so the later value replaces the
	   	   // earlier one.
	   	   builder.setResult(reader.readInt(fieldNumber));
	         break;
	      case 2:
	   	   builder.setUserId(reader.readString(fieldNumber));
	         break;
	   default:
	      fieldFound = false;
	   }
	
	   return fieldFound;
	}
	
	
	
	/**
	 * Shared by every parse of LoginResp, and setUnknownTagHandler replaces it for later calls.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
   {
   	LoginResp.unknownTagHandler = unknownTagHandler;
   }
   
	public static LoginResp parseFrom(byte[] data) throws IOException 
	{
	   return parseFields(new InputReader(data, unknownTagHandler));
	}
	
	public static LoginResp parseFrom(InputStream inputStream) throws IOException 
	{
	   return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	public static LoginResp parseDelimitedFrom(InputStream inputStream) throws IOException 
	{
	   // The length prefix is read first, and the reader gets a DelimitedInputStream limited to
	   // that many bytes.
	   int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
	   return parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
	}


public static class Builder
{
   private int result;
   private String userId;
   
   /**
    * The flags start false, and only setResult can make build() succeed.
    */
   private boolean hasResult = false;
   private boolean hasUserId = false;
   private Builder()
   {
   }
   
   public Builder setResult(int result)
   {
      this.result = result;
      this.hasResult = true;
      
      return this;
   }
   
   public Builder setUserId(String userId)
   {
      this.userId = userId;
      this.hasUserId = true;
      
      return this;
   }
   
   public LoginResp build()
   {
      return new LoginResp(this);
   }
}
   
}
