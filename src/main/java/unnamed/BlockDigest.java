/*
 * Collects written bytes into four-byte blocks and passes each full block to processBlock,
 * counting every byte. finish pads the tail, hands the message bit length to appendLength, then
 * calls flushBlock. reset clears the state for reuse.
 */
package unnamed;

public abstract class BlockDigest {
	private byte[] buffer = new byte[4];

	private int bufferPos = 0;

	private long totalBytes;

	public final void writeByte(byte input) {
		this.buffer[this.bufferPos++] = input;
		if (this.bufferPos == this.buffer.length) {
			this.processBlock(this.buffer, 0);
			this.bufferPos = 0;
		}

		++this.totalBytes;
	}

	public final void writeBytes(byte[] input, int offset, int length) {
		while (this.bufferPos != 0 && length > 0) {
			this.writeByte(input[offset]);
			++offset;
			--length;
		}

		// Strictly greater, so a final exact block goes through writeByte and is counted there.
		while (length > this.buffer.length) {
			this.processBlock(input, offset);
			offset += this.buffer.length;
			length -= this.buffer.length;
			this.totalBytes += this.buffer.length;
		}

		while (length > 0) {
			this.writeByte(input[offset]);
			++offset;
			--length;
		}

	}

	public final void finish() {
		// Taken before padding, so the padding is not counted; 3 bytes written give 24.
		long nb = this.totalBytes << 3;

		// pad with 0x80 and zeros up to a block boundary, then append the bit length
		this.writeByte((byte)-128);

		// If 0x80 completes the block, bufferPos is already 0 and no zeros follow.
		while (this.bufferPos != 0) {
			this.writeByte((byte)0);
		}

		this.appendLength(nb);
		this.flushBlock();
	}

	public void reset() {
		this.totalBytes = 0L;
		this.bufferPos = 0;

		for (int i = 0; i < this.buffer.length; ++i) {
			this.buffer[i] = 0;
		}

	}

	public abstract void processBlock(byte[] block, int offset);

	public abstract void appendLength(long bitLength);

	public abstract void flushBlock();
}
