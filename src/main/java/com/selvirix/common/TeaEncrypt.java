/*
 * Encrypts and decrypts byte arrays with TEA in 8-byte blocks under a key of four ints. encrypt
 * copies the input into a zero-padded buffer and decrypt into a same-length buffer; teaCipher then
 * transforms each block in place by reading its two halves as little-endian ints, running the
 * rounds and writing them back. Null or empty input yields null.
 */
package com.selvirix.common;

/**
 * 加密的算法和约束根据TEA的加密算法实现
 * 
 */

public class TeaEncrypt {

	private static final int INT_BYTE_LENTH = 4;
	private static final int BYTE_PART_LENTH = 8;// 字节块长度
	private static final int CRYPT_LOOP = 16;// 迭代的次数
	
	private static final int DELTA_VALUE = 0x9e3779b9;// 密钥的常量值
	private static final int BYTE_IN_BIT_LENTH = 8;// byte型字节的长度

	public static TeaEncrypt getInstance() {
		return new TeaEncrypt();
	}

	public byte[] encrypt(byte[] content, int keys[]) {
		byte entemp[] = null;
		if (content != null && content.length != 0) {
			int iHashLen = content.length;
			if (content.length % BYTE_PART_LENTH != 0) {
				// Pads up to the next multiple of 8 with zero bytes, so a 13-byte input gets 3
				// more bytes, giving 16 bytes and two blocks.
				iHashLen += (BYTE_PART_LENTH - content.length
						% BYTE_PART_LENTH);
			}
			entemp = new byte[iHashLen];
			System.arraycopy(content, 0, entemp, 0, content.length);
			int n = iHashLen / BYTE_PART_LENTH;
			for (int i = 0; i < n; i++) {
				teaCipher(entemp, i * BYTE_PART_LENTH, keys, CRYPT_LOOP, true);
			}
		}
		return entemp;
	}

	public byte[] decrypt(byte[] content, int keys[]) {
		byte[] sContent = null;
		if (content != null && content.length != 0) {
			// Only whole 8-byte blocks are counted and copied.
			int n = content.length / BYTE_PART_LENTH;
			sContent = new byte[content.length];
			System.arraycopy(content, 0, sContent, 0, content.length
					- content.length % BYTE_PART_LENTH);
			for (int i = 0; i < n; i++) {
				teaCipher(sContent, i * BYTE_PART_LENTH, keys, CRYPT_LOOP,
						false);
			}
		}
		return sContent;
	}

	/**
	 * 按小端序从字节数组读取int
	 * */
	private int getInt(byte arr[], int offset, int len) {
		int ret = 0;
		int end = (len > INT_BYTE_LENTH ? offset + INT_BYTE_LENTH : offset
				+ len);
		// Walks from the highest byte down, so bytes 01 02 03 04 become 0x04030201.
		for (int i = end - 1; i >= offset; i--) {
			ret <<= BYTE_IN_BIT_LENTH;
			ret += (arr[i] & 0xff);
		}
		return ret;
	}

	/**
     * 将int按小端序转换为字节数组
     * */
	private byte[] getByteFromInt(final int ll) {
		byte[] bytelong = new byte[INT_BYTE_LENTH];
		bytelong[3] = (byte) ((ll >> 24) & 0xFF);
		bytelong[2] = (byte) ((ll >> 16) & 0xFF);
		bytelong[1] = (byte) ((ll >> 8) & 0xFF);
		bytelong[0] = (byte) ((ll) & 0xFF);
		return bytelong;
	}

	/**
     * 对一个8字节块进行TEA加密或解密
     * */
	private void teaCipher(byte[] array, int index, int[] keys, int loop,
			boolean bEncript) {
		int y = getInt(array, index, INT_BYTE_LENTH);
		int z = getInt(array, index + INT_BYTE_LENTH, INT_BYTE_LENTH);
		int sum = 0;
		if (bEncript) {
			// DELTA is odd, so sum, which wraps in int arithmetic, first reaches this product
			// after exactly loop additions.
			int limit = DELTA_VALUE * loop;
			while (sum != limit) {
				// Both sum & 3 and (sum >> 11) & 3 pick among keys[0..3], so keys needs four
				// entries.
				y += ((z << 4) ^ (z >> 5)) + (z ^ sum)
						+ (keys[(byte) (sum & 3)]);
				sum += DELTA_VALUE;
				z += ((y << 4) ^ (y >> 5)) + (y ^ sum)
						+ (keys[(byte) ((sum >> 11) & 3)]);
			}
		} else {
			// Decryption starts from the final sum and undoes z before y, reversing the encryption
			// steps.
			sum = DELTA_VALUE * loop;
			while (sum != 0) {
				z -= ((y << 4) ^ (y >> 5)) + (y ^ sum)
						+ (keys[(byte) ((sum >> 11) & 3)]);
				sum -= DELTA_VALUE;
				y -= ((z << 4) ^ (z >> 5)) + (z ^ sum)
						+ (keys[(byte) (sum & 3)]);
			}
		}
		System.arraycopy(getByteFromInt(y), 0, array, index, INT_BYTE_LENTH);
		System.arraycopy(getByteFromInt(z), 0, array, index + INT_BYTE_LENTH,
				INT_BYTE_LENTH);
	}
}
