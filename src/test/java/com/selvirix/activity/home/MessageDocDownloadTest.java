package com.selvirix.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvirix.common.MessageConstant;
import com.selvirix.database.DBDownloadedDoc;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.MessageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.HttpFileServerStandIn;

/** Message documents (MessageDocDownloadManager, MsgSiteFileFetch, MsgFileSplitterFetch) from the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class MessageDocDownloadTest {

    private final File doc = new File(MessageConstant.DOWNLOAD_MSG_DIR, "report42.pdf");

    @After
    public void removeDoc() {
        doc.delete();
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
