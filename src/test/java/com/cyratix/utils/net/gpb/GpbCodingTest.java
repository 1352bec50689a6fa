/*
 * Plain JUnit round trips of the net.gpb message classes. The messages are written with
 * toByteArray and read back with parseFrom or parseDelimitedFrom. Length prefixes and unknown
 * fields are written with the standard protobuf CodedOutputStream, so the parsers are checked
 * against bytes they did not produce. Text comparisons go through toString.
 */
package com.cyratix.utils.net.gpb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;

import org.junit.Test;

import com.google.protobuf.CodedOutputStream;

/** The net.gpb messages write, parse and parse delimited; required fields are enforced. */
public class GpbCodingTest {

	@Test
	public void roundTripKeepsEveryValueTypeAndBothListKinds() throws IOException {
		// The fields cover a negative int, a non-ASCII string, a float, a bool, a repeated string
		// and, in the outer message, a repeated nested message.
		CoursewareInfo info = CoursewareInfo.newBuilder().setId(-7).setName("Bär").setPrice(2.5f)
				.setIsLocked(true).setSeqNo(300).addElementScreenshots("a.png").addElementScreenshots("b.png").build();
		QueryCoursewareResp resp = QueryCoursewareResp.newBuilder().setTotalCount(2)
				.addElementCoursewareInfo(info).addElementCoursewareInfo(CoursewareInfo.newBuilder().setId(8).build()).build();
		byte[] bytes = resp.toByteArray();
		RpcMessage message = RpcMessage.newBuilder().setProtocolVersion(1).setRequestId(5)
				.setResponse(ByteString.copyFrom(bytes)).build();

		RpcMessage parsedMessage = RpcMessage.parseFrom(message.toByteArray());
		assertEquals(message.toString(), parsedMessage.toString());
		QueryCoursewareResp parsed = QueryCoursewareResp.parseFrom(parsedMessage.getResponse().toByteArray());
		assertEquals(resp.toString(), parsed.toString());
		// Serializing the parsed message again must give exactly the original bytes.
		assertArrayEquals(bytes, parsed.toByteArray());
		assertEquals(2.5f, ((CoursewareInfo) parsed.getCoursewareInfo().elementAt(0)).getPrice(), 0f);
	}

	@Test
	public void parseDelimitedFromReadsMessagesBackToBack() throws IOException {
		CoursewareOpInfo first = CoursewareOpInfo.newBuilder().setCoursewareId(3).setDuration(60)
				.addElementActionInfo(ActionInfo.newBuilder().setQuestionId(1).setTryCount(2).setIsCorrect(true).setDuration(9).build()).build();
		CoursewareOpInfo second = CoursewareOpInfo.newBuilder().setCoursewareId(4).setStartTime(1000).build();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(buffer);
		for (CoursewareOpInfo each : new CoursewareOpInfo[] { first, second }) {
			byte[] bytes = each.toByteArray();
			// Delimited framing is a varint length followed by the raw message bytes, and
			// parseDelimitedFrom reads it back one message at a time.
			out.writeUInt32NoTag(bytes.length);
			out.writeRawBytes(bytes);
		}
		out.flush();

		InputStream in = new ByteArrayInputStream(buffer.toByteArray());
		assertEquals(first.toString(), CoursewareOpInfo.parseDelimitedFrom(in).toString());
		assertEquals(second.toString(), CoursewareOpInfo.parseDelimitedFrom(in).toString());
		// -1 shows that the two parses together consumed the whole buffer and nothing more.
		assertEquals(-1, in.read());
	}

	@Test
	public void missingRequiredFieldThrows() throws IOException {
		try {
			CoursewareInfo.newBuilder().setName("no id").build();
			fail("built without id");
		} catch (UninitializedMessageException expected) {
		}
		try {
			// An empty byte array parses to a message with no protocolVersion and no requestId, so
			// the required check must throw.
			RpcMessage.parseFrom(new byte[0]);
			fail("parsed without protocolVersion and requestId");
		} catch (UninitializedMessageException expected) {
		}
	}

	@Test
	public void unknownFieldsAreSkipped() throws IOException {
		RpcMessage message = RpcMessage.newBuilder().setProtocolVersion(1).setRequestId(9)
				.setRequest(ByteString.copyFrom(new byte[] { 0, 1, 2 })).build();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(buffer);
		// Fields 20 to 23 cover the varint, length-delimited, 64-bit and 32-bit wire types. A
		// negative int32 takes 10 bytes as a varint.
		out.writeInt32(20, -1);
		out.writeString(21, "unknown");
		out.writeFixed64(22, 5L);
		out.writeFloat(23, 1f);
		// Concatenated fields parse as one message, so the real fields follow the unknown ones in
		// a single buffer.
		out.writeRawBytes(message.toByteArray());
		out.flush();

		assertEquals(message.toString(), RpcMessage.parseFrom(buffer.toByteArray()).toString());
	}
}
