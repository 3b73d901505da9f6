package com.selvirix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.selvirix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The remote desktop's keyboards: sticky modifiers, custom keys and device keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardMapperTest {

	/**
	 * Each listener call is kept as text: a virtual key as its hex code with "v" for down and "^"
	 * for up, a Unicode key as the quoted character, a keyboard switch as "kb" plus its type.
	 */
	private final List<String> sent = new ArrayList<String>();

	private final KeyboardMapper.KeyProcessingListener listener = new KeyboardMapper.KeyProcessingListener() {
		public void processVirtualKey(int vk, boolean down) {
			sent.add(Integer.toHexString(vk) + (down ? "v" : "^"));
		}

		public void processUnicodeKey(int c) {
			sent.add("'" + (char) c + "'");
		}

		public void switchKeyboard(int type) {
			sent.add("kb" + type);
		}

		// Adds nothing, so modifier state changes never show in the sent list.
		public void modifiersChanged() {
		}

		public void showOrHideExtKey() {
			sent.add("ext");
		}

		public void closeKey() {
			sent.add("done");
		}

		public void changeView() {
			sent.add("change");
		}
	};

	@Test
	public void modifiersStickForOneKeyOrLockAndKeysMap() {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		KeyboardMapper mapper = new KeyboardMapper();
		mapper.init(RuntimeEnvironment.getApplication());
		mapper.reset(listener);
		int shift = r.getInteger(R.integer.keycode_toggle_shift);
		int ctrl = r.getInteger(R.integer.keycode_toggle_ctrl);

		// One press of shift turns it on for the next key only: F1 goes out inside shift down and
		// up (10 around 70), and shift then drops to off.
		mapper.processCustomKeyEvent(shift);
		assertEquals(KeyboardMapper.KEYSTATE_ON, mapper.getModifierState(shift));
		mapper.processCustomKeyEvent(r.getInteger(R.integer.keycode_F1));
		assertEquals(KeyboardMapper.KEYSTATE_OFF, mapper.getModifierState(shift));
		assertEquals("[10v, 70v, 70^, 10^]", sent.toString());

		sent.clear();
		// A second press locks ctrl. Ctrl goes down once and comes up only at clearlAllModifiers,
		// after both the '{' and the keyboard switch.
		mapper.processCustomKeyEvent(ctrl);
		mapper.processCustomKeyEvent(ctrl);
		assertEquals(KeyboardMapper.KEYSTATE_LOCKED, mapper.getModifierState(ctrl));
		mapper.processCustomKeyEvent(r.getInteger(R.integer.keycode_numpad_left_brace));
		mapper.processCustomKeyEvent(r.getInteger(R.integer.keycode_numpad_keyboard));
		mapper.clearlAllModifiers();
		assertEquals("[11v, '{', kb2, 11^]", sent.toString());

		sent.clear();
		mapper.sendAltF4();
		// A down of A is consumed and sends 'a'. The up of DEL sends only 8 up. BACK is not
		// consumed and adds nothing.
		assertTrue(mapper.processAndroidKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(mapper.processAndroidKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
		assertFalse(mapper.processAndroidKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("[12v, 73v, 73^, 12^, 'a', 8^]", sent.toString());
	}
}
