package com.dravaria.gesturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravaria.GlobalConfig;
import com.dravaria.IESSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GesturePasswordTest {
    /** Top row left to right, then down the right column: four dots. */
    private static final int[][] PATTERN = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 2 } };
    /**
     * Bottom row left to right, then the centre dot. It shares no cell with PATTERN.
     */
    private static final int[][] WRONG = { { 2, 0 }, { 2, 1 }, { 2, 2 }, { 1, 1 } };

    private final List<String> calls = new ArrayList<String>();
    private final ActionCallBack callBack = new ActionCallBack() {
        public void patternSuccess(int actionType) {
            calls.add("success " + actionType);
        }

        public void patternFailed() {
            calls.add("failed");
        }

        public void forgetGesturePassword() {
            calls.add("forget");
        }

        public void closeGesture() {
            calls.add("close");
        }
    };
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        // Clears any saved pattern so each test starts with no gesture lock.
        IESSDK.clearGesturePasswordLock();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Collects views depth-first with parents before children, so the indices used below follow
     * layout order.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Throws IndexOutOfBoundsException when the screen has fewer than index + 1 views of that
     * type.
     */
    private static <T extends View> T find(Activity a, Class<T> type, int index) {
        return find(a.getWindow().getDecorView(), type, new ArrayList<T>()).get(index);
    }

    /**
     * Touches the centre of each cell, with row cells[i][0] and column cells[i][1]. On a 300x300
     * view, cell {1, 2} is at x=250, y=150. Only the first point is ACTION_DOWN and the last is
     * followed by ACTION_UP, so each call is one complete stroke.
     */
    private static void draw(LockPatternView view, int[][] cells) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = cells[i][1] * w + w / 2;
            float y = cells[i][0] * h + h / 2;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private Activity startedScreen(Class<? extends Activity> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void createPattern() {
        IESSDK.setGesturePasswordLockEnable(host, true, callBack, null, 0);
        Activity create = startedScreen(CreateGesturePasswordActivity.class);
        LockPatternView view = find(create, LockPatternView.class, 0);
        // Index 1 is the second Button in layout order, the one that advances the screen.
        Button next = find(create, Button.class, 1);
        // Two dots are too few, so the button must stay disabled.
        draw(view, new int[][] { { 0, 0 }, { 0, 1 } });
        assertFalse("too short a pattern", next.isEnabled());
        // The first drawing plus click records the pattern, and the second drawing plus click
        // confirms it. Only then does the screen finish.
        draw(view, PATTERN);
        next.performClick();
        draw(view, PATTERN);
        next.performClick();
        assertTrue(create.isFinishing());
    }

    @Test
    public void createThenUnlockWithThePattern() {
        createPattern();
        assertTrue(IESSDK.getGesturePasswordLockEnable());
        assertTrue(LockPatternUtils.savedPatternExists());

        IESSDK.checkGestureActivity(host, 2, callBack, null, null, 0);
        Activity unlock = startedScreen(UnlockGesturePasswordActivity.class);
        LockPatternView view = find(unlock, LockPatternView.class, 0);
        draw(view, WRONG);
        // One wrong stroke adds 1 to the checked count and reports nothing. The success below
        // resets the count to 0.
        assertEquals(1, GlobalConfig.getCheckedCount());
        assertTrue(calls.isEmpty());
        draw(view, PATTERN);
        assertEquals("[success 2]", calls.toString());
        assertEquals(0, GlobalConfig.getCheckedCount());
    }

    @Test
    public void fiveWrongPatternsLockTheScreen() {
        createPattern();
        IESSDK.checkGestureActivity(host, 2, callBack, null, null, 0);
        Activity unlock = startedScreen(UnlockGesturePasswordActivity.class);
        LockPatternView view = find(unlock, LockPatternView.class, 0);
        // Five wrong strokes disable the view, so the correct pattern drawn afterwards is ignored.
        for (int i = 0; i < 5; i++) {
            draw(view, WRONG);
        }
        assertEquals(5, GlobalConfig.getCheckedCount());
        assertFalse(view.isEnabled());
        draw(view, PATTERN);
        assertTrue("no input while locked", calls.isEmpty());
    }

    @Test
    public void closingAsksForThePatternAndClearsIt() {
        createPattern();
        // Turning the lock off first asks for the pattern. A correct stroke reports close and
        // removes both the setting and the saved pattern.
        IESSDK.setGesturePasswordLockEnable(host, false, callBack, null, 0);
        Activity unlock = startedScreen(UnlockGesturePasswordActivity.class);
        draw(find(unlock, LockPatternView.class, 0), PATTERN);
        assertEquals("[close]", calls.toString());
        assertFalse(IESSDK.getGesturePasswordLockEnable());
        assertFalse(LockPatternUtils.savedPatternExists());
    }
}
