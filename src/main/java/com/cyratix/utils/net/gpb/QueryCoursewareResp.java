/*
 * Carries a required totalCount int and an optional list of CoursewareInfo messages, encoded as
 * protocol buffer field 1 and list field 2. The Builder starts with an empty Vector that
 * addElementCoursewareInfo appends to or setCoursewareInfo replaces, and build insists only on
 * totalCount. On the encoding side, computeNestedMessageSize sizes the list and writeFields writes
 * it with writeList. On the decoding side, populateBuilderWithField gives each embedded element
 * its own InputReader, fills a CoursewareInfo.Builder through
 * CoursewareInfo.populateBuilderWithField and appends the built result. Top-level and nested
 * readers share the static unknown tag handler.
 */
package com.cyratix.utils.net.gpb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class QueryCoursewareResp extends AbstractOutputWriter{
			//totalCount
			private final int totalCount;
		    /**
		     * Field numbers start at 1 and also act as case labels in populateBuilderWithField.
		     */
		    private static final int fieldNumberTotalCount = 0 + 1;//field number just auto increment
		    //coursewareInfo
			//List<CoursewareInfo>
		    private final Vector coursewareInfo;
		    private static final int fieldNumberCoursewareInfo = 1 + 1;
		    
			  /**
			   * Also passed to each nested element reader, so replacing it changes how both levels
			   * are parsed.
			   */
			  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
			  
			  public static class Builder {
				        private int totalCount;
				        private Vector coursewareInfo;
				        private boolean hasTotalCount;
				        private boolean hasCoursewareInfo;
				        /**
				         * Begins with an empty Vector so addElementCoursewareInfo can append
				         * without a prior setCoursewareInfo.
				         */
				        private Builder(){		
				        	hasTotalCount = false;
				        	coursewareInfo = new Vector();
				        	hasCoursewareInfo = false;
				        }
				        
				        public Builder setTotalCount(int totalCount) {
				    		this.totalCount = totalCount;
				            hasTotalCount = true;
				    		return this;
				    	}
				    	

						/**
						 * Keeps the caller's Vector itself, so later addElementCoursewareInfo
						 * calls append to that same Vector.
						 */
						public Builder setCoursewareInfo(Vector coursewareInfo) {
							if(!hasCoursewareInfo){ hasCoursewareInfo = true; }
							this.coursewareInfo = coursewareInfo;
							return this;
						}
						
						/**
						 * Appends to whichever Vector the builder currently holds. Two calls on a
						 * fresh builder give a list of size 2.
						 */
						public Builder addElementCoursewareInfo(CoursewareInfo coursewareInfo) {
							if(!hasCoursewareInfo) { hasCoursewareInfo = true; }
							this.coursewareInfo.addElement(coursewareInfo);
							return this;
						}
						

				public QueryCoursewareResp build() {
				return new QueryCoursewareResp(this);
				}
			}

			public static Builder newBuilder() {
			return new Builder();
			}

			/**
			 * Only totalCount is required and hasCoursewareInfo is never checked, so a response
			 * without entries builds with an empty list.
			 */
			private QueryCoursewareResp(Builder builder) {
				if(!builder.hasTotalCount ){
				  throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
				  + " totalCount:" + builder.hasTotalCount
				  );
				}
				this.totalCount = builder.totalCount;
				this.coursewareInfo = builder.coursewareInfo;
				
			}

			public int getTotalCount() {
				return this.totalCount;
			}

			/**
			 * Returns the internal Vector, so changes made through it show up in this object.
			 */
			public Vector getCoursewareInfo() {
				return this.coursewareInfo;
			}

			public String toString() {
				String retValue = "";
				retValue += (this.getClass().getName() + "(");
				retValue += "totalCount = " + this.totalCount + "   ";
				
				// Relies on Vector.toString, which prints each element's toString inside square
				// brackets.
				retValue += "coursewareInfo = " + this.coursewareInfo + "   ";
				
				retValue += ")";
				return retValue;        
			}

			/**
			 * The list's size is computed in computeNestedMessageSize, so the total is the int
			 * field's size plus the list's size.
			 */
			public int computeSize() {
				int totalSize = 0;
				totalSize += ComputeSizeUtil.computeIntSize(fieldNumberTotalCount, totalCount);
				
				totalSize += computeNestedMessageSize();
				return totalSize;
			}
			
			private int computeNestedMessageSize() {
				int messageSize = 0;
				// Passes the same field number and the same 8 argument that writeFields gives
				// writeList, so the computed size covers what is written.
				messageSize += ComputeSizeUtil.computeListSize(fieldNumberCoursewareInfo, 8, coursewareInfo);
				return messageSize;
			}

			/**
			 * Writes totalCount, then the whole list under field 2, then calls writeData.
			 */
			public void writeFields(OutputWriter output) throws IOException {
				output.writeInt(fieldNumberTotalCount, totalCount);
				output.writeList( //just list
						fieldNumberCoursewareInfo, 8, coursewareInfo
						  );
				output.writeData();
			}
			    /**
			     * If field 2 appears more than once, its elements keep being appended rather than
			     * replaced, because the case uses addElementCoursewareInfo.
			     */
			    static QueryCoursewareResp parseFields(InputReader inputReader) throws IOException{
				    	int fieldNumber = getNextFieldNumber(inputReader);
				    	
				    	Builder builder = newBuilder();
				    	while(fieldNumber > 0) {
				    		boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);
				    		if(!fieldFound) {
				    			inputReader.getPreviousTagDataTypeAndReadContent();
				    		}
				    		fieldNumber = getNextFieldNumber(inputReader);
				    	}
				    	return builder.build();
				    }
					static int getNextFieldNumber(InputReader inputReader) throws IOException{
						return inputReader.getNextFieldNumber();
					}
					static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException{
						boolean fieldFound = true;
						switch(fieldNumber) {
						case fieldNumberTotalCount: 
						builder.setTotalCount(inputReader.readInt(fieldNumber));
						break;
						
						case fieldNumberCoursewareInfo:
							// Each element comes back as the raw bytes of one embedded
							// CoursewareInfo, hence the cast to byte[] below.
							Vector vcCoursewareInfo = inputReader.readMessages(fieldNumberCoursewareInfo); 
				
							for(int i = 0; i < vcCoursewareInfo.size(); i++) {
								byte[] eachBinData = (byte[]) vcCoursewareInfo.elementAt(i);
								CoursewareInfo.Builder builderCoursewareInfo = CoursewareInfo.newBuilder();				
								// A separate reader per element keeps the nested field numbers
								// apart from this response's own fields.
								InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
							
								// read nested fields until an unknown field or the end is reached
								boolean nestedFieldFound = true;
								while(nestedFieldFound) {
									int nestedFieldNumber = getNextFieldNumber(innerInputReader);
									nestedFieldFound = CoursewareInfo.populateBuilderWithField(innerInputReader, builderCoursewareInfo, nestedFieldNumber);
								}
								eachBinData = null;
								// Each CoursewareInfo is built as soon as its bytes are read, so
								// the list keeps the order in which elements arrived.
								builder.addElementCoursewareInfo(builderCoursewareInfo.build());
								
							}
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
			    * Uses the static handler for the outer message and for every nested element.
			    */
			   public static QueryCoursewareResp parseFrom(byte[] data) throws IOException  
			   {
			      InputReader inputReader = new InputReader(data, unknownTagHandler);
			      return parseFields(inputReader);
			   }
			   public static QueryCoursewareResp parseFrom(InputStream stream) throws IOException 
			   {
			       InputReader inputReader = new InputReader(stream, unknownTagHandler);
			       return parseFields(inputReader);
			   }
			   /**
			    * The length prefix limits reading to this message, nested elements included.
			    */
			   public static QueryCoursewareResp parseDelimitedFrom(InputStream stream) throws IOException  
			   {
			       int size = DelimitedSizeUtil.readDelimitedSize(stream);
			       InputReader inputReader = new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler);
			       return parseFields(inputReader);
			   }
}
