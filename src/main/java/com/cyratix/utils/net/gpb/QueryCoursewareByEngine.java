/*
 * Carries three required ints, pageIndex, countInPage and engineId, and encodes and decodes them
 * as protocol buffer fields 1, 2 and 3. A Builder gathers the values, and its build call throws
 * unless all three setters ran. computeSize and writeFields must stay in step for encoding. The
 * parseFrom and parseDelimitedFrom entry points all end in parseFields, which feeds each field
 * number through populateBuilderWithField and builds once the reader runs out of fields. One
 * static unknown tag handler serves every parse.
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

public final class QueryCoursewareByEngine extends AbstractOutputWriter{               
  
//pageIndex
 private final int pageIndex;
 /**
  * Numbering starts at 1 and rises by one per field. The constants also serve as switch case
  * labels, so they must remain compile-time constants.
  */
 private static final int fieldNumberPageIndex = 0 + 1;//field number just auto increment
   
 //countInPage
 private final int countInPage;
 private static final int fieldNumberCountInPage = 1 + 1;
   
   //engineId
 private final int engineId;
 /**
  * Folds to 3, placing engineId after countInPage on the wire.
  */
 private static final int fieldNumberEngineId = 2 + 1;
   
  /**
   * Static and settable, so a handler installed through setUnknownTagHandler applies to all later
   * parses of this class.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  
  /**
   * Each setter flips its own flag. Calling setEngineId(0) therefore counts as supplying engineId.
   */
  public static class Builder {
        private int pageIndex;
        private int countInPage;
        private int engineId;
        
        private boolean hasPageIndex;
        private boolean hasCountInPage;
        private boolean hasEngineId;
        private Builder(){		
        	hasPageIndex = false;
        	hasCountInPage = false;
        	hasEngineId = false;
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
    	
    	public Builder setEngineId(int engineId) {
    		this.engineId = engineId;
            hasEngineId = true;
    		return this;
    	}

	public QueryCoursewareByEngine build() {
	return new QueryCoursewareByEngine(this);
	}
}

public static Builder newBuilder() {
return new Builder();
}

/**
 * All three flags are checked before any value is copied. Missing only engineId yields text ending
 * in pageIndex:true countInPage:true engineId:false.
 */
private QueryCoursewareByEngine(Builder builder) {
if(!builder.hasPageIndex || !builder.hasCountInPage || !builder.hasEngineId){
	  throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
	  + " pageIndex:" + builder.hasPageIndex
	  + " countInPage:" + builder.hasCountInPage
	  + " engineId:" + builder.hasEngineId
	  );
	}
	this.pageIndex = builder.pageIndex;
	this.countInPage = builder.countInPage;
	this.engineId = builder.engineId;
}

public int getPageIndex() {
	return this.pageIndex;
}
public int getCountInPage() {
	return this.countInPage;
}
public int getEngineId() {
	return this.engineId;
}

/**
 * Yields com.cyratix.utils.net.gpb.QueryCoursewareByEngine(pageIndex = 1   countInPage = 10
 * engineId = 3   ) for those values.
 */
public String toString() {
	String retValue = "";
	retValue += (this.getClass().getName() + "(");
	retValue += "pageIndex = " + this.pageIndex + "   ";
	retValue += "countInPage = " + this.countInPage + "   ";
	retValue += "engineId = " + this.engineId + "   ";
	retValue += ")";
	return retValue;
}

/**
 * Adds one int size per field, using the same field numbers writeFields writes. Adding a field
 * here without writing it, or the other way round, makes the two disagree.
 */
public int computeSize() {
	int totalSize = 0;
	totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPageIndex, pageIndex);
	totalSize += ComputeSizeUtil.computeIntSize(fieldNumberCountInPage, countInPage);
	totalSize += ComputeSizeUtil.computeIntSize(fieldNumberEngineId, engineId);
	
	totalSize += computeNestedMessageSize();
	return totalSize;
}

/**
 * No sub-messages exist in this type, so the result is always 0.
 */
private int computeNestedMessageSize() {
	int messageSize = 0;
	
	return messageSize;
}
/**
 * Fields go out in number order, 1, 2 and 3, and writeData is called last.
 */
public void writeFields(OutputWriter output) throws IOException {
	
	output.writeInt(fieldNumberPageIndex, pageIndex);
	output.writeInt(fieldNumberCountInPage, countInPage);
	output.writeInt(fieldNumberEngineId, engineId);
	output.writeData();
}
    /**
     * Stops when the reader returns a field number of zero or less. Repeated fields keep the last
     * value, and input missing any of the three fields fails in build.
     */
    static QueryCoursewareByEngine parseFields(InputReader inputReader) throws IOException{
	    	int fieldNumber = getNextFieldNumber(inputReader);
	    	
	    	Builder builder = newBuilder();
	    	while(fieldNumber > 0) {
	    		boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);
	    		if(!fieldFound) {
	    			// An unrecognized field number is passed back to the reader so its content is
	    			// taken care of before the loop asks for the next number.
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
		 * Maps 1, 2 and 3 to their setters. Anything else returns false so parseFields passes the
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
			
			case fieldNumberEngineId: 
			builder.setEngineId(inputReader.readInt(fieldNumber));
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
 * The handler in use is whatever the static field holds when this call starts.
 */
public static QueryCoursewareByEngine parseFrom(byte[] data) throws IOException  
{
   InputReader inputReader = new InputReader(data, unknownTagHandler);
   return parseFields(inputReader);
}
public static QueryCoursewareByEngine parseFrom(InputStream stream) throws IOException 
{
    InputReader inputReader = new InputReader(stream, unknownTagHandler);
    return parseFields(inputReader);
}
/**
 * Only the prefixed number of bytes is read, so several length-prefixed messages can sit back to
 * back in one stream.
 */
public static QueryCoursewareByEngine parseDelimitedFrom(InputStream stream) throws IOException  
{
    int size = DelimitedSizeUtil.readDelimitedSize(stream);
    InputReader inputReader = new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler);
    return parseFields(inputReader);
}
}
