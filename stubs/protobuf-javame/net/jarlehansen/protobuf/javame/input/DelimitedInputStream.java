/*
 * Stand-in for the protocol-buffer library net.jarlehansen.protobuf.javame, written for this
 * project from its callers (the net.gpb messages' parseDelimitedFrom).
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;

/** Gives at most length bytes of the stream beneath, leaving the rest there. */
public class DelimitedInputStream extends InputStream {

	private final InputStream in;
	private int left;

	public DelimitedInputStream(InputStream in, int length) {
		this.in = in;
		this.left = length;
	}

	public int read() throws IOException {
		if (left <= 0) {
			return -1;
		}
		int b = in.read();
		if (b != -1) {
			left--;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (left <= 0) {
			return -1;
		}
		int n = in.read(b, off, Math.min(len, left));
		if (n > 0) {
			left -= n;
		}
		return n;
	}

	public int available() throws IOException {
		return Math.min(in.available(), left);
	}
}
