package com.dravaria.emo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dravaria.IESSDK;
import com.dravaria.common.EncryptUtils;
import com.dravaria.common.IESBase64;
import com.dravaria.io.IESFile;
import com.dravaria.io.IESFileOutputStream;
import com.dravaria.io.IESSandboxUtils;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.EmoServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyOperateTest {
    private EmoServerStandIn server;
    private final List<String> results = new CopyOnWriteArrayList<String>();
    private Context host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        // the SDK as embedded in another app (the app itself takes no part in EMO), whose init
        // loaded the SDK's native library (the stand-in, which keeps the policy Base64-encoded)
        System.loadLibrary("ies");
        host = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.host";
            }
        };
        server = new EmoServerStandIn(EmoPacketConstant.EMOPACKET_INDENTITY_IPV4, EmoPacketConstant.EMO_MD5_KEY,
                EmoPacketConstant.EMO_ENCRYPTE_KEY);
        PolicyOperate.getCurrentOperate().setEmoServerInfo("127.0.0.1", server.port(), "alice");
        PolicyOperate.getCurrentOperate().setPolicyCheckResultListener(new PolicyCheckResult() {
            @Override
            public void emoCallback(int result, int action) {
                results.add(result + "/" + action);
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String login(String policy) throws InterruptedException {
        server.answer(0x6003, EmoServerStandIn.xml(policy));
        PolicyOperate.getCurrentOperate().login(host);
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.isEmpty() ? "none" : results.get(0);
    }

    @Test
    public void policyFromServerIsAppliedAndChecked() throws Exception {
        assertEquals("0/0", login("<checkAppProof>0</checkAppProof><isUseRootConf>1</isUseRootConf>"
                + "<screenShot>1</screenShot><textCopy>1</textCopy><OUName>sales</OUName>"));
        assertEquals(PolicyConfig.FORBID_SCREENSHOT, PolicyConfig.getScreenShot());
        assertEquals(PolicyConfig.FORBID_COPY, PolicyConfig.getContentCopy());
        assertEquals("sales", PolicyConfig.getoUName());
        String request = server.take(0x6003, 1000).xml;
        assertTrue(request, request.contains("<emoUserName>alice</emoUserName>"));
    }

    @Test
    public void policyRequestCarriesTheDeviceAddress() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        login("<checkAppProof>0</checkAppProof><isUseRootConf>1</isUseRootConf><OUName>sales</OUName>");

        // the header's 16-byte client address: an IPv4 address as its four bytes after twelve zeros
        byte[] header = server.take(0x6003, 1000).header;
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 127, 0, 0, 1},
                Arrays.copyOfRange(header, 28, 44));
    }

    private void loginWithSandboxKeys() throws InterruptedException {
        // the server's key chain and key index, DES-encrypted with the shared key as the SDK
        // reads them, and Base64-wrapped for the native library (the stand-in only unwraps)
        String chain = new String(EncryptUtils.encryptDataWithKey("<keychain><key><index>2</index>"
                + "<value>k7Qp2Lx9Vm4Rt8Ws</value><algorithm>AES128</algorithm></key></keychain>",
                "srv&cu14".getBytes()));
        String index = new String(EncryptUtils.encryptDataWithKey("2", "srv&cu14".getBytes()));
        String boxKeyChain = new String(IESBase64.encode(chain.getBytes()));
        login("<checkAppProof>0</checkAppProof><isUseRootConf>1</isUseRootConf><OUName>sales</OUName>"
                + "<BoxKeyChain>" + boxKeyChain + "</BoxKeyChain><CurrentIndex>" + index + "</CurrentIndex>");
    }

    @Test
    public void sandboxKeysFromThePolicyProtectContent() throws Exception {
        loginWithSandboxKeys();

        byte[] sealed = IESSandboxUtils.sandboxEncrypt("quarterly numbers");
        String text = new String(sealed, "ISO-8859-1");
        assertTrue(IESSandboxUtils.isEncrypted(text));
        assertFalse(text.contains("quarterly"));
        assertEquals("quarterly numbers", IESSandboxUtils.sandboxDecrypt(sealed));
    }

    @Test
    public void shortPlainContentIsSavedIntoTheSandbox() throws Exception {
        loginWithSandboxKeys();

        IESSandboxUtils.saveAsSandbox("/notes/todo.txt", "milk".getBytes());
        assertEquals(4, new IESFile("/notes/todo.txt").length());
    }

    @Test
    public void sealedContentIsSavedIntoANewFolderWithItsLength() throws Exception {
        loginWithSandboxKeys();

        byte[] sealed = IESSandboxUtils.sandboxEncrypt("季度数字");
        IESSandboxUtils.saveAsSandbox("/reports/q3.txt", sealed);
        assertEquals("季度数字".getBytes().length, new IESFile("/reports/q3.txt").length());
    }

    @Test
    public void newSandboxFileIsEmpty() throws Exception {
        loginWithSandboxKeys();

        IESFile file = new IESFile("/notes/blank.txt");
        assertTrue(file.createNewFile());
        assertEquals(0, file.length());
    }

    @Test
    public void sandboxFileSavedEmptyAgainIsEmpty() throws Exception {
        loginWithSandboxKeys();

        IESFile file = new IESFile("/notes/draft.txt");
        IESFileOutputStream out = new IESFileOutputStream(file);
        out.write("first draft".getBytes());
        out.close();
        new IESFileOutputStream(file).close();
        assertEquals(0, file.length());
    }

    @Test
    public void appSignedWithAnotherCertificateFailsTheProofCheck() throws Exception {
        assertEquals(PolicyCheckResult.EMO_CHECK_ANTICRACK_FAILED + "/" + PolicyCheckResult.CHECK_ACTION_OFFLINE,
                login("<checkAppProof>1</checkAppProof><certKey>00112233445566778899aabbccddeeff</certKey>"
                        + "<isUseRootConf>0</isUseRootConf>"));
    }

    @Test
    public void policyMarkingTheEiaVersionOldFailsTheNextLogin() throws Exception {
        login("<assembleEmo>2</assembleEmo><checkAppProof>0</checkAppProof><isUseRootConf>1</isUseRootConf>");
        results.clear();
        assertEquals(PolicyCheckResult.EMO_CHECK_EIAVERSION_FAILED + "/" + PolicyCheckResult.CHECK_ACTION_OFFLINE,
                login("<assembleEmo>2</assembleEmo>"));
    }
}
