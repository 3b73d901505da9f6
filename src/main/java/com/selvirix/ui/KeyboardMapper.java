package com.selvirix.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.selvirix.R;

/**
 * Turns Android key events and the keys of the session's own keyboards (res/xml/*_keyboard.xml,
 * whose codes are the R.integer.keycode_* values) into Windows virtual-key codes or Unicode
 * characters for the remote side.
 * <p>
 * The sticky modifiers (Shift, Ctrl, Alt, Win) go OFF -> ON (for the next key) -> LOCKED -> OFF
 * on each press; an ON modifier is released after the next key.
 */
public class KeyboardMapper {

	public interface KeyProcessingListener {
		void processVirtualKey(int virtualKeyCode, boolean down);

		void processUnicodeKey(int unicodeKey);

		/** 1 special keys, 2 numpad, 3 cursor keys. */
		void switchKeyboard(int keyboardType);

		void modifiersChanged();

		void showOrHideExtKey();

		void closeKey();

		void changeView();
	}

	public static final int KEYSTATE_ON = 1;
	public static final int KEYSTATE_LOCKED = 2;
	public static final int KEYSTATE_OFF = 3;

	public static final int KEYBOARD_TYPE_FUNCTIONKEYS = 1;
	public static final int KEYBOARD_TYPE_NUMPAD = 2;
	public static final int KEYBOARD_TYPE_CURSOR = 3;

	// Windows virtual-key codes
	private static final int VK_BACK = 0x08;
	private static final int VK_TAB = 0x09;
	private static final int VK_RETURN = 0x0D;
	private static final int VK_SHIFT = 0x10;
	private static final int VK_CONTROL = 0x11;
	private static final int VK_MENU = 0x12;
	private static final int VK_ESCAPE = 0x1B;
	private static final int VK_SPACE = 0x20;
	private static final int VK_PRIOR = 0x21;
	private static final int VK_NEXT = 0x22;
	private static final int VK_END = 0x23;
	private static final int VK_HOME = 0x24;
	private static final int VK_LEFT = 0x25;
	private static final int VK_UP = 0x26;
	private static final int VK_RIGHT = 0x27;
	private static final int VK_DOWN = 0x28;
	private static final int VK_SNAPSHOT = 0x2C;
	private static final int VK_INSERT = 0x2D;
	private static final int VK_DELETE = 0x2E;
	private static final int VK_LWIN = 0x5B;
	private static final int VK_APPS = 0x5D;
	private static final int VK_NUMPAD0 = 0x60;
	private static final int VK_MULTIPLY = 0x6A;
	private static final int VK_ADD = 0x6B;
	private static final int VK_SUBTRACT = 0x6D;
	private static final int VK_DECIMAL = 0x6E;
	private static final int VK_DIVIDE = 0x6F;
	private static final int VK_F1 = 0x70;
	private static final int VK_F4 = 0x73;
	private static final int VK_NUMLOCK = 0x90;

	/** Custom keyboard code -> virtual key. */
	private final SparseIntArray customVirtualKeys = new SparseIntArray();
	/** Custom keyboard code -> character sent as Unicode. */
	private final SparseIntArray customUnicodeKeys = new SparseIntArray();
	/** Android key code -> virtual key, for keys that have no character. */
	private final SparseIntArray androidVirtualKeys = new SparseIntArray();

	private int keycodeToggleShift;
	private int keycodeToggleCtrl;
	private int keycodeToggleAlt;
	private int keycodeToggleWin;
	private int keycodeSpecialkeysKeyboard;
	private int keycodeNumpadKeyboard;
	private int keycodeCursorKeyboard;
	private int keycodeExt;
	private int keycodeDone;
	private int keycodeChange;

	private KeyProcessingListener listener;
	private int shiftState = KEYSTATE_OFF;
	private int ctrlState = KEYSTATE_OFF;
	private int altState = KEYSTATE_OFF;
	private int winState = KEYSTATE_OFF;

	public void init(Context context) {
		Resources r = context.getResources();
		int[] fkeys = { R.integer.keycode_F1, R.integer.keycode_F2, R.integer.keycode_F3, R.integer.keycode_F4,
				R.integer.keycode_F5, R.integer.keycode_F6, R.integer.keycode_F7, R.integer.keycode_F8,
				R.integer.keycode_F9, R.integer.keycode_F10, R.integer.keycode_F11, R.integer.keycode_F12 };
		for (int i = 0; i < fkeys.length; i++) {
			customVirtualKeys.put(r.getInteger(fkeys[i]), VK_F1 + i);
		}
		int[] numpad = { R.integer.keycode_numpad_0, R.integer.keycode_numpad_1, R.integer.keycode_numpad_2,
				R.integer.keycode_numpad_3, R.integer.keycode_numpad_4, R.integer.keycode_numpad_5,
				R.integer.keycode_numpad_6, R.integer.keycode_numpad_7, R.integer.keycode_numpad_8,
				R.integer.keycode_numpad_9 };
		for (int i = 0; i < numpad.length; i++) {
			customVirtualKeys.put(r.getInteger(numpad[i]), VK_NUMPAD0 + i);
		}
		customVirtualKeys.put(r.getInteger(R.integer.keycode_backspace), VK_BACK);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_tab), VK_TAB);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_enter), VK_RETURN);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_esc), VK_ESCAPE);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_pgup), VK_PRIOR);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_pgdn), VK_NEXT);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_end), VK_END);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_home), VK_HOME);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_left), VK_LEFT);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_up), VK_UP);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_right), VK_RIGHT);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_down), VK_DOWN);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_print), VK_SNAPSHOT);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_insert), VK_INSERT);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_delete), VK_DELETE);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_win), VK_LWIN);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_menu), VK_APPS);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_add), VK_ADD);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_subtract), VK_SUBTRACT);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_multiply), VK_MULTIPLY);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_divide), VK_DIVIDE);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_dot), VK_DECIMAL);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_enter), VK_RETURN);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_numlock), VK_NUMLOCK);
		customVirtualKeys.put(r.getInteger(R.integer.keycode_numpad_space), VK_SPACE);

		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_comma), ',');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_equals), '=');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_left_brace), '{');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_right_brace), '}');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_left_bracket), '[');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_right_bracket), ']');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_left_paren), '(');
		customUnicodeKeys.put(r.getInteger(R.integer.keycode_numpad_right_paren), ')');

		keycodeToggleShift = r.getInteger(R.integer.keycode_toggle_shift);
		keycodeToggleCtrl = r.getInteger(R.integer.keycode_toggle_ctrl);
		keycodeToggleAlt = r.getInteger(R.integer.keycode_toggle_alt);
		keycodeToggleWin = r.getInteger(R.integer.keycode_toggle_win);
		keycodeSpecialkeysKeyboard = r.getInteger(R.integer.keycode_specialkeys_keyboard);
		keycodeNumpadKeyboard = r.getInteger(R.integer.keycode_numpad_keyboard);
		keycodeCursorKeyboard = r.getInteger(R.integer.keycode_cursor_keyboard);
		keycodeExt = r.getInteger(R.integer.keycode_ext);
		keycodeDone = r.getInteger(R.integer.keycode_done);
		keycodeChange = r.getInteger(R.integer.keycode_change);

		androidVirtualKeys.put(KeyEvent.KEYCODE_DEL, VK_BACK);
		androidVirtualKeys.put(KeyEvent.KEYCODE_FORWARD_DEL, VK_DELETE);
		androidVirtualKeys.put(KeyEvent.KEYCODE_ENTER, VK_RETURN);
		androidVirtualKeys.put(KeyEvent.KEYCODE_NUMPAD_ENTER, VK_RETURN);
		androidVirtualKeys.put(KeyEvent.KEYCODE_TAB, VK_TAB);
		androidVirtualKeys.put(KeyEvent.KEYCODE_ESCAPE, VK_ESCAPE);
		androidVirtualKeys.put(KeyEvent.KEYCODE_DPAD_LEFT, VK_LEFT);
		androidVirtualKeys.put(KeyEvent.KEYCODE_DPAD_UP, VK_UP);
		androidVirtualKeys.put(KeyEvent.KEYCODE_DPAD_RIGHT, VK_RIGHT);
		androidVirtualKeys.put(KeyEvent.KEYCODE_DPAD_DOWN, VK_DOWN);
		androidVirtualKeys.put(KeyEvent.KEYCODE_MOVE_HOME, VK_HOME);
		androidVirtualKeys.put(KeyEvent.KEYCODE_MOVE_END, VK_END);
		androidVirtualKeys.put(KeyEvent.KEYCODE_PAGE_UP, VK_PRIOR);
		androidVirtualKeys.put(KeyEvent.KEYCODE_PAGE_DOWN, VK_NEXT);
		androidVirtualKeys.put(KeyEvent.KEYCODE_INSERT, VK_INSERT);
	}

	/** Sets the listener and releases all modifiers. */
	public void reset(KeyProcessingListener listener) {
		this.listener = listener;
		shiftState = ctrlState = altState = winState = KEYSTATE_OFF;
	}

	/**
	 * Keys with a character go as Unicode (on key down), the others as virtual keys (down and
	 * up). Keys with neither, like Back and the volume keys, are left to the system.
	 */
	public boolean processAndroidKeyEvent(KeyEvent event) {
		if (listener == null) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
			String chars = event.getCharacters();
			if (chars == null) {
				return false;
			}
			for (int i = 0; i < chars.length(); i++) {
				listener.processUnicodeKey(chars.charAt(i));
			}
			return true;
		}
		int vk = androidVirtualKeys.get(event.getKeyCode(), 0);
		if (vk != 0) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				listener.processVirtualKey(vk, true);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				listener.processVirtualKey(vk, false);
				releaseOnModifiers();
			}
			return true;
		}
		int unicode = event.getUnicodeChar();
		if (unicode != 0) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				listener.processUnicodeKey(unicode);
				releaseOnModifiers();
			}
			return true;
		}
		return false;
	}

	/** A key of the session's own keyboards. */
	public void processCustomKeyEvent(int keycode) {
		if (listener == null) {
			return;
		}
		if (keycode == keycodeToggleShift) {
			shiftState = toggle(shiftState, VK_SHIFT);
		} else if (keycode == keycodeToggleCtrl) {
			ctrlState = toggle(ctrlState, VK_CONTROL);
		} else if (keycode == keycodeToggleAlt) {
			altState = toggle(altState, VK_MENU);
		} else if (keycode == keycodeToggleWin) {
			winState = toggle(winState, VK_LWIN);
		} else if (keycode == keycodeSpecialkeysKeyboard) {
			listener.switchKeyboard(KEYBOARD_TYPE_FUNCTIONKEYS);
		} else if (keycode == keycodeNumpadKeyboard) {
			listener.switchKeyboard(KEYBOARD_TYPE_NUMPAD);
		} else if (keycode == keycodeCursorKeyboard) {
			listener.switchKeyboard(KEYBOARD_TYPE_CURSOR);
		} else if (keycode == keycodeExt) {
			listener.showOrHideExtKey();
		} else if (keycode == keycodeDone) {
			listener.closeKey();
		} else if (keycode == keycodeChange) {
			listener.changeView();
		} else if (customVirtualKeys.indexOfKey(keycode) >= 0) {
			int vk = customVirtualKeys.get(keycode);
			listener.processVirtualKey(vk, true);
			listener.processVirtualKey(vk, false);
			releaseOnModifiers();
		} else if (customUnicodeKeys.indexOfKey(keycode) >= 0) {
			listener.processUnicodeKey(customUnicodeKeys.get(keycode));
			releaseOnModifiers();
		}
	}

	/** KEYSTATE_ON, KEYSTATE_LOCKED or KEYSTATE_OFF for a modifier key's custom code, else 0. */
	public int getModifierState(int keycode) {
		if (keycode == keycodeToggleShift) {
			return shiftState;
		} else if (keycode == keycodeToggleCtrl) {
			return ctrlState;
		} else if (keycode == keycodeToggleAlt) {
			return altState;
		} else if (keycode == keycodeToggleWin) {
			return winState;
		}
		return 0;
	}

	/** Releases every modifier that is held, ON or LOCKED. */
	public void clearlAllModifiers() {
		if (listener == null) {
			return;
		}
		shiftState = release(shiftState, VK_SHIFT);
		ctrlState = release(ctrlState, VK_CONTROL);
		altState = release(altState, VK_MENU);
		winState = release(winState, VK_LWIN);
		listener.modifiersChanged();
	}

	/** Alt+F4: closes the remote application's active window. */
	public void sendAltF4() {
		if (listener == null) {
			return;
		}
		listener.processVirtualKey(VK_MENU, true);
		listener.processVirtualKey(VK_F4, true);
		listener.processVirtualKey(VK_F4, false);
		listener.processVirtualKey(VK_MENU, false);
	}

	private int toggle(int state, int vk) {
		int next;
		if (state == KEYSTATE_OFF) {
			listener.processVirtualKey(vk, true);
			next = KEYSTATE_ON;
		} else if (state == KEYSTATE_ON) {
			next = KEYSTATE_LOCKED;
		} else {
			listener.processVirtualKey(vk, false);
			next = KEYSTATE_OFF;
		}
		listener.modifiersChanged();
		return next;
	}

	private int release(int state, int vk) {
		if (state != KEYSTATE_OFF) {
			listener.processVirtualKey(vk, false);
		}
		return KEYSTATE_OFF;
	}

	private void releaseOnModifiers() {
		boolean changed = false;
		if (shiftState == KEYSTATE_ON) {
			shiftState = release(shiftState, VK_SHIFT);
			changed = true;
		}
		if (ctrlState == KEYSTATE_ON) {
			ctrlState = release(ctrlState, VK_CONTROL);
			changed = true;
		}
		if (altState == KEYSTATE_ON) {
			altState = release(altState, VK_MENU);
			changed = true;
		}
		if (winState == KEYSTATE_ON) {
			winState = release(winState, VK_LWIN);
			changed = true;
		}
		if (changed) {
			listener.modifiersChanged();
		}
	}
}
