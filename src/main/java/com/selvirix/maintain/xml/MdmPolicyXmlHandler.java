/*
 * Parses an MDM policy XML document through SAX callbacks into an MdmPolicy and its password,
 * limit, software, check, wifi and battery sub-policies. startElement creates the object for each
 * section or list item, switches on the flag for the section now open and empties the text buffer.
 * characters collects element text into that buffer. endElement reads the text and stores it on
 * the current object, choosing the target by element name and, for shared names, by section flag;
 * container end tags attach finished items to their list or parent. Illegal-action codes are
 * joined into comma-separated strings, and each code's content text is saved through
 * DBActionContent under the most recent code. Errors are caught per element and kept in the
 * exception field, so parsing goes on, and the getters return what was built once the parse ends.
 */
package com.selvirix.maintain.xml;

import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.database.DBActionContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.BatteryPolicy;
import com.selvirix.entity.CheckPolicy;
import com.selvirix.entity.LimitPolicy;
import com.selvirix.entity.MdmPolicy;
import com.selvirix.entity.NewBatteryPolicy;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.PasswordPolicy;
import com.selvirix.entity.SoftwarePolicy;
import com.selvirix.entity.SoftwareRule;
import com.selvirix.entity.SoftwareSub;
import com.selvirix.entity.WifiPolicy;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * MDM策略xml解析
 */
public class MdmPolicyXmlHandler extends MTBaseXmlHandler {

    /**
     * Software sub-item being filled. It is created at each softwarePolicySub start tag and added
     * to softwareSubList at its end tag. The type, illegalTip, ifAlarm and illegalActionList
     * elements of the software section write into it, so they must sit inside a softwarePolicySub.
     */
    private SoftwareSub softwareSub;
    /**
     * 软件策略规则
     */
    private SoftwareRule softwareRule;
    /**
     * 软件策略对象
     */
    private SoftwarePolicy softwarePolicy;
    /**
     * 软件策略子项列表
     */
    private List<SoftwareSub> softwareSubList = null;
    /**
     * 电池策略等级对象
     */
    private NewBatteryPolicy.BatteryLevel batteryLevel;
    /**
     * 安全检查策略对象
     */
    private CheckPolicy checkpolicy;
    /**
     * 电池策略等级列表
     */
    private List<NewBatteryPolicy.BatteryLevel> batteryLevelList = null;
    /**
     * 电池策略
     */
    private BatteryPolicy batteryPolicy;
    /**
     * 软件策略规则列表
     */
    private List<SoftwareRule> softwareRuleList = null;
    /**
     * Section flags. Each section start tag sets exactly one of them true and the rest false. The
     * mdmPolicy, software, check, wifi and battery end tags clear them all. endElement reads them
     * for element names that occur in more than one section (illegalTip, ifAlarm,
     * illegalActionList) to pick the receiving object.
     */
    private boolean flag_pwdPolicy = false;
    private boolean flag_softwarePolicy = false;
    private boolean flag_wifiPolicy = false;
    private boolean flag_checkPolicy = false;
    private boolean flag_batteryPolicy = false;
    /**
     * SSID names collected between the ssidList start and end tags, then handed to the wifi
     * policy.
     */
    private List<String> ssidList;
    private LimitPolicy limitPolicy;
    /**
     * Element text. It is emptied at every start tag and filled by characters, so at an end tag it
     * holds the text since the latest start tag, which for a leaf element is its own text.
     */
    private StringBuilder builder;
    /**
     * Root result. It stays null until a content start tag creates it, so a section end tag
     * reached before content throws NullPointerException, which endElement's general catch
     * records.
     */
    private MdmPolicy mdmPolicyReceiveEntity;
    private PasswordPolicy pwdPolicy;
    private WifiPolicy wifiPolicy;
    /**
     * Error from the latest failed element, or a blank one created by an exception start tag. It
     * is assigned rather than thrown, so one bad element does not stop the parse, and a later
     * failure replaces an earlier one.
     */
    private InodeException exception = null;

    /**
     * Password policy created at the content start tag; null before that.
     */
    public PasswordPolicy getPwdPolicy() {
        return pwdPolicy;
    }

    public MdmPolicy getMdmPolicy() {
        return mdmPolicyReceiveEntity;
    }

    public LimitPolicy getLimitPolicy() {
        return limitPolicy;
    }

    public SoftwarePolicy getSoftwarePolicy() {
        return softwarePolicy;
    }

    /**
     * Returns only the last software rule started; the full set is reached through the software
     * policy's sub-items.
     */
    public SoftwareRule getSoftwareRule() {
        return softwareRule;
    }

    public CheckPolicy getCheckPolicy() {
        return checkpolicy;
    }

    public WifiPolicy getWifiPolicy() {
        return wifiPolicy;
    }

    public BatteryPolicy getBatteryPolicy() {
        return batteryPolicy;
    }

    /**
     * Runs before any other callback. builder must exist here because startElement and characters
     * use it without a null check.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // 每接收到一个xml文档
        // 创建一个存储字符的容器
        builder = new StringBuilder();
    }

    /**
     * Nothing is finished here, because every result is attached at its own end tag.
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * Element names are compared with localName ignoring case, and SAX fills localName only when
     * namespace processing is on. Objects are created here so that the end tags of their children
     * find a target already in place.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Opening of the whole policy: the password section becomes the active one and all others
        // inactive.
        if ("mdmPolicy".equalsIgnoreCase(localName)) {
            flag_pwdPolicy = true;
            flag_softwarePolicy = false;
            flag_wifiPolicy = false;
            flag_checkPolicy = false;
            flag_batteryPolicy = false;
        } else if ("exception".equalsIgnoreCase(localName)) {
            // 为exception实例化
            exception = new InodeException();
        } else if ("content".equalsIgnoreCase(localName)) {
            // 当解析到首个元素时，为bean对象实例化
            mdmPolicyReceiveEntity = new MdmPolicy();
            // 密码策略对象
            pwdPolicy = new PasswordPolicy();
            // Password and limit policies have no start-tag case of their own, so both are created
            // and attached here, once per content element; the limitPolicy start tag leaves them
            // unchanged.
            mdmPolicyReceiveEntity.setPwdPolicy(pwdPolicy);
            // 权限策略对象
            limitPolicy = new LimitPolicy();
            mdmPolicyReceiveEntity.setLimitPolicy(limitPolicy);
        } else if ("limitPolicy".equalsIgnoreCase(localName)) {
            // 权限策略对象已在content中创建
        } else if ("softwarePolicy".equalsIgnoreCase(localName)) {
            // A new software policy and sub-item list replace any earlier ones; the list is
            // attached to the policy only at the softwarePolicy end tag.
            softwarePolicy = new SoftwarePolicy();
            /** 为软件策略子项列表实例化对象 */
            softwareSubList = new ArrayList<SoftwareSub>();
            flag_pwdPolicy = false;
            flag_softwarePolicy = true;
            flag_wifiPolicy = false;
            flag_checkPolicy = false;
            flag_batteryPolicy = false;
        } else if ("softwarePolicySub".equalsIgnoreCase(localName)) {
            /** 为软件策略子项实例化对象 */
            softwareSub = new SoftwareSub();
            // Each sub-item gets its own rule list, so rules collected in one softwarePolicySub
            // never carry into the next.
            softwareRuleList = new ArrayList<SoftwareRule>();
        } else if ("softwareRule".equalsIgnoreCase(localName)) {
            /** 为软件规则实例化对象 */
            softwareRule = new SoftwareRule();
        } else if ("checkPolicy".equalsIgnoreCase(localName)) {
            // The check policy has no sub-items; its illegal-action buffers are created by the
            // list start tags further down.
            checkpolicy = new CheckPolicy();
            flag_pwdPolicy = false;
            flag_softwarePolicy = false;
            flag_wifiPolicy = false;
            flag_checkPolicy = true;
            flag_batteryPolicy = false;
        } else if ("wifiPolicy".equalsIgnoreCase(localName)) {
            // 实例化wifiPolicy对象
            wifiPolicy = new WifiPolicy();
            flag_pwdPolicy = false;
            flag_softwarePolicy = false;
            flag_wifiPolicy = true;
            flag_checkPolicy = false;
            flag_batteryPolicy = false;
        } else if ("batteryPolicy".equalsIgnoreCase(localName)) {
            // 实例化batteryPolicy对象
            batteryPolicy = new BatteryPolicy();
            // Battery levels are collected here and attached to the policy at the batteryPolicy
            // end tag.
            batteryLevelList = new ArrayList<NewBatteryPolicy.BatteryLevel>();
            flag_pwdPolicy = false;
            flag_softwarePolicy = false;
            flag_wifiPolicy = false;
            flag_checkPolicy = false;
            flag_batteryPolicy = true;
        } else if ("batteryLevel".equalsIgnoreCase(localName)) {
            // 实例化batteryLevel对象
            batteryLevel = new NewBatteryPolicy.BatteryLevel();
        } else if ("ssidList".equalsIgnoreCase(localName)) {
            // A new list for each ssidList element, so names from an earlier list are not kept.
            ssidList = new ArrayList<String>();
        } else if ("rootIllegalActionList".equalsIgnoreCase(localName)) {
            // Each illegal-action list start tag gives its buffer a fresh start, so codes from an
            // earlier list of the same kind are dropped.
            rootIllegalActions = new StringBuffer();
        } else if ("sysVersionIllegalActionList".equalsIgnoreCase(localName)) {
            sysVersionIllegalActions = new StringBuffer();
        } else if ("mapIllegalActionList".equalsIgnoreCase(localName)) {
            sysMapIllegalActions = new StringBuffer();
        } else if ("simIllegalActionList".equalsIgnoreCase(localName)) {
            simBindIllegalActions = new StringBuffer();
        } else if ("sdCardIllegalActionList".equalsIgnoreCase(localName)) {
            sdcardBindIllegalActions = new StringBuffer();
        } else if ("illegalActionList".equalsIgnoreCase(localName)) {
            // illegalActionList is shared by the wifi and software sections; its end tag picks the
            // owner by section flag.
            illegalActions = new StringBuffer();
        } else if ("mobileNetIllegalActionList".equalsIgnoreCase(localName)) {
            netForbiddenIllegalActions = new StringBuffer();
        }
        // 将容器中内容清空
        builder.setLength(0);
    }

    /**
     * SAX may split one text node over several calls, so text is appended rather than replaced.
     * Whitespace between tags is appended too; each case later trims it or keeps it.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // 将读取的字符数组追加到builder中
        builder.append(ch, start, length);
        super.characters(ch, start, length);
    }

    /**
     * Converts the text of the closing element and stores it on the object of the current section;
     * container end tags instead attach the finished object to its parent or list.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Trimmed text, where an empty element becomes "0", so numeric fields read 0 and
        // "1".equals checks read false. Cases that use builder.toString() get the raw, untrimmed
        // text without this default.
        String value = builder.toString().trim();
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        // One try covers every case: a bad value stops only the current element and is recorded in
        // exception by the catches below.
        try {
            if ("softwarePolicySub".equalsIgnoreCase(localName)) {
                // Attaches the rules collected since this sub-item's start tag, then adds the
                // sub-item to the policy's list.
                if (softwareSub != null) {
                    softwareSub.setSoftwareRuleList(softwareRuleList);
                    softwareSubList.add(softwareSub);
                }
            } else if ("type".equalsIgnoreCase(localName)) {
                // matchProperty later copies this type into each rule, so type must come before
                // the rules in the XML for them to get it.
                softwareSub.setType(Integer.parseInt(value));
            } else if ("softwareRule".equalsIgnoreCase(localName)) {
                if (softwareRule != null) {
                    softwareRuleList.add(softwareRule);
                }
            } else if ("downLoadUrl".equalsIgnoreCase(localName)) {
                // Trimmed value, so an empty URL is stored as "0".
                softwareRule.setDownLoadUrl(value);
            } else if ("outDownLoadUrl".equalsIgnoreCase(localName)) {
                softwareRule.setOutDownLoadUrl(value);
            } else if ("illegalTip".equalsIgnoreCase(localName)) {
                // The untrimmed tip goes to whichever of the software or wifi sections is open; in
                // any other section it is dropped.
                if (flag_softwarePolicy) {
                    softwareSub.setIllegalTip(builder.toString());
                }
                if (flag_wifiPolicy) {
                    wifiPolicy.setIllegalTip(builder.toString());
                }
            } else if ("matchProperty".equalsIgnoreCase(localName)) {
                // Parses the raw untrimmed text, so an empty or padded number raises
                // NumberFormatException, which the catch records. The rule also takes the
                // enclosing sub-item's type.
                softwareRule.setMatchProperty(Integer.valueOf(builder.toString()));
                softwareRule.setType(softwareSub.getType());
            } else if ("matchValue".equalsIgnoreCase(localName)) {
                softwareRule.setMatchValue(builder.toString());
            } else if ("ifFuzzyMatch".equalsIgnoreCase(localName)) {
                // "1" gives true and "0" or "2" give false. Text that is not an integer, including
                // empty or whitespace-only text, falls into the catch and defaults to true.
                try {
                    int fuzzyvalue = Integer.valueOf(builder.toString());
                    softwareRule.setIfFuzzyMatch(fuzzyvalue == 1);
                } catch (Exception e) {
                    softwareRule.setIfFuzzyMatch(true);
                }
            } else if ("batteryLevel".equalsIgnoreCase(localName)) {
                // A battery level is added only at its end tag; its level and message elements
                // fill it before that.
                if (batteryLevel != null) {
                    batteryLevelList.add(batteryLevel);
                }
            } else if ("level".equalsIgnoreCase(localName)) {
                // Raw untrimmed text, parsed like matchProperty.
                batteryLevel.setLevel(Integer.valueOf(builder.toString()));
            } else if ("message".equalsIgnoreCase(localName)) {
                batteryLevel.setMessage(builder.toString());
            } else if ("ifAlarm".equalsIgnoreCase(localName)) {
                // Routed by section: to the software sub-item, to the current battery level, or to
                // the wifi policy; outside those sections it is ignored.
                if (flag_softwarePolicy) {
                    softwareSub.setIfAlarm("1".equals(value));
                } else if (flag_batteryPolicy) {
                    batteryLevel.setIfAlarm("1".equals(value));
                } else if (flag_wifiPolicy) {
                    wifiPolicy.setIfAlarm("1".equals(value));
                }
            } else if ("softwarePolicy".equalsIgnoreCase(localName)) {
                // Attaches the software policy to the root and its sub-item list to the policy,
                // then clears every flag so shared element names go to no section until the next
                // one starts.
                mdmPolicyReceiveEntity.setSoftwarePolicy(softwarePolicy);
                softwarePolicy.setSoftwareSubList(softwareSubList);
                flag_pwdPolicy = false;
                flag_softwarePolicy = false;
                flag_wifiPolicy = false;
                flag_checkPolicy = false;
                flag_batteryPolicy = false;
            } else if ("mdmPolicy".equalsIgnoreCase(localName)) {
                // 密码策略对象
                mdmPolicyReceiveEntity.setPwdPolicy(pwdPolicy);
                flag_pwdPolicy = false;
                flag_softwarePolicy = false;
                flag_wifiPolicy = false;
                flag_checkPolicy = false;
                flag_batteryPolicy = false;
            } else if ("limitPolicy".equalsIgnoreCase(localName)) {
                // Re-attaches the limit policy created at content; no flag changes, because this
                // section never sets one.
                mdmPolicyReceiveEntity.setLimitPolicy(limitPolicy);
            } else if ("checkPolicy".equalsIgnoreCase(localName)) {
                mdmPolicyReceiveEntity.setCheckPolicy(checkpolicy);
                flag_pwdPolicy = false;
                flag_softwarePolicy = false;
                flag_wifiPolicy = false;
                flag_checkPolicy = false;
                flag_batteryPolicy = false;
            } else if ("wifiPolicy".equalsIgnoreCase(localName)) {
                mdmPolicyReceiveEntity.setWifiPolicy(wifiPolicy);
                flag_pwdPolicy = false;
                flag_softwarePolicy = false;
                flag_wifiPolicy = false;
                flag_checkPolicy = false;
                flag_batteryPolicy = false;
            } else if ("batteryPolicy".equalsIgnoreCase(localName)) {
                // Attaches the battery levels gathered since the batteryPolicy start tag.
                mdmPolicyReceiveEntity.setBatteryPolicy(batteryPolicy);
                batteryPolicy.setBatteryLevelList(batteryLevelList);
                flag_pwdPolicy = false;
                flag_softwarePolicy = false;
                flag_wifiPolicy = false;
                flag_checkPolicy = false;
                flag_batteryPolicy = false;
            } else if ("illegalActionList".equalsIgnoreCase(localName)) {
                // Each code was appended with a trailing comma. For codes 3 and 5 the buffer is
                // "3,5,": the wifi policy gets it whole, and the software sub-item gets "3,5" with
                // the last comma cut. An empty software list gives substring(0, -1), which throws
                // and is recorded by the general catch.
                int len = illegalActions.length();
                if (flag_wifiPolicy) {
                    wifiPolicy.setIllegalActions(illegalActions.substring(0,
                            len));
                } else if (flag_softwarePolicy) {
                    softwareSub.setIllegalAction(illegalActions.substring(0,
                            len - 1));
                }
            } else if ("allowBlueTooth".equalsIgnoreCase(localName)) {
                // 0 means must disable, 1 allow and 2 must enable; any other number leaves the
                // setting unchanged. An empty element reads as "0" and so means must disable,
                // while non-numeric text throws NumberFormatException.
                Integer blueToothValue = Integer.valueOf(value);
                switch (blueToothValue) {
                    case 0:
                        limitPolicy
                                .setAllowBlueTooth(NewLimitPolicy.AllowState.mustDisable);
                        break;
                    case 1:
                        limitPolicy
                                .setAllowBlueTooth(NewLimitPolicy.AllowState.allow);
                        break;
                    case 2:
                        limitPolicy
                                .setAllowBlueTooth(NewLimitPolicy.AllowState.mustEnable);
                        break;
                    default:
                        break;
                }

            } else if ("allowCamera".equalsIgnoreCase(localName)) {
                // Only the text "1" allows; "0", an empty element read as "0", or anything else
                // disallows. The other boolean fields below follow the same rule.
                limitPolicy.setAllowCamera("1".equals(value));
            } else if ("allowIrda".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowIrda("1".equals(value));
            } else if ("allowWifi".equalsIgnoreCase(localName)) {
                // Same code mapping as allowBlueTooth.
                Integer wifiValue = Integer.valueOf(value);
                switch (wifiValue) {
                    case 0:
                        limitPolicy
                                .setAllowWifi(NewLimitPolicy.AllowState.mustDisable);
                        break;
                    case 1:
                        limitPolicy.setAllowWifi(NewLimitPolicy.AllowState.allow);
                        break;
                    case 2:
                        limitPolicy.setAllowWifi(NewLimitPolicy.AllowState.mustEnable);
                        break;
                    default:
                        break;
                }

            } else if ("allowSdCard".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowSdCard("1".equals(value));
            } else if ("allowGpsUserControl".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowGpsUserControl("1".equals(value));
            } else if ("allowGps".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowGps("1".equals(value));
            } else if ("allowLockScreenWidgets".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowLockScreenWidgets("1".equals(value));
            } else if ("allowMicrophone".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowMicrophone("1".equals(value));
            } else if ("allowNfc".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowNfc("1".equals(value));
            } else if ("allowUsbDebug".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowUsbDebug("1".equals(value));
            } else if ("allowUsbMassStorage".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowUsbMassStorage("1".equals(value));
            } else if ("screenShot".equalsIgnoreCase(localName)) {
                limitPolicy.setAllowScreenshot("1".equals(value));
            } else if ("isUseRootConf".equalsIgnoreCase(localName)) {
                checkpolicy.setIfUseRootConf("1".equals(value));
            } else if ("rootIllegalActionList".equalsIgnoreCase(localName)) {
                // Lists in the check section keep their trailing comma: codes 1 and 4 give "1,4,".
                int len = rootIllegalActions.length();
                checkpolicy.setRootIllegalActions(rootIllegalActions.substring(
                        0, len));
            } else if ("rootIllegalCode".equalsIgnoreCase(localName)) {
                // Appends the code with a comma and keeps it as actionCode, so the following
                // rootCodeContent element is saved under this code.
                rootIllegalActions.append(value);
                rootIllegalActions.append(",");
                actionCode = value;
            } else if ("rootCodeContent".equalsIgnoreCase(localName)) {
                // Saves the raw content text under the last code seen in any list. If no code came
                // first, actionCode is null or holds a code from an earlier list.
                DBActionContent.saveActionContent(actionCode,
                        builder.toString());
            } else if ("rootIllegalTip".equalsIgnoreCase(localName)) {
                checkpolicy.setRootIllegalTip(builder.toString());
            } else if ("ifUseSysVersionConf".equalsIgnoreCase(localName)) {
                checkpolicy.setIfUseSysVersionConf("1".equals(value));
            } else if ("androidLowVersionValue".equalsIgnoreCase(localName)) {
                checkpolicy.setAndroidLowVersionValue(Integer.valueOf(value));
            } else if ("sysVersionIllegalActionList".equalsIgnoreCase(localName)) {
                int len = sysVersionIllegalActions.length();
                checkpolicy.setSysVersionIllegalActions(sysVersionIllegalActions.substring(0, len));
            } else if ("sysVersionIllegalCode".equalsIgnoreCase(localName)) {
                sysVersionIllegalActions.append(value);
                sysVersionIllegalActions.append(",");
                actionCode = value;
            } else if ("sysVersionCodeContent".equalsIgnoreCase(localName)) {
                DBActionContent.saveActionContent(actionCode, builder.toString());
            } else if ("sysVersionIllegalTip".equalsIgnoreCase(localName)) {
                checkpolicy.setSysVersionIllegalTip(builder.toString());
            } else if ("isUseMapConf".equalsIgnoreCase(localName)) {
                checkpolicy.setIsUseMapConf("1".equals(value));
            } else if ("mapIllegalActionList".equalsIgnoreCase(localName)) {
                int len = sysMapIllegalActions.length();
                checkpolicy.setMapIllegalActions(sysMapIllegalActions.substring(0, len));
            } else if ("ifAlarmRoot".equalsIgnoreCase(localName)) {
                checkpolicy.setRootIfAlarm("1".equals(value));
            } else if ("ifAlarmSimBind".equalsIgnoreCase(localName)) {
                checkpolicy.setSimBindIfAlarm("1".equals(value));
            } else if ("ifAlarmSDCardBind".equalsIgnoreCase(localName)) {
                checkpolicy.setSdCardIfAlarm("1".equals(value));
            } else if ("ifAlarmSysVersion".equalsIgnoreCase(localName)) {
                checkpolicy.setSysVersionIfAlarm("1".equals(value));
            } else if ("ifAlarmMapConfig".equalsIgnoreCase(localName)) {
                checkpolicy.setMapIfAlarm("1".equals(value));
            } else if ("mapIllegalCode".equalsIgnoreCase(localName)) {
                sysMapIllegalActions.append(value);
                sysMapIllegalActions.append(",");
                actionCode = value;
            } else if ("mapCodeContent".equalsIgnoreCase(localName)) {
                DBActionContent.saveActionContent(actionCode, builder.toString());
            } else if ("mapIllegalTip".equalsIgnoreCase(localName)) {
                checkpolicy.setMapIllegalTip(builder.toString());
            } else if ("mapLongitude".equalsIgnoreCase(localName)) {
                // Longitude and latitude parse as doubles and radius as an integer; empty elements
                // read as 0.
                checkpolicy.setMapLongitude(Double.valueOf(value));
            } else if ("mapLatitude".equalsIgnoreCase(localName)) {
                checkpolicy.setMapLatitude(Double.valueOf(value));
            } else if ("mapRadius".equalsIgnoreCase(localName)) {
                checkpolicy.setMapRadius(Integer.valueOf(value));
            } else if ("isSimBind".equalsIgnoreCase(localName)) {
                checkpolicy.setIsSimBind("1".equals(value));
            } else if ("simBindIllegalTip".equalsIgnoreCase(localName)) {
                // Unlike the other tips, the SIM, SD card and mobile-net tips take the trimmed
                // value, so an empty tip is stored as "0".
                checkpolicy.setSimBindIllegalTip(value);
            } else if ("simIllegalActionList".equalsIgnoreCase(localName)) {
                int len = simBindIllegalActions.length();
                checkpolicy.setSimBindIllegalActions(simBindIllegalActions.substring(
                        0, len));
            } else if ("simIllegalCode".equalsIgnoreCase(localName)) {
                simBindIllegalActions.append(value);
                simBindIllegalActions.append(",");
                actionCode = value;
            } else if ("simCodeContent".equalsIgnoreCase(localName)) {
                DBActionContent.saveActionContent(actionCode,
                        builder.toString());
            } else if ("isSDCardBind".equalsIgnoreCase(localName)) {
                checkpolicy.setIsBindSdCard(value.equals("1"));
            } else if ("isSDCardCheck".equalsIgnoreCase(localName)) {
                checkpolicy.setIsCheckSdCard(value.equals("1"));
            } else if ("sdCardIllegalActionList".equalsIgnoreCase(localName)) {
                int len = sdcardBindIllegalActions.length();
                checkpolicy.setSdCardIllegalActions(sdcardBindIllegalActions.substring(
                        0, len));
            } else if ("sdCardIllegalCode".equalsIgnoreCase(localName)) {
                sdcardBindIllegalActions.append(value);
                sdcardBindIllegalActions.append(",");
                actionCode = value;
            } else if ("sdCardCodeContent".equalsIgnoreCase(localName)) {
                DBActionContent.saveActionContent(actionCode, builder.toString());
            } else if ("SDCardIllegalTip".equalsIgnoreCase(localName)) {
                checkpolicy.setSdCardIllegalTips(value);
            } else if ("ifUseWifi".equalsIgnoreCase(localName)) {
                try {
                    // Any integer other than 1 gives false; non-numeric text is ignored and leaves
                    // the previous setting.
                    wifiPolicy.setIsWhiteSsid(Integer.valueOf(value) == 1);
                } catch (Exception e) {
                    // 解析失败时保持原值
                }
            } else if ("illegalCode".equalsIgnoreCase(localName)) {
                illegalActions.append(value);
                illegalActions.append(",");
                actionCode = value;
            } else if ("codeContent".equalsIgnoreCase(localName)) {
                DBActionContent.saveActionContent(actionCode,
                        builder.toString());
            } else if ("ssidList".equalsIgnoreCase(localName)) {
                // Hands over the list built from the ssidName elements; wifiPolicy must already
                // exist from the wifiPolicy start tag.
                wifiPolicy.setSsidList(ssidList);
            } else if ("ssidName".equalsIgnoreCase(localName)) {
                // Each name is trimmed, and an empty name is stored as "0" because of the default
                // above.
                ssidList.add(value);
            } else if ("maxFailedPasswordsForWipe"
                    .equalsIgnoreCase(localName)) {
                pwdPolicy.setMaxFailedPasswordsForWipe(Integer.valueOf(value));
            } else if ("minPasswordLength".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordLength(Integer.valueOf(value));
            } else if ("timeToLock".equalsIgnoreCase(localName)) {
                // Seconds to milliseconds: 30 becomes 30000.
                pwdPolicy.setTimeToLock(Long.valueOf(value) * 1000L);
            } else if ("passwordQuality".equalsIgnoreCase(localName)) {
                // Empty text sets quality 5 rather than the 0 that the "0" default would give; the
                // raw text is checked because value has already been replaced.
                if (TextUtils.isEmpty(builder.toString().trim())) {
                    pwdPolicy
                            .setPasswordQuality(5);
                } else {
                    pwdPolicy
                            .setPasswordQuality(Integer.valueOf(value));
                }
            } else if ("forceClearDeviceScreenPassword"
                    .equalsIgnoreCase(localName)) {
                // Only 1 acts: the policy is marked to clear the screen password, its quality is
                // set to 5 (a later passwordQuality element would overwrite it), and true is saved
                // through DBInodeParam. Any other value neither changes the policy nor saves
                // false.
                if (Integer.valueOf(value) == 1) {
                    // 强制清除锁屏密码
                    pwdPolicy.setForceClearPassword(true);
                    // 密码质量设为5
                    pwdPolicy.setPasswordQuality(5);
                    // 保存到本地
                    DBInodeParam.saveForceClearScreenPassword(Integer
                            .valueOf(value) == 1);
                }
            } else if ("minPasswordLetter".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordLetter(Integer.valueOf(value));
            } else if ("minPasswordLower".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordLower(Integer.valueOf(value));
            } else if ("minPasswordUpper".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordUpper(Integer.valueOf(value));
            } else if ("minPasswordSymbol".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordNonLetter(Integer.valueOf(value));
            } else if ("minPasswordNumeric".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordNumeric(Integer.valueOf(value));
            } else if ("minPasswordNonLetter".equalsIgnoreCase(localName)) {
                pwdPolicy.setMinPasswordSymbol(Integer.valueOf(value));
            } else if ("encryptedStorage".equalsIgnoreCase(localName)) {
                limitPolicy.setEncryptedStorage("1".equals(value));
            } else if ("passwordExpirationTimeout".equalsIgnoreCase(localName)) {
                // Days to milliseconds in long arithmetic: 1 becomes 86400000 and 30 becomes
                // 2592000000.
                pwdPolicy.setPasswordExpirationTimeout(Long.valueOf(value) * 24L * 60L * 60L * 1000L);
            } else if ("passwordHistoryLength".equalsIgnoreCase(localName)) {
                pwdPolicy.setPasswordHistoryLength(Integer.valueOf(value));
            }// 是否禁网
            else if ("isAbortMobileNet".equalsIgnoreCase(localName)) {
                // Stored on the check policy and also saved through DBInodeParam.
                checkpolicy.setIfNetForbidden(Integer.valueOf(value) == 1);
                DBInodeParam.saveIfNetForbidden((Integer.valueOf(value) == 1));
            }// 禁网提示
            else if ("mobileNetIllegalTip".equalsIgnoreCase(localName)) {
                checkpolicy.setNetForbiddenTip(value);
            }// 禁网违规操作代码
            else if ("mobileNetIllegalCode".equalsIgnoreCase(localName)) {
                // Same code-and-comma pattern as the other lists; the mobileNetIllegalContent
                // element that follows is saved under this code.
                netForbiddenIllegalActions.append(value);
                netForbiddenIllegalActions.append(",");
                actionCode = value;
            }// 禁网代码内容
            else if ("mobileNetIllegalContent".equalsIgnoreCase(localName)) {
                DBActionContent.saveActionContent(actionCode,
                        builder.toString());
            }// 禁网是否告警
            else if ("ifAlarmMobileNet".equalsIgnoreCase(localName)) {
                checkpolicy.setIfNetForbiddenAlarm("1".equals(value));
            }// 禁网列表
            else if ("mobileNetIllegalActionList".equalsIgnoreCase(localName)) {
                int len = netForbiddenIllegalActions.length();
                checkpolicy.setNetForbiddenAction(netForbiddenIllegalActions.substring(
                        0, len));
            }

        } catch (NumberFormatException e) {
            // A number error becomes PKG_PARSE_DATA_ERROR with the element name and value, and the
            // parse goes on.
            exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "number format error."
                    + "element=" + localName + ", value=" + value);
        } catch (Exception e) {
            // Any other error is also written to file through CommonUtils before it is recorded;
            // neither catch rethrows.
            CommonUtils.saveExceptionToFile("mdm", e);
            exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "element=" + localName
                    + ", value=" + value);
        }
    }

    /**
     * Illegal-action code buffers of the check section. Each is recreated at its list's start tag,
     * filled by the matching code end tags, and copied to the check policy at the list's end tag.
     */
    StringBuffer sdcardBindIllegalActions;
    StringBuffer netForbiddenIllegalActions;
    StringBuffer simBindIllegalActions;
    // root检测违规操作列表
    StringBuffer rootIllegalActions;
    // 系统最低版本违规操作列表
    StringBuffer sysVersionIllegalActions;

    // 地图配置违规操作列表
    StringBuffer sysMapIllegalActions;

    /**
     * Most recent illegal code from any list; the next content element is saved under it.
     */
    String actionCode = null;

    /**
     * Shared by the illegalActionList of the wifi and software sections; null until such a list
     * starts.
     */
    StringBuffer illegalActions = null;

    /**
     * Same codes that the allowBlueTooth and allowWifi switches match as literals.
     */
    private final int MUST_DISABLE = 0;

    private final int ALLOW = 1;

    private final int MUST_ENABLE = 2;
}
