/*
 * Encrypts and decrypts byte arrays in 8-byte blocks under a four-int key, always working on a
 * copy of the input. encrypt zero-pads that copy to a multiple of 8 and decrypt accepts only such
 * lengths; both pass each block to teaCipher, which reads it as two little-endian ints, runs 16
 * rounds and writes them back in place. decrypt leaves the padding, so a round trip returns the
 * data followed by the added zero bytes.
 */
package com.dravaria.common;

public class IESTeaEncrypt {
	/**
	 * 每4个字节转化成一个整型
	 */
	private static final int INT_BYTE_LENTH = 4;
	/**
	 * 每8个字节作为一个单元进行加密，对剩余的字节进行补位
	 */
	private static final int BYTE_PART_LENTH = INT_BYTE_LENTH * 2;
	/**
	 * 每字节占8位
	 */
	private static final int BYTE_IN_BIT_LENTH = 8;

	/**
	 * 加密循环的次数
	 */
	private static final int CRYPT_LOOP = 16;

	/**
	 * 加密标识
	 */
	private final static int DELTA_VALUE = 0x9e3779b9;

	public static IESTeaEncrypt getInstance() {
		return new IESTeaEncrypt();
	}

	/**
	 * 加密
	 */
	public byte[] encrypt(byte[] content, int[] key) {
		// Stays null for null or empty content.
		byte[] result = null;
		if (content != null && content.length != 0) {
			// Rounds the length up to the next multiple of 8: 13 becomes 13 + 8 - 5 = 16, while 16
			// stays 16; the added bytes are the zeros of the new array.
			final int iHashLen = content.length % BYTE_PART_LENTH == 0 ? content.length
					: content.length + BYTE_PART_LENTH
							- content.length % BYTE_PART_LENTH;
			result = new byte[iHashLen];
			System.arraycopy(content, 0, result, 0, content.length);

			// 计算需要进行加密的单元数
			final int iDataPartCount = iHashLen / BYTE_PART_LENTH;

			// 进行加密计算
			for (int i = 0; i < iDataPartCount; i++) {
				teaCipher(result, i * BYTE_PART_LENTH, key, CRYPT_LOOP, true);
			}
		}
		return result;
	}

	/**
	 * 解密
	 */
	public byte[] decrypt(byte[] content, int[] key) {
		byte[] result = null;
		// Null, empty or non-multiple-of-8 input returns null rather than throwing.
		if (content != null && content.length != 0
				&& content.length % BYTE_PART_LENTH == 0) {
			// 计算需要进行解密的单元数
			final int iDataPartCount = content.length / BYTE_PART_LENTH;

			result = new byte[content.length];
			System.arraycopy(content, 0, result, 0, content.length);

			// 进行解密计算
			for (int i = 0; i < iDataPartCount; i++) {
				teaCipher(result, i * BYTE_PART_LENTH, key, CRYPT_LOOP, false);
			}
		}
		return result;
	}

	/**
	 * 按小端序读取整型
	 * 
	 * @param input
	 * @param offset
	 * @param length
	 *            最多读取4个字节
	 * @return
	 */
	private int getInt(byte[] input, int offset, int length) {
		int ret = 0;
		// At most 4 bytes are read so the value fits one int; walking from the highest index down
		// puts input[offset] in the low byte, so bytes 01 02 03 04 give 0x04030201.
		int max = (length > 4) ? offset + 4 : offset + length;
		for (int i = max - 1; i >= offset; i--) {
			ret <<= BYTE_IN_BIT_LENTH;
			ret += input[i] & 0xFF;
		}
		return ret;
	}

	private byte[] getByteFromInt(int z) {
		final byte[] bytelong = new byte[4];
		bytelong[3] = (byte) ((z >> 24) & 0xFF);
		bytelong[2] = (byte) ((z >> 16) & 0xFF);
		bytelong[1] = (byte) ((z >> 8) & 0xFF);
		bytelong[0] = (byte) (z & 0xFF);
		return bytelong;
	}

	private void teaCipher(byte[] array, int index, int[] key, int loop,
			boolean encript) {
		int y = getInt(array, index, INT_BYTE_LENTH);
		int z = getInt(array, index + INT_BYTE_LENTH, INT_BYTE_LENTH);
		int sum = 0;
		if (encript) {
			// n wraps in int arithmetic, and because the step is odd, sum first equals n after
			// exactly 16 additions, so the comparison doubles as the round counter.
			int n = loop * DELTA_VALUE;
			while (sum != n) {
				// Both sum & 3 and (sum >> 11) & 3 give an index from 0 to 3, so key must hold at
				// least four ints.
				y += ((z << 4) ^ (z >> 5)) + (z ^ sum) + key[(byte) (sum & 3)];
				sum += DELTA_VALUE;
				z += ((y << 4) ^ (y >> 5))
						+ (y ^ sum)
						+ key[(byte) ((sum >> 11) & 3)];
			}
		} else {
			sum = loop * DELTA_VALUE;
			while (sum != 0) {
				// Undoes the encrypt steps in reverse order: z first with the current sum, then y
				// with the sum one step lower.
				z -= ((y << 4) ^ (y >> 5))
						+ (y ^ sum)
						+ key[(byte) ((sum >> 11) & 3)];
				sum -= DELTA_VALUE;
				y -= ((z << 4) ^ (z >> 5)) + (z ^ sum) + key[(byte) (sum & 3)];
			}
		}
		System.arraycopy(getByteFromInt(y), 0, array, index, 4);
		System.arraycopy(getByteFromInt(z), 0, array, index + 4, 4);
	}
}
