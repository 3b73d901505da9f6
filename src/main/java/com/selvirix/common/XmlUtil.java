/*
 * Parses XML with SAX into a message object built by a MessageHandler, from either an input stream
 * or a string. Both entry points store the raw XML in a static field that getXmlString returns, so
 * it reflects the most recent parse by any caller. InodeExceptions raised by the handler pass
 * through unchanged, and any other failure becomes ERR_PARSE_XML.
 */
package com.selvirix.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class XmlUtil {

    private static String xmlString = null;

    public static String getXmlString() {
        return xmlString;
    }

    public static <T> T parseXml(InputStream is, String charset,
            MessageHandler<T> messageHandler) throws InodeException {

        try {
            // Cleared first, so a failed stream parse leaves an empty string rather than the
            // previous document.
            xmlString = "";
            SAXParserFactory spf = newParserFactory();
            SAXParser parser = spf.newSAXParser();

            // With a charset, the bytes are decoded by that charset; otherwise the parser works
            // out the encoding from the stream itself.
            if (charset != null && !"".equals(charset)) {
                InputStreamReader input = new InputStreamReader(is, charset);
                InputSource source = new InputSource(input);
                source.setEncoding(charset);
                parser.parse(source, messageHandler);
            } else {
                parser.parse(is, messageHandler);
            }
            xmlString = messageHandler.getXml();
            return messageHandler.getMessage();

        } catch (InodeException e) {
            throw e;
        } catch (Exception e) {
            // Logs whatever is left unread in the stream.
            saveDetailLog(is, charset);
            throw new InodeException(ErrorCode.ERR_PARSE_XML);
        }
    }

    public static <T> T parseXml(String content,
            MessageHandler<T> messageHandler) throws InodeException {
        try {
            // Set before parsing, so the content is kept even if parsing fails.
            xmlString = content;
            SAXParserFactory spf = newParserFactory();
            InputSource is = new InputSource();
            StringReader sr = new StringReader(content);
            is.setCharacterStream(sr);
            SAXParser parser = spf.newSAXParser();
            parser.parse(is, messageHandler);
            return messageHandler.getMessage();

        } catch (InodeException e) {
            throw e;
        } catch (Exception e) {
            throw new InodeException(ErrorCode.ERR_PARSE_XML);
        }
    }

    // Disables external entity resolution where the parser supports it
    private static SAXParserFactory newParserFactory() {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // A parser that rejects either feature raises an exception that is ignored, leaving
            // the factory with its defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        }
        return spf;
    }

    private static void saveDetailLog(InputStream is, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int count = -1;
            while ((count = is.read(data, 0, 4096)) != -1) {
                out.write(data, 0, count);
            }
            // Decoded with the platform default charset, not the charset passed to parseXml.
            String strData = new String(out.toByteArray());
            Logger.writeLog("error", 4, "parse xml error");
            Logger.writeLog("error", 5, "server data:");
            Logger.writeLog("error", 5, strData);

        } catch (IOException e) {
        }
    }

}
