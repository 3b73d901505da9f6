/*
 * Parses a heartbeat response with SAX callbacks into one InodeResouceInfo, and writes a few of
 * its values to DBInodeParam as they arrive. startDocument creates the text buffer, and
 * startElement clears it and creates the entity when content opens. characters appends text, and
 * endElement trims the buffer and picks a setter by the element's local name. Flags are true only
 * for the text "1", and numbers go through Integer.valueOf or Long.valueOf. A failure on one
 * element is stored as an InodeException in a field rather than thrown, so parsing continues with
 * the next element.
 */
package com.selvirix.maintain.xml;

import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeResouceInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 心跳数据包xml解析类
 */
public class HeartBeatXmlHandler extends MTBaseXmlHandler
{
    /**
     * Null until a content element opens, and replaced by a fresh object each time one does, so
     * only the last content block is kept.
     */
    private InodeResouceInfo resInfo;
    
    /**
     * Text collected since the most recent start tag, shared between characters and endElement.
     */
    private StringBuilder builder;
    
    /**
     * Set when an exception element opens or when endElement fails on a value; this class never
     * throws it.
     */
    private InodeException exception = null;
    
    /**
     * Returns null if the document had no content element or parsing has not started.
     */
    public InodeResouceInfo getResInfo()
    {
        return resInfo;
    }
    
    public void startDocument() throws SAXException
    {
        super.startDocument();
        // The buffer is created here rather than at declaration, so startElement and characters
        // depend on startDocument having run first.
        builder = new StringBuilder();
    }
    
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }
    
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, name, attributes);
        if ("content".equalsIgnoreCase(localName))
        {
            resInfo = new InodeResouceInfo();
        }
        else if ("exception".equalsIgnoreCase(localName))
        {
            exception = new InodeException();
        }
        // Clearing on every start tag means a leaf's end tag sees only its own text; a parent's
        // end tag still sees the text gathered since its last child opened.
        builder.setLength(0);
    }
    
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // SAX may split one text node over several calls, so chunks are appended here and joined
        // only at the end tag.
        builder.append(ch, start, length);
        super.characters(ch, start, length);
    }
    
    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        super.endElement(uri, localName, name);
        // Trimmed so that indentation and line breaks around the text do not reach the setters or
        // the number parsing.
        String value = builder.toString().trim();
        try
        {
            if ("deviceStatusFinger".equalsIgnoreCase(localName))
            {
                resInfo.setDeviceStatusFinger(value);
            }
            else if ("waterMarkFinger".equalsIgnoreCase(localName))
            {
                resInfo.setWaterMarkFinger(value);
            }
            else if ("statusConfigFinger".equalsIgnoreCase(localName))
            {
                resInfo.setStatusConfigFinger(value);
            }
            
            else if ("deviceStatus".equalsIgnoreCase(localName))
            {
                resInfo.setDeviceStatus(value);
            }
            else if ("reportDevLog".equalsIgnoreCase(localName))
            {
                // Only the exact text "1" enables reporting; "true", "01" or an empty element give
                // false.
                resInfo.setReportDevLog("1".equals(value));
            }
            else if ("devLogUploadUrl".equalsIgnoreCase(localName))
            {
                resInfo.setDevLogUploadUrl(value);
            }
            else if ("reportChangableDevInfo".equalsIgnoreCase(localName))
            {
                resInfo.setReportChangableDevInfo("1".equals(value));
            }
            else if ("reportLocalAppInfo".equalsIgnoreCase(localName))
            {
                resInfo.setReportLocalAppInfo("1".equals(value));
            }
            else if ("heartBeatInterval".equalsIgnoreCase(localName))
            {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text such
                // as "60s", and the catch below records it, so this setter is skipped.
                resInfo.setHeartbeatInterval(Integer.valueOf(value));
            }
            else if ("passwordPolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setPwdPolicyFinger(value);
            }
            else if ("limitPolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setLimitPolicyFinger(value);
            }
            else if ("mobileOfficeFinger".equalsIgnoreCase(localName))
            {
                resInfo.setMobileOfficeFinger(value);
            }
            
            else if ("softwarePolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setSoftwarePolicyFinger(value);
            }
            else if ("checkPolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setCheckPolicyFinger(value);
            }
            else if ("wifiPolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setWifiPolicyFinger(value);
            }
            
            else if ("batteryPolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setBatteryPolicyFinger(value);
            }
            else if ("advertisementPolicyFinger".equalsIgnoreCase(localName))
            {
                resInfo.setAdvertisementFinger(value);
            }
            else if ("batteryInterval".equalsIgnoreCase(localName))
            {
                resInfo.setBatteryInterval(Integer.valueOf(value));
            }
            else if ("locationInterval".equalsIgnoreCase(localName))
            {
                resInfo.setLocationInterval(Integer.valueOf(value));
            }
            else if ("locationReportInterval".equalsIgnoreCase(localName))
            {
                resInfo.setLocationReportInterval(Integer.valueOf(value));
            }
            else if ("terminalActionFinger".equalsIgnoreCase(localName))
            {
                resInfo.setTerminalActionFinger(value);
            }
            else if ("securityEmailFinger".equalsIgnoreCase(localName))
            {
                resInfo.setsecurityEmailFinger(value);
            }
            else if ("sdkConnectFinger".equalsIgnoreCase(localName))
            {
                resInfo.setSdkConnectFinger(value);
            }
            else if ("resInnerAddress".equalsIgnoreCase(localName))
            {
                resInfo.setResInnerAddress(value);
            }
            else if ("resOuterAddress".equalsIgnoreCase(localName))
            {
                resInfo.setResOuterAddress(value);
            }
            else if ("httpPort".equalsIgnoreCase(localName))
            {
                resInfo.setHttpPort(Integer.valueOf(value));
                // The port is also written to DBInodeParam, parsed a second time from the same
                // text, which gives the same number.
                DBInodeParam.saveResHttpPort(Integer.valueOf(value));
            }
            else if ("natHttpPort".equalsIgnoreCase(localName))
            {
                int natPort = 0;
                try
                {
                	// Unlike httpPort, an empty or bad value here falls back to 0 instead of
                	// recording an error.
                	natPort = Integer.valueOf(value);
                }
                catch (Exception e)
                {
                }
                resInfo.setNatPort(natPort);
                // Once the NAT port is set, the outer APK address is read back from resInfo and
                // saved; the content end tag saves it again.
                DBInodeParam.saveApkOutterUrl(resInfo.getApkResOuterAddress());
            }
            else if ("configPolicyId".equalsIgnoreCase(localName))
            {
                resInfo.setConfigPolicyId(value);
            }
            else if ("securityPolicyId".equalsIgnoreCase(localName))
            {
                resInfo.setSecurityPolicyId(value);
            }
            else if ("mailPolicyId".equalsIgnoreCase(localName))
            {
                resInfo.setMailPolicyId(value);
            }
            else if ("iNodeResUrl".equalsIgnoreCase(localName))
            {
                resInfo.setInodeResUrl(value);
            }
            else if ("iNodeStartResuRL".equalsIgnoreCase(localName))
            {
                resInfo.setInodeStartResUrl(value);
            }
            else if ("resInvaildTime".equalsIgnoreCase(localName))
            {
                // Parsed as Long, so values above Integer.MAX_VALUE (2147483647) still fit.
                resInfo.setResInvalidTime(Long.valueOf(value));
            }
            else if ("isGetPolicy".equalsIgnoreCase(localName))
            {
                resInfo.setIsGetPolicy("1".equals(value));
            }
            else if ("httpsPort".equalsIgnoreCase(localName))
            {
                // An empty httpsPort is skipped, leaving both resInfo and the stored HTTPS port
                // untouched; non-empty text that is not a number still reaches the
                // NumberFormatException catch.
                if (!TextUtils.isEmpty(value))
                {
                    resInfo.setHttpsPort(Integer.valueOf(value));
                    DBInodeParam.saveResHttpsPort(Integer.valueOf(value));
                }
            }
            else if ("content".equalsIgnoreCase(localName))
            {
            	//保存内外网APK地址
            	DBInodeParam.saveApkInnserUrl(resInfo.getApkResInnerAddress());
            	// content encloses the other elements, so its end tag comes after their setters
            	// have run, and both saved addresses reflect the values they set.
            	DBInodeParam.saveApkOutterUrl(resInfo.getApkResOuterAddress());
            }
            //白名单默认指纹
            else if ("emoAppListHash".equalsIgnoreCase(localName)) {
            	resInfo.setEmoAppListHash(value);
			}
            //客户端异常日志上传url
            else if ("clientErrorLogUploadUrl".equalsIgnoreCase(localName)) {
            	resInfo.setClientLogUploadUrl(value);
            	// The upload URL is stored in DBInodeParam right away, as well as being kept on
            	// resInfo.
            	DBInodeParam.saveLogUploadUrl(value);
			}
        }
        catch (NumberFormatException e)
        {
            // This catch comes before the general one because NumberFormatException is a subclass
            // of Exception. Its message names the element and the raw text, for example
            // element=heartBeatInterval, value=abc.
            exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "number format error." +
                    "element=" + localName + ", value=" + value);
        }
        catch (Exception e)
        {
        	// Any other failure is written to the "mdm" exception file before being wrapped. One
        	// example is a NullPointerException when a field element appears before content opens.
        	CommonUtils.saveExceptionToFile("mdm",e);
            exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR,"element=" + localName + ", value=" + value);
        }
    }
}
