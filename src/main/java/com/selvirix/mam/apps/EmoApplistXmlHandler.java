/*
 * Parses an application-list reply into EmoApplistMsg: each remoteApp, localApp or webApp element
 * becomes an AppDispData tagged "remote", "local" or "web", and the wait, policy, resource-address
 * and port elements fill message-level fields. Text is gathered in sb between a start tag and its
 * end tag and applied when the tag closes. When an app element closes, or an item closes while an
 * app is open, addAppInfo completes the app's resource addresses from the ports and addresses
 * parsed so far. The handler also writes shared state: the applicationID goes to
 * MainApplicationLogic, the ports are saved through DBInodeParam, and endDocument may start the
 * upgrade process.
 */
package com.selvirix.mam.apps;

import android.text.TextUtils;

import com.selvirix.application.EmoSetting;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MessageHandler;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.AppDispData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmoApplistXmlHandler extends MessageHandler<EmoApplistXmlHandler.EmoApplistMsg>
{

    private EmoApplistMsg emoMessage;

    private StringBuilder sb;
    private AppDispData   appInfo;
    private InodeException exception;

    String                currentType = "";
    /**
     * Set when the first applicationID element is handled, so that any later applicationID in the
     * same document is treated as an extra one.
     */
    private boolean ifMoreInode = false;

    @Override
    public EmoApplistMsg getMessage() throws InodeException
    {
        if (exception != null)
        {
            throw exception;
        }
        return emoMessage;
    }

    @Override
    public void startDocument() throws SAXException
    {
        this.emoMessage = new EmoApplistMsg();
        sb = new StringBuilder();

        super.startDocument();
        // Reset together with exception for each document, so a reused handler starts with no
        // applicationID seen and no error left over from an earlier parse.
        ifMoreInode = false;
        exception = null;
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
        Logger.writeLog("upgrade", 4, "[EmoApplistXmlHandler]Parse 3012Package done,check if need to send iNode upgrade message:"
                                           + MainApplicationLogic.getInstance().isIfSendInodeUpgradeMessageAfterLogin());
        // The block runs when the upgrade message has not yet been sent after login, or when an
        // upgrade check was requested. It sets the first flag and clears the second, so a parse
        // with both flags false runs it and leaves (true, false); a later parse with those values
        // skips it until the check flag is set again.
        if (!MainApplicationLogic.getInstance().isIfSendInodeUpgradeMessageAfterLogin() ||
                MainApplicationLogic.getInstance().isIfCheckInodeUpgrade()) 
        {
            Logger.writeLog("upgrade", 4, "[EmoApplistXmlHandler]Send 3012Package.");
            // 优化流程，登录成功需要加载3012之后调用升级接口判断版本
            if (!MainApplicationLogic.getInstance().isIfSendInodeUpgradeMessageAfterLogin())
            {
                MainApplicationLogic.getInstance().setIfSendInodeUpgradeMessageAfterLogin(true);
            }
            
            if (MainApplicationLogic.getInstance().isIfCheckInodeUpgrade())
            {
                MainApplicationLogic.getInstance().setIfCheckInodeUpgrade(false);
            }         
            
            // The upgrade starts only when DBInodeParam reports the string "true". The
            // applicationID passed is whatever endElement left, which is empty if the reply named
            // more than one.
            if (DBInodeParam.getIfNewServer().equals("true")) {
                String applicationID = MainApplicationLogic.getInstance().getApplicationID();
                Logger.writeLog("upgrade", 3, "[AppsRunnable]iNode Upgrade by EMO,applicationID is:" + applicationID);
                
                MainApplicationLogic.getInstance().getMessageProcess().startUpdateProcessEMO(EmoSetting.getEmoProtocol(), applicationID);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        this.sb.setLength(0);
        // Each app element starts a new AppDispData, and the setters in endElement write to it
        // until the element closes.
        if ("remoteApp".equalsIgnoreCase(qName))
        {
            this.appInfo = new AppDispData("remote");
        } else if ("localApp".equalsIgnoreCase(qName))
        {
            this.appInfo = new AppDispData("local");
        } else if ("webApp".equalsIgnoreCase(qName))
        {
            this.appInfo = new AppDispData("web");
        } else if ("exception".equalsIgnoreCase(qName))
        {
            this.exception = new InodeException();
        }

        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if ("applicationID".equalsIgnoreCase(qName))
        {
            // With a single applicationID the value is stored. A second one in the same reply
            // clears the stored ID to "", and any further ones leave it empty because ifMoreInode
            // stays true.
            if(!ifMoreInode){
                MainApplicationLogic.getInstance().setApplicationID(this.sb.toString());
                ifMoreInode = true;
                Logger.writeLog("upgrade", 4,"Get iNode applicationID is:" +sb.toString());
            }else{
                Logger.writeLog("upgrade", 4,"Access more than one iNode when parse 3012 package.");
                MainApplicationLogic.getInstance().setApplicationID("");
            }
            
        }else if ("appId".equalsIgnoreCase(qName))
        {
            this.appInfo.setAppId(this.sb.toString());
        } 
        else if ("name".equalsIgnoreCase(qName))
        {
            this.appInfo.setAppName(this.sb.toString());
        } else if ("iconUrl".equalsIgnoreCase(qName))
        {
            this.appInfo.setIconUrl(this.sb.toString());
        } else if ("appClass".equalsIgnoreCase(qName))
        {
            this.appInfo.setCategory(this.sb.toString());
        } else if ("type".equalsIgnoreCase(qName))
        {
            this.appInfo.setRemotetType(this.sb.toString());
        } else if ("webUrl".equalsIgnoreCase(qName))
        {
            this.appInfo.setWebUrl(this.sb.toString());
        } else if ("ifUniformLogin".equalsIgnoreCase(qName))
        {
            // Only the exact text "1" counts as true, here and in isBase64 and authorizeFlag;
            // "true", "01" or text with spaces gives false.
            this.appInfo.setIfUniformLogin("1".equals(this.sb.toString()));
        } else if ("loginParameter".equalsIgnoreCase(qName))
        {
            this.appInfo.setLoginParameter(this.sb.toString());
        } else if ("uniformLoginType".equalsIgnoreCase(qName))
        {
            // There is no catch around Integer.valueOf here or in secretType, isShowTopBar,
            // shortVersion and httpPort, so text that is not a number, or empty text, throws
            // NumberFormatException out of this callback.
            this.appInfo.setUniformLoginType(Integer.valueOf(this.sb.toString()));
        } else if ("secretType".equalsIgnoreCase(qName))
        {
            this.appInfo.setSecretType(Integer.valueOf(this.sb.toString()));
        } else if ("isBase64".equalsIgnoreCase(qName))
        {
            this.appInfo.setIsBase64("1".equals(this.sb.toString()));
        } else if ("isShowTopBar".equalsIgnoreCase(qName))
        {
            this.appInfo.setIsShowTopBar(Integer.valueOf(this.sb.toString()));
        } else if ("postParam".equalsIgnoreCase(qName))
        {
            this.appInfo.setPostParam(this.sb.toString());
        } else if ("appKey".equalsIgnoreCase(qName))
        {
            this.appInfo.setAppKey(this.sb.toString());
        }else if ("parameterKey".equalsIgnoreCase(qName))
        {
            this.appInfo.setParameterKey(this.sb.toString());
        }else if ("shortVersion".equalsIgnoreCase(qName))
        {
            // Only the part before the first dot is kept as a number: "3.2.1" has index 1 and
            // gives 3, while "7" has no dot and gives 7.
            int index = this.sb.toString().indexOf(".");
            if (index >= 0)
            {
                this.appInfo.setShortVersion(Integer.valueOf(this.sb.toString().substring(0, index)));
            }
            else
            {
                this.appInfo.setShortVersion(Integer.valueOf(this.sb.toString()));
            }
        }else if ("authorizeFlag".equalsIgnoreCase(qName))
        {
            this.appInfo.setAuthorizeFlag(this.sb.toString().equals("1") ? true : false);
        }else if ("version".equalsIgnoreCase(qName))
        {
            this.appInfo.setVersion(this.sb.toString());
        }else if ("installType".equalsIgnoreCase(qName))
        {
            this.appInfo.setInstallType(this.sb.toString());
        }else if ("upgradeType".equalsIgnoreCase(qName))
        {
            this.appInfo.setUpdateType(this.sb.toString());
        }else if ("msgCountUrl".equalsIgnoreCase(qName))
        {
            this.appInfo.setMsgCountUrl(this.sb.toString());
        } 
        else if ("remoteApp".equalsIgnoreCase(qName) ||
                   "localApp".equalsIgnoreCase(qName)||
                   "webApp".equalsIgnoreCase(qName))
        {
            // The app is added at once, so only the ports and addresses already parsed at this
            // point go into its resource addresses.
            this.emoMessage.addAppInfo(appInfo);
            this.appInfo = null;
        } else if ("errorCode".equalsIgnoreCase(qName))
        {
            try
            {
                this.exception.setErrorCode(Integer.valueOf(this.sb.toString()));
            } catch (NumberFormatException e)
            {
                this.exception.setErrorCode(0);
            }
        }else if ("errorMsgZh".equalsIgnoreCase(qName))
        {
            this.exception.setErrorMsgZh(sb.toString());
        } else if ("errorMsgEn".equalsIgnoreCase(qName))
        {
            this.exception.setErrorMsgEn(sb.toString());
        }else if ("waitTime".equals(qName))
        {
            try
            {
                this.emoMessage.setWaitTime(Integer.valueOf(this.sb.toString()));
            } catch (NumberFormatException e)
            {
                this.emoMessage.setWaitTime(0);
            }
        } else if ("waitMessageZh".equalsIgnoreCase(qName))
        {
            this.emoMessage.setWaitMsgZh(sb.toString());
        } else if ("waitMessageEn".equalsIgnoreCase(qName))
        {
            this.emoMessage.setWaitMsgEn(sb.toString());
        } 
        else if ("policyId".equalsIgnoreCase(qName))
        { 
            this.emoMessage.setPolicyId(sb.toString());
        } 
        else if ("resInnerAddress".equals(qName))
        {
            this.emoMessage.setResInnerAddress(sb.toString());
        } 
        else if ("resOuterAddress".equalsIgnoreCase(qName))
        {
            this.emoMessage.setResOuterADdress(sb.toString());
        } 
        else if ("httpPort".equalsIgnoreCase(qName))
        { 
            this.emoMessage.setHttpPort(Integer.valueOf(sb.toString()));
            // The same text is parsed again for DBInodeParam, so the message and the saved port
            // hold the same number.
            DBInodeParam.saveResHttpPort(Integer.valueOf(sb.toString()));
        } 
        else if ("httpsPort".equalsIgnoreCase(qName))
        { 
            // An empty httpsPort element leaves the port at 0, so the address methods use their
            // other branches, and nothing is saved.
            if(!TextUtils.isEmpty(sb.toString()))
            {
                this.emoMessage.setHttpsPort(Integer.valueOf(sb.toString()));
                DBInodeParam.saveResHttpsPort(Integer.valueOf(sb.toString()));
            }
        }
        else if ("postHtmlUrl".equalsIgnoreCase(qName))
        { 
            this.emoMessage.setPostHtmlUrl(sb.toString());
        } 
        else if ("postHtmlUrlFinger".equalsIgnoreCase(qName))
        { 
            this.emoMessage.setPostHtmlFinger(sb.toString());
        } 
        this.sb.setLength(0);
        
        // Checked after the main chain, so an item element also adds the current appInfo, if an
        // app element is still open.
        if("item".equalsIgnoreCase(qName) && this.appInfo != null)
        {
            this.emoMessage.addAppInfo(appInfo);
            this.appInfo = null;
        }
        super.endElement(uri, localName, qName);

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        this.sb.append(ch, start, length);
        super.characters(ch, start, length);
    }

    /**
     * Holds the app list and the reply-level values. Its port and address fields are read both
     * when an app is added and when getInnerSrv or getOuterSrv is called.
     */
    public static class EmoApplistMsg
    {
        private List<AppDispData> appList;

        private int waitTime;
        private String waitMsgZh;
        private String waitMsgEn;
        
        private String policyId;
        
        private int httpPort;
        private int httpsPort;
        
        /**
         * These start as "", so the isEmpty checks in getInnerSrv and getOuterSrv work when the
         * reply leaves the elements out.
         */
        private String postHtmlUrl = "";
        private String postHtmlFinger = "";
        
        private String resInnerAddress ="";
        private String resOuterADdress = "";

        public EmoApplistMsg()
        {
            this.appList = new ArrayList<AppDispData>();
        }

        public void addAppInfo(AppDispData appInfo)
        {
            //设置只反全地址
            if (appInfo.getResInnerAddress() == null || "".equals(appInfo.getResInnerAddress())) {
                if (this.httpsPort>0) {
                    appInfo.setResInnerAddress(resInnerAddress + ":" + this.httpsPort);
                }else if (this.httpPort>0) {
                    appInfo.setResInnerAddress(resInnerAddress + ":" + this.httpPort);
                } else {
                    appInfo.setResInnerAddress(resInnerAddress);
                }
            }
            if (appInfo.getResOuterAddress() == null || "".equals(appInfo.getResOuterAddress())) {
                if (this.httpsPort>0) {
                    appInfo.setResOuterAddress(resOuterADdress+ ":" + this.httpsPort);
                }else if (this.httpPort>0) {
                    appInfo.setResOuterAddress(resOuterADdress+ ":" + this.httpPort);
                } else {
                    appInfo.setResOuterAddress(resOuterADdress);
               }
            }
           
            this.appList.add(appInfo);
        }
        
        public List<AppDispData> getAppInfo()
        {
            return this.appList;
        }
        
        public void setWaitTime(int waitTime)
        {
            this.waitTime = waitTime;
        }
        
        public int getWaitTime()
        {
            return this.waitTime;
        }
        
        public void setWaitMsgZh(String msg)
        {
            this.waitMsgZh = msg;
        }
        
        public void setWaitMsgEn(String msg)
        {
            this.waitMsgEn = msg;
        }
        
        public void setPolicyId(String policyId)
        {
            this.policyId = policyId;
        }
        
        public String getWaitMsgZh()
        {
            return this.waitMsgZh;
        }
        
        public String getWaitMsgEn()
        {
            return this.waitMsgEn;
        }
        
        public String getPolicyId()
        {
            return this.policyId;
        }
        public void setHttpPort(int httpPort)
        {
            this.httpPort = httpPort;
        }
        public void setHttpsPort(int port)
        {
            this.httpsPort = port;
        }
        public void setPostHtmlUrl(String postHtmlUrl)
        {
            this.postHtmlUrl = postHtmlUrl;
        }
        public String getPostHtmlUrl()
        {
            return this.postHtmlUrl;
        }
        public void setPostHtmlFinger(String postHtmlFinger)
        {
            this.postHtmlFinger = postHtmlFinger;
        }
        public String getPostHtmlFinger()
        {
            return this.postHtmlFinger;
        }
        public void setResInnerAddress(String resInnerAddress)
        {
            this.resInnerAddress = resInnerAddress;
        }
        public void setResOuterADdress(String resOuterADdress)
        {
            this.resOuterADdress = resOuterADdress;
        }

        /**
         * Unlike addAppInfo, this appends only the HTTPS port: with httpsPort 0 and httpPort 80 it
         * returns the address alone, and an empty address gives "" with no port.
         */
        public String getInnerSrv()
        {
            String  url = "";
            if (!resInnerAddress.isEmpty()) {
                if (this.httpsPort>0) {
                    url =  resInnerAddress + ":" + this.httpsPort;
                }else {
                    url = resInnerAddress;
                }
            }
            return url;
        }
        public String getOuterSrv()
        {
            String  url = "";
            if (!resOuterADdress.isEmpty()) {
                if (this.httpsPort>0) {
                    url =  resOuterADdress + ":" + this.httpsPort;
                }else {
                    url = resOuterADdress;
                }
            }
            return url;
        }
       
    }
}
