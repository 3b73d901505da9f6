/*
 * Turns reply packets from the management server into entity objects. Each method decodes the
 * bytes with EmoPacket.fromData, logs the packet, checks that the header announces a body, then
 * runs a new SAX parser over the body text with a handler chosen for that reply type. Where a
 * method returns a value, it hands back what that handler collected once parsing finished. No
 * state is shared between calls, and every failure surfaces as InodeException: PKG_FORMAT_ERROR
 * for a missing packet or empty body, PKG_PARSE_DATA_ERROR for a parser failure.
 */
package com.selvirix.maintain.xml;

import android.text.TextUtils;
import android.util.Log;

import com.selvirix.application.MdmPolicySetting;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.emopackage.EmoPacket;
import com.selvirix.emopackage.EmoPacketHeader;
import com.selvirix.entity.AdvertisementPolicy;
import com.selvirix.entity.IllegalPolicy;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.MailPolicy;
import com.selvirix.entity.MdmPolicy;
import com.selvirix.entity.NewMailPolicy;
import com.selvirix.entity.NewMdmPolicyEntity;
import com.selvirix.entity.SceneEntity;
import com.selvirix.entity.SdkPolicy;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.TerminalAction;
import com.selvirix.entity.WaterMarkPolicy;
import com.selvirix.maintain.DeviceStatusParam;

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

/**
 * Holds only static methods and no fields, so each call stands alone and the methods may be called
 * in any order.
 */
public class MaintainParseReceive {

	/**
	 * Returns the InodeResouceInfo that HeartBeatXmlHandler builds while the parser walks the
	 * body. The value is read only after parse returns normally, so a parse that throws never
	 * yields a partly filled result.
	 */
	public static InodeResouceInfo parseHeartbeatReceive(byte[] data)
			throws InodeException {

		// A null from fromData becomes PKG_FORMAT_ERROR before getHeader is reached, so the header
		// access below never runs on a null packet.
		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"heartbeat receive packet is null or illegal.");
		} else {
			// The whole packet is logged under state_pkg before its body is checked, so a reply
			// with an empty body still leaves a log entry.
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		// The body length is taken from the header field, not from the decoded string. A value of
		// 0 or below skips parsing and goes to the PKG_FORMAT_ERROR branch. For example,
		// contentLength 0 gives "heartbeat receive content is null.", while contentLength 150 with
		// malformed XML reaches the SAXException branch instead.
		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			// A new handler per call keeps results from one packet out of the next, because the
			// result is read back from this particular instance.
			HeartBeatXmlHandler handler = new HeartBeatXmlHandler();

			try {
				// The factory and parser are created anew on every call; nothing is cached or
				// reused between packets.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				// With a character stream supplied, the parser reads the already decoded String
				// directly and disregards any encoding named in the XML declaration. The text is
				// therefore exactly what getContentString produced.
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				return handler.getResInfo();

			} catch (UnsupportedEncodingException e) {
				// Each checked failure is written to the state exception file and replaced by an
				// InodeException built from only a code and a message. The original exception is
				// not passed to it, so the saved file is where its stack trace survives.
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
		} else {
			// Reached when contentLength is 0 or negative. It uses the same code as a null packet,
			// which lets callers tell an empty or unframed reply (PKG_FORMAT_ERROR) apart from a
			// body whose XML failed to parse (PKG_PARSE_DATA_ERROR).
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"heartbeat receive content is null.");
		}
	}

	/**
	 * Returns the DeviceStatusParam list gathered by ManageStatusParXmlHandler after a complete
	 * parse. Whether that list can be empty or null is up to the handler's getter, since this
	 * method passes it through unchanged.
	 */
	public static List<DeviceStatusParam> parseManageStatusParReceive(
			byte[] data) throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		List<DeviceStatusParam> list = new ArrayList<DeviceStatusParam>();

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"manage status config receive packet is null or illegal.");
		} else {
			// The logged text is emoPacket.toString(), the same form every parser here uses except
			// the SDK login token reply.
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		// An empty body is rejected with the "manage status config" wording, so the message
		// identifies this reply type in logs.
		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			// The list is taken from this handler, not from any local variable, after parse
			// completes.
			ManageStatusParXmlHandler handler = new ManageStatusParXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Any exception thrown by parse skips this line, so callers never receive a list
				// from a failed document.
				return handler
						.getDeviceStatusParamList();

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"manage status config receive content is null.");
		}
	}

	/**
	 * Returns nothing. A normal return only means the body parsed through ActionResXmlHandler
	 * without an exception. The handler goes out of scope when the method ends, and nothing is
	 * read from it here.
	 */
	public static void parseActionResReceive(byte[] data)
			throws InodeException {

		// Rejects a null packet first, exactly like the value-returning parsers, so the caller
		// sees the same error codes whether or not a result is produced.
		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"action result receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			ActionResXmlHandler handler = new ActionResXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				// No getter is called after parse; falling out of the try without an exception is
				// the whole success path.
				parser.parse(is, handler);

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"action result receive content is null.");
		}
	}

	/**
	 * Follows the same flow as parseActionResReceive but with ManageStatusXmlHandler and "manage
	 * status" in its messages. The caller learns only success or an InodeException.
	 */
	public static void parseManageStatusReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"manage status receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			// The handler's collected data is not read back after parsing in this method.
			ManageStatusXmlHandler handler = new ManageStatusXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"manage status receive content is null.");
		}
	}

	/**
	 * Differs from the other void parsers: besides exceptions thrown by the parser,
	 * DeviceInfoXmlHandler can hold a failure that getException exposes. That failure is checked
	 * after the parse and thrown from here.
	 */
	public static void parseDeviceInfoReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"device info receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			DeviceInfoXmlHandler handler = new DeviceInfoXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);

				// A separator line in the state log marking where the handler's exception check
				// begins.
				Logger.writeLog("state", Log.INFO, "----------");

				// Read only after parse has returned, so the handler has seen the whole document.
				// A non-null value is logged with its error code and then thrown. A null value
				// means the handler recorded no failure, and the method returns normally.
				InodeException inodeException = handler.getException();
				if (inodeException != null) {
					Logger.writeLog("state", Log.INFO,
							"deviceInfoXmlHandler.getException():"
									+ inodeException.getErrorCode());
					throw inodeException;
				} else {
					Logger.writeLog("state", Log.INFO,
							"deviceInfoXmlHandler.getException():is null");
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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"device info receive content is null.");
		}
	}

	/**
	 * Returns the MdmPolicy built by MdmPolicyXmlHandler. It also passes the raw body text to
	 * MdmPolicySetting before parsing.
	 */
	public static MdmPolicy parseMdmPolicyReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"mdm policy receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			// The raw XML is stored before the parse. It is kept even when parsing then fails and
			// this method throws. The String overload of parseMdmPolicyReceive runs the same
			// handler type over text of this form.
			MdmPolicySetting.setMdmPolicyContent(xmlContent.toString());
			MdmPolicyXmlHandler handler = new MdmPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// The policy is read only after a complete parse; getMdmPolicy decides what an XML
				// body without policy elements yields.
				return handler.getMdmPolicy();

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
		} else {
			// An empty body throws before setMdmPolicyContent is called, so a zero-length reply
			// leaves the stored content untouched.
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"mdm policy receive content is null.");
		}
	}

	/**
	 * Returns the TerminalAction that EmoActionResXmlHandler assembles from the body.
	 */
	public static TerminalAction parseTerminalActionReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"terminal action receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			// The handler type here is EmoActionResXmlHandler, not the ActionResXmlHandler used by
			// parseActionResReceive; the two replies are read by different handlers.
			EmoActionResXmlHandler handler = new EmoActionResXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Returned straight from the handler after parse, with no further checks in this
				// method.
				return handler.getTerminalAction();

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"terminal action content is null.");
		}

	}

	/**
	 * Returns nothing; the body is run through EmoInstallAppReportXmlHandler, and only an
	 * exception reports a problem to the caller.
	 */
	public static void parseInstalledAppReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			EmoInstallAppReportXmlHandler handler = new EmoInstallAppReportXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				// Nothing is read from the handler after this call, so a normal return is the only
				// success signal.
				parser.parse(is, handler);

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}
	}

	/**
	 * Returns the IllegalPolicy built by IllegalActXmlHandler after the whole body has been
	 * parsed.
	 */
	public static IllegalPolicy parseIllegalActionReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			IllegalActXmlHandler handler = new IllegalActXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Reached only when parse returned without throwing.
				return handler.getIllegalPolicy();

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}

	}

	/**
	 * Returns the MailPolicy from MailPolicyXmlHandler. The flow is the same as the other packet
	 * parsers: null packet check, logging, body length check, then a fresh parse.
	 */
	public static MailPolicy parseMailPolicyReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			MailPolicyXmlHandler handler = new MailPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// The handler's policy is returned as is; any SAX or I/O failure skips this line
				// and turns into PKG_PARSE_DATA_ERROR.
				return handler.getMailPolicy();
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

		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}

	}

	/**
	 * Returns the WaterMarkPolicy collected by WaterMarkPolicyXmlHandler.
	 */
	public static WaterMarkPolicy parseWaterMarkPolicyReceive(byte[] data)
			throws InodeException {
		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		// For example, a reply whose header reports contentLength 0 never reaches the parser and
		// ends in PKG_FORMAT_ERROR, even if the packet itself decoded.
		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			WaterMarkPolicyXmlHandler handler = new WaterMarkPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				return handler.getWaterMarkPolicy();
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

		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}

	}

	/**
	 * Returns the list of NewMailPolicy entries that NewMailPolicyXmlHandler gathered, so one
	 * reply can carry several mail policies.
	 */
	public static List<NewMailPolicy> parseNewMailPolicyReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			NewMailPolicyXmlHandler handler = new NewMailPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// The list is whatever the handler's getter returns after parsing; this method
				// does not copy or filter it.
				return handler.getNewMailPolicyList();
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

		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}

	}

	/**
	 * Returns the AdvertisementPolicy list from AdvertisementPolicyXmlHandler. Its parser failure
	 * messages, except for the encoding one, begin with "AdvertisementPolicy", so log text alone
	 * names this reply.
	 */
	public static List<AdvertisementPolicy> parseAdvertisementPolicyReceive(
			byte[] data) throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"AdvertisementPolicy receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			AdvertisementPolicyXmlHandler handler = new AdvertisementPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Read from the handler only after a full parse; the list can hold zero or more
				// entries depending on the body.
				return handler
						.getAdvertisementPolicyList();
			} catch (UnsupportedEncodingException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"UnsupportedEncodingException happen.");
			} catch (ParserConfigurationException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"AdvertisementPolicy  happen.");
			} catch (SAXException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"AdvertisementPolicy SAXException happen.");
			} catch (IOException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"AdvertisementPolicy IOException happen.");
			}

		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"AdvertisementPolicy receive content is null.");
		}

	}

	/**
	 * Returns the SecureDesktopPolicy list gathered by SecureDesktopPolicyXmlHandler from the
	 * body.
	 */
	public static List<SecureDesktopPolicy> parseSecureDesktopPolicyReceive(
			byte[] data) throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			SecureDesktopPolicyXmlHandler handler = new SecureDesktopPolicyXmlHandler();
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Passed through directly from the handler; a parse failure skips it and becomes
				// PKG_PARSE_DATA_ERROR.
				return handler
						.getSecureDesktopPolicyList();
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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"login receive content is null.");
		}
	}

	/**
	 * Returns nothing; the body is parsed with EmoIllegalLogXmlHandler, and the caller learns only
	 * success or an InodeException.
	 */
	public static void parseIllegalLogReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"illegallog receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			EmoIllegalLogXmlHandler handler = new EmoIllegalLogXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				// The handler is not queried after parsing, so any data it gathers stays inside
				// it.
				parser.parse(is, handler);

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"illegallog receive content is null.");
		}
	}

	/**
	 * Parses MDM policy XML already held as a String, without packet framing, logging or storing
	 * the content. Unlike the byte[] version, null or empty input returns null instead of
	 * throwing. Parser failures still become PKG_PARSE_DATA_ERROR after being saved to the state
	 * file.
	 */
	public static MdmPolicy parseMdmPolicyReceive(String mdmPolicyContent)
			throws InodeException {
		// Starts as null, so the early return below and the final return share one variable.
		MdmPolicy msg = null;
		// TextUtils.isEmpty is true for both null and a zero-length string; either case returns
		// null without building a parser. Callers must therefore handle a null policy.
		if (null == mdmPolicyContent || TextUtils.isEmpty(mdmPolicyContent)) {
			return msg;
		}

		// A fresh handler for this text, independent of any handler used by the byte[] overload.
		MdmPolicyXmlHandler handler = new MdmPolicyXmlHandler();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			InputSource is = new InputSource();
			StringReader sr = new StringReader(mdmPolicyContent);
			is.setCharacterStream(sr);
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, handler);
			// Assigned only after parse completes. The value returned at the end is either null
			// from the empty check or whatever getMdmPolicy gives for a complete document.
			msg = handler.getMdmPolicy();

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

		// Reached only on the success path, because every catch clause above throws.
		return msg;
	}

	/**
	 * Returns the token string that SdkLoginTokenXmlHandler extracts from the body.
	 */
	public static String parseSdkLoginTokenReceive(byte[] data)
			throws InodeException {
		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"sdklogintoken receive packet is null or illegal.");
		} else {
			// Unlike every other parser here, the packet text is passed through
			// CommonUtils.converLogXmlTagInfo with the sdkLoginToken open and close tags before it
			// goes to the state_pkg log. The log line is therefore that converted string rather
			// than emoPacket.toString() itself.
			String loginTokenLog = CommonUtils.converLogXmlTagInfo(
					emoPacket.toString(), "<sdkLoginToken>",
					"</sdkLoginToken>");
			Logger.writeLog("state_pkg", Log.INFO, loginTokenLog);
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			SdkLoginTokenXmlHandler handler = new SdkLoginTokenXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Returned as the handler's getter provides it after a full parse; an empty body
				// never reaches here because of the length check above.
				return handler.getSdkLoginToken();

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"sdklogintoken receive content is null.");
		}
	}

	/**
	 * Returns the SceneEntity list that MobileOfficeServiceXmlHandler collects. Its SAX and I/O
	 * failure messages begin with "MobileOfficeService", which marks this reply in logs.
	 */
	public static List<SceneEntity> parseMobileOfficeServiceReceive(byte[] data)

	throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"MobileOfficeService receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			MobileOfficeServiceXmlHandler handler = new MobileOfficeServiceXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// The list comes from the handler only after parsing the entire body.
				return handler.getSceneEntityList();
			} catch (UnsupportedEncodingException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"UnsupportedEncodingException happen.");
			} catch (ParserConfigurationException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"MobileOfficeService  happen.");
			} catch (SAXException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"MobileOfficeService SAXException happen.");
			} catch (IOException e) {
				CommonUtils.saveExceptionToFile("state", e);
				throw new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,
						"MobileOfficeService IOException happen.");
			}

		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"MobileOfficeService receive content is null.");
		}

	}

	/**
	 * Returns the NewMdmPolicyEntity from NewMdmPolicyXmlHandler. Unlike parseMdmPolicyReceive, it
	 * does not pass the raw body to MdmPolicySetting.
	 */
	public static NewMdmPolicyEntity parseNewMdmPolicyReceive(byte[] data)
			throws InodeException {
		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"new mdm policy receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			NewMdmPolicyXmlHandler handler = new NewMdmPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Read once parse has returned; any parser exception skips it.
				return handler.getNewMdmPolicyEntity();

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"new mdm policy receive content is null.");
		}
	}

	/**
	 * Returns nothing; the body is run through CurrentMobileOfficeInfoXmlHandler. Unlike
	 * parseDeviceInfoReceive, no handler exception is checked afterwards, so only parser or format
	 * failures reach the caller.
	 */
	public static void parseCurrentMobileOfficeReceive(byte[] receivedData)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(receivedData);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"device info receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			CurrentMobileOfficeInfoXmlHandler handler = new CurrentMobileOfficeInfoXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				// No getter is called after this parse; a normal return is the only result.
				parser.parse(is, handler);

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"device info receive content is null.");
		}

	}

	/**
	 * Returns the string that SdkTokenExtendXmlHandler extracts. The packet is logged with plain
	 * toString, not through the tag conversion used for the login token.
	 */
	public static String parseSdkTokenExtendReceive(byte[] data)
			throws InodeException {

		EmoPacket emoPacket = EmoPacket.fromData(data);

		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"SdkTokenExtend receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			SdkTokenExtendXmlHandler handler = new SdkTokenExtendXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Handed back as the handler provides it after the whole body has been parsed.
				return handler.getSdkTokenExtend();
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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"SdkTokenExtend receive content is null.");
		}
	}

	/**
	 * Returns the SdkPolicy built by SdkPolicyXmlHandler, following the same null check, logging,
	 * length check and fresh parser steps as the other packet parsers.
	 */
	public static SdkPolicy parseSdkPolicyReceive(byte[] data)
			throws InodeException {
		EmoPacket emoPacket = EmoPacket.fromData(data);
		if (emoPacket == null) {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"SdkPolicy receive packet is null or illegal.");
		} else {
			Logger.writeLog("state_pkg", Log.INFO, emoPacket.toString());
		}

		EmoPacketHeader header = emoPacket.getHeader();

		if (header.contentLength > 0) {
			String xmlContent = emoPacket.getContentString();
			SdkPolicyXmlHandler handler = new SdkPolicyXmlHandler();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				InputSource is = new InputSource();
				StringReader sr = new StringReader(xmlContent);
				is.setCharacterStream(sr);
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, handler);
				// Reached only after a parse with no exception; failures become
				// PKG_PARSE_DATA_ERROR after the original is saved under the state tag.
				return handler.getSdkPolicy();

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
		} else {
			throw new InodeException(ErrorCode.PKG_FORMAT_ERROR,
					"SdkPolicy receive content is null.");
		}
	}
}
