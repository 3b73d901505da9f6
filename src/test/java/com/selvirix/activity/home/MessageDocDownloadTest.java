package com.selvirix.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.MyListview;
import com.selvirix.common.MessageConstant;
import com.selvirix.database.DBDownloadedDoc;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.MessageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.HttpFileServerStandIn;

/**
 * Message documents (MsgSimpleExpandableListAdapter, DocPwdInputDialog, MessageDocDownloadManager,
 * MsgSiteFileFetch, MsgFileSplitterFetch) from the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class MessageDocDownloadTest {

    private final File doc = new File(MessageConstant.DOWNLOAD_MSG_DIR, "report42.pdf");

    private final File plan = new File(MessageConstant.DOWNLOAD_MSG_DIR, "plan43.pdf");

    private final File minutes = new File(MessageConstant.DOWNLOAD_MSG_DIR, "minutes44");

    private final File notes = new File(MessageConstant.DOWNLOAD_MSG_DIR, "notes45");

    @After
    public void removeDoc() {
        doc.delete();
        plan.delete();
        minutes.delete();
        notes.delete();
    }

    /** Serves body at path, stores a document message for it and opens the message centre. */
    private ActivityController<MessageActivity> openWithDocument(HttpFileServerStandIn server, int msgId, String content,
            String path, byte[] body, String pwd) {
        server.putFile(path, body);
        DBInodeParam.saveResHttpPort(server.getPort());
        DBEmoMessage.deleteAllMessge();
        MessageEntity msg = new MessageEntity();
        msg.setMsgId(msgId);
        msg.setMsgType(MessageEntity.TYPE_DOCUMENT);
        msg.setUserName("admin@emo");
        msg.setMsgContent(content);
        msg.setDocUrl(server.url(path));
        msg.setDocSize(body.length);
        msg.setDocPwd(pwd);
        DBEmoMessage.saveMessageEntity(msg);
        // the app makes this folder at its start; an unregister earlier in this JVM wipes it
        doc.getParentFile().mkdirs();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A tap on a protected document asks its password; the right one downloads it, and the row says so. */
    @Test
    public void tapWithPasswordDownloads() throws Exception {
        byte[] pdf = new byte[30000];
        new Random(5).nextBytes(pdf);
        try (HttpFileServerStandIn server = new HttpFileServerStandIn()) {
            ActivityController<MessageActivity> controller = openWithDocument(server, 43, "plan", "/docs/plan.pdf", pdf, "s3cret");
            MessageActivity activity = controller.get();
            MyListview list = (MyListview) activity.findViewById(R.id.ExpandlistView);

            list.getChildAt(1).findViewById(R.id.doc_layout).performClick();
            Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
            DocPwdInputDialog dialog = Robolectric.buildActivity(DocPwdInputDialog.class, ask).setup().get();
            ((EditText) dialog.findViewById(R.id.docpwd_input)).setText("s3cret");
            dialog.findViewById(R.id.docpwd_ok).performClick();
            shadowOf(activity).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            String downloaded = activity.getString(R.string.message_doc_downloaded);
            // the row says so once the adapter's handler has the download's end, after the database
            HomeTestApp.waitFor(() -> downloaded.equals(((TextView) list.getChildAt(1).findViewById(R.id.doc_btn)).getText().toString()));

            assertEquals("/docs/plan.pdf", server.takeRequest(1).path);
            assertArrayEquals(pdf, Files.readAllBytes(plan.toPath()));
            TextView state = (TextView) list.getChildAt(1).findViewById(R.id.doc_btn);
            assertEquals(View.VISIBLE, state.getVisibility());
            assertEquals(downloaded, state.getText().toString());
            controller.pause().stop().destroy();
        }
    }

    /** A tap on a document whose name has no dot downloads it, saved as name+id. */
    @Test
    public void tapOnNameWithoutDotDownloads() throws Exception {
        byte[] text = new byte[20000];
        new Random(9).nextBytes(text);
        try (HttpFileServerStandIn server = new HttpFileServerStandIn()) {
            ActivityController<MessageActivity> controller = openWithDocument(server, 44, "minutes", "/docs/minutes", text, null);
            MessageActivity activity = controller.get();
            MyListview list = (MyListview) activity.findViewById(R.id.ExpandlistView);

            list.getChildAt(1).findViewById(R.id.doc_layout).performClick();
            String downloaded = activity.getString(R.string.message_doc_downloaded);
            HomeTestApp.waitFor(() -> downloaded.equals(((TextView) list.getChildAt(1).findViewById(R.id.doc_btn)).getText().toString()));

            assertEquals(downloaded, ((TextView) list.getChildAt(1).findViewById(R.id.doc_btn)).getText().toString());
            assertArrayEquals(text, Files.readAllBytes(minutes.toPath()));
            controller.pause().stop().destroy();
        }
    }

    /** A connection dropped mid-document is asked again for the rest (Range), and the document ends whole. */
    @Test
    public void droppedConnectionResumesAndDownloads() throws Exception {
        byte[] text = new byte[50000];
        new Random(11).nextBytes(text);
        try (HttpFileServerStandIn server = new HttpFileServerStandIn()) {
            server.drop("/docs/notes", 10000);
            server.hold("/docs/notes", 0);
            ActivityController<MessageActivity> controller = openWithDocument(server, 45, "notes", "/docs/notes", text, null);
            MessageActivity activity = controller.get();
            MyListview list = (MyListview) activity.findViewById(R.id.ExpandlistView);
            TextView velocity = (TextView) list.getChildAt(1).findViewById(R.id.doc_velocity);

            list.getChildAt(1).findViewById(R.id.doc_layout).performClick();
            server.takeRequest(5);
            assertEquals("bytes=10000-", server.takeRequest(5).headers.get("range"));
            // two speed ticks while the rest is held: the download is still watched after the drop
            for (int i = 0; i < 2; i++) {
                velocity.setText("");
                HomeTestApp.waitFor(() -> velocity.length() > 0);
            }
            server.release();
            String downloaded = activity.getString(R.string.message_doc_downloaded);
            HomeTestApp.waitFor(() -> downloaded.equals(((TextView) list.getChildAt(1).findViewById(R.id.doc_btn)).getText().toString()));

            assertEquals(downloaded, ((TextView) list.getChildAt(1).findViewById(R.id.doc_btn)).getText().toString());
            assertArrayEquals(text, Files.readAllBytes(notes.toPath()));
            assertEquals(5, DBDownloadedDoc.getDocState("45"));
            controller.pause().stop().destroy();
        }
    }

    /** A document cut off at 10000 bytes resumes from there, is saved as name+id, and is reported done. */
    @Test
    public void resumesAndReportsDone() throws Exception {
        byte[] pdf = new byte[50000];
        new Random(3).nextBytes(pdf);
        HttpFileServerStandIn server = new HttpFileServerStandIn();
        server.putFile("/docs/report.pdf", pdf);
        DBInodeParam.saveResHttpPort(server.getPort());
        MessageEntity msg = new MessageEntity();
        msg.setMsgId(42);
        msg.setDocUrl(server.url("/docs/report.pdf"));
        msg.setDocSize(pdf.length);
        DBDownloadedDoc.saveDownloadedDocApp(msg);
        doc.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(doc);
        out.write(pdf, 0, 10000);
        out.close();
        DBDownloadedDoc.setCurrentPosAndTotalPos("42", 10000, pdf.length);

        final List<Integer> reports = new ArrayList<Integer>();
        MessageDocDownloadManager manager = MessageDocDownloadManager.getInstance();
        manager.setHanlder(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                reports.add(m.what);
            }
        });
        manager.startDocDownload(msg);
        for (int i = 0; i < 200 && !reports.contains(5); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();

        assertEquals("bytes=10000-", server.takeRequest(1).headers.get("range"));
        assertEquals(Integer.valueOf(5), reports.get(reports.size() - 1));
        assertArrayEquals(pdf, Files.readAllBytes(doc.toPath()));
        assertEquals(5, DBDownloadedDoc.getDocState("42"));
        assertEquals(doc.getPath(), DBDownloadedDoc.getDownLoadedDocByMsgId("42").get(0).getDownLoadPath());
    }
}
