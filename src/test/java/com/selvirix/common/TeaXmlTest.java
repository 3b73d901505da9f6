package com.selvirix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.Xml;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * XML written by InodeXmlSerializer, encrypted and decrypted with TeaEncrypt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeaXmlTest {

    @Test
    public void serializedXmlSurvivesTeaRoundTrip() throws Exception {
        StringWriter out = new StringWriter();
        InodeXmlSerializer xml = new InodeXmlSerializer(Xml.newSerializer());
        xml.setOutput(out);
        xml.startDocument("UTF-8", true);
        xml.startTag(null, "root");
        xml.endTag(null, "root");
        xml.endDocument();
        byte[] plain = out.toString().getBytes(StandardCharsets.UTF_8);
        int[] key = {1, 2, 3, 4};

        byte[] cipher = TeaEncrypt.getInstance().encrypt(plain, key);
        // The cipher is a whole number of 8-byte blocks.
        assertEquals(0, cipher.length % 8);
        // The leading bytes differ from the plain text, so the data was actually transformed.
        assertFalse(Arrays.equals(Arrays.copyOf(cipher, plain.length), plain));
        byte[] back = TeaEncrypt.getInstance().decrypt(cipher, key);
        // Decryption can return padding after the plain text, so only the first plain.length bytes
        // are compared.
        assertArrayEquals(plain, Arrays.copyOf(back, plain.length));
    }
}
