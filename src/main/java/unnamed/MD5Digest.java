package unnamed;

/**
 * MD5 (RFC 1321) over BlockDigest: each 4-byte block is one little-endian word of the 16-word
 * chunk, and a full chunk runs the four rounds.
 */
public final class MD5Digest extends BlockDigest {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private int[] state = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    private int[] words = new int[16];
    private int wordCount;

    public void processBlock(byte[] block, int offset) {
        words[wordCount++] = (block[offset] & 0xff) | (block[offset + 1] & 0xff) << 8
                | (block[offset + 2] & 0xff) << 16 | (block[offset + 3] & 0xff) << 24;
        if (wordCount == 16) {
            flushBlock();
        }
    }

    // the bit length goes in words 14 and 15, in a chunk of its own when they are taken
    public void appendLength(long bitLength) {
        if (wordCount > 14) {
            flushBlock();
        }
        words[14] = (int) bitLength;
        words[15] = (int) (bitLength >>> 32);
    }

    public void flushBlock() {
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) % 16;
            }
            int sum = a + f + SINES[i] + words[g];
            a = d;
            d = c;
            c = b;
            b += (sum << SHIFTS[i / 16 * 4 + i % 4]) | (sum >>> (32 - SHIFTS[i / 16 * 4 + i % 4]));
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        for (int i = 0; i < 16; i++) {
            words[i] = 0;
        }
        wordCount = 0;
    }

    // the 16 digest bytes, read after finish
    public byte[] getHash() {
        byte[] hash = new byte[16];
        for (int i = 0; i < 16; i++) {
            hash[i] = (byte) (state[i / 4] >>> (8 * (i % 4)));
        }
        return hash;
    }
}
