/*
 * Holds one courseware entry of a protobuf-style message: an id, a start time and a duration, each
 * with a flag telling whether it was set, plus a list of ActionInfo messages. Values are gathered
 * in the nested Builder and handed to the private constructor by build(). writeFields writes the
 * fields, and computeSize reports the matching byte count. Reading goes the other way: parseFrom
 * or parseDelimitedFrom wraps the input in an InputReader, parseFields passes each field number to
 * populateBuilderWithField, and the Builder is built at the end, with every parse sharing the
 * static unknownTagHandler.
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

/**
 *proto结构定义
*/
public final class CoursewareOpInfo extends AbstractOutputWriter
{
   /**
    * 课件编号
   */
   private final int coursewareId;
   /**
    * 是否设置了课件编号
   */
   private final boolean hasCoursewareId;
   /**
    * 课件开始时间
   */
   private final int startTime;
   /**
    * 是否设置了课件开始时间
   */
   private final boolean hasStartTime;
   /**
    * 课件时序中该课件的持续时间
   */
   private final int duration;
   /**
    * 是否设置了持续时间
   */
   private final boolean hasDuration;
   /**
    * 该课件上的动作
   */
   private final Vector actionInfo;
   
   public static Builder newBuilder()
   {
      return new Builder();
   }
   
   /**
    * Copies every value and flag from the builder, but actionInfo is the builder's own Vector
    * reference, so elements added through the builder after build() also show up in this message.
    */
   private CoursewareOpInfo(Builder builder)
   {
      coursewareId = builder.coursewareId;
      hasCoursewareId = builder.hasCoursewareId;
      startTime = builder.startTime;
      hasStartTime = builder.hasStartTime;
      duration = builder.duration;
      hasDuration = builder.hasDuration;
      actionInfo = builder.actionInfo;
   }
   
   public int getCoursewareId()
   {
      return coursewareId;
   }
   
   public boolean hasCoursewareId() 
   {
      return hasCoursewareId;
   }
   
   public int getStartTime()
   {
      return startTime;
   }
   
   public boolean hasStartTime() 
   {
      return hasStartTime;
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
    * Returns the stored Vector itself, which holds ActionInfo elements, so changing it changes
    * what writeFields and computeSize see.
    */
   public Vector getActionInfo()
   {
      return actionInfo;
   }
   
   /**
    * The optional ints appear only when their flag is set, while actionInfo is always printed
    * through the Vector's toString, so an empty list shows as [].
    */
   public String toString()
   {
      String retValue = "";
    	retValue += getClass().getName() + "(";
    	if(hasCoursewareId)
      	retValue += "coursewareId = " + coursewareId + "   ";
    	if(hasStartTime)
      	retValue += "startTime = " + startTime + "   ";
    	if(hasDuration)
      	retValue += "duration = " + duration + "   ";
      retValue += "actionInfo = " + actionInfo + "   ";
      retValue += ")";
   
      return retValue;
   }
   
   /**
    * Mirrors writeFields with the same conditions, so the size matches the bytes written; keep the
    * two in step when adding a field. The flag decides inclusion, not the value: a startTime set
    * to 0 is still counted under field 2.
    */
   public int computeSize()
   {
   	int totalSize = 0;
   	
      if(hasCoursewareId)
      	totalSize += ComputeSizeUtil.computeIntSize(1, coursewareId);
      if(hasStartTime)
      	totalSize += ComputeSizeUtil.computeIntSize(2, startTime);
      if(hasDuration)
      	totalSize += ComputeSizeUtil.computeIntSize(3, duration);
      totalSize += computeNestedMessageSize();
      return totalSize;
   }
   
   private int computeNestedMessageSize()
   {
   	int messageSize = 0;
      
      // Uses field number 4 and the same type code 8 that writeFields passes to writeList.
      messageSize += ComputeSizeUtil.computeListSize(4, 8, actionInfo);
   
      return messageSize;
   }

   //_____________________________________________________________________________________________
	// WRITE
	//_____________________________________________________________________________________________
	public void writeFields(OutputWriter output) throws IOException
	{
	   // Fields are written in ascending field number, and an unset optional int is left out
	   // entirely.
	   if(hasCoursewareId)
     	output.writeInt(1, coursewareId);
	   if(hasStartTime)
     	output.writeInt(2, startTime);
	   if(hasDuration)
     	output.writeInt(3, duration);
      output.writeList(4, 8, actionInfo);
	    
	   output.writeData();
	}

	//_____________________________________________________________________________________________
	// READ
	//_____________________________________________________________________________________________
	static CoursewareOpInfo parseFields(InputReader reader) throws IOException 
	{
	   // The loop runs while the reader returns a positive field number, and the builder is built
	   // only after it ends.
	   int nextFieldNumber = getNextFieldNumber(reader);
	   Builder builder = CoursewareOpInfo.newBuilder();
	   while (nextFieldNumber > 0)
	   {
		   // For a field number this class does not handle, the field's content is read and
		   // dropped, so the next getNextFieldNumber call starts at the following tag.
		   if (!populateBuilderWithField(reader, builder, nextFieldNumber))
		   {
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
	   	   // A field number that arrives twice calls the setter again, so the later int value
	   	   // wins.
	   	   builder.setCoursewareId(reader.readInt(fieldNumber));
	         break;
	      case 2:
	   	   builder.setStartTime(reader.readInt(fieldNumber));
	         break;
	      case 3:
	   	   builder.setDuration(reader.readInt(fieldNumber));
	         break;
	      case 4:
	   	  // Each element of the returned Vector is the raw bytes of one nested ActionInfo. Each is
	   	  // parsed with its own InputReader that shares this class's unknownTagHandler, then
	   	  // appended in order.
	   	  Vector vcActionInfo = reader.readMessages(4);
	      for(int i =0; i<vcActionInfo.size(); i++)
	      {
	         byte[] eachBinData = (byte[])vcActionInfo.elementAt(i);
	      	ActionInfo.Builder builderActionInfo  = ActionInfo.newBuilder(); 
	      	InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
	         int nestedFieldActionInfo = 0;
	         boolean boolActionInfo = true;
	         // Ends at the first field number that ActionInfo.populateBuilderWithField reports as
	         // not handled.
	         while (boolActionInfo)
	         {
	            nestedFieldActionInfo = getNextFieldNumber(innerInputReader);
	            boolActionInfo = ActionInfo.populateBuilderWithField(innerInputReader, builderActionInfo, nestedFieldActionInfo);
	         }
	         eachBinData = null;
	         builder.addElementActionInfo(builderActionInfo.build());
	      }
	   break;
	   default:
	      // Returning false tells parseFields to skip this field's content.
	      fieldFound = false;
	   }
	
	   return fieldFound;
	}
	
	
	
	/**
	 * Static, so setUnknownTagHandler changes the handler for every later parse of this class,
	 * including the nested ActionInfo readers created in populateBuilderWithField.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
   public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
   {
   	CoursewareOpInfo.unknownTagHandler = unknownTagHandler;
   }
   
	public static CoursewareOpInfo parseFrom(byte[] data) throws IOException 
	{
	   return parseFields(new InputReader(data, unknownTagHandler));
	}
	
	public static CoursewareOpInfo parseFrom(InputStream inputStream) throws IOException 
	{
	   return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	public static CoursewareOpInfo parseDelimitedFrom(InputStream inputStream) throws IOException 
	{
	   // The length prefix is read first, and the reader gets a DelimitedInputStream limited to
	   // that many bytes.
	   int limit = DelimitedSizeUtil.readDelimitedSize(inputStream);
	   return parseFields(new InputReader(new DelimitedInputStream(inputStream, limit), unknownTagHandler));
	}


public static class Builder
{
   private int coursewareId;
   private int startTime;
   private int duration;
   private Vector actionInfo;
   
   private boolean hasCoursewareId = false;
   private boolean hasStartTime = false;
   private boolean hasDuration = false;
   private boolean hasActionInfo = false;
   /**
    * Starts with an empty Vector so addElementActionInfo can append without setActionInfo being
    * called first.
    */
   private Builder()
   {
   	actionInfo = new Vector();
   }
   
   public Builder setCoursewareId(int coursewareId)
   {
      this.coursewareId = coursewareId;
      this.hasCoursewareId = true;
      
      return this;
   }
   
   public Builder setStartTime(int startTime)
   {
      this.startTime = startTime;
      this.hasStartTime = true;
      
      return this;
   }
   
   public Builder setDuration(int duration)
   {
      this.duration = duration;
      this.hasDuration = true;
      
      return this;
   }
   
   /**
    * Replaces the current Vector with the caller's own. Later addElementActionInfo calls append to
    * that same Vector, and build() passes it on without a copy.
    */
   public Builder setActionInfo(Vector actionInfo)
   {
   	if(hasActionInfo == false)
   	{
      	this.hasActionInfo = true;
   	}
      
   	this.actionInfo = actionInfo;
      
      return this;
   }
   
   public Builder addElementActionInfo(ActionInfo element)
   {
   	if(hasActionInfo == false)
   	{
      	this.hasActionInfo = true;
   	}      
   	this.actionInfo.addElement(element);
      
      return this;
   }
   
   
   /**
    * There are no required fields, so this build never rejects a builder; unset ints stay 0 with
    * their flags false.
    */
   public CoursewareOpInfo build()
   {
      return new CoursewareOpInfo(this);
   }
}
   
}
