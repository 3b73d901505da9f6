/*
 * Splits a string of hex characters into IESTlv entries, each with a two-character tag, a
 * two-character length and a value. One offset walks the string: getTag and getLengthAndPosition
 * each read two characters, and LengthPosition carries the parsed length and the advanced offset
 * back to the loop.
 */
package com.dravaria.common;

import java.util.ArrayList;
import java.util.List;

public abstract class IESTlvUtils {

	public static List<IESTlv> builderIESTlvList(String content) {
		List<IESTlv> list = new ArrayList<IESTlv>();
		int offset = 0;
		// The loop stops only when offset lands exactly on the end. Fields that run past the end
		// throw StringIndexOutOfBoundsException from substring.
		while (offset != content.length()) {
			String tagS = getTag(content, offset);
			// The tag is read as hex, and a non-hex pair throws NumberFormatException.
			int tag = Integer.valueOf(tagS, 16);
			offset += tagS.length();
			LengthPosition lengthPosition = getLengthAndPosition(content,
					offset);
			// The stored length minus 2 is the value's byte count, with two hex characters per
			// byte. For "0104ABCD", tag 01 and length 04 give 2 bytes, so the value is "ABCD".
			int length = lengthPosition.getValueLength() - 2;
			offset = lengthPosition.getPosition();
			String value = content.substring(offset, offset + length * 2);
			offset += value.length();
			IESTlv tlv = new IESTlv(tag, length, value);
			list.add(tlv);
		}
		return list;
	}

	private static LengthPosition getLengthAndPosition(String content,
			int position) {
		String length = content.substring(position, position + 2);
		return new LengthPosition(
				Integer.parseInt(length, 16), position + 2);
	}

	private static String getTag(String content, int position) {
		return content.substring(position, position + 2);
	}

	static class LengthPosition {
		private int valueLength;
		private int position;

		LengthPosition(int valueLength, int position) {
			this.valueLength = valueLength;
			this.position = position;
		}

		int getValueLength() {
			return valueLength;
		}

		void setValueLength(int valueLength) {
			this.valueLength = valueLength;
		}

		int getPosition() {
			return position;
		}

		void setPosition(int position) {
			this.position = position;
		}

	}

}
