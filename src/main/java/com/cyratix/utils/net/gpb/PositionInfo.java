/*
 * Holds an immutable position record of three required fields, a datetime int, a position type int
 * and a position string, and converts it to and from protocol buffer fields 1, 2 and 3 with the
 * javame protobuf library. Callers fill a Builder and call build, which refuses to create the
 * object unless all three setters ran. computeSize and writeFields cover the encoding side.
 * parseFrom and parseDelimitedFrom wrap the input in an InputReader and pass it to parseFields,
 * which routes each field number to the matching setter and builds at the end. Every parse of this
 * class uses one static unknown tag handler.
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

public final class PositionInfo extends AbstractOutputWriter{
	//datetime
	private final int datetime;
	/**
	 * Wire field number 1. These constants are also the case labels in populateBuilderWithField,
	 * so they have to stay static final with constant values.
	 */
	private static final int fieldNumberDatetime = 1;
	
	//positionType
	private final int positionType;
	/**
	 * Written as 1 + 1, this folds at compile time to field number 2, the number after datetime.
	 */
	private static final int fieldNumberPositionType = 1 + 1;
		
	//positionString
	private final String positionString;
	private static final int fieldNumberPositionString = 2 + 1;
	
	/**
	 * Static and replaceable through setUnknownTagHandler, so every later parse of this class by
	 * any caller uses whichever handler was stored last.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	
	  /**
	   * Each has-flag records whether its setter ran, not what value it got, so a zero set
	   * explicitly still counts as present.
	   */
	  public static class Builder {
	        private int datetime;
	        private int positionType;
	        private String positionString;
	        
	        private boolean hasDatetime;
	        private boolean hasPositionType;
	        private boolean hasPositionString;

	        private Builder() {
	        	hasDatetime = false;
	        	hasPositionType = false;
	        	hasPositionString = false;
	        }

	        /**
	         * Setters may be called more than once and the last value wins. A field that appears
	         * twice in parsed input is handled the same way.
	         */
	        public Builder setDatetime(int datetime) {
	            this.datetime = datetime;
	            hasDatetime = true;
	            return this;
	        }
	        
	        public Builder setPositionType(int positionType) {
	            this.positionType = positionType;
	            hasPositionType = true;
	            return this;
	        }
	        
	        public Builder setPositionString(String positionString) {
	            this.positionString = positionString;
	            hasPositionString = true;
	            return this;
	        }


	        /**
	         * The presence check happens in the constructor, so an incomplete builder throws
	         * UninitializedMessageException here. The builder is not reset and can be built again.
	         */
	        public PositionInfo build() {
	            return new PositionInfo(this);
	        }
	    }

	    public static Builder newBuilder() {
	        return new Builder();
	    }

	    /**
	     * Checks all three flags before copying anything. With only setDatetime called, the
	     * exception text ends with datetime:true positionType:false positionString:false.
	     */
	    private PositionInfo(Builder builder) {
	    	if(!builder.hasDatetime || !builder.hasPositionType || !builder.hasPositionString) {
	    		throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
	    				+ " datetime:" + builder.hasDatetime
	    				+ " positionType:" + builder.hasPositionType
	    				+ " positionString:" + builder.hasPositionString);
	    	}
	    	this.datetime = builder.datetime;
	    	this.positionType = builder.positionType;
	    	this.positionString = builder.positionString;
	    }
	

	  
    public int getDatetime() {
        return this.datetime;
    }
    
    public int getPositionType() {
        return this.positionType;
    }

    public String getPositionString() {
        return this.positionString;
    }

    /**
     * Builds the fully qualified class name followed by each field and three spaces, for example
     * com.cyratix.utils.net.gpb.PositionInfo(datetime = 5   positionType = 0   positionString =
     * abc   ).
     */
    public String toString() {
        String retValue = "";
        retValue += (this.getClass().getName() + "(");
        retValue += "datetime = " + this.datetime + "   ";
        retValue += "positionType = " + this.positionType + "   ";
        retValue += "positionString = " + this.positionString + "   ";
        retValue += ")";
        return retValue;        
    }
    
	  /**
	   * Codes intended for positionType. Neither build nor parsing checks a value against them.
	   */
	  public static class PositionType {
		  
		  public static int GPS = 0;	//gps 定位时
		  public static int CELL_ID = 1;//基站(cellId 定位时)
		  public static int WIFI_SSID = 2;//wifi(ssid 定位时)
		  
		  /**
		   * Switches on the literals 0, 1 and 2 rather than on the fields above. For example,
		   * getStringValue(1) gives CELL_ID and getStringValue(7) falls to the default and gives
		   * an empty string.
		   */
		  public static String getStringValue(int type) {
			  String retValue;
			  switch(type) {
		    	case 0:
		    		retValue = "GPS";
		    		break;
		    	case 1:
		    		retValue = "CELL_ID";
		    		break;
		    	case 2:
		    		retValue = "WIFI_SSID";
		    		break;
			    default :
	    		retValue = "";
	    		break;
			  }
			 return retValue;
		  }
	  }
	
	/**
	 * Sums the encoded size of each field under its field number. It must list exactly the fields
	 * writeFields emits, so adding a field needs a line in both methods.
	 */
	public int computeSize() {
		int totalSize = 0;
    	totalSize += ComputeSizeUtil.computeIntSize(fieldNumberDatetime, datetime);
    	totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPositionType, positionType);
    	totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPositionString, positionString);
    	
        totalSize += computeNestedMessageSize();
        return totalSize;		
	}
	
	
	  /**
	   * PositionInfo has no nested messages, so this always adds 0 to computeSize.
	   */
	  private int computeNestedMessageSize() {
	        int messageSize = 0;

	        return messageSize;
	    }
	  
    /**
     * Emits fields 1, 2 and 3 in that order, then calls writeData after the last one.
     */
    public void writeFields(OutputWriter output) throws IOException 
    {
        output.writeInt(fieldNumberDatetime, this.datetime);
        output.writeInt(fieldNumberPositionType, this.positionType);
        output.writeString(fieldNumberPositionString, this.positionString);
        output.writeData();
    }
    /**
     * Reads field numbers until the reader yields zero or less and hands each one to
     * populateBuilderWithField. Because build comes last, input that lacks any of the three fields
     * ends in UninitializedMessageException.
     */
    static PositionInfo parseFields(InputReader inputReader) throws IOException{
    	int fieldNumber = getNextFieldNumber(inputReader);
    	
    	Builder builder = newBuilder();
    	while(fieldNumber > 0) {
    		boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);
    		if(!fieldFound) {
    			// A field number this class does not know is passed back to the reader so its
    			// content is dealt with before the next field number is requested.
    			inputReader.getPreviousTagDataTypeAndReadContent();
    		}
    		fieldNumber = getNextFieldNumber(inputReader);
    	}
    	return builder.build();
    }
	static int getNextFieldNumber(InputReader inputReader) throws IOException{
		return inputReader.getNextFieldNumber();
	}
	
	/**
	 * Returns false for any number other than 1, 2 or 3. That false tells parseFields to pass the
	 * field to the reader instead.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException{
		boolean fieldFound = true;
		switch(fieldNumber) {
		case fieldNumberDatetime :
			builder.setDatetime(inputReader.readInt(fieldNumber));
			break;
		case fieldNumberPositionType:
			builder.setPositionType(inputReader.readInt(fieldNumber));
			break;
		case fieldNumberPositionString:
			builder.setPositionString(inputReader.readString(fieldNumber));
			break;
		default:
			fieldFound = false;
			break;
		}
		return fieldFound;
	}
	
    public static void setUnknownTagHandler(UnknownTagHandler handler)  
    {
    	unknownTagHandler = handler;
    }
    /**
     * Picks up the static handler at call time and treats the whole array as one message.
     */
    public static PositionInfo parseFrom(byte[] data) throws IOException  
    {
       InputReader inputReader = new InputReader(data, unknownTagHandler);
       return parseFields(inputReader);
    }
    public static PositionInfo parseFrom(InputStream stream) throws IOException 
    {
        InputReader inputReader = new InputReader(stream, unknownTagHandler);
        return parseFields(inputReader);
    }
    /**
     * Reads a length prefix first and limits the reader to that many bytes, so parsing stops at
     * this message's end instead of at the end of the stream.
     */
    public static PositionInfo parseDelimitedFrom(InputStream stream) throws IOException  
    {
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler);
        return parseFields(inputReader);
    }
}
