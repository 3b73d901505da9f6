/*
 * Builds a NewMdmPolicyEntity from a policy XML document by handling SAX events. startElement
 * creates the object for each opening tag and clears the shared text buffer. characters adds text
 * to that buffer. endElement reads the trimmed text and stores it on the object now being filled,
 * then adds finished policies to their lists and the lists to the entity. Six mode flags record
 * which kind of policy block is open, so tag names shared between blocks reach the right object,
 * and some tags also write to the database while parsing runs.
 */
package com.selvirix.maintain.xml;

import android.text.TextUtils;

import com.selvirix.common.CommonUtils;
import com.selvirix.common.ErrorCode;
import com.selvirix.common.InodeException;
import com.selvirix.database.DBActionContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.NewBatteryPolicy;
import com.selvirix.entity.NewBatteryPolicy.BatteryLevel;
import com.selvirix.entity.NewCheckPolicy;
import com.selvirix.entity.NewLimitPolicy;
import com.selvirix.entity.NewLimitPolicy.AllowState;
import com.selvirix.entity.NewMdmPolicyEntity;
import com.selvirix.entity.NewPasswordPolicy;
import com.selvirix.entity.NewSoftwarePolicy;
import com.selvirix.entity.NewSoftwareRule;
import com.selvirix.entity.NewSoftwareSub;
import com.selvirix.entity.NewWifiPolicy;
import com.selvirix.entity.WifiListItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parse state lives only in instance fields, and each field is reset only when its own start tag
 * arrives. A child element therefore works only when its parent's start tag has already created
 * the object its setter uses.
 */
public class NewMdmPolicyXmlHandler extends MTBaseXmlHandler{
	
	/**
	 * Created when the "content" element starts. Every list-closing tag calls a setter on it, so
	 * the lists must sit inside "content".
	 */
	private NewMdmPolicyEntity newMdmPolicyEntity;
	/**
	 * The rule now being filled inside a software sub. endElement adds it to softwareRuleList when
	 * its end tag arrives.
	 */
	private NewSoftwareRule softwareRule;
	
	
	/**
	 * Each of these holds the object created by the latest start tag of its kind. The getters
	 * return that last object, not the whole list built for the entity.
	 */
	private NewPasswordPolicy newPwdPolicy;
	private NewLimitPolicy newLimitPolicy;
	private NewSoftwarePolicy newSoftwarePolicy;
	private NewCheckPolicy newCheckpolicy;
	private NewWifiPolicy newWifiPolicy;
	private NewSoftwareSub softwareSub;
	private NewBatteryPolicy newBatteryPolicy;
	private BatteryLevel batteryLevel;
	private WifiListItem wifiListItem;
	
	/**
	 * Holds the error from the last element whose value failed to parse. endElement sets it
	 * instead of throwing.
	 */
	private InodeException exception=null;
    /**
     * Text of the element now open. It is cleared at every start tag but not at end tags, so for
     * <a><b>5</b></a> the end of "a" still sees "5".
     */
    private StringBuilder builder;
    
    /**
     * Lists nested inside one policy: subs of a software policy, rules of a sub, levels of a
     * battery policy and SSIDs of a wifi policy.
     */
    private List<NewSoftwareRule> softwareRuleList=null;
    private List<NewSoftwareSub> softwareSubList=null;
    private List<BatteryLevel> batteryLevelList=null;
    private List<WifiListItem> ssidList;
    
    /**
     * Top-level lists, one per policy kind. Each is created when its list element starts and
     * handed to the entity when that element ends.
     */
    private List<NewPasswordPolicy> passwordPolicyList;
    private List<NewLimitPolicy> limitPolicyList;
    private List<NewSoftwarePolicy> softwarePolicyList;
    private List<NewCheckPolicy> checkPolicyList;
    private List<NewWifiPolicy> wifiPolicyList;
    private List<NewBatteryPolicy> batteryPolicyList;
    
    /**
     * At most one flag is true at a time. Every policy start tag sets its own flag and clears the
     * other five, and every policy end tag clears all six.
     */
    private boolean flag_pwdPolicy = false;
    private boolean flag_limitPolicy = false;
    private boolean flag_softwarePolicy = false;
    private boolean flag_wifiPolicy = false;
    private boolean flag_checkPolicy = false;
    private boolean flag_batteryPolicy = false;
    
    /**
     * Code from the latest *IllegalCode element. The content element that follows it is saved to
     * the database under this code.
     */
    String actionCode=null;
    /**
     * Shared by wifi policies and software subs. Its end tag picks the target from the mode flags.
     */
    StringBuffer illegalActions=null;
    /**
     * Each buffer collects the codes of one check category, each code followed by a comma, e.g.
     * "3," then "3,5,".
     */
    StringBuffer rootIllegalActions;
    StringBuffer sysVersionIllegalActions;
    StringBuffer sysMapIllegalActions;
    StringBuffer simBindIllegalActions;
    StringBuffer sdcardBindIllegalActions;
    StringBuffer netForbiddenIllegalActions;
    StringBuffer gpsCheckIllegalActions;
    StringBuffer hotspotIllegalActions;
    
    

    /**
     * Returns the last password policy parsed, or null if none has started.
     */
    public NewPasswordPolicy getNewPwdPolicy() {
		return newPwdPolicy;
	}

    public NewMdmPolicyEntity getNewMdmPolicyEntity() {
		return newMdmPolicyEntity;
	}
    
    public NewLimitPolicy getNewLimitPolicy() {
		return newLimitPolicy;
	}

	public NewSoftwarePolicy getNewSoftwarePolicy() {
		return newSoftwarePolicy;
	}

	public NewSoftwareRule getSoftwareRule() {
		return softwareRule;
	}

	public NewCheckPolicy getNewCheckpolicy() {
		return newCheckpolicy;
	}

	public NewWifiPolicy getNewWifiPolicy() {
		return newWifiPolicy;
	}

	public NewBatteryPolicy getNewBatteryPolicy() {
		return newBatteryPolicy;
	}

	/**
	 * All state is set up per element, or in startDocument for the text buffer.
	 */
	public NewMdmPolicyXmlHandler() {

    }

    @Override
	public void startDocument() throws SAXException {
    	// The buffer is created here, and both startElement and characters use it, so a document
    	// must start before any element.
    	super.startDocument();
	    builder=new StringBuilder();
	}
    
    @Override
	public void endDocument() throws SAXException {
    	super.endDocument();
    }
    
    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
    	
    	
    	// List containers are made fresh on each start, so a repeated list element drops the items
    	// gathered before it.
    	if("mdmPasswordPolicyList".equalsIgnoreCase(localName)){
    		passwordPolicyList=new ArrayList<NewPasswordPolicy>();
    	}else if("limitPolicyList".equalsIgnoreCase(localName)){
    		limitPolicyList=new ArrayList<NewLimitPolicy>();
    	}else if("softwarePolicyList".equalsIgnoreCase(localName)){
    		softwarePolicyList=new ArrayList<NewSoftwarePolicy>();
    	}else if("checkPolicyList".equalsIgnoreCase(localName)){
    		checkPolicyList=new ArrayList<NewCheckPolicy>();
    	}else if("wifiPolicyList".equalsIgnoreCase(localName)){
    		wifiPolicyList=new ArrayList<NewWifiPolicy>();
    	}else if("batteryPolicyList".equalsIgnoreCase(localName)){
    		batteryPolicyList=new ArrayList<NewBatteryPolicy>();
    	}
    	
    	
    	// A separate chain from the one above. Each policy start tag makes a fresh object and
    	// turns on only its own flag.
    	if ("mdmPasswordPolicy".equalsIgnoreCase(localName)) {
    		newPwdPolicy = new NewPasswordPolicy();
    		flag_pwdPolicy = true;
    		flag_limitPolicy = false;
    		flag_softwarePolicy = false;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = false;
    	}else if ("exception".equalsIgnoreCase(localName)) {
    		exception = new InodeException();
    	}else if("content".equalsIgnoreCase(localName)){
    		// Must come before any list end tag, since those tags call setters on this entity.
    		newMdmPolicyEntity = new NewMdmPolicyEntity();
    	}
    	
    	else if ("limitPolicy".equalsIgnoreCase(localName)) {
    		flag_pwdPolicy = false;
    		flag_limitPolicy =true;
    		flag_softwarePolicy = false;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = false;
    		
    		newLimitPolicy = new NewLimitPolicy();
		}
    	else if ("softwarePolicy".equalsIgnoreCase(localName)) {
    		newSoftwarePolicy = new NewSoftwarePolicy();
    		// Sub list reset per software policy, so subs never carry over between policies.
    		softwareSubList=new ArrayList<NewSoftwareSub>();
    		
    		flag_pwdPolicy = false;
    		flag_softwarePolicy = true;
    		flag_limitPolicy = false;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = false;
		}else if ("softwarePolicySub".equalsIgnoreCase(localName)) {
			flag_pwdPolicy = false;
    		flag_limitPolicy = false;
    		flag_softwarePolicy = true;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = false;
    		
			softwareSub = new NewSoftwareSub();
			softwareRuleList = new ArrayList<NewSoftwareRule>();
		}
    	else if ("softwareRule".equalsIgnoreCase(localName)) {
    		flag_pwdPolicy = false;
    		flag_limitPolicy = false;
    		flag_softwarePolicy = true;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = false;
    		
			softwareRule = new NewSoftwareRule();
		}else if ("checkPolicy".equalsIgnoreCase(localName)) {
			newCheckpolicy = new NewCheckPolicy();
			
			flag_pwdPolicy = false;
    		flag_softwarePolicy = false;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = true;
    		flag_batteryPolicy = false;
    		flag_limitPolicy = false;
		}
    	else if("wifiPolicy".equalsIgnoreCase(localName)){
    		newWifiPolicy = new NewWifiPolicy();
    		
    		flag_pwdPolicy = false;
    		flag_softwarePolicy = false;
    		flag_wifiPolicy = true;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = false;
    		flag_limitPolicy = false;
    	}else if("batteryPolicy".equalsIgnoreCase(localName)){
    		newBatteryPolicy = new NewBatteryPolicy();
    		// Level list reset per battery policy and attached to it at the policy's end tag.
    		batteryLevelList = new ArrayList<BatteryLevel>();
    		
    		flag_pwdPolicy = false;
    		flag_softwarePolicy = false;
    		flag_wifiPolicy = false;
    		flag_checkPolicy = false;
    		flag_batteryPolicy = true;
    		flag_limitPolicy = false;
    	}else if("batteryLevel".equalsIgnoreCase(localName)){
    		// Leaves the flags alone, so an ifAlarm inside a level still goes to batteryLevel
    		// through flag_batteryPolicy.
    		batteryLevel = new BatteryLevel();
    	}
    	else if ("ssidList".equalsIgnoreCase(localName)) {
			// A new SSID list per ssidList element; each ssidItem end adds its item to it.
			ssidList = new ArrayList<WifiListItem>();
		}
    	else if ("ssidItem".equalsIgnoreCase(localName)) {
			// Created at item start so that ssidName, bssidName and encryptionType can fill it
			// before the item ends.
			wifiListItem = new WifiListItem();
		}
    	else if("rootIllegalActionList".equalsIgnoreCase(localName)){
    		// Each action-list start creates an empty buffer. The code elements inside it append
    		// to that buffer, and the list end stores it.
    		rootIllegalActions=new StringBuffer();
    	}
    	else if("sysVersionIllegalActionList".equalsIgnoreCase(localName)){
    		sysVersionIllegalActions=new StringBuffer();
    	}
    	else if("mapIllegalActionList".equalsIgnoreCase(localName)){
    		sysMapIllegalActions=new StringBuffer();
    	}
    	else if("simIllegalActionList".equalsIgnoreCase(localName)){
    		simBindIllegalActions=new StringBuffer();
    	}
    	else if("sdCardIllegalActionList".equalsIgnoreCase(localName)){
    		sdcardBindIllegalActions=new StringBuffer();
    	}
    	else if("illegalActionList".equalsIgnoreCase(localName)){
    		illegalActions=new StringBuffer();
    	}
    	else if("mobileNetIllegalActionList".equalsIgnoreCase(localName)){
    		netForbiddenIllegalActions=new StringBuffer();
    	}
    	else if("gpsIllegalActionList".equalsIgnoreCase(localName)){
    		gpsCheckIllegalActions=new StringBuffer();
    	}
    	else if("hotspotIllegalActionList".equalsIgnoreCase(localName)){
    		hotspotIllegalActions=new StringBuffer();
    	}
		// Runs after every start tag, so text before a child start, such as indentation, never
		// reaches a value.
		builder.setLength(0);
    }

    @Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// A parser may split one text node across several calls, so the text is appended rather
		// than replaced.
		this.builder.append(ch, start, length);
		super.characters(ch, start, length);

	}

    
    /**
     * Wire codes for the three-state bluetooth and wifi settings, matched in the switch cases
     * below.
     */
    private final int MUST_DISABLE=0;
    private final int ALLOW=1;
    private final int MUST_ENABLE=2;
    @Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
    	super.endElement(uri, localName, qName);
		// Trimmed copy of the text. Some branches read builder.toString() untrimmed instead, and
		// for those, whitespace around a number makes it fail to parse.
		String value= builder.toString().trim();
		try {
			// The password and limit policies both use configPolicyId, so the flags pick the
			// target. If neither flag is set, the value is dropped.
			if ("configPolicyId".equalsIgnoreCase(localName)) {
				if(flag_pwdPolicy == true && flag_limitPolicy == false){
					newPwdPolicy.setConfigPolicyId(value);
				}else if(flag_pwdPolicy == false && flag_limitPolicy == true){
					newLimitPolicy.setConfigPolicyId(value);
				}
			}
			else if ("securityPolicyId".equalsIgnoreCase(localName)) {
				if(flag_softwarePolicy == true && flag_wifiPolicy == false && flag_checkPolicy == false && flag_batteryPolicy == false ){
					newSoftwarePolicy.setSecurityPolicyId(value);
				}else if(flag_softwarePolicy == false && flag_wifiPolicy == true && flag_checkPolicy == false && flag_batteryPolicy == false ){
					newWifiPolicy.setSecurityPolicyId(value);
				}else if(flag_softwarePolicy == false && flag_wifiPolicy == false && flag_checkPolicy == true && flag_batteryPolicy == false ){
					newCheckpolicy.setSecurityPolicyId(value);
				}else if(flag_softwarePolicy == false && flag_wifiPolicy == false && flag_checkPolicy == false && flag_batteryPolicy == true){
					newBatteryPolicy.setSecurityPolicyId(value);
				}
			}
			
			
			// A new if-chain, so tags matched above also run through it, but none of those names
			// appear here.
			if ("forceModifyPassword".equalsIgnoreCase(localName)) {
				newPwdPolicy.setForceModifyPassword("1".equals(value));
			}
			else if ("maxFailedPasswordsForWipe".equalsIgnoreCase(localName)) {
				// An empty or non-numeric value throws NumberFormatException, which the outer
				// catch records as a parse error.
				newPwdPolicy.setMaxFailedPasswordsForWipe(Integer.valueOf(value));
			}
			else if ("minPasswordLength".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordLength(Integer.valueOf(value));
			}
			else if ("timeToLock".equalsIgnoreCase(localName)) {
				// Seconds to milliseconds: 30 becomes 30000.
				newPwdPolicy.setTimeToLock(Long.valueOf(value) * 1000);
			}else if ("passwordQuality".equalsIgnoreCase(localName)) {
				// An empty element gives quality 5. Otherwise the number is parsed, and bad text
				// fails as a number error.
				if(TextUtils.isEmpty(builder.toString().trim())){
					newPwdPolicy.setPasswordQuality(5);
					
				}else{
					newPwdPolicy.setPasswordQuality(Integer.valueOf(value));
				}
			}
			else if("forceClearDeviceScreenPassword".equalsIgnoreCase(localName)){
				// Only 1 has any effect. It marks forced clearing, sets quality 5 and saves the
				// flag. A passwordQuality element after it overwrites the 5; for 0 nothing
				// changes.
				if (Integer.valueOf(value) == 1) {
					newPwdPolicy.setForceClearPassword(true);
					newPwdPolicy.setPasswordQuality(5);
					
					DBInodeParam.saveForceClearScreenPassword(true);
				}
			}
			else if ("minPasswordLetter".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordLetter(Integer.valueOf(value));
			}
			else if ("minPasswordLower".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordLower(Integer.valueOf(value));
			}
			else if ("minPasswordUpper".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordUpper(Integer.valueOf(value));
			}
			else if ("minPasswordSymbol".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordNonLetter(Integer.valueOf(value));
			}
			else if ("minPasswordNumeric".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordNumeric(Integer.valueOf(value));
			}
			else if ("minPasswordNonLetter".equalsIgnoreCase(localName)) {
				newPwdPolicy.setMinPasswordSymbol(Integer.valueOf(value));
			}
			else if ("passwordExpirationTimeout".equalsIgnoreCase(localName)) {
				// Days to milliseconds, e.g. 7 gives 7*86400000 = 604800000. The product is
				// computed in long because the first operand is a long.
				newPwdPolicy.setPasswordExpirationTimeout(Long.valueOf(value) * 24 * 60 * 60 * 1000);
			}
			else if ("passwordHistoryLength".equalsIgnoreCase(localName)) {
				// Stored as given; a non-numeric value fails like the other counts.
				newPwdPolicy.setPasswordHistoryLength(Integer.valueOf(value));
			}
			
			
			
			else if ("softwarePolicySub".equalsIgnoreCase(localName)) {
				// Attaches the rules gathered since the sub started, then adds the sub to its
				// policy's list.
				if(softwareSub != null){
					softwareSub.setSoftwareRuleList(softwareRuleList);
					softwareSubList.add(softwareSub);
				}
			}
			else if ("type".equalsIgnoreCase(localName)) {
				// Must come before the sub's rules, since each rule copies this type when its
				// matchProperty ends.
				softwareSub.setType(Integer.parseInt(value));
			}
			else if ("softwareRule".equalsIgnoreCase(localName)) {
				// Only the start of "softwareRule" sets this field, so rules are added one by one
				// as each ends.
				if(softwareRule != null){
					softwareRuleList.add(softwareRule);
				}
			}
			else if ("downLoadUrl".equalsIgnoreCase(localName)) {
				// Both URLs are stored trimmed on the current rule.
				softwareRule.setDownLoadUrl(value);
			}
			else if ("outDownLoadUrl".equalsIgnoreCase(localName)) {
				softwareRule.setOutDownLoadUrl(value);
			}
			else if ("illegalTip".equalsIgnoreCase(localName)) {
				if(flag_softwarePolicy){
					softwareSub.setIllegalTip(value);
				}
				if(flag_wifiPolicy){
					newWifiPolicy.setIllegalTip(value);
				}
			}
			else if ("matchProperty".equalsIgnoreCase(localName)) {
				// Parses the untrimmed text, and copies the enclosing sub's type onto the rule.
				softwareRule.setMatchProperty(Integer.valueOf(builder.toString()));
				softwareRule.setType(softwareSub.getType());
			}
			else if ("matchValue".equalsIgnoreCase(localName)) {
				// Kept untrimmed, so surrounding whitespace stays part of the match value.
				softwareRule.setMatchValue(builder.toString());
			}
			else if ("ifFuzzyMatch".equalsIgnoreCase(localName)) {
				// "1" gives true and any other number gives false. Non-numeric text, including
				// whitespace around the digits, falls into the catch and gives true.
				try {
					int fuzzyvalue=Integer.valueOf(builder.toString());
					softwareRule.setIfFuzzyMatch(fuzzyvalue == 1 ? true : false);
				} catch (Exception e) {
					softwareRule.setIfFuzzyMatch(true);
				}
				
			}
			
			
			
			
			
			
			
			else if ("batteryLevel".equalsIgnoreCase(localName)) {
				// Adds the completed level to the list created at the battery policy start.
				if(batteryLevel != null){
					batteryLevelList.add(batteryLevel);
				}
			}
			else if ("level".equalsIgnoreCase(localName)) {
				// Level and message use the untrimmed text.
				batteryLevel.setLevel(Integer.valueOf(builder.toString()));
			}
			else if ("message".equalsIgnoreCase(localName)) {
				batteryLevel.setMessage(builder.toString());
			}
			
			else if ("ifAlarm".equalsIgnoreCase(localName)) {
				// Routed in order: software, then battery, then wifi. Only one flag can be on, so
				// at most one target is set.
				if(flag_softwarePolicy){
					softwareSub.setIfAlarm("1".equals(value));
				}else if(flag_batteryPolicy){
					batteryLevel.setIfAlarm("1".equals(value));
				}else if(flag_wifiPolicy){
					newWifiPolicy.setIfAlarm("1".equals(value));
				}
				
				
			}
			
			
			
			
			
			else if ("softwarePolicy".equalsIgnoreCase(localName)) {
				// Attaches the subs, clears every flag, and adds the policy to softwarePolicyList.
				// That list must already exist from an enclosing list start.
				newSoftwarePolicy.setSoftwareSubList(softwareSubList);
				
				flag_pwdPolicy = false;
	    		flag_softwarePolicy = false;
	    		flag_wifiPolicy = false;
	    		flag_checkPolicy = false;
	    		flag_batteryPolicy = false;
	    		flag_limitPolicy = false;
				
				softwarePolicyList.add(newSoftwarePolicy);
			} 
			else if ("mdmPasswordPolicy".equalsIgnoreCase(localName)) {
				
				// Clearing the flags means a later shared tag outside any policy block changes no
				// policy.
				flag_pwdPolicy = false;
	    		flag_softwarePolicy = false;
	    		flag_wifiPolicy = false;
	    		flag_checkPolicy = false;
	    		flag_batteryPolicy = false;
	    		flag_limitPolicy = false;
				
				passwordPolicyList.add(newPwdPolicy);
			}
			else if ("limitPolicy".equalsIgnoreCase(localName)) {
				
				// Same pattern: clear all modes, then add the finished limit policy to its list.
				flag_pwdPolicy = false;
	    		flag_softwarePolicy = false;
	    		flag_wifiPolicy = false;
	    		flag_checkPolicy = false;
	    		flag_batteryPolicy = false;
	    		flag_limitPolicy = false;
				
				limitPolicyList.add(newLimitPolicy);
			}
			else if ("checkPolicy".equalsIgnoreCase(localName)) {
				
				// The check policy is added as-is; its action strings were stored as each list
				// element ended.
				flag_pwdPolicy = false;
	    		flag_softwarePolicy = false;
	    		flag_wifiPolicy = false;
	    		flag_checkPolicy = false;
	    		flag_batteryPolicy = false;
	    		flag_limitPolicy = false;
				
				checkPolicyList.add(newCheckpolicy);
			}
			else if ("wifiPolicy".equalsIgnoreCase(localName)) {
				
				// The wifi policy already holds its SSID list and actions, which were set by child
				// end tags.
				flag_pwdPolicy = false;
	    		flag_softwarePolicy = false;
	    		flag_wifiPolicy = false;
	    		flag_checkPolicy = false;
	    		flag_batteryPolicy = false;
	    		flag_limitPolicy = false;
				
				wifiPolicyList.add(newWifiPolicy);
			}
			else if ("batteryPolicy".equalsIgnoreCase(localName)) {
				// Attaches the levels, then resets the flags and adds the policy to its list.
				newBatteryPolicy.setBatteryLevelList(batteryLevelList);
				
				flag_pwdPolicy = false;
	    		flag_softwarePolicy = false;
	    		flag_wifiPolicy = false;
	    		flag_checkPolicy = false;
	    		flag_batteryPolicy = false;
	    		flag_limitPolicy = false;
				
				batteryPolicyList.add(newBatteryPolicy);
			}
			
			else if("illegalActionList".equalsIgnoreCase(localName)){
				// For wifi the whole buffer is stored, trailing comma included: "3,5," stays
				// "3,5,". For a software sub the last character is dropped, giving "3,5". An empty
				// buffer there makes substring(0, -1) throw, which the generic catch records.
				int len=illegalActions.length();
				if(flag_wifiPolicy){
					newWifiPolicy.setIllegalActions(illegalActions.substring(0, len));
				}else if(flag_softwarePolicy){
					softwareSub.setIllegalAction(illegalActions.substring(0, len-1));
				}
			}
			
			//设置限制策略
			else if ("allowBlueTooth".equalsIgnoreCase(localName)) {
				// The switch unboxes the parsed Integer. Values other than 0, 1 or 2 leave the
				// bluetooth state unchanged.
				Integer blueToothValue=Integer.valueOf(value);
				switch (blueToothValue) {
				case MUST_DISABLE:
					newLimitPolicy.setAllowBlueTooth(AllowState.mustDisable);//强制关闭
					break;
				case ALLOW:
					newLimitPolicy.setAllowBlueTooth(AllowState.allow);//用户自己选择是否开启
					break;
				case MUST_ENABLE:
					newLimitPolicy.setAllowBlueTooth(AllowState.mustEnable);//强制开启
					break;
				default:
					break;
				}
			}else if ("allowCamera".equalsIgnoreCase(localName)) {
				// Boolean limits are true only for exactly "1". "0", "true" or an empty value give
				// false.
				newLimitPolicy.setAllowCamera("1".equals(value));
			}else if ("allowIrda".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowIrda("1".equals(value));
			}else if ("allowWifi".equalsIgnoreCase(localName)) {
				// Same three-state mapping as bluetooth; unknown codes leave wifi unchanged.
				Integer wifiValue=Integer.valueOf(value);
				switch (wifiValue) {
				case MUST_DISABLE:
					newLimitPolicy.setAllowWifi(AllowState.mustDisable);//强制关闭
					break;
				case ALLOW:
					newLimitPolicy.setAllowWifi(AllowState.allow);//用户自己选择是否开启
					break;
				case MUST_ENABLE:
					newLimitPolicy.setAllowWifi(AllowState.mustEnable);//强制开启
					break;
				default:
					break;
				}
			}else if ("allowSdCard".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowSdCard("1".equals(value));
			}else if ("allowGpsUserControl".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowGpsUserControl("1".equals(value));
			}else if ("allowGps".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowGps("1".equals(value));
			}else if ("allowLockScreenWidgets".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowLockScreenWidgets("1".equals(value));
			}else if ("allowMicrophone".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowMicrophone("1".equals(value));
			}else if ("allowNfc".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowNfc("1".equals(value));
			}else if ("allowUsbDebug".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowUsbDebug("1".equals(value));
			}else if ("allowUsbMassStorage".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowUsbMassStorage("1".equals(value));
			}else if ("screenShot".equalsIgnoreCase(localName)) {
				// The "screenShot" tag sets the allow-screenshot limit; only "1" allows it.
				newLimitPolicy.setAllowScreenshot("1".equals(value));
			}else if ("encryptedStorage".equalsIgnoreCase(localName)) {
				newLimitPolicy.setEncryptedStorage("1".equals(value));
			}else if ("allowDial".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowDial("1".equals(value));
			}else if ("allowModifyTime".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowModifyTime("1".equals(value));
			}else if ("allowFactoryReset".equalsIgnoreCase(localName)) {
				newLimitPolicy.setAllowFactoryReset("1".equals(value));
			}
			
			//setCheckPolicy，设备安全策略
			else if ("ifHotspotCheck".equalsIgnoreCase(localName)) {
				// Hotspot check settings apply to the check policy opened by the latest
				// checkPolicy start tag.
				newCheckpolicy.setIfHotspotCheck("1".equals(value));
			}else if ("isAbortHotspot".equalsIgnoreCase(localName)) {
				newCheckpolicy.setAbortHotspot("1".equals(value));
			}else if ("ifAlarmHotspot".equalsIgnoreCase(localName)) {
				newCheckpolicy.setHotspotIfAlarm("1".equals(value));
			}else if ("hotspotIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setHotspotIllegalTip(value);
			}else if ("hotspotIllegalCode".equalsIgnoreCase(localName)) {
				// Adds the code and a comma to the hotspot buffer, and remembers the code for the
				// content element that follows.
				hotspotIllegalActions.append(value);
				hotspotIllegalActions.append(",");
				actionCode=value;
			}else if ("hotspotIllegalContent".equalsIgnoreCase(localName)) {
				// Saved under the code from the latest code element of any category, so each
				// content element must follow its own code.
				DBActionContent.saveActionContent(actionCode,value);
			}
			else if("hotspotIllegalActionList".equalsIgnoreCase(localName)){
				// Drops the final character, so "3,5," becomes "3,5". An empty list throws, and
				// the generic catch records it.
				int len=hotspotIllegalActions.length();
				newCheckpolicy.setHotspotIllegalActions(hotspotIllegalActions.substring(0, len-1));
			}
			
			else if ("isUseRootConf".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIfUseRootConf("1".equals(value));
			}else if ("rootIllegalActionList".equalsIgnoreCase(localName)) {
				// Unlike the hotspot list, the root actions keep their trailing comma.
				int len=rootIllegalActions.length();
				newCheckpolicy.setRootIllegalActions(rootIllegalActions.substring(0, len));
			}else if ("rootIllegalCode".equalsIgnoreCase(localName)) {
				rootIllegalActions.append(value);
				rootIllegalActions.append(",");
				actionCode=value;
			}else if ("rootCodeContent".equalsIgnoreCase(localName)) {
				// Saves the untrimmed text, unlike the hotspot content, which uses the trimmed
				// value.
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}else if ("rootIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setRootIllegalTip(builder.toString());
			}
			
			
			else if ("ifUseSysVersionConf".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIfUseSysVersionConf("1".equals(value));
			}else if ("androidLowVersionValue".equalsIgnoreCase(localName)) {
				// Parsed as an int; non-numeric text is recorded as a number error.
				newCheckpolicy.setAndroidLowVersionValue(Integer.valueOf(value));
			}else if ("sysVersionIllegalActionList".equalsIgnoreCase(localName)) {
				// Stored whole, trailing comma included, like the root list.
				int len=sysVersionIllegalActions.length();
				newCheckpolicy.setSysVersionIllegalActions(sysVersionIllegalActions.substring(0, len));
			}else if ("sysVersionIllegalCode".equalsIgnoreCase(localName)) {
				sysVersionIllegalActions.append(value);
				sysVersionIllegalActions.append(",");
				actionCode=value;
			}else if ("sysVersionCodeContent".equalsIgnoreCase(localName)) {
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}else if ("sysVersionIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setSysVersionIllegalTip(builder.toString());
			}
			
			
			else if ("isUseMapConf".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIsUseMapConf("1".equals(value));
			}else if ("mapIllegalActionList".equalsIgnoreCase(localName)) {
				int len=sysMapIllegalActions.length();
				// The map actions are also stored with their trailing comma.
				newCheckpolicy.setMapIllegalActions(sysMapIllegalActions.substring(0, len));
			}
			
			//ifAlarm
			else if ("ifAlarmRoot".equalsIgnoreCase(localName)) {
				// Each alarm flag is true only for "1" and goes to the current check policy.
				newCheckpolicy.setRootIfAlarm("1".equals(value));
			}else if ("ifAlarmGPS".equalsIgnoreCase(localName)) {
				newCheckpolicy.setGpsIfAlarm("1".equals(value));
			}else if ("ifAlarmSimBind".equalsIgnoreCase(localName)) {
				newCheckpolicy.setSimBindIfAlarm("1".equals(value));
			}else if ("ifAlarmSDCardBind".equalsIgnoreCase(localName)) {
				newCheckpolicy.setSdCardIfAlarm("1".equals(value));
			}else if ("ifAlarmSysVersion".equalsIgnoreCase(localName)) {
				newCheckpolicy.setSysVersionIfAlarm("1".equals(value));
			}else if ("ifAlarmMapConfig".equalsIgnoreCase(localName)) {
				newCheckpolicy.setMapIfAlarm("1".equals(value));
			}
			
			//地图设置
			else if ("mapIllegalCode".equalsIgnoreCase(localName)) {
				// The map codes use the same pattern: append the code and a comma, then remember
				// it for mapCodeContent.
				sysMapIllegalActions.append(value);
				sysMapIllegalActions.append(",");
				actionCode=value;
			}else if ("mapCodeContent".equalsIgnoreCase(localName)) {
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}else if ("mapIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setMapIllegalTip(builder.toString());
			}else if ("mapLongitude".equalsIgnoreCase(localName)) {
				// Longitude and latitude are parsed as doubles; text that is not a number is
				// recorded as a number error.
				newCheckpolicy.setMapLongitude(Double.valueOf(value));
				
			}else if ("mapLatitude".equalsIgnoreCase(localName)) {
				newCheckpolicy.setMapLatitude(Double.valueOf(value));
			}else if ("mapRadius".equalsIgnoreCase(localName)) {
				// The radius must be a whole number; "1.5" fails as a number error.
				newCheckpolicy.setMapRadius(Integer.valueOf(value));
			}
			
			
			
			
			else if ("isSimBind".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIsSimBind("1".equals(value));
			}else if ("simBindIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setSimBindIllegalTip(value);
			}else if ("simIllegalActionList".equalsIgnoreCase(localName)) {
				int len=simBindIllegalActions.length();
				// The SIM binding actions are stored whole, like the other check categories apart
				// from hotspot.
				newCheckpolicy.setSimBindIllegalActions(simBindIllegalActions.substring(0, len));
			}else if ("simIllegalCode".equalsIgnoreCase(localName)) {
				simBindIllegalActions.append(value);
				simBindIllegalActions.append(",");
				actionCode=value;
			}else if ("simCodeContent".equalsIgnoreCase(localName)) {
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}
			
			
			
			else if ("isSDCardBind".equalsIgnoreCase(localName)) {
				// value is never null because it comes from the builder, so this matches the
				// "1".equals form used elsewhere.
				newCheckpolicy.setIsBindSdCard(value.equals("1"));
			}else if ("isSDCardCheck".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIsCheckSdCard(value.equals("1"));
			}
			
			else if ("sdCardIllegalActionList".equalsIgnoreCase(localName)) {
				int len=sdcardBindIllegalActions.length();
				// The SD card actions keep their trailing comma as well.
				newCheckpolicy.setSdCardIllegalActions(sdcardBindIllegalActions.substring(0, len));
			}else if ("sdCardIllegalCode".equalsIgnoreCase(localName)) {
				sdcardBindIllegalActions.append(value);
				sdcardBindIllegalActions.append(",");
				actionCode=value;
			}else if ("sdCardCodeContent".equalsIgnoreCase(localName)) {
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}else if ("SDCardIllegalTip".equalsIgnoreCase(localName)) {
				// The mixed-case tag still matches because every comparison ignores case.
				newCheckpolicy.setSdCardIllegalTips(value);
			}
			
			
			
			
			
			else if ("ifUseWifi".equalsIgnoreCase(localName)) {
				try {
					// Errors are swallowed here, so a bad value leaves the flag unset and records
					// no parse error.
					newWifiPolicy.setIsWhiteSsid(Integer.valueOf(value)==1);
				} catch (Exception e) {
				}
			}
			
			else if ("illegalCode".equalsIgnoreCase(localName)) {
				// Wifi and software actions share one buffer, which is reset each time an
				// illegalActionList starts.
				illegalActions.append(value);
				illegalActions.append(",");
				actionCode=value;
			}else if ("codeContent".equalsIgnoreCase(localName)) {
				// Saved under actionCode from the illegalCode just before it.
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}
			
			
			else if ("ssidItem".equalsIgnoreCase(localName)) {
				// Adds the finished item to the list created at the ssidList start.
				ssidList.add(wifiListItem);
			}
			
			else if ("ssidList".equalsIgnoreCase(localName)) {
				if(wifiListItem != null){
					newWifiPolicy.setSsidList(ssidList);
				}
			}else if ("ssidName".equalsIgnoreCase(localName)) {
				// The SSID, BSSID and encryption type are stored trimmed on the current item.
				wifiListItem.setSsid(value);
			}else if ("bssidName".equalsIgnoreCase(localName)) {
				wifiListItem.setBssid(value);
			}else if ("encryptionType".equalsIgnoreCase(localName)) {
				wifiListItem.setEncryptionType(value);
			}
			
			
			
			else if ("isAbortMobileNet".equalsIgnoreCase(localName)) {
				// Parses the value twice, setting the policy and saving the same flag to the
				// database.
				newCheckpolicy.setIfNetForbidden(Integer.valueOf(value) == 1);
				DBInodeParam.saveIfNetForbidden(Integer.valueOf(value) == 1);
			}else if ("ifNetCheck".equalsIgnoreCase(localName)) {
				// Stored on the policy and saved in the database, both true only when the value
				// parses to 1.
				newCheckpolicy.setNetMustEnable(Integer.valueOf(value) == 1);
				DBInodeParam.saveIfNetMustEnable(Integer.valueOf(value) == 1);
			}else if ("mobileNetIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setNetForbiddenTip(value);
			}else if ("mobileNetIllegalCode".equalsIgnoreCase(localName)) {
				netForbiddenIllegalActions.append(value);
				netForbiddenIllegalActions.append(",");
				actionCode=value;
			}else if ("mobileNetIllegalContent".equalsIgnoreCase(localName)) {
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}else if ("ifAlarmMobileNet".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIfNetForbiddenAlarm("1".equals(value));
			}else if ("mobileNetIllegalActionList".equalsIgnoreCase(localName)) {
				int len=netForbiddenIllegalActions.length();
				// Stored whole, trailing comma included.
				newCheckpolicy.setNetForbiddenAction(netForbiddenIllegalActions.substring(0, len));
			}
			
			
			
			else if ("ifGPSCheck".equalsIgnoreCase(localName)) {
				// The GPS check flags are true only for "1".
				newCheckpolicy.setIfGpsCheck("1".equals(value));
			}else if ("ifAbortGPS".equalsIgnoreCase(localName)) {
				newCheckpolicy.setIfAbortGPS("1".equals(value));
			}else if ("gpsIllegalTip".equalsIgnoreCase(localName)) {
				newCheckpolicy.setGpsIllegalTip(value);
			}else if ("gpsIllegalCode".equalsIgnoreCase(localName)) {
				gpsCheckIllegalActions.append(value);
				gpsCheckIllegalActions.append(",");
				actionCode=value;
			}else if ("gpsIllegalContent".equalsIgnoreCase(localName)) {
				DBActionContent.saveActionContent(actionCode,builder.toString());
			}else if ("gpsIllegalActionList".equalsIgnoreCase(localName)) {
				int len=gpsCheckIllegalActions.length();
				// The GPS actions keep their trailing comma.
				newCheckpolicy.setGpsIllegalActions(gpsCheckIllegalActions.substring(0, len));
			}
			
			
			
			
			//合集		
			else if ("mdmPasswordPolicyList".equalsIgnoreCase(localName)) {
				// Each list end tag hands its finished list to the entity created by the "content"
				// start tag.
				newMdmPolicyEntity.setPasswordPolicyList(passwordPolicyList);
			}else if ("limitPolicyList".equalsIgnoreCase(localName)) {
				newMdmPolicyEntity.setLimitPolicyList(limitPolicyList);
			}else if ("softwarePolicyList".equalsIgnoreCase(localName)) {
				newMdmPolicyEntity.setSoftwarePolicyList(softwarePolicyList);
			}else if ("checkPolicyList".equalsIgnoreCase(localName)) {
				newMdmPolicyEntity.setCheckPolicyList(checkPolicyList);
			}else if ("wifiPolicyList".equalsIgnoreCase(localName)) {
				newMdmPolicyEntity.setWifiPolicyList(wifiPolicyList);
			}else if ("batteryPolicyList".equalsIgnoreCase(localName)) {
				newMdmPolicyEntity.setBatteryPolicyList(batteryPolicyList);
			}
			
		} catch (NumberFormatException e) {
			// Records the failing element and its text. Returning normally lets the SAX parse go
			// on with the following elements.
			exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "number format error."
					+ "element=" + localName + ", value=" + value);
		} catch (Exception e) {
			// Any other failure, such as a null object when a parent element was missing, is
			// written to a file and recorded, and parsing continues.
			CommonUtils.saveExceptionToFile("mdm", e);
			exception = new InodeException(ErrorCode.PKG_PARSE_DATA_ERROR, "element=" + localName + ", value=" + value);
		}
    }

	
}
