/*
 * Turns raw reply bytes into parsed results for four kinds of status-policy replies, each by the
 * same sequence: decode the packet with EmoPacket.fromData, log it, reject it when the header
 * declares no content, then run the content string through a SAX parser with a handler built for
 * that reply. Handlers record errors instead of throwing, so each method checks the handler's
 * exception after parsing and rethrows it. Parser-level failures are logged to the state file and
 * rewrapped with PKG_PARSE_DATA_ERROR, while packet-level problems use PKG_FORMAT_ERROR. No state
 * is shared; each call builds its own factory, parser and handler.
 */
package com.selvirix.service.statuspolicy.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketHeader;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.service.statuspolicy.process.DeviceStateParam;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StatusPolicyParseReceive {

    /**
     * Parses a heartbeat reply and returns the fields gathered by HeartBeatXmlHandler; the result
     * is null when the XML holds no content element and no error was recorded.
     */
    public static InodeResouceInfo parseHeartbeatReceive(byte[] data) throws InodeException {

        EmoPacket packet = EmoPacket.fromData(data);

        // A null packet is reported as a format error before anything is logged.
        if (packet == null) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive packet is null or illegal.");
        }

        // Logged before the length check, so replies with no content still appear in the state_pkg
        // log.
        Logger.writeLog("state_pkg", 4, packet.toString());

        EmoPacketHeader header = packet.getHeader();

        // Checks the header's declared length rather than the decoded string, so a zero or
        // negative value stops here before any XML parsing.
        if (header.contentLength <= 0) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive content is null.");
        }

        String content = packet.getContentString();

        // A new handler per call, because it keeps the resource object, text buffer and error
        // between callbacks.
        HeartBeatXmlHandler heartbeatXmlHandler = new HeartBeatXmlHandler();

        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();

            // Reading from a StringReader hands the parser already-decoded characters, so any
            // encoding named in the XML declaration is not applied.
            InputSource is = new InputSource();
            StringReader sr = new StringReader(content);
            is.setCharacterStream(sr);

            SAXParser parser = factory.newSAXParser();
            parser.parse(is, heartbeatXmlHandler);

            if (heartbeatXmlHandler.getException() != null) {
                // The error recorded by the handler, whether from an exception element in the
                // reply or from a value that failed to convert, is rethrown as it is.
                throw heartbeatXmlHandler.getException();
            } else {
                return heartbeatXmlHandler.getResInfo();
            }

        }catch (UnsupportedEncodingException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "UnsupportedEncodingException happen.");
        } catch (ParserConfigurationException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "ParserConfigurationException happen.");

        } catch (SAXException e) {
            // Malformed XML ends up here; only the exception type goes into the message, while the
            // details go to the state log file.
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "SAXException happen.");
        } catch (IOException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "IOException happen.");

        }

    }

    /**
     * Same flow as the heartbeat parser, but the result is the list built by
     * ManageStatusParXmlHandler.
     */
    public static List<DeviceStateParam> parseManageStatusParReceive(byte[] data) throws InodeException {

        EmoPacket packet = EmoPacket.fromData(data);
        List<DeviceStateParam> list = new ArrayList<DeviceStateParam>();
        if (packet == null) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive packet is null or illegal.");
        }

        Logger.writeLog("state_pkg", 4, packet.toString());

        EmoPacketHeader header = packet.getHeader();

        if (header.contentLength <= 0) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive content is null.");
        }

        String content = packet.getContentString();

        ManageStatusParXmlHandler manageStatusParXmlHandler = new ManageStatusParXmlHandler();

        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();

            InputSource is = new InputSource();
            StringReader sr = new StringReader(content);
            is.setCharacterStream(sr);

            SAXParser parser = factory.newSAXParser();
            parser.parse(is, manageStatusParXmlHandler);

            if (manageStatusParXmlHandler.getException() != null) {
                throw manageStatusParXmlHandler.getException();
            } else {
                // The list returned is the handler's, not the one created at the top of the
                // method.
                return manageStatusParXmlHandler.getDeviceStatusParamList();
            }

        } catch (UnsupportedEncodingException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "UnsupportedEncodingException happen.");
        } catch (ParserConfigurationException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "ParserConfigurationException happen.");

        } catch (SAXException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "SAXException happen.");
        } catch (IOException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "IOException happen.");

        }

    }

    /**
     * Returns nothing; completing normally means the action reply decoded and parsed without a
     * recorded error.
     */
    public static void parseActionResReceive(byte[] data) throws InodeException {
        EmoPacket packet = EmoPacket.fromData(data);

        if (packet == null) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive packet is null or illegal.");
        }

        Logger.writeLog("state_pkg", 4, packet.toString());

        EmoPacketHeader header = packet.getHeader();

        if (header.contentLength <= 0) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive content is null.");
        }

        String content = packet.getContentString();

        // Fresh handler per call, since it holds the error recorded during parsing.
        ActionResXmlHandler ActionResXmlHandler = new ActionResXmlHandler();

        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();

            InputSource is = new InputSource();
            StringReader sr = new StringReader(content);
            is.setCharacterStream(sr);

            SAXParser parser = factory.newSAXParser();
            parser.parse(is, ActionResXmlHandler);

            // Without this check a reply carrying an error would pass silently, because the
            // handler never throws it during parsing.
            if (ActionResXmlHandler.getException() != null) {
                throw ActionResXmlHandler.getException();
            }

        } catch (UnsupportedEncodingException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "UnsupportedEncodingException happen.");
        } catch (ParserConfigurationException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "ParserConfigurationException happen.");

        } catch (SAXException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "SAXException happen.");
        } catch (IOException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "IOException happen.");

        }

    }

    /**
     * Like parseActionResReceive but with ManageStatusXmlHandler; success is signalled only by not
     * throwing.
     */
    public static void parseManageStatusReceive(byte[] data) throws InodeException {
        EmoPacket packet = EmoPacket.fromData(data);

        if (packet == null) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive packet is null or illegal.");
        }

        Logger.writeLog("state_pkg", 4, packet.toString());

        EmoPacketHeader header = packet.getHeader();

        if (header.contentLength <= 0) {
            throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
                    "login receive content is null.");
        }

        String content = packet.getContentString();
        ManageStatusXmlHandler ManageStatusXmlHandler = new ManageStatusXmlHandler();

        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();

            InputSource is = new InputSource();
            StringReader sr = new StringReader(content);
            is.setCharacterStream(sr);

            SAXParser parser = factory.newSAXParser();
            parser.parse(is, ManageStatusXmlHandler);

            // The handler's error is read only after parse returns, so a reply that reports an
            // error still parses to the end first.
            if (ManageStatusXmlHandler.getException() != null) {
                throw ManageStatusXmlHandler.getException();
            }

        } catch (UnsupportedEncodingException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "UnsupportedEncodingException happen.");
        } catch (ParserConfigurationException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "ParserConfigurationException happen.");

        } catch (SAXException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "SAXException happen.");
        } catch (IOException e) {
            CommonUtils.saveExceptionToFile("state", e);
            throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
                    "IOException happen.");

        }

    }

}
