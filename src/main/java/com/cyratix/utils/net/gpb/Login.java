/*
 * Carries a login request: a username and password, which are required, and seven optional strings
 * describing the app and device, each with a flag recording whether it was set. A Builder gathers
 * the values, and build() throws UninitializedMessageException unless both required fields were
 * set, which also applies at the end of every parse. writeFields writes fields 1 to 9 in order,
 * and computeSize adds up the same fields under the same conditions. parseFrom and
 * parseDelimitedFrom read fields through populateBuilderWithField into a Builder, and all parses
 * of this class share one static unknownTagHandler.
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
 *登录包
*/
public final class Login extends AbstractOutputWriter
{
   /**
    * 用户名，必填
   */
   private final String username;
   /**
    * 密码，必填
   */
   private final String password;
   /**
    * APP的版本号
   */
   private final String productVersion;
   /**
    * 是否设置了APP的版本号
   */
   private final boolean hasProductVersion;
   /**
    * 渠道号
   */
   private final String channelInfo;
   /**
    * 是否设置了渠道号
   */
   private final boolean hasChannelInfo;
   /**
    * 手机系统版本号
   */
   private final String osVersion;
   /**
    * 是否设置了手机系统版本号
   */
   private final boolean hasOsVersion;
   /**
    * 手机分辨率
   */
   private final String resolution;
   /**
    * 是否设置了手机分辨率
   */
   private final boolean hasResolution;
   /**
    * 手机型号
   */
   private final String model;
   /**
    * 是否设置了手机型号
   */
   private final boolean hasModel;
   /**
    * 手机的sim卡的IMSI
   */
   private final String imsi;
   /**
    * 是否设置了IMSI
   */
   private final boolean hasImsi;
   /**
    * 手机的imei号
   */
   private final String imei;
   /**
    * 是否设置了imei号
   */
   private final boolean hasImei;
   
   public static Builder newBuilder()
   {
      return new Builder();
   }
   
   /**
    * The check looks only at the builder's flags, so a username or password set to null still
    * passes. The failure message lists both flags, for example " username:true password:false"
    * when only the username was set.
    */
   private Login(Builder builder)
   {
   	if (builder.hasUsername && builder.hasPassword) 
      {
     		
     	}
     	else
     	{
     		throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " username:" + builder.hasUsername + " password:" + builder.hasPassword);
     	}
      username = builder.username;
      password = builder.password;
      productVersion = builder.productVersion;
      hasProductVersion = builder.hasProductVersion;
      channelInfo = builder.channelInfo;
      hasChannelInfo = builder.hasChannelInfo;
      osVersion = builder.osVersion;
      hasOsVersion = builder.hasOsVersion;
      resolution = builder.resolution;
      hasResolution = builder.hasResolution;
      model = builder.model;
      hasModel = builder.hasModel;
      imsi = builder.imsi;
      hasImsi = builder.hasImsi;
      imei = builder.imei;
      hasImei = builder.hasImei;

   }
   
   public String getUsername()
   {
      return username;
   }
   
   public String getPassword()
   {
      return password;
   }
   
   public String getProductVersion()
   {
      return productVersion;
   }
   
   public boolean hasProductVersion() 
   {
      return hasProductVersion;
   }
   
   public String getChannelInfo()
   {
      return channelInfo;
   }
   
   public boolean hasChannelInfo() 
   {
      return hasChannelInfo;
   }
   
   public String getOsVersion()
   {
      return osVersion;
   }
   
   public boolean hasOsVersion() 
   {
      return hasOsVersion;
   }
   
   public String getResolution()
   {
      return resolution;
   }
   
   public boolean hasResolution() 
   {
      return hasResolution;
   }
   
   public String getModel()
   {
      return model;
   }
   
   public boolean hasModel() 
   {
      return hasModel;
   }
   
   public String getImsi()
   {
      return imsi;
   }
   
   public boolean hasImsi() 
   {
      return hasImsi;
   }
   
   public String getImei()
   {
      return imei;
   }
   
   public boolean hasImei() 
   {
      return hasImei;
   }
   
   /**
    * Username and password are printed without a flag test because they are required. Each
    * optional string is printed only when its flag is set, even if its value is null.
    */
   public String toString()
   {
      String retValue = "";
    	retValue += getClass().getName() + "(";
    	retValue += "username = " + username + "   ";
    	retValue += "password = " + password + "   ";
    	if(hasProductVersion)
      	retValue += "productVersion = " + productVersion + "   ";
    	if(hasChannelInfo)
      	retValue += "channelInfo = " + channelInfo + "   ";
    	if(hasOsVersion)
      	retValue += "osVersion = " + osVersion + "   ";
    	if(hasResolution)
      	retValue += "resolution = " + resolution + "   ";
    	if(hasModel)
      	retValue += "model = " + model + "   ";
    	if(hasImsi)
      	retValue += "imsi = " + imsi + "   ";
    	if(hasImei)
      	retValue += "imei = " + imei + "   ";
      retValue += ")";
   
      return retValue;
   }
   
   /**
    * Required strings are always counted, and optional ones only under the same flag tests
    * writeFields uses, so the total matches what is written.
    */
   public int computeSize()
   {
   	int totalSize = 0;
   	
      totalSize += ComputeSizeUtil.computeStringSize(1, username);
      totalSize += ComputeSizeUtil.computeStringSize(2, password);
      if(hasProductVersion)
      	totalSize += ComputeSizeUtil.computeStringSize(3, productVersion);
      if(hasChannelInfo)
      	totalSize += ComputeSizeUtil.computeStringSize(4, channelInfo);
      if(hasOsVersion)
      	totalSize += ComputeSizeUtil.computeStringSize(5, osVersion);
      if(hasResolution)
      	totalSize += ComputeSizeUtil.computeStringSize(6, resolution);
      if(hasModel)
      	totalSize += ComputeSizeUtil.computeStringSize(7, model);
      if(hasImsi)
      	totalSize += ComputeSizeUtil.computeStringSize(8, imsi);
      if(hasImei)
      	totalSize += ComputeSizeUtil.computeStringSize(9, imei);
      totalSize += computeNestedMessageSize();
      return totalSize;
   }
   
   /**
    * Returns 0 because this message has no nested or repeated fields; it keeps computeSize in the
    * same shape as CoursewareOpInfo.
    */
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
      // The required fields go out first with no flag test, then fields 3 to 9 in field-number
      // order.
      output.writeString(1, username);
      output.writeString(2, password);
	   if(hasProductVersion)
     	output.writeString(3, productVersion);
	   if(hasChannelInfo)
     	output.writeString(4, channelInfo);
	   if(hasOsVersion)
     	output.writeString(5, osVersion);
	   if(hasResolution)
     	output.writeString(6, resolution);
	   if(hasModel)
     	output.writeString(7, model);
	   if(hasImsi)
     	output.writeString(8, imsi);
	   if(hasImei)
     	output.writeString(9, imei);
	    
	   // Called last, once every field has been handed to the writer.
	   output.writeData();
	}

	//_____________________________________________________________________________________________
	// READ
	//_____________________________________________________________________________________________
	static Login parseFields(InputReader reader) throws IOException 
	{
	   // Loops while the reader returns a positive field number. The builder is built after the
	   // loop, so input without field 1 or field 2 makes parsing fail with
	   // UninitializedMessageException.
	   int nextFieldNumber = getNextFieldNumber(reader);
	   Builder builder = Login.newBuilder();
	   while (nextFieldNumber > 0)
	   {
		   if (!populateBuilderWithField(reader, builder, nextFieldNumber))
		   {
			   // Reads and drops the content of a field this class does not know, so the next tag
			   // can be read.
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
	   
	   // Each field number from 1 to 9 maps to one string setter, and a field that arrives twice
	   // keeps the later value.
	   switch (fieldNumber)
	   {
	      case 1:
	   	   builder.setUsername(reader.readString(fieldNumber));
	         break;
	      case 2:
	   	   builder.setPassword(reader.readString(fieldNumber));
	         break;
	      case 3:
	   	   builder.setProductVersion(reader.readString(fieldNumber));
	         break;
	      case 4:
	   	   builder.setChannelInfo(reader.readString(fieldNumber));
	         break;
	      case 5:
	   	   builder.setOsVersion(reader.readString(fieldNumber));
	         break;
	      case 6:
	   	   builder.setResolution(reader.readString(fieldNumber));
	         break;
	      case 7:
	   	   builder.setModel(reader.readString(fieldNumber));
	         break;
	      case 8:
	   	   builder.setImsi(reader.readString(fieldNumber));
	         break;
	      case 9:
	   	   builder.setImei(reader.readString(fieldNumber));
	         break;
	   default:
	      // Returning false makes parseFields skip this field's content.
	      fieldFound = false;
	   }
	
	   return fieldFound;
	}
	
	
	
	/**
	 * Static, so a handler set through setUnknownTagHandler applies to every later parse of Login.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
   {
   	Login.unknownTagHandler = unknownTagHandler;
   }
   
	public static Login parseFrom(byte[] data) throws IOException 
	{
	   return parseFields(new InputReader(data, unknownTagHandler));
	}
	
	public static Login parseFrom(InputStream inputStream) throws IOException 
	{
	   return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	public static Login parseDelimitedFrom(InputStream inputStream) throws IOException 
	{
	   // The length prefix is read first, and the reader gets a DelimitedInputStream limited to
	   // that many bytes.
	   int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
	   return parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
	}


/**
 * Collects values and their flags. Every flag starts false and is set only by its own setter, and
 * nothing clears it again.
 */
public static class Builder
{
   private String username;
   private String password;
   private String productVersion;
   private String channelInfo;
   private String osVersion;
   private String resolution;
   private String model;
   private String imsi;
   private String imei;
   
   private boolean hasUsername = false;
   private boolean hasPassword = false;
   private boolean hasProductVersion = false;
   private boolean hasChannelInfo = false;
   private boolean hasOsVersion = false;
   private boolean hasResolution = false;
   private boolean hasModel = false;
   private boolean hasImsi = false;
   private boolean hasImei = false;
   private Builder()
   {
   }
   
   /**
    * Sets the value and its flag together, so passing null still marks the field as set and
    * satisfies the required check.
    */
   public Builder setUsername(String username)
   {
      this.username = username;
      this.hasUsername = true;
      
      return this;
   }
   
   public Builder setPassword(String password)
   {
      this.password = password;
      this.hasPassword = true;
      
      return this;
   }
   
   public Builder setProductVersion(String productVersion)
   {
      this.productVersion = productVersion;
      this.hasProductVersion = true;
      
      return this;
   }
   
   public Builder setChannelInfo(String channelInfo)
   {
      this.channelInfo = channelInfo;
      this.hasChannelInfo = true;
      
      return this;
   }
   
   public Builder setOsVersion(String osVersion)
   {
      this.osVersion = osVersion;
      this.hasOsVersion = true;
      
      return this;
   }
   
   public Builder setResolution(String resolution)
   {
      this.resolution = resolution;
      this.hasResolution = true;
      
      return this;
   }
   
   public Builder setModel(String model)
   {
      this.model = model;
      this.hasModel = true;
      
      return this;
   }
   
   public Builder setImsi(String imsi)
   {
      this.imsi = imsi;
      this.hasImsi = true;
      
      return this;
   }
   
   public Builder setImei(String imei)
   {
      this.imei = imei;
      this.hasImei = true;
      
      return this;
   }
   
   /**
    * Throws UninitializedMessageException from the Login constructor if setUsername or setPassword
    * was never called.
    */
   public Login build()
   {
      return new Login(this);
   }
}
   
}
