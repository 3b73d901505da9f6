/*
 * Builds outgoing packets and parses incoming license replies. makeEmoPacket completes the header
 * first, including the encrypt and compress flags, and only then constructs the EmoPacket, whose
 * constructor transforms the content according to those flags. parseLicReceive passes incoming
 * bytes through EmoPacket.fromData and getContentString, then SAX-parses the text into a
 * LicXmlHandler.
 */
package com.dravaria.emo;

import com.dravaria.Logger;
import com.dravaria.common.IESUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class EmoPacketHelper {
    /**
     * protocol becomes packetType, and any non-zero value makes EmoPacket.getBytes append the
     * three-byte trailer. encrypt and compress are both forced to 1, so the content is always
     * compressed and encrypted.
     */
    static EmoPacketHeader makeEmoPacketHeader(short packetNumber, String clientIp, short clientPort, byte protocol,boolean ipv6) {
        EmoPacketHeader header = new EmoPacketHeader(ipv6);
        header.packetNumber = packetNumber;
        header.packetType = protocol;
        header.setClientIp(clientIp,ipv6);
        header.clientPort = clientPort;
        header.encrypt = 1;
        header.compress = 1;

        return header;
    }

    /**
     * The content is UTF-8 encoded, compressed and encrypted during construction; null content
     * gives an empty body.
     */
    public static EmoPacket makeEmoPacket(short packetNumber, String clientIp, short clientPort, byte protocol,boolean ipv6, String content) {
        return new EmoPacket(makeEmoPacketHeader(packetNumber, clientIp, clientPort, protocol,ipv6), content);
    }

    /**
     * Checks for at least 66 bytes and a known identity, reporting each problem only to the log;
     * it returns normally in either case.
     */
    static void checkPacketData(byte[] data) {
        if (data == null || data.length < EmoPacketHeader.PACKET_HEANDER_LENGTH) {
            Logger.writeLog("packet length error.");
        }
        int identity = IESUtils.bytesToInt(data, 0);
        if ((EmoPacketConstant.EMOPACKET_INDENTITY_IPV6 != identity) && (EmoPacketConstant.EMOPACKET_INDENTITY_IPV4 != identity)) {
            Logger.writeLog("packet indentity error. indentity is " + identity);
        }
    }

    /**
     * Follows the same flow as EmoPacket.parseEmoReceive, without saving anything afterwards.
     * Exceptions are logged to file and not rethrown, and an empty body is only logged.
     */
    public static void parseLicReceive(byte[] data) {
        try {
            EmoPacket packet = EmoPacket.fromData(data);
            if (packet != null) {
                Logger.writeLog(packet.toString());
                EmoPacketHeader header = packet.getHeader();

                if (header.contentLength > 0) {
                    String content = packet.getContentString();
                    LicXmlHandler licXmlHandler = new LicXmlHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // External entities and external DTD loading are off, so the parse reads only
                    // the received text.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    InputSource inputSource = new InputSource();
                    StringReader reader = new StringReader(content);
                    inputSource.setCharacterStream(reader);
                    SAXParser parser = factory.newSAXParser();
                    parser.parse(inputSource, licXmlHandler);
                } else {
                    Logger.writeLog("login receive content is null.");
                }
            } else {
                Logger.writeLog("login receive packet is null or illegal.");
            }
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }
}
