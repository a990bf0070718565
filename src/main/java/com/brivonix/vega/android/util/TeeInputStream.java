/*
 * Writes every byte read through the stream to a file opened at construction. The file is closed
 * at end of stream or on close(), and errors from that close are ignored.
 */
package com.brivonix.vega.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TeeInputStream extends FilterInputStream {

	private FileOutputStream fileOut;

	public TeeInputStream(InputStream in, File out) throws IOException {
		super(in);
		fileOut = new FileOutputStream(out);
	}

	public int read() throws IOException {
		int n = super.read();
		if (n == -1) {
			try {
				fileOut.close();
			} catch (Exception e) {}
		} else {
			fileOut.write(n);
		}
		return n;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n == -1) {
			try {
				fileOut.close();
			} catch (Exception e) {}
		} else {
			// Only the n bytes actually read are copied, starting at off.
			fileOut.write(b, off, n);
		}
		return n;
	}

	public void close() throws IOException {
		super.close();
		try {
			fileOut.close();
		} catch (Exception e) {}
	}
}
