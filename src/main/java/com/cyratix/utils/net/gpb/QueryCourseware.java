/*
 * Carries two required ints, pageIndex and countInPage, and encodes and decodes them as protocol
 * buffer fields 1 and 2. A Builder collects the values, and build fails unless both setters were
 * called. Encoding goes through computeSize and writeFields. Decoding runs from parseFrom or
 * parseDelimitedFrom into parseFields, which dispatches each field number to the builder. Parsing
 * shares one static unknown tag handler across all callers.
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

public final class QueryCourseware extends AbstractOutputWriter{
	//pageIndex
	private final int pageIndex;
    /**
     * Field numbers count up from 1 in declaration order. As constants they double as case labels
     * in populateBuilderWithField.
     */
    private static final int fieldNumberPageIndex = 0 + 1;//field number just auto increment
    
    //countInPage
    private final int countInPage;
    private static final int fieldNumberCountInPage = 1 + 1;
    
	  /**
	   * Replaced through setUnknownTagHandler, and a new handler affects every parse of this class
	   * started afterwards.
	   */
	  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	  
	  /**
	   * The flags track setter calls rather than values, so setPageIndex(0) still satisfies the
	   * required check.
	   */
	  public static class Builder {
		        private int pageIndex;
		        private int countInPage;
		        
		        private boolean hasPageIndex;
		        private boolean hasCountInPage;
		        private Builder(){		
		        	hasPageIndex = false;
		        	hasCountInPage = false;
		        }
		        
		        public Builder setPageIndex(int pageIndex) {
		    		this.pageIndex = pageIndex;
		            hasPageIndex = true;
		    		return this;
		    	}
		    	
		    	public Builder setCountInPage(int countInPage) {
		    		this.countInPage = countInPage;
		            hasCountInPage = true;
		    		return this;
		    	}

		public QueryCourseware build() {
		return new QueryCourseware(this);
		}
	}

	public static Builder newBuilder() {
	return new Builder();
	}

	/**
	 * With only setPageIndex called, the exception text ends with pageIndex:true
	 * countInPage:false. Only presence is checked, so negative or zero values pass.
	 */
	private QueryCourseware(Builder builder) {
	if(!builder.hasPageIndex || !builder.hasCountInPage){
		  throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
		  + " pageIndex:" + builder.hasPageIndex
		  + " countInPage:" + builder.hasCountInPage
		  );
		}
		this.pageIndex = builder.pageIndex;
		this.countInPage = builder.countInPage;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}
	
	public int getCountInPage() {
		return this.countInPage;
	}

	/**
	 * Produces text of the form com.cyratix.utils.net.gpb.QueryCourseware(pageIndex = 0
	 * countInPage = 20   ).
	 */
	public String toString() {
		String retValue = "";
		retValue += (this.getClass().getName() + "(");
		retValue += "pageIndex = " + this.pageIndex + "   ";
		retValue += "countInPage = " + this.countInPage + "   ";
		retValue += ")";
		return retValue;
	}

	/**
	 * The field sizes here must match the writes in writeFields. The nested part adds 0 because
	 * this message has no sub-messages.
	 */
	public int computeSize() {
		int totalSize = 0;
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPageIndex, pageIndex);
		totalSize += ComputeSizeUtil.computeIntSize(fieldNumberCountInPage, countInPage);
		
		totalSize += computeNestedMessageSize();
		return totalSize;
	}

	private int computeNestedMessageSize() {
		int messageSize = 0;
		
		return messageSize;
	}
	
	/**
	 * Writes field 1, then field 2, then calls writeData.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		
		output.writeInt(fieldNumberPageIndex, pageIndex);
		output.writeInt(fieldNumberCountInPage, countInPage);
		output.writeData();
	}
	    /**
	     * Loops while the reader yields a positive field number. A field repeated in the input
	     * overwrites the earlier value, and a missing field surfaces as
	     * UninitializedMessageException from build.
	     */
	    static QueryCourseware parseFields(InputReader inputReader) throws IOException{
		    	int fieldNumber = getNextFieldNumber(inputReader);
		    	
		    	Builder builder = newBuilder();
		    	while(fieldNumber > 0) {
		    		boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);
		    		if(!fieldFound) {
		    			// Lets the reader handle the content of an unrecognized field number
		    			// before the next field number is requested.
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
			 * Any number other than 1 or 2 returns false, which tells parseFields to hand that
			 * field back to the reader.
			 */
			static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException{
				boolean fieldFound = true;
				switch(fieldNumber) {
				case fieldNumberPageIndex: 
				builder.setPageIndex(inputReader.readInt(fieldNumber));
				break;
				
				case fieldNumberCountInPage: 
				builder.setCountInPage(inputReader.readInt(fieldNumber));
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
   public static QueryCourseware parseFrom(byte[] data) throws IOException  
   {
      InputReader inputReader = new InputReader(data, unknownTagHandler);
      return parseFields(inputReader);
   }
   public static QueryCourseware parseFrom(InputStream stream) throws IOException 
   {
       InputReader inputReader = new InputReader(stream, unknownTagHandler);
       return parseFields(inputReader);
   }
   /**
    * The length prefix bounds the inner reader, so only this message's bytes are consumed from the
    * stream.
    */
   public static QueryCourseware parseDelimitedFrom(InputStream stream) throws IOException  
   {
       int size = DelimitedSizeUtil.readDelimitedSize(stream);
       InputReader inputReader = new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler);
       return parseFields(inputReader);
   }
}
