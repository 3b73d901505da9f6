package com.selvirix.ui;

/**
 * Pointer flags for LibInodeRDP.sendCursorEvent, as the RDP pointer event defines them.
 */
public class Mouse {

	private static final int PTR_FLAGS_WHEEL = 0x0200;
	private static final int PTR_FLAGS_WHEEL_NEGATIVE = 0x0100;
	private static final int PTR_FLAGS_MOVE = 0x0800;
	private static final int PTR_FLAGS_DOWN = 0x8000;
	private static final int PTR_FLAGS_BUTTON1 = 0x1000; // left
	private static final int PTR_FLAGS_BUTTON2 = 0x2000; // right
	// One wheel notch (120), and minus one notch as the 9-bit two's complement the flag carries
	private static final int WHEEL_ROTATION_UP = 0x0078;
	private static final int WHEEL_ROTATION_DOWN = 0x0088;

	public static int getLeftButtonEvent(boolean down) {
		return down ? (PTR_FLAGS_BUTTON1 | PTR_FLAGS_DOWN) : PTR_FLAGS_BUTTON1;
	}

	public static int getRightButtonEvent(boolean down) {
		return down ? (PTR_FLAGS_BUTTON2 | PTR_FLAGS_DOWN) : PTR_FLAGS_BUTTON2;
	}

	public static int getMoveEvent() {
		return PTR_FLAGS_MOVE;
	}

	/**
	 * down: the content scrolls down (the wheel turns towards the user).
	 */
	public static int getScrollEvent(boolean down) {
		return down ? (PTR_FLAGS_WHEEL | PTR_FLAGS_WHEEL_NEGATIVE | WHEEL_ROTATION_DOWN)
				: (PTR_FLAGS_WHEEL | WHEEL_ROTATION_UP);
	}
}
