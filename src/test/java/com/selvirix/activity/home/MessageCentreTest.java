package com.selvirix.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.MyListview;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBManager;
import com.selvirix.entity.MessageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The message centre (MessageActivity, MyListview, MsgSimpleExpandableListAdapter) and its document password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class MessageCentreTest {

    @Before
    public void clearMessages() {
        // the database stays open across tests in one sandbox
        DBEmoMessage.deleteAllMessge();
    }

    /** Saves a message as received daysAgo days ago. */
    private static void saveMessage(String text, String docPwd, int daysAgo) {
        MessageEntity msg = new MessageEntity();
        msg.setUserName("admin@emo");
        msg.setMsgContent(text);
        msg.setLevel(1);
        msg.setDocPwd(docPwd);
        DBEmoMessage.saveMessageEntity(msg);
        ContentValues time = new ContentValues();
        // RECEIVETIME is overwritten after the save with a fixed base minus whole days, so
        // grouping does not depend on the clock. For daysAgo 1 it is 1765000000000 - 86400000 =
        // 1764913600000. The long factor keeps the product from overflowing int.
        time.put("RECEIVETIME", 1765000000000L - daysAgo * 86400000L);
        // The row is found by its content, so every text saved in one test must differ, or several
        // rows get the same time.
        DBManager.update("TBL_MESSAGE_ENTITY", time, "MSGCONTENT=?", new String[] { text });
    }

    private static void swipe(MyListview list, View row) {
        // The vertical centre of the row, so both events fall on it.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The release is at the same height, 60% of the list's width to the right and 100 ms
        // later; MyListview takes this as a swipe on that row.
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5 + list.getWidth() * 0.6f, y, 0));
    }

    /** Messages are grouped by receive time; a swipe deletes one, delete all deletes the rest. */
    @Test
    public void groupsSwipeDeleteAndDeleteAll() {
        saveMessage("first", null, 1);
        saveMessage("second", null, 0);
        saveMessage("third", null, 0);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        MyListview list = (MyListview) activity.findViewById(R.id.ExpandlistView);
        // Two groups: today's two messages and the one from a day before. Group 0 holds today's
        // pair.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));

        // Child view 0 is group 0's header, so child 1 is the first message row under it.
        swipe(list, list.getChildAt(1));
        List<MessageEntity> left = DBEmoMessage.getAllMessage();
        assertEquals(2, left.size());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        activity.findViewById(R.id.msgcenter_delete).performClick();
        // Delete all asks first; a RESULT_OK result stands for the confirmation.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent());
        // An empty table reads back as null, not as an empty list.
        assertNull(DBEmoMessage.getAllMessage());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        controller.pause().stop().destroy();
    }

    /** A tapped message is marked read and opens its detail, which shows the sender's name without its domain. */
    @Test
    public void tappedMessageIsReadInDetail() {
        saveMessage("hello", null, 0);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        MyListview list = (MyListview) activity.findViewById(R.id.ExpandlistView);
        // Position 1 is the first message below the group header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The read flag is already in the database once the tap is handled, before the detail
        // activity runs.
        assertEquals(true, DBEmoMessage.getAllMessage().get(0).getIfRead());

        MessageContentDetailActivity detail = Robolectric.buildActivity(MessageContentDetailActivity.class, open).setup().get();
        // "admin@emo" is shown as "admin", with the part from the @ dropped.
        assertEquals("admin", ((TextView) detail.findViewById(R.id.msgdetails_user)).getText().toString());
        assertEquals("hello", ((TextView) detail.findViewById(R.id.msgdetails_content)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** A protected document opens only with the password the server sent with it. */
    @Test
    public void documentPasswordIsChecked() {
        saveMessage("report", "s3cret", 0);
        String msgId = String.valueOf(DBEmoMessage.getAllMessage().get(0).getId());
        // The dialog takes the message id as a string extra and looks up the password by it.
        Intent start = new Intent(HomeTestApp.getInstance(), DocPwdInputDialog.class).putExtra("msgId", msgId);
        DocPwdInputDialog dialog = Robolectric.buildActivity(DocPwdInputDialog.class, start).setup().get();

        ((EditText) dialog.findViewById(R.id.docpwd_input)).setText("guess");
        dialog.findViewById(R.id.docpwd_ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.docpwd_error).getVisibility());
        // A wrong password keeps the dialog open with the error shown, so another try can be made.
        assertEquals(false, dialog.isFinishing());

        ((EditText) dialog.findViewById(R.id.docpwd_input)).setText("s3cret");
        dialog.findViewById(R.id.docpwd_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The id comes back in the result, so the caller knows which document was unlocked.
        assertEquals(msgId, shadowOf(dialog).getResultIntent().getStringExtra("msgId"));
    }
}
