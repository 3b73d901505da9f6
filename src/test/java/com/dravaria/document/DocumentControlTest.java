package com.dravaria.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

import com.dravaria.IESException;
import com.dravaria.IESSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentControlTest {
    private Application app;
    private File doc;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        doc = new File(app.getFilesDir(), "plan.docx");
        Files.write(doc.toPath(), "quarterly plan".getBytes());
    }

    @Test
    public void openDocumentHandsTheFileToInstalledWps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            DocumentOperation.openDocument(activity, "open", "ReadOnly", doc.getPath());
            fail();
        } catch (IESException e) {
            assertEquals(10001, e.getErrorCode());
        }
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        shadowOf(app.getPackageManager()).installPackage(wps);
        assertTrue(DocumentOperation.openDocument(activity, "open", "ReadOnly", doc.getPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.wps.moffice_eng", intent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(doc), intent.getData());
        assertEquals("ReadOnly", intent.getStringExtra("OpenMode"));
        assertTrue(intent.getStringExtra("JsonData").contains("\"id\" : \"" + app.getPackageName() + "\""));

        File notes = new File(app.getFilesDir(), "notes.zip");
        Files.write(notes.toPath(), new byte[] { 1 });
        try {
            DocumentOperation.openDocument(activity, "open", "ReadOnly", notes.getPath());
            fail();
        } catch (IESException e) {
            assertEquals(10002, e.getErrorCode());
        }
    }

    @Test
    public void serviceStreamsTheDocumentToAndFromWps() throws Exception {
        MOfficeClientService service = Robolectric.buildService(MOfficeClientService.class).create().get();
        OfficeEventListener listener = OfficeEventListener.Stub.asInterface(service.onBind(new Intent()));

        final ByteArrayOutputStream shown = new ByteArrayOutputStream();
        assertEquals(0, listener.onOpenFile(doc.getPath(), new OfficeOutputStream() {
            public int write(byte[] buffer, int offset, int length) {
                shown.write(buffer, offset, length);
                return 0;
            }

            public int close() {
                return 0;
            }

            public android.os.IBinder asBinder() {
                return null;
            }
        }));
        assertEquals("quarterly plan", shown.toString());

        final byte[] edited = "quarterly plan, revised".getBytes();
        assertEquals(0, listener.onSaveFile(new OfficeInputStream() {
            private boolean sent;

            public int read(byte[] buffer, int[] readLength) {
                if (sent) {
                    readLength[0] = 0;
                    return -1;
                }
                System.arraycopy(edited, 0, buffer, 0, edited.length);
                readLength[0] = edited.length;
                sent = true;
                return 0;
            }

            public int close() {
                return 0;
            }

            public android.os.IBinder asBinder() {
                return null;
            }
        }, doc.getPath()));
        assertArrayEquals(edited, Files.readAllBytes(doc.toPath()));
        assertFalse(listener.isActionAllowed("plan", ActionType.AT_EDIT_REVISION));
        assertEquals(-1, listener.onOpenFile(new File(app.getFilesDir(), "missing.doc").getPath(), null));
    }

    @Test
    public void wpsMayCopyOnlyWhatTheHostAllows() throws Exception {
        MOfficeClientService service = Robolectric.buildService(MOfficeClientService.class).create().get();
        OfficeEventListener listener = OfficeEventListener.Stub.asInterface(service.onBind(new Intent()));

        DocAuthController.setCopyDisable(true);
        assertFalse(listener.isActionAllowed("plan", ActionType.AT_COPY));
        DocAuthController.setCopyDisable(false);
        assertTrue(listener.isActionAllowed("plan", ActionType.AT_COPY));
    }

    @Test
    public void wpsMayEditRevisionsWhenTheHostAllows() throws Exception {
        MOfficeClientService service = Robolectric.buildService(MOfficeClientService.class).create().get();
        OfficeEventListener listener = OfficeEventListener.Stub.asInterface(service.onBind(new Intent()));

        DocAuthController.setEditRevisionDisable(false);
        assertTrue(listener.isActionAllowed("plan", ActionType.AT_EDIT_REVISION));
    }
}
