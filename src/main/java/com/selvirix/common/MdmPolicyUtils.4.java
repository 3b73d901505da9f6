package com.selvirix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import com.selvirix.database.DBBatteryPolicy;
import com.selvirix.database.DBCheckPolicy;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBInodeState;
import com.selvirix.database.DBNewSoftRule;
import com.selvirix.database.DBNewSoftSub;
import com.selvirix.database.DBPolicyInfo;
import com.selvirix.database.DBSoftRule;
import com.selvirix.database.DBSoftSub;
import com.selvirix.database.DBWifiPolicy;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.BatteryPolicy;
import com.selvirix.entity.CheckPolicy;
import com.selvirix.entity.ExecuteAction;
import com.selvirix.entity.IllegalReportItem;
import com.selvirix.entity.NewSoftwareRule;
import com.selvirix.entity.NewSoftwareSub;
import com.selvirix.entity.NewWifiPolicy;
import com.selvirix.entity.PackageInfoEntity;
import com.selvirix.entity.PasswordPolicy;
import com.selvirix.entity.SoftwareIllegalInfo;
import com.selvirix.entity.SoftwarePolicy;
import com.selvirix.entity.SoftwareRule;
import com.selvirix.entity.SoftwareSub;
import com.selvirix.entity.WifiListItem;
import com.selvirix.entity.WifiPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class MdmPolicyUtils {
	
	
	
	
	/* 根据策略id获取软件策略
	 */
	public static SoftwarePolicy getSoftwarePolicyBySecurityPolicyId(String securityPolicyId) {
		SoftwarePolicy sp;
		
		/*根据SecurityPolicyId,依次从数据库中取出新的软件策略，新软件分支，新的软件黑白名单*/
		List<NewSoftwareSub> newSoftsubList = DBNewSoftSub.getSoftPolicySubBySecurityPolicyId(securityPolicyId);
		//判断是否为空
		List<NewSoftwareSub> newSoftSubListnew = new ArrayList<NewSoftwareSub>();
		// A null sub list gives a null policy, while an empty list gives a policy with an empty
		// sub list; callers can tell "no policy" from "no rules".
		if(null == newSoftsubList) {
			sp = null;
		} else {
			//组装新的新软件黑白名单，并且加入到新分支中
			for(int i=0; i<newSoftsubList.size(); i++) {
				//取出新软件分支
				NewSoftwareSub softSub = newSoftsubList.get(i);
				int type = softSub.getType();
				// Rules are looked up by sub type within the same security policy id, so each sub
				// gets only the rules of its own type.
				List<NewSoftwareRule> newSoftruleList = DBNewSoftRule
										.getSoftRuleByTypeAndSecurityPolicyId(type ,securityPolicyId);
				//往对象变量中设置新的软件黑白名单列表
				softSub.setSoftwareRuleList(newSoftruleList);
				newSoftSubListnew.add(softSub);
			}
			//将新软件分支列表转成旧的，为了重用后续代码
			List<SoftwareSub> softwareSublist = new ArrayList<SoftwareSub>();
			SoftwareSub ss;
			SoftwareRule sr;
			for(NewSoftwareSub newSoftwareSub : newSoftSubListnew){
				ss = new SoftwareSub();
				ss.setIfAlarm(newSoftwareSub.isIfAlarm());
				ss.setIllegalAction(newSoftwareSub.getIllegalAction());
				ss.setIllegalTip(newSoftwareSub.getIllegalTip());
				ss.setType(newSoftwareSub.getType());
				
				List<SoftwareRule> softwareRuleList = new ArrayList<SoftwareRule>();
				// The rule list read from the database is iterated directly, so a null list for
				// any sub throws here.
				for(NewSoftwareRule newSoftwareRule : newSoftwareSub.getSoftwareRuleList()){
					sr = new SoftwareRule();
					sr.setDownLoadUrl(newSoftwareRule.getDownLoadUrl());
					sr.setIfFuzzyMatch(newSoftwareRule.getIfFuzzyMatch());
					sr.setMatchProperty(newSoftwareRule.getMatchProperty());
					sr.setMatchValue(newSoftwareRule.getMatchValue());
					sr.setOutDownLoadUrl(newSoftwareRule.getOutDownLoadUrl());
					sr.setType(newSoftwareRule.getType());
					softwareRuleList.add(sr);
				}
				ss.setSoftwareRuleList(softwareRuleList);
				softwareSublist.add(ss);
			}
			
			sp = new SoftwarePolicy();
			sp.setSoftwareSubList(softwareSublist);
		}
		return sp;
	}
	
	/**
	 * 检查当前连接的WiFi是否违反WiFi策略。
	 * 如果当前连接WiFi为空时，则该策略检查不产生非法事件。
	 */
	public static IllegalReportItem checkWifiPolicy(Context context, NewWifiPolicy oldWifiPolicy, WifiListItem localWifi) {
		/*检查wifi策略*/
		IllegalReportItem irItem = null;
		// With no policy or no SSID list the result is null, meaning the WiFi check is not
		// reported at all.
		if ((oldWifiPolicy != null) && (oldWifiPolicy.getSsidList() != null)) {
			//对比wifi列表，获取非法Wifi
			WifiListItem wifiItem = null;
			
			if(localWifi != null){
				if (oldWifiPolicy.isWhiteSsid()) {
					Logger.writeLog("state", 5,"------WHITE SSID IS IN....");
					wifiItem = getWhiteIllegalWifi(localWifi, oldWifiPolicy.getSsidList());
				} else {
					wifiItem = getBlackIllegalWifi(localWifi, oldWifiPolicy.getSsidList());
				}
				//wifi获取状态为false时
				if(!DBInodeParam.getIfGetCurrentWifi()){
					DBInodeParam.saveCurrenWifiGettingState(true);
				}
			} else{
				Logger.writeLog("wlan", 5,"[wifiutils]: "+ "current wifi is null..............");
			}
			
			
			// When no WiFi is connected, wifiItem stays null and a level-0 item is still reported,
			// so a disconnected device counts as compliant.
			if (wifiItem != null) {
				Logger.writeLog("mdm",4, "new server Illegal WIFI exists");
				irItem = new IllegalReportItem();
				// Policy type 5 with event 401 for white list or 402 for black list; level 5 marks
				// a violation and level 0 compliance.
				irItem.setPolicyType(String.valueOf(5));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIfAlarm(oldWifiPolicy.isIfAlarm());
				irItem.setIllegalEvent(String.valueOf
						(oldWifiPolicy.isWhiteSsid() ? 401 : 402));
				irItem.setLevel(5);
				
				StringBuilder sb = new StringBuilder();
				// Illegal content is "ssid,bssid,encryptionType", and the same text is passed into
				// the action list.
				sb.append(wifiItem.getSsid() + "," + wifiItem.getBssid() + "," + wifiItem.getEncryptionType());
				irItem.setIllegalContent(sb.toString());
				
				irItem.setIllegalActionList(getIllegalActions(
						oldWifiPolicy.getIllegalActions(), sb.toString()));
				Logger.writeLog("mdm",4, "new server wp.getIllegalActions()"+oldWifiPolicy.getIllegalActions());
			} else {//未发现非法wifi
				Logger.writeLog("mdm", 4,"new server Illegal WIFI not exists");
				irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(5));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIfAlarm(oldWifiPolicy.isIfAlarm());
				irItem.setIllegalEvent(String.valueOf
						(oldWifiPolicy.isWhiteSsid() ? 401 : 402));
				irItem.setLevel(0);
			}
		}
		return irItem;
	}
	
	/**
	 * 当前WiFi不在白名单中时返回该WiFi，否则返回null
	 */
	public static WifiListItem getWhiteIllegalWifi(WifiListItem localWifi, List<WifiListItem> wifiPolicyList){
		if(localWifi == null){
			return null;
		}else{
			if(WiFiUtils.isWifiInList(true, localWifi, wifiPolicyList)){
				return null;
			}else{
				return localWifi;
			}
		}
	}
	
	/**
	 * 当前WiFi在黑名单中时返回该WiFi，否则返回null
	 */
	public static WifiListItem getBlackIllegalWifi(WifiListItem localWifi, List<WifiListItem> wifiPolicyList){
		if(localWifi == null){
			return null;
		}else{
			if(WiFiUtils.isWifiInList(false, localWifi, wifiPolicyList)){
				return localWifi;
			}else{
				return null;
			}
		}
	}
	

	
	/**
	 * 执行非法事件的非法行为
	 */	
	public static void executeIllegalActions(Context context, List<IllegalReportItem> illegalItemList) {
		Logger.writeLog("state", 4, "execute IllegalActions in....");
		// A TreeSet merges actions from all items and runs them in sorted order, so equal actions
		// from several items run once; ExecuteAction must be comparable or adding to the set
		// throws.
		Set<ExecuteAction> illegalActions = new TreeSet<ExecuteAction>();
		if(illegalItemList!=null){
			for(IllegalReportItem illegalItem : illegalItemList) {
				Logger.writeLog("state", 4, "execute illegalaction, illegal item event is:"+illegalItem.getIllegalEvent());
				List<ExecuteAction> actionList = illegalItem.getIllegalActionList();
				if (actionList != null && !actionList.isEmpty()) {
					illegalActions.addAll(actionList);
				}
			}
		}

		for(ExecuteAction illegalAction : illegalActions) {
			if (illegalAction != null) {
				int result = executeAction(context, illegalAction);
				// The result and time are written into the shared action objects, so callers
				// holding the illegal items see them afterwards.
				illegalAction.setOperateResult(result);
				illegalAction.setOperateTime(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * 获取本地所有App包名和App名称,package名称为key,app名称为value
	 * @param context
	 * @return
	 */
	public static Map<String,String> getAllApps(Context context){
		Map<String, String> allApp = new HashMap<String, String>();
		List<PackageInfoEntity> packageInfoEntityList = MdmPolicyUtils.getNonSysPackageList(context, 0, false, true);
		for (PackageInfoEntity packageInfo : packageInfoEntityList) {
			String packageName = packageInfo.getPkgname();
			String appName = packageInfo.getAppname();
			// The app's own package is left out, so policies never treat this client as installed
			// software.
			if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
				Logger.writeLog("inode", 4, "get installed app info.packageName null");
				continue;
			}
			
			allApp.put(packageName, appName);
		}
		return allApp;
	}

	
	/**
	 * 持久化密码策略，存储密码策略tip,即怎样提示等等。 
	 */
	public static void savePwdPolicy(PasswordPolicy pp) {
		//保存弹出提示到数据库。
		DBPolicyInfo.setPwdPolicyInfo(pp.getIllegalTip());
	}
	
	/**
	 * 获取密码策略提示
	 */
	public static String getPwdPolicyTip(){
		return DBPolicyInfo.getPwdPolicyPolicyTip();
	}
	/**
	 * 获取密码策略等级
	 */
	public static int getPwdPolicyLevel(){
		return DBPolicyInfo.getPwdPolicyPolicyLevel();
	}

	
	/**
	 * 持久化软件策略,分别存储软件策略，软件分支策略，软件黑白名单 。  
	 */
	public static void saveSoftwarePolicy(SoftwarePolicy sp) {		
		// A null policy clears the stored tip and the rule table; the sub table is left as it was.
		if (sp == null) {
			//如果服务端下发的软件策略为空,则清空软件策略强提示，
			DBPolicyInfo.setSoftPolicyInfo("");
			//清空软件黑白名单
			DBSoftRule.saveSoftRules(null);
			
		} else {
			//清空弹出提示
			DBPolicyInfo.setSoftPolicyInfo("");
			
			List<SoftwareSub> softSubList = sp.getSoftwareSubList();
		
			// With a null sub list only the tip is cleared; the stored subs and rules stay
			// unchanged.
			if (softSubList != null) {
				//保存软件分支到数据库
				DBSoftSub.saveSoftPolicySub(softSubList);
				
				List<SoftwareRule> ruleList = new ArrayList<SoftwareRule>();

				for (int i = 0;  i < softSubList.size(); i++) {
					SoftwareSub softSub = softSubList.get(i);
					if (softSub != null) {
						// Rules of all subs are saved as one flat list; getSoftwarePolicy later
						// splits them again by type, so each sub's type must match its rules'
						// type.
						ruleList.addAll(softSub.getSoftwareRuleList());
					}
				}
				
				DBSoftRule.saveSoftRules(ruleList);
			}
		
		}				
	}

	
	/** 从数据库中取得软件策略
	 * @return
	 */
	public static SoftwarePolicy getSoftwarePolicy() {
		List<SoftwareSub> softSubListnew = new ArrayList<SoftwareSub>();
		SoftwarePolicy sp;
		//取得软件主策略分支
		List<SoftwareSub> softsubList = DBSoftSub.getSoftPolicySub();		
		if(null == softsubList) {	
			sp = null;
		} else {
			for(int i=0; i<softsubList.size(); i++) {
				SoftwareSub softSub = softsubList.get(i);
				int type = softSub.getType();
				
				//获取对应的黑名单、白名单、应装列表
				List<SoftwareRule> softruleList = DBSoftRule.getSoftRuleByType(type);			
				
				//将完整的分支软件信息加入到列表中
				softSub.setSoftwareRuleList(softruleList);
				softSubListnew.add(softSub);
			}
			
			//组装成对象
			sp = new SoftwarePolicy();
			sp.setSoftwareSubList(softSubListnew);
		}
		
		return sp;
	}
	
	
	public static void saveInodeState(int inodeState) {
		DBInodeState.saveInodeState(inodeState);
	}

	public static int getInodeState() {
		int inodeState = DBInodeState.getInodeStateForInode();
		return inodeState;
	}
	

	/**
	 * 持久化检测策略
	 */
	public static void saveCheckPolicy(CheckPolicy cp) {
		// The stored check-policy tip is always cleared before the policy itself is saved.
		DBPolicyInfo.setCheckPolicyInfo(""); 
		
		// 将策略设置存放到数据库
		DBCheckPolicy.saveCheckPolicy(cp);		
	}

	// 读取检测策略
	public static CheckPolicy getCheckPolicy() {
		CheckPolicy cp = DBCheckPolicy.getCheckPolicy();
		return cp;
	}
	
	
//WiFi策略	
	/**
	 * 持久化WiFi策略及提示信息
	 */
	public static void saveWifiPolicy(WifiPolicy wp) {
		// A null WiFi policy clears both the stored tip and the stored policy.
		if (wp == null) {
			DBPolicyInfo.setWifiPolicyInfo("");
			DBWifiPolicy.saveWifiPolicy(null);
		} else {			
			//保存弹出提示到数据库。
			DBPolicyInfo.setWifiPolicyInfo(wp.getIllegalTip());
			DBWifiPolicy.saveWifiPolicy(wp);
		}
		
	}
	
	/**
	 *获得wifi策略
	 */
	public static WifiPolicy getWifiPolicy(){
		WifiPolicy wp = DBWifiPolicy.getWifiPolicy();
	
		return wp;
	}
	

	
//电池策略
	/**
	 * 持久化电池策略
	 */
	public static void saveBatteryPolicy(BatteryPolicy bp) {
		// 将策略设置存放到数据库
		DBBatteryPolicy.saveBatteryPolicy(bp);		
	}
	
	public static BatteryPolicy getBatteryPolicy() {
			BatteryPolicy bp = DBBatteryPolicy.getBatteryPolicy();
			return bp;
	}
	

	
	private static List<IllegalReportItem> checkBlackSoft(List<SoftwareRule> softwareRuleList, Map<String, String> installamap, String illegalActions, Boolean ifAlarm){
		List<IllegalReportItem> retList = new ArrayList<IllegalReportItem>();	

		//获取非法的应用列表
		List<SoftwareIllegalInfo> blackapps = getBlackApps(softwareRuleList, installamap);
		Logger.writeLog("inode", 4, "blackapp is :"+blackapps);
		// A null or empty result gives exactly one level-0 item, so the server always gets a
		// result for event 201; otherwise one level-5 item per black app.
		if(blackapps!=null && !blackapps.isEmpty()){
			//for all illegal apps,create an IllegalReportItem  
			for(SoftwareIllegalInfo illegalsoft: blackapps){	
				IllegalReportItem irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(3));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIllegalEvent(String.valueOf(201));
				irItem.setIfAlarm(ifAlarm);
				irItem.setLevel(5);
				irItem.setIllegalContent(illegalsoft.getAppName());
				//设置黑软件所配置的上报动作
				irItem.setIllegalActionList(getIllegalActions(illegalActions, illegalsoft.getPackageName()));
				retList.add(irItem);
			}	

		}else{
			//non illegal apps,create a no-illegal IllegalReportItem 
			IllegalReportItem irItem = new IllegalReportItem();
			irItem.setPolicyType(String.valueOf(3));
			irItem.setIllegalTime(System.currentTimeMillis());
			irItem.setIllegalEvent(String.valueOf(201));
			irItem.setIfAlarm(ifAlarm);
			irItem.setLevel(0);
			retList.add(irItem);
		}
		
		return retList;

	}
	
	
	private static List<IllegalReportItem> checkRequiredSoft(Context context, List<SoftwareRule> softwareRuleList, Map<String, String> installamap, String illegalActions, Boolean ifAlarm){
		List<IllegalReportItem> retList = new ArrayList<IllegalReportItem>();
		
		//illegalprePkgLlist is illegal app form policy but not installed
		List<SoftwareIllegalInfo> prePkgLlist = getRequiredApps(softwareRuleList, installamap);
		
		// Event 203 items take their level from each entry, which getRequiredApps always sets to
		// 5.
		if(prePkgLlist!=null && !prePkgLlist.isEmpty()){
			//not all illegalprePkg apps are matched ,create an IllegalReportItem and install these apps
			for(SoftwareIllegalInfo illegalsoft: prePkgLlist){
				//create an IilegalReportItem
				IllegalReportItem irItem = new IllegalReportItem();	
				irItem.setPolicyType(String.valueOf(3));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIllegalEvent(String.valueOf(203));
				irItem.setIfAlarm(ifAlarm);
				irItem.setLevel(illegalsoft.getIllegalLevel());
				irItem.setIllegalContent(illegalsoft.getAppName());
				// The action list for a required app is built with its outer URL, which may be
				// empty here even when a joined download URL is used below.
				irItem.setIllegalActionList(getIllegalActions(illegalActions, illegalsoft.getOutterUrl()));
				retList.add(irItem);
				
				//install the missed apps
				String downloadURL = illegalsoft.getOutterUrl();
				Logger.writeLog("state", 4, "requried app downloadUrl is :"+downloadURL);
				//当downloadURL为空时，拼接内部下载地址
				if(TextUtils.isEmpty(downloadURL)){
					//根据认证方式配置下载路径
					if(AuthType.NONE == FuncUtils.getOnlineAuthType()){
						downloadURL = DBInodeParam.getApkOutterUrl()+illegalsoft.getInnerUrl();
					}else{
						downloadURL = DBInodeParam.getApkInnerUrl()+illegalsoft.getInnerUrl();	
						Logger.writeLog("state", 5, "走内网分支的apkInnerUrl:"+downloadURL);
						
					}
				}
				
				
				// Download and install is started for every missing app on each check, so a
				// repeated check while an app is still missing starts it again.
				downloadAndInstallApp(context, illegalsoft.getPackageName(), downloadURL);
			}

			
		}else{
			//all required apps is installed
			//create a no-illegal IllegalReportItem 
			IllegalReportItem irItem = new IllegalReportItem();
			irItem.setPolicyType(String.valueOf(3));
			irItem.setIllegalTime(System.currentTimeMillis());
			irItem.setIllegalEvent(String.valueOf(203));
			irItem.setIfAlarm(ifAlarm);
			irItem.setLevel(0);
			retList.add(irItem);		
		}

		return retList;		

	}	

	private static List<IllegalReportItem> checkWhiteSoft(List<SoftwareRule> softwareRuleList, Map<String, String> installamap, String illegalActions, Boolean ifAlarm){
		List<IllegalReportItem> retList = new ArrayList<IllegalReportItem>();
		
		//illegalapps is the list of installed apps not in the white list
		List<SoftwareIllegalInfo> illegalapps = getWhiteApps(softwareRuleList, installamap);		
		
		// Event 202 reports one item per installed app that matches no white-list rule, or one
		// level-0 item when there is none.
		if(illegalapps!=null && !illegalapps.isEmpty()){
			//do for all illegal apps,create an IllegalReportItem  
			for(SoftwareIllegalInfo illegalsoft: illegalapps){	
				IllegalReportItem irItem = new IllegalReportItem();
				irItem.setPolicyType(String.valueOf(3));
				irItem.setIllegalTime(System.currentTimeMillis());
				irItem.setIllegalEvent(String.valueOf(202));
				irItem.setIfAlarm(ifAlarm);
				irItem.setLevel(5);
				irItem.setIllegalContent(illegalsoft.getAppName());
				//设置白软件所配置的上报动作
				irItem.setIllegalActionList(getIllegalActions(illegalActions, null));
				retList.add(irItem);
			}	

		}else{
			//non illegal apps,create a no-illegal IllegalReportItem 
			IllegalReportItem irItem = new IllegalReportItem();
			irItem.setPolicyType(String.valueOf(3));
			irItem.setIllegalTime(System.currentTimeMillis());
			irItem.setIllegalEvent(String.valueOf(202));
			irItem.setIfAlarm(ifAlarm);
			irItem.setLevel(0);
			retList.add(irItem);
		}

		return retList;
	}

//check the software in rule with the local app names 
	
	/**
	 * 从安装包中查找黑应用
	 * @param softwareRuleList 策略里的应用列表
	 * @param allapp 安装包
	 * @return 返回非法的应用列表
	 */
	private static List<SoftwareIllegalInfo> getBlackApps(List<SoftwareRule> softwareRuleList, Map<String, String> allapp){
		Logger.writeLog("inode", 4, "getblackApps 方法 In.....");
		List<SoftwareIllegalInfo> retList = null;
		// A null installed-app map or rule list returns null, not an empty list; callers treat
		// both as no violation.
		if(allapp != null && softwareRuleList != null){
			retList = new ArrayList<SoftwareIllegalInfo>();
			
			
			for(SoftwareRule sr : softwareRuleList){
				// Rule types used here: 1 is black list, 2 is white list, 3 is required software;
				// other types are ignored by every check in this class.
				if(sr.getType() == 1){//只从黑名单列表里查map之中的项
					
					for (Map.Entry<String, String> entry : allapp.entrySet()) {
						String packageName = entry.getKey();
						String appName = entry.getValue();
						if (isAppMatch(packageName, appName, sr)) {
							SoftwareIllegalInfo illegalItem = new SoftwareIllegalInfo();
							illegalItem.setSoftpolicyType(1);
							illegalItem.setPackageName(packageName);
							illegalItem.setAppName(appName);
							illegalItem.setIllegalLevel(5);
							// The same app can match several black-list rules; the contains check
							// keeps one entry per app, which relies on how SoftwareIllegalInfo
							// defines equality.
							if(!retList.contains(illegalItem)){
								retList.add(illegalItem);
							}
						}	
					}					
				}
				
			}
		}
		return retList;
	}
	
	
	private static List<SoftwareIllegalInfo> getRequiredApps(List<SoftwareRule> softwareRuleList, Map<String, String> allapp){
		List<SoftwareIllegalInfo> retList = null;
		if(allapp != null && softwareRuleList != null){
			retList = new ArrayList<SoftwareIllegalInfo>();
			
			for(SoftwareRule sr : softwareRuleList){
				//取规则中的应用
				if(sr.getType() == 3 ){//应装软件规则
					// A required rule counts as met when any one installed app matches it; each
					// unmet rule yields one entry built from the rule itself, so package name and
					// app name both carry the rule's match value, not a real installed name.
					boolean isMatch = false;
					for (Map.Entry<String, String> entry : allapp.entrySet()) {
						String packageName = entry.getKey();
						String appName = entry.getValue();
						
						if (isAppMatch(packageName, appName, sr)) {
							//已安装，当前循环中的规则是匹配的
							isMatch = true;
							break;
						}
					}
					//当前循环中的规则是不匹配的，记到返回列表中给后续安装去使用
					if(!isMatch){
						SoftwareIllegalInfo illegalItem = new SoftwareIllegalInfo();
						illegalItem.setPackageName(sr.getMatchValue());
						illegalItem.setAppName(sr.getMatchValue());
						illegalItem.setSoftpolicyType(3);
						illegalItem.setIllegalLevel(5);						
						illegalItem.setInnerUrl(sr.getDownLoadUrl());
						illegalItem.setOutterUrl(sr.getOutDownLoadUrl());
						retList.add(illegalItem);
					}
				}
			}
		}
		return retList;
	}
	
	private static List<SoftwareIllegalInfo> getWhiteApps(List<SoftwareRule> softwareRuleList, Map<String, String> allapp){
		List<SoftwareIllegalInfo> retList = null;
		if(allapp != null && softwareRuleList != null){
			retList = new ArrayList<SoftwareIllegalInfo>();
			for (Map.Entry<String, String> entry : allapp.entrySet()) {
				String packageName = entry.getKey();
				String appName = entry.getValue();
				
				// flag stays -1 only when the rule list holds no type-2 rule at all; it is set to
				// 0 as soon as any white-list rule is seen, matched or not.
				int flag = -1;
				boolean isMatch = false;
				
				for(SoftwareRule sr : softwareRuleList){
					//取规则中的应用
					//如果白名单策略列表非空，则开始检查非法的应用列表。
					if(sr.getType() == 2){
						flag = 0;
						if(isAppMatch(packageName, appName, sr)){
							isMatch = true;
							break;
						}
					}
				}
				
				// The first installed app that finds no type-2 rule ends the whole scan, since the
				// rule list is the same for every app; with no white-list rule the result is an
				// empty list, never null, so nothing is reported as illegal.
				if(flag==-1){//如果白名单策略列表中没有对应值，则跳出整个函数外，因为无非法信息
					break;
				}
				//如果当前循环的匹配器中有匹配的内容，则执行下一个
				if(isMatch){//这个循环是所有的apk循环中的一个，只需要继续apk循环即可。
					continue;
				}
				
				//执行到这就是apk循环中的一个且无对应的，所以算非法软件。
				SoftwareIllegalInfo illegalItem = new SoftwareIllegalInfo();
				illegalItem.setPackageName(packageName);
				illegalItem.setAppName(appName);
				illegalItem.setSoftpolicyType(2);
				illegalItem.setIllegalLevel(5);
				retList.add(illegalItem);
				Logger.writeLog("state", 5, "whitesoft illegal soft :"+illegalItem.toString());
			}
		}
		return retList;
	}
	
	
	private static boolean isAppMatch(String packageName, String appName,
			SoftwareRule softWarerule) {
		boolean result = false;
		// Fuzzy match is a substring test: on the package name it is case-sensitive, on the app
		// name both sides are lowercased with Locale.US so the result does not depend on the
		// device locale. For example, value "chat" matches app name "WeChat" but, by package, not
		// "com.Chat.app".
		if (softWarerule.getIfFuzzyMatch()) {
			if ((softWarerule.getMatchProperty() == 1 && packageName
					.contains(softWarerule.getMatchValue()))
					|| (softWarerule.getMatchProperty() == 2 && appName
							.toLowerCase(Locale.US).contains(
									softWarerule.getMatchValue().toLowerCase(
											Locale.US)))) {
				result = true;
			}else{
				result =false;
			}
		} else {
			// Exact match ignores case on both properties. A match property other than 1 or 2
			// never matches, and a null app name with property 2 throws here.
			if ((softWarerule.getMatchProperty() == 1 && packageName
					.equalsIgnoreCase(softWarerule.getMatchValue()))
					|| (softWarerule.getMatchProperty() == 2 && appName
							.equalsIgnoreCase(softWarerule.getMatchValue()))) {// 匹配包名只考虑全匹配，不考虑模糊搜索
				result = true;
			}else{
				result =false;
			}
		}
		return result;
	}

}
