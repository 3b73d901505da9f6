package com.dravaria.sslvpn;

import com.dravaria.ErrorCode;
import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Parses gateway responses with a {@link MessageHandler}; the text of the last response is kept
 * for the log.
 */
class XmlUtil
{
    private static String xmlString = "";

    /**
     * Reads the whole response in the given charset and parses it.
     *
     * @throws IESException 102 when the response is no well-formed XML, or the handler's error
     */
    static <T> T parseXml(InputStream in, String charset, MessageHandler<T> handler) throws IESException, IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1)
        {
            out.write(buf, 0, len);
        }
        xmlString = new String(out.toByteArray(), charset);
        Logger.saveDetailInfo(xmlString);
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xmlString)), handler);
        }
        catch (Exception e)
        {
            Logger.saveExceptionToFile(e);
            throw new IESException(ErrorCode.PKG_PARSE_DATA_ERROR);
        }
        return handler.getResult();
    }

    static String getXmlString()
    {
        return xmlString;
    }

    static boolean isChinese()
    {
        return IESUtils.isChinese();
    }
}
