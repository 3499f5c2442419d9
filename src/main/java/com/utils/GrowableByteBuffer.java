/*
 * A byte FIFO: write appends after the buffered bytes, growing the array as needed, and consume
 * removes bytes from the front and shifts the rest down. write, consume and clear synchronize on
 * the instance.
 */
package com.utils;

public class GrowableByteBuffer {
	private byte[] data = null;
	private int size = 0;

	public GrowableByteBuffer() {
		this.data = new byte[102400];
		this.size = 0;
	}

	public int readInto(byte[] dst, int length) {
		this.consume(dst, 0, length);
		return length;
	}

	public void write(byte[] src, int length) {
		synchronized (this) {
			if (src != null && length > 0) {
				if (this.data.length - this.size < length) {
					byte[] tmp = new byte[this.size];
					System.arraycopy(this.data, 0, tmp, 0, this.size);
					// Grows to twice the size or exactly enough, whichever is larger, e.g. size
					// 102000 plus 1000 gives 204000.
					this.data = new byte[Math.max(this.size * 2, this.size + length)];
					System.arraycopy(tmp, 0, this.data, 0, this.size);
				}

				System.arraycopy(src, 0, this.data, this.size, length);
				this.size = this.size + length;
			}
		}
	}

	// Copies nothing when fewer than length bytes are buffered.
	public int consume(byte[] dst, int startIndex, int length) {
		synchronized (this) {
			if (dst == null) {
				dst = new byte[length];
			}

			// length is returned in both branches, so only getSize() shows whether bytes were
			// taken.
			if (this.size < length) {
				return length;
			} else {
				System.arraycopy(this.data, 0, dst, startIndex, length);
				this.size = this.size - length;
				System.arraycopy(this.data, length, this.data, 0, this.size);
				return length;
			}
		}
	}

	public void clear() {
		synchronized (this) {
			this.data = null;
			this.size = 0;
		}
	}

	public int getSize() {
		return this.size;
	}
}
