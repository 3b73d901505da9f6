package com.selvirix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.selvirix.mdm.auth.xml.EmoEnrolMsg;
import com.selvirix.mdm.auth.xml.EmoEnrolXmlHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** EncryptUtils' stored-password cipher over Base64, and XmlUtil parsing through a MessageHandler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreCodecTest {

    @Test
    public void storedPasswordRoundTripsThroughBase64() {
        String cipher = EncryptUtils.encryptDataWithOld("p@ss word");
        assertNotEquals("p@ss word", cipher);
        // Standard Base64 alphabet with padding only at the end, so the cipher can be kept as
        // text.
        assertTrue(cipher.matches("[A-Za-z0-9+/]+=*"));
        assertEquals("p@ss word", EncryptUtils.decryptDataWithOld(cipher));
    }

    @Test
    public void textThatIsNotBase64DecryptsToNull() {
        // Input that fails to decode gives null, not an exception.
        assertNull(EncryptUtils.decryptDataWithOld("not base64!"));
    }

    private static final String ENROL = "<content><module>vpn</module><authType>password</authType>"
            + "<showname>gw &amp; co</showname><address>127.0.0.1</address></content>";

    @Test
    public void xmlUtilParsesThroughMessageHandlerAndKeepsTheDocument() throws Exception {
        EmoEnrolMsg msg = XmlUtil.parseXml(new ByteArrayInputStream(ENROL.getBytes(StandardCharsets.UTF_8)),
                "UTF-8", new EmoEnrolXmlHandler());
        assertTrue(msg.getClientModules().contains("vpn"));
        assertEquals("127.0.0.1", msg.getVpnIpAddresses().get(0));
        // Holds the last document parsed as its raw text, so the &amp; entity stays escaped.
        assertEquals(ENROL, XmlUtil.getXmlString());
    }

    @Test
    public void serverExceptionAndBrokenXmlBecomeInodeExceptions() {
        try {
            // A server exception document throws with its own errorCode, here 65502.
            XmlUtil.parseXml("<exception><errorCode>65502</errorCode></exception>", new EmoEnrolXmlHandler());
            fail();
        } catch (InodeException e) {
            assertEquals(65502, e.getErrorCode());
        }
        try {
            // Malformed XML throws too, with code 108.
            XmlUtil.parseXml("<content><module>vpn</content>", new EmoEnrolXmlHandler());
            fail();
        } catch (InodeException e) {
            assertEquals(108, e.getErrorCode());
        }
    }
}
