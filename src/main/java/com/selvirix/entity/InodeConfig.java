/*
 * Holds the app's customization settings in one instance per process, which getInodeConfig creates
 * on its first call. Most members are plain flags and strings that other code sets and reads back:
 * offered login types, server addresses and ports, password and certificate options, branding text
 * and extra links. setBgLogin and setBgMainpage do more. They pick the application object for the
 * running process and, unless the theme was already changed, write the packaged background picture
 * to the theme directory and store theme color style 0. The template setters fill parallel alias
 * and address lists, and the color getters turn stored hex text into opaque ARGB color ints.
 */
package com.selvirix.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvirix.R;
import com.selvirix.application.BaseApplication;
import com.selvirix.application.LauncherApplicationLogic;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.ProcessUtil;
import com.selvirix.database.DBInodeParam;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, with a fixed serialVersionUID, so a written-out instance can be read back as long
 * as the field layout stays compatible.
 */
public class InodeConfig implements Serializable {
    private static final long serialVersionUID = -7894118324405602397L;

    /**
     * Null until getInodeConfig first runs. After that, every caller in the process shares the
     * same object.
     */
    private static InodeConfig configSingleton = null;

    /**
     * Branding strings start null, because they have no initializer, and stay null until a setter
     * stores a value.
     */
    private String appName;

    private String appVersion;

    private String appIcon;

    /**
     * Only whether this text is empty is used, inside setBgLogin. The picture written to the theme
     * directory comes from the bundled drawable, not from this value.
     */
    private String bgLogin;

    private String iconLogin;

    private String bgMainpage;

    private String loginText;

    /**
     * Color fields hold hex text without an alpha part. The matching getters add full alpha and
     * parse the text on every call rather than caching an int.
     */
    private String colorLogintxt;

    private String colorLogintabletxt;

    private String colorLoginbtntxt;

    private String colorLoginbtnbg;

    private String colorMainpgbar;

    private String colorMainpageapptxt;

    private boolean emoIfuse;

    private boolean mdmIfuse;

    private boolean mamIfuse;

    private boolean autoLogin;

    private boolean pwdSwitch = true;

    /**
     * The four type flags are independent booleans with separate setters. Nothing here forces
     * exactly one of them, so several login types can be selected at once.
     */
    private boolean typeEmo;

    private boolean typeVpn;

    private boolean typePortal;

    private boolean typeWlan;

    /**
     * Starts as an empty string rather than null, so string methods can be called on it before
     * setEmoAddr runs. emoPort has no initializer and starts null.
     */
    private String emoAddr = "";

    private String emoPort;

    /**
     * Starts empty like emoAddr. vpnDomain, portalAddr and wlanAddr have no initializer and start
     * null.
     */
    private String vpnAddr = "";

    private String vpnDomain;

    private String portalAddr;

    private String portalSertype;

    private String portalSertypeDesc;

    private String wlanAddr;

    /**
     * Starts as "0", and getWlanPort puts "0" back whenever an empty string was stored.
     */
    private String wlanPort = "0";

    private boolean vpnTemplateIfuse;

    private boolean emoTemplateIfuse;

    /**
     * Filled only by setVpnTemplateList, in step with listTemplateAddr, so the alias at index i
     * belongs to the address at the same index.
     */
    private ArrayList<String> listTemplateAlias = new ArrayList<String>();

    private ArrayList<String> listTemplateAddr = new ArrayList<String>();

    /**
     * Filled only by setEmoTemplateList, in step with listEmoTemplateAddr, with the same index
     * pairing as the VPN lists.
     */
    private ArrayList<String> listEmoTemplateAlias = new ArrayList<String>();

    private ArrayList<String> listEmoTemplateAddr = new ArrayList<String>();

    /**
     * Holds the exact list passed to setVpnTemplateList, and is null until that setter runs.
     * listEmoTemplate works the same way for setEmoTemplateList.
     */
    private List<Template> listVpnTemplate;

    private List<Template> listEmoTemplate;

    private boolean privateType;

    private boolean companyType;

    private boolean otherType;

    private boolean vpnBaseOnRoute;

    private boolean smsVertify;

    private boolean smsVertifyIMC;//是否使用短信验证码登录认证

    private boolean dynamicPwd;

    private boolean resetPwd;

    private boolean modifyPwd;

    private String resetpwdAddr;

    private String modifyPwdAddr;

    private boolean SPCIfuse;

    private boolean useResetThirdServer;

    private boolean loadBills;

    private boolean smsLogReport;

    private boolean useCertLoginLapp;

    private boolean callLogReport;

    private boolean ifRemoteSetApp;

    private boolean showPlatformName;

    private boolean themeSetting = true;

    /**
     * Defaults to off. GesturePasswordInterval below is kept as text, starts empty, and is not
     * parsed anywhere in this class.
     */
    private boolean GesturePassword = false;

    private String GesturePasswordInterval = "";

    private boolean aboutModifyPwd;

    private String aboutModifyPwdAddr;

    /**
     * Reassigned at the start of every setBgLogin and setBgMainpage call to the application object
     * of the running process. It is read only inside those two setters.
     */
    private BaseApplication bApplicationContext;

    private String copyrightCn = "";

    private String copyrightEn = "";

    private boolean clientCanRepeal;

    private boolean backPressLogout;
    
    
    //定制外嵌页面信息,是否启用,url
 	private boolean isOtherExtend;
 		
 	/**
 	 * The extra page path and name start null; only the isOtherExtend flag has a defined default.
 	 */
 	private String OtherExtendPath;
 	
 	private String OtherExtendName;
 	
 	private boolean ifPortalAuthNoSense;
 
    /**
     * Created eagerly, so getDesktopConfigEntity returns an object even when nothing was set.
     * setDesktopConfigEntity replaces the reference outright.
     */
    private SecDesktopConfigEntity desktopConfigEntity = new SecDesktopConfigEntity();

    //最终配置的主题颜色
    private int CustomThemeColorStyle;

    private boolean ifUseSXFSDKFlag;

    //是否使用vpn backup server功能
    private boolean ifVpnBackupCustom = false;

    /**
     * Backup address and domain default to empty strings. Their values matter only together with
     * ifVpnBackupCustom, which starts false.
     */
    private String vpnBackupAddr = "";

    private String vpnBackupDomain = "";

    /**
     * Defaults to a backup server type constant from CommonConstant until setVpnBackupType stores
     * another value.
     */
    private String vpnBackupType = CommonConstant.BACKUP_VPNSERVER_TYPE_H3C;

    private boolean ifModifyPwdAfterLogin = false;

    //标签列表
    private ArrayList<String> listTabs = new ArrayList<>();
    
    //定制证书错误弹框中显示的USIM卡信息
    private boolean usimCert;
    
    private boolean tfCardCert;//是否支持TF卡读取证书认证
	
    private boolean usimCertDomain;
  
    //定制FAQ访问链接的信息,是否启用,url
    private boolean faqDis;
	
    private String faqPath;
  
    //定制忘记密码访问链接的信息,是否启用,url
    private boolean isShowForgetPassword;
	
    private String forgetPasswordPath;

    private String forgetPasswordName;


    /**
     * Holds only the in-memory style. setBgLogin and setBgMainpage write style 0 through
     * DBInodeParam and leave this field unchanged.
     */
    public int getCustomThemeColorStyle() {
        return CustomThemeColorStyle;
    }

    public void setCustomThemeColorStyle(int customThemeColorStyle) {
        this.CustomThemeColorStyle = customThemeColorStyle;
    }

    public boolean isIfUseSXFSDKFlag() {
        return ifUseSXFSDKFlag;
    }

    public void setIfUseSXFSDKFlag(boolean ifUseSXFSDKFlag) {
        this.ifUseSXFSDKFlag = ifUseSXFSDKFlag;
    }

    public SecDesktopConfigEntity getDesktopConfigEntity() {
        return desktopConfigEntity;
    }

    public void setDesktopConfigEntity(SecDesktopConfigEntity desktopConfigEntity) {
        this.desktopConfigEntity = desktopConfigEntity;
    }
    
    
    
    public boolean isTfCardCert() {
		return tfCardCert;
	}

	public void setTfCardCert(boolean tfCardCert) {
		this.tfCardCert = tfCardCert;
	}
	


	public boolean isFaqDis() {
	    return faqDis;
	}

	public void setFaqDis(boolean faqDis) {
	    this.faqDis = faqDis;
	}

	public String getFaqPath() {
		return faqPath;
	}

	public void setFaqPath(String faqPath) {
		this.faqPath = faqPath;
	}

	public boolean isShowForgetPassword() {
		return isShowForgetPassword;
	}

	public void setShowForgetPassword(boolean isShowForgetPassword) {
		this.isShowForgetPassword = isShowForgetPassword;
	}

	public String getForgetPasswordPath() {
		return forgetPasswordPath;
	}

	public void setForgetPasswordPath(String forgetPasswordPath) {
		this.forgetPasswordPath = forgetPasswordPath;
	}

	public String getForgetPasswordName() {
		return forgetPasswordName;
	}

	public void setForgetPasswordName(String forgetPasswordName) {
		this.forgetPasswordName = forgetPasswordName;
	}

	public boolean isOtherExtend() {
        return isOtherExtend;
    }

    public void setOtherExtend(boolean isOtherExtend) {
        this.isOtherExtend = isOtherExtend;
    }

    public String getOtherExtendPath() {
        return OtherExtendPath;
    }

    public void setOtherExtendPath(String otherExtendPath) {
        OtherExtendPath = otherExtendPath;
    }

    public String getOtherExtendName() {
        return OtherExtendName;
    }

    public void setOtherExtendName(String otherExtendName) {
        OtherExtendName = otherExtendName;
    }
    
    
    public boolean isSmsVertifyIMC() {
        return smsVertifyIMC;
    }

    /**
     * Pairs with isSmsVertifyIMC even though the names differ, and stores the argument directly.
     */
    public void setIfSmsVertifyIMC(boolean ifCustom) {
        this.smsVertifyIMC = ifCustom;
    }

    public boolean isBackPressLogout() {
        return backPressLogout;
    }

    public void setBackPressLogout(boolean backPressLogout) {
        this.backPressLogout = backPressLogout;
    }

    public boolean getClientCanRepeal() {
        return clientCanRepeal;
    }

    public void setClientCanRepeal(boolean clientCanRepeal) {
        this.clientCanRepeal = clientCanRepeal;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public boolean getSPCIfuse() {
        return SPCIfuse;
    }

    public void setSPCIfuse(boolean SPCIfuse) {
        this.SPCIfuse = SPCIfuse;
    }

    public String getBgLogin() {
        return bgLogin;
    }

    /**
     * Stores the value, then syncs the login background in the theme directory. Callers must pass
     * a non-null string, because isEmpty is called on it whenever the theme is unchanged. If the
     * text is non-empty, the bundled bg_login picture is saved. If it is empty, a null bitmap is
     * saved under "bg_login", except when the current theme is 4.
     */
    public void setBgLogin(String bgLogin) {
        this.bgLogin = bgLogin;

        // Compares the running process name with the launcher process name to decide which
        // application object supplies resources and context for the writes below.
        String launcherProcessName = CommonConstant.LAUNCHER_PROCESS_NAME;
        String currentProcessName = ProcessUtil.getProcessName(ProcessUtil.getMyProcessId());

        // The constant is the receiver, so a null process name from ProcessUtil gives false and
        // selects the main application instance instead of throwing.
        if (launcherProcessName.equals(currentProcessName)) {
            Logger.writeLog("test", 5, "inodeconfig....instance is launcher.");
            bApplicationContext = LauncherApplicationLogic.getApplicationInstance();
        } else {
            bApplicationContext = MainApplicationLogic.getApplicationInstance();
        }

        // When DBInodeParam reports a changed theme, neither branch runs and the theme directory
        // is left as it is.
        if (!DBInodeParam.ifThemeChanged()) {
            if (!bgLogin.isEmpty()) {
                Logger.writeLog("test", 5, "instance  ......" + bApplicationContext);
                // The picture always comes from the packaged R.drawable.bg_login resource,
                // whatever text was stored in bgLogin.
                Bitmap bitmap = BitmapFactory.decodeResource(bApplicationContext.getResources(), R.drawable.bg_login);

                // getString on the drawable id yields the resource's text. For a value such as
                // "res/drawable/bg_login.png", the cut after the last '/' leaves "bg_login.png".
                // With no '/', lastIndexOf returns -1 and substring(0) keeps the whole string.
                String name = bApplicationContext.getString(R.drawable.bg_login);
                int spritIndx = name.lastIndexOf("/");
                name = name.substring(spritIndx + 1);

                Logger.writeLog("test", 5, "set bg login ,name is:" + name);
                // Saves the picture under the derived file name first, and only then stores color
                // style 0 through DBInodeParam.
                CommonUtils.saveBitmapToThemeDir(bApplicationContext, bitmap, name);
                DBInodeParam.saveCustomThemeColorStyle(0);//背景有变化，设置主题色为0
            } else if (SslvpnProviderUtils.getCurrentTheme(bApplicationContext) != 4) {
                CommonUtils.saveBitmapToThemeDir(bApplicationContext, null, "bg_login");
            }
        }
    }

    public String getIconLogin() {
        return iconLogin;
    }

    public void setIconLogin(String iconLogin) {
        this.iconLogin = iconLogin;
    }

    public String getBgMainpage() {
        return bgMainpage;
    }

    /**
     * Follows the same steps as setBgLogin for the main page background. It uses the bg_mainpage
     * drawable and the name "bg_mainpage" when clearing, and has the same non-null requirement on
     * its argument.
     */
    public void setBgMainpage(String bgMainpage) {
        this.bgMainpage = bgMainpage;
        String launcherProcessName = CommonConstant.LAUNCHER_PROCESS_NAME;
        String currentProcessName = ProcessUtil.getProcessName(ProcessUtil.getMyProcessId());
        if (launcherProcessName.equals(currentProcessName)) {
            Logger.writeLog("test", 5, "inodeconfig....instance is launcher.");
            bApplicationContext = LauncherApplicationLogic.getApplicationInstance();
        } else {
            bApplicationContext = MainApplicationLogic.getApplicationInstance();
        }
        if (!DBInodeParam.ifThemeChanged()) {
            if (!bgMainpage.isEmpty()) {
                Bitmap bitmap = BitmapFactory.decodeResource(bApplicationContext.getResources(), R.drawable.bg_mainpage);
                // Same name cut as in setBgLogin: only the text after the last '/' is kept as the
                // saved file name.
                String name = bApplicationContext.getString(R.drawable.bg_mainpage);
                int spritIndx = name.lastIndexOf("/");
                name = name.substring(spritIndx + 1);

                Logger.writeLog("inode", 4, "------------------------setbgmainpage");
                CommonUtils.saveBitmapToThemeDir(bApplicationContext, bitmap, name);
                // Like setBgLogin, this stores color style 0 right after saving the new picture.
                DBInodeParam.saveCustomThemeColorStyle(0);
            } else if (SslvpnProviderUtils.getCurrentTheme(bApplicationContext) != 4) {
                CommonUtils.saveBitmapToThemeDir(bApplicationContext, null, "bg_mainpage");
            }
        }
    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    /**
     * Builds an ARGB int by putting "ff" (full alpha) before the stored hex text, parsing it in
     * base 16 as a long, and casting to int. For "3366CC", "ff3366CC" parses to 4281558732, which
     * becomes -13408564 (0xFF3366CC) as an int. Null or empty text returns
     * CommonConstant.COLOR_INVALID. Text that is not hex makes Long.parseLong throw
     * NumberFormatException.
     */
    public int getColorLogintxt() {
        int colorLogintxtInt;
        if (null != colorLogintxt && !colorLogintxt.isEmpty()) {
            StringBuffer colorLogintxtTmp = new StringBuffer("ff");
            colorLogintxtTmp.append(colorLogintxt);
            // Parsing as a long handles values above Integer.MAX_VALUE, and the cast keeps the low
            // 32 bits. An 8-digit input such as "80FFFFFF" becomes "ff80FFFFFF", which casts to
            // 0x80FFFFFF, so the input's own alpha replaces the prefix.
            colorLogintxtInt = (int) Long.parseLong(colorLogintxtTmp.toString(), 16);
        } else {
            colorLogintxtInt = CommonConstant.COLOR_INVALID;
        }

        return colorLogintxtInt;
    }

    public void setColorLogintxt(String colorLogintxt) {
        this.colorLogintxt = colorLogintxt;
    }

    /**
     * Same conversion as getColorLogintxt, applied to colorLogintabletxt.
     */
    public int getColorLogintabletxt() {
        int colorLogintabletxtInt;
        if (null != colorLogintabletxt && !colorLogintabletxt.isEmpty()) {
            StringBuffer colorLogintabletxtTmp = new StringBuffer("ff");
            colorLogintabletxtTmp.append(colorLogintabletxt);
            colorLogintabletxtInt = (int) Long.parseLong(colorLogintabletxtTmp.toString(), 16);
        } else {
            colorLogintabletxtInt = CommonConstant.COLOR_INVALID;
        }

        return colorLogintabletxtInt;
    }

    public void setColorLogintabletxt(String colorLogintabletxt) {
        this.colorLogintabletxt = colorLogintabletxt;
    }

    /**
     * Same conversion as getColorLogintxt, applied to colorLoginbtntxt.
     */
    public int getColorLoginbtntxt() {
        int colorLoginbtntxtInt;
        if (null != colorLoginbtntxt && !colorLoginbtntxt.isEmpty()) {
            StringBuffer colorLoginbtntxtTmp = new StringBuffer("ff");
            colorLoginbtntxtTmp.append(colorLoginbtntxt);
            colorLoginbtntxtInt = (int) Long.parseLong(colorLoginbtntxtTmp.toString(), 16);
        } else {
            colorLoginbtntxtInt = CommonConstant.COLOR_INVALID;
        }

        return colorLoginbtntxtInt;
    }

    public void setColorLoginbtntxt(String colorLoginbtntxt) {
        this.colorLoginbtntxt = colorLoginbtntxt;
    }

    /**
     * Same conversion as getColorLogintxt, applied to colorLoginbtnbg.
     */
    public int getColorLoginbtnbg() {
        int colorLoginbtnbgInt;
        if (null != colorLoginbtnbg && !colorLoginbtnbg.isEmpty()) {
            StringBuffer colorLoginbtnbgTmp = new StringBuffer("ff");
            colorLoginbtnbgTmp.append(colorLoginbtnbg);
            colorLoginbtnbgInt = (int) Long.parseLong(colorLoginbtnbgTmp.toString(), 16);
        } else {
            colorLoginbtnbgInt = CommonConstant.COLOR_INVALID;
        }

        return colorLoginbtnbgInt;
    }

    public void setColorLoginbtnbg(String colorLoginbtnbg) {
        this.colorLoginbtnbg = colorLoginbtnbg;
    }

    /**
     * Same conversion as getColorLogintxt, applied to colorMainpgbar.
     */
    public int getColorMainpgbar() {
        int colorMainpgbarInt;
        if (null != colorMainpgbar && !colorMainpgbar.isEmpty()) {
            StringBuffer colorMainpgbarTmp = new StringBuffer("ff");
            colorMainpgbarTmp.append(colorMainpgbar);
            colorMainpgbarInt = (int) Long.parseLong(colorMainpgbarTmp.toString(), 16);
        } else {
            colorMainpgbarInt = CommonConstant.COLOR_INVALID;
        }

        return colorMainpgbarInt;
    }

    public void setColorMainpgbar(String colorMainpgbar) {
        this.colorMainpgbar = colorMainpgbar;
    }

    /**
     * Same conversion as getColorLogintxt, applied to colorMainpageapptxt.
     */
    public int getColorMainpageapptxt() {
        int colorMainapptxtInt;
        if (null != colorMainpageapptxt && !colorMainpageapptxt.isEmpty()) {
            StringBuffer colorMainapptxtTmp = new StringBuffer("ff");
            colorMainapptxtTmp.append(colorMainpageapptxt);
            colorMainapptxtInt = (int) Long.parseLong(colorMainapptxtTmp.toString(), 16);
        } else {
            colorMainapptxtInt = CommonConstant.COLOR_INVALID;
        }

        return colorMainapptxtInt;
    }

    public void setColorMainpageapptxt(String colorMainpageapptxt) {
        this.colorMainpageapptxt = colorMainpageapptxt;
    }

    public boolean getEmoIfuse() {
        return emoIfuse;
    }

    public void setEmoIfuse(boolean emoIfuse) {
        this.emoIfuse = emoIfuse;
    }

    public void setMdmIfuse(boolean ifuse) {
        mdmIfuse = ifuse;
    }

    public boolean getMdmIfuse() {
        return mdmIfuse;
    }

    public void setMamIfuse(boolean ifuse) {
        mamIfuse = ifuse;
    }

    public boolean getMamIfuse() {
        return mamIfuse;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Reads typeEmo, the flag written by setTypeEmo.
     */
    public boolean isEmoSelcet() {
        return typeEmo;
    }

    public void setTypeEmo(boolean select) {
        typeEmo = select;
    }

    public boolean isVpnSelect() {
        return typeVpn;
    }

    public void setTypeVpn(boolean select) {
        typeVpn = select;
    }

    public boolean isPortalSelect() {
        return typePortal;
    }

    public void setTypePortal(boolean select) {
        typePortal = select;
    }

    public boolean isWlanSelect() {
        return typeWlan;
    }

    public void setTypeWlan(boolean select) {
        typeWlan = select;
    }

    public String getEmoAddr() {
        return emoAddr;
    }

    public void setEmoAddr(String emo_addr) {
        emoAddr = emo_addr;
    }

    public String getEmoPort() {
        return emoPort;
    }

    public void setEmoPort(String emo_port) {
        emoPort = emo_port;
    }

    public String getVpnAddr() {
        return vpnAddr;
    }

    public void setVpnAddr(String vpn_addr) {
        vpnAddr = vpn_addr;
    }

    public String getVpnDomain() {
        return vpnDomain;
    }

    public void setVpnDomain(String vpn_domain) {
        vpnDomain = vpn_domain;
    }

    public String getPortalAddr() {
        return portalAddr;
    }

    public void setPortalAddr(String portal_addr) {
        portalAddr = portal_addr;
    }

    public String getPortalSertype() {
        return portalSertype;
    }

    public void setPortalSertype(String portal_sertype) {
        portalSertype = portal_sertype;
    }

    public String getWlanAddr() {
        return wlanAddr;
    }

    public void setWlanAddr(String wlan_addr) {
        wlanAddr = wlan_addr;
    }

    /**
     * Writes "0" back into the field when the stored port is empty, so callers get "0" rather than
     * an empty string. setWlanPort must not be given null, because isEmpty is called here.
     */
    public String getWlanPort() {
        if (wlanPort.isEmpty()) {
            wlanPort = "0";
        }

        return wlanPort;
    }

    public void setWlanPort(String wlan_port) {
        wlanPort = wlan_port;
    }

    public boolean isVpnTemplateIfuse() {
        return vpnTemplateIfuse;
    }

    public void setVpnTemplateIfuse(boolean ifuse) {
        vpnTemplateIfuse = ifuse;
    }

    public boolean isEmoTemplateIfuse() {
        return emoTemplateIfuse;
    }

    public void setEmoTemplateIfuse(boolean ifuse) {
        emoTemplateIfuse = ifuse;
    }

    /**
     * Keeps the passed list by reference, then appends each template's nick name and address to
     * the two derived lists in the same order. A null or empty list still replaces listEmoTemplate
     * but adds nothing to the derived lists.
     */
    public void setEmoTemplateList(List<Template> list) {
        listEmoTemplate = list;

        if (listEmoTemplate != null && !listEmoTemplate.isEmpty()) {
            for (Template temp : listEmoTemplate) {
                listEmoTemplateAlias.add(temp.getNickName());
                listEmoTemplateAddr.add(temp.getAddr());
            }
        }
    }

    public List<Template> getEmoTemplate() {
        return listEmoTemplate;
    }

    /**
     * Returns the list object itself, so a caller's changes to it are seen by every other reader
     * of this config.
     */
    public ArrayList<String> getEmoTemplateAliasList() {
        return listEmoTemplateAlias;
    }

    public ArrayList<String> getEmoTemplateAddrList() {
        return listEmoTemplateAddr;
    }

    /**
     * Same steps as setEmoTemplateList, feeding listTemplateAlias and listTemplateAddr from the
     * VPN templates.
     */
    public void setVpnTemplateList(List<Template> list) {
        listVpnTemplate = list;

        if (listVpnTemplate != null && !listVpnTemplate.isEmpty()) {

            for (Template temp : listVpnTemplate) {
                listTemplateAlias.add(temp.getNickName());
                listTemplateAddr.add(temp.getAddr());
            }
        }
    }

    public List<Template> getVpnTemplate() {
        return listVpnTemplate;
    }

    /**
     * Returns the live alias list; its index i matches index i of getVpnTemplateAddrList.
     */
    public ArrayList<String> getVpnTemplateAliasList() {
        return listTemplateAlias;
    }

    public ArrayList<String> getVpnTemplateAddrList() {
        return listTemplateAddr;
    }

    public boolean isPrivateType() {
        return privateType;
    }

    public void setPrivateType(boolean privateType) {
        this.privateType = privateType;
    }

    public boolean isCompanyType() {
        return companyType;
    }

    public void setCompanyType(boolean companyType) {
        this.companyType = companyType;
    }

    public boolean isOtherType() {
        return otherType;
    }

    public void setOtherType(boolean otherType) {
        this.otherType = otherType;
    }

    public boolean isSmsVertify() {
        return smsVertify;
    }

    public void setSmsVertify(boolean smsVertify) {
        this.smsVertify = smsVertify;
    }

    public boolean isDynamicPwd() {
        return dynamicPwd;
    }

    public void setDynamicPwd(boolean dynamicPwd) {
        this.dynamicPwd = dynamicPwd;
    }

    public boolean getPwdSwitch() {
        return true;
    }

    public void setPwdSwitch(boolean pwdSwitch) {
        this.pwdSwitch = pwdSwitch;
    }

    public boolean isResetPwd() {
        return resetPwd;
    }

    public void setResetPwd(boolean resetPwd) {
        this.resetPwd = resetPwd;
    }

    public String getResetpwdAddr() {
        return resetpwdAddr;
    }

    public void setResetpwdAddr(String resetpwdAddr) {
        this.resetpwdAddr = resetpwdAddr;
    }

    /**
     * Reads portalSertypeDesc, which only setPortal_sertype_desc writes.
     */
    public String getPortal_sertype_desc() {
        return portalSertypeDesc;
    }

    public void setPortal_sertype_desc(String portal_sertype_desc) {
        this.portalSertypeDesc = portal_sertype_desc;
    }

    public void setModifyPwd(boolean modifyPwd) {
        this.modifyPwd = modifyPwd;
    }

    public boolean isModifyPwd() {
        return modifyPwd;
    }

    public void setModifyPwdAddr(String modifyPwdAddr) {
        this.modifyPwdAddr = modifyPwdAddr;
    }

    public String getModifyPwdAddr() {
        return modifyPwdAddr;
    }

    public void setIfUseThirdServer(boolean useThirdServer) {
        this.useResetThirdServer = useThirdServer;
    }

    /**
     * Reads useResetThirdServer, the field written by setIfUseThirdServer.
     */
    public boolean getIfUseThirdServer() {
        return useResetThirdServer;
    }

    public void setIsLoadBills(boolean isLoadBills) {
        this.loadBills = isLoadBills;
    }

    public boolean isLoadBills() {
        return loadBills;
    }


    //是否上报短信记录
    public boolean isSmsLogReport() {
        return smsLogReport;
    }

    public void setSmsLogReport(boolean smsLogReport) {
        this.smsLogReport = smsLogReport;
    }

    //是否上报通话记录
    public boolean isCallLogReport() {
        return callLogReport;
    }

    public void setCallLogReport(boolean smsLogReport) {
        this.callLogReport = smsLogReport;
    }

    public boolean isRemoteAppCustom() {
        return ifRemoteSetApp;
    }


    public void setIfRemoteAppCustom(boolean ifRemoteSetApp) {
        this.ifRemoteSetApp = ifRemoteSetApp;
    }


    /**
     * Creates the instance on the first call and returns that same object afterwards. Because the
     * constructor is private, this method is how other classes get an instance.
     */
    public static InodeConfig getInodeConfig() {
        if (null == configSingleton) {
            configSingleton = new InodeConfig();
        }

        return configSingleton;
    }

    /**
     * Private, so every field keeps its declared initializer until a setter changes it.
     */
    private InodeConfig() {

    }

    public boolean isShowPlatformName() {
        return showPlatformName;
    }

    public void setShowPlatformName(boolean show_platform_name) {
        this.showPlatformName = show_platform_name;
    }

    public boolean isThemeSetting() {
        return themeSetting;
    }

    public void setThemeSetting(boolean themeSetting) {
        this.themeSetting = themeSetting;
    }

    public boolean isUseCertLoginLapp() {
        return useCertLoginLapp;
    }

    public boolean isUsimCert() {
		return usimCert;
	}

	public void setUsimCert(boolean usimCert) {
		this.usimCert = usimCert;
	}

	public boolean isUsimCertDomain() {
		return usimCertDomain;
	}

	public void setUsimCertDomain(boolean usimCertDomain) {
		this.usimCertDomain = usimCertDomain;
	}

	public void setUseCertLoginLapp(boolean useCertLoginLapp) {
        this.useCertLoginLapp = useCertLoginLapp;
    }

    public boolean isAboutModifyPwd() {
        return aboutModifyPwd;
    }

    public void setAboutModifyPwd(boolean aboutModifyPwd) {
        this.aboutModifyPwd = aboutModifyPwd;
    }

    public String getAboutModifyPwdAddr() {
        return aboutModifyPwdAddr;
    }

    public void setAboutModifyPwdAddr(String aboutModifyPwdAddr) {
        this.aboutModifyPwdAddr = aboutModifyPwdAddr;
    }

    public void setCopyrightCn(String copyrightCn) {
        this.copyrightCn = copyrightCn;
    }

    public String getCopyrightCn() {
        return copyrightCn;
    }

    public void setCopyrightEn(String copyrightEn) {
        this.copyrightEn = copyrightEn;
    }

    public String getCopyrightEn() {
        return copyrightEn;
    }

    public void setIfVpnBaseOnRoute(boolean ifVpnBaseOnRoute) {
        this.vpnBaseOnRoute = ifVpnBaseOnRoute;
    }

    public boolean getIfVpnBaseOnRoute() {
        return vpnBaseOnRoute;
    }

    public boolean isGesturePassword() {
        return GesturePassword;
    }

    public void setGesturePassword(boolean GesturePassword) {
        this.GesturePassword = GesturePassword;
    }

    public String getGesturePasswordInterval() {
        return GesturePasswordInterval;
    }

    public void setGesturePasswordInterval(String GesturePasswordInterval) {
        this.GesturePasswordInterval = GesturePasswordInterval;
    }

    /**
     * Stores the caller's list itself. Passing null replaces the default empty list, and
     * getTabList then returns null.
     */
    public void setTabList(ArrayList<String> list) {
        listTabs = list;
    }

    public ArrayList<String> getTabList() {
        return listTabs;
    }

    /**
     * Defaults to false, so the backup address, domain and type are only meaningful after this is
     * set to true.
     */
    public void setIfVpnBackupCustom(boolean ifCustom) {
        this.ifVpnBackupCustom = ifCustom;
    }

    public boolean getIfVpnBackupCustom() {
        return ifVpnBackupCustom;
    }

    public void setVpnBackupAddr(String vpnbackupAddr) {
        this.vpnBackupAddr = vpnbackupAddr;
    }

    public String getVpnBackupAddr() {
        return vpnBackupAddr;
    }

    public void setVpnBackupDomain(String vpnbackupDomain) {
        this.vpnBackupDomain = vpnbackupDomain;
    }

    public String getVpnBackupDomain() {
        return vpnBackupDomain;
    }

    public void setVpnBackupType(String type) {
        this.vpnBackupType = type;
    }

    public String getVpnBackupType() {
        return vpnBackupType;
    }

    /**
     * Plain getter for ifModifyPwdAfterLogin, named without the usual get or is prefix; the field
     * defaults to false.
     */
    public boolean ifModifyPwdAfterLogin() {
        return ifModifyPwdAfterLogin;
    }

    public void setIfModifyPwdAfterLogin(boolean set) {
        this.ifModifyPwdAfterLogin = set;
    }
    
    public void setIfPortalAuthNoSense(boolean set) {
        this.ifPortalAuthNoSense = set;
    }
    
    
    public boolean getIfPortalAuthNoSense() {
        return ifPortalAuthNoSense;
    }
    
}
