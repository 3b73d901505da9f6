/*
 * Decides which installed apps a secure desktop should list and sends that list to a desktop
 * service. excuteDesktopPolicy only acts when the secure desktop is enabled and the current scene
 * priority is nonzero. It loads that scene's policy and copies its APN, login-lock and has-policy
 * flags into LauncherProviderUtils. It then picks the workspace or non-workspace rule set from the
 * policy's force-use flag and the stored launcher state type. getPolicyAppIdList turns the chosen
 * rules into package names by matching them against the device's apps. In the branches shown, the
 * launcher state type and force-use flag change only after the service reports the policy
 * received. When the scene has no policy, flags are reset and the service is asked to clear its
 * policy.
 */
package com.selvirix.desktop;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBSecureDesktopPolicy;
import com.selvirix.database.DBSecureDesktopPolicyWorkSpace;
import com.selvirix.entity.InodeConfig;
import com.selvirix.entity.NotWorkspaceAppListEntity;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.SecureDesktopPolicy;
import com.selvirix.entity.SecureDesktopRule;
import com.selvirix.entity.WorkspaceAppListEntity;
import com.selvirix.provider.LauncherProviderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DesktopPolicyUtils {
    /**
     * Private constructor: the class only holds static methods.
     */
    private DesktopPolicyUtils() {
    }

    /**
     * Builds the package names that the rules select from installed apps. Property 1 matches the
     * package name exactly and case-sensitively. Any other property matches the app label ignoring
     * case, either as a substring or as an exact match. A package matching several rules is added
     * once per rule, so the list can hold duplicates. With isIfShow set, icon-less apps and
     * "com.selvirix" are added even if the rule list is null or empty.
     */
    public static List<String> getPolicyAppIdList(List<SecureDesktopRule> policyRuleList, Context context, boolean isIfShow) {
        List<String> appIdList = new ArrayList<>();
        // Maps package name to app label; the keys are what can end up in the result.
        Map<String, String> checkApps = MdmPolicyUtils.getDeviceAllApps(context);
        // Null or empty rules skip matching, so without isIfShow the result is empty.
        if (policyRuleList != null && policyRuleList.size() != 0) {
            for (Map.Entry<String, String> entry : checkApps.entrySet()) {
                String pkgName = entry.getKey();
                String appName = entry.getValue();
                Logger.writeLog("desktop", 5, "[DesktopPolicyUtils] Local pkgName:" + pkgName);
                Logger.writeLog("desktop", 5, "[DesktopPolicyUtils] Local appName:" + appName);
                // Each app is checked against every rule with no early exit, so the work grows as
                // apps times rules.
                for (SecureDesktopRule policyRule : policyRuleList) {
                    // Example: a property-1 rule with value com.example.mail selects only that
                    // package. A property-2 rule with value mail and fuzzy matching on selects
                    // every app whose label contains Mail, MAIL or mail.
                    if (1 == policyRule.getMatchProperty()) {
                        if (pkgName != null && pkgName.equals(policyRule.getMatchValue())) {
                            appIdList.add(pkgName);
                        }
                    } else {
                        if (policyRule.isIfFuzzyMatch()) {
                            if (appName != null && appName.toLowerCase(Locale.US).contains(policyRule.getMatchValue().toLowerCase(Locale.US))) {
                                appIdList.add(pkgName);
                                Log.d("DesktopPolicyUtils", "appname fuzzy:" + pkgName);
                            }
                        } else {
                            if (appName != null && appName.toLowerCase(Locale.US).equals(policyRule.getMatchValue().toLowerCase(Locale.US))) {
                                appIdList.add(pkgName);
                            }
                        }
                    }
                }
            }
        }
        if (isIfShow) {
            Logger.writeLog("desktop", 5, "[DesktopPolicyUtils] policy show");
            // No-icon apps are appended without checking the rules or the existing list, so one
            // may also appear from a rule match.
            List<String> appIdListNoIconApp = MdmPolicyUtils.getDeviceAppsNoIcon(context);
            if (appIdListNoIconApp != null && appIdListNoIconApp.size() != 0) {
                for (String s : appIdListNoIconApp) {
                    Logger.writeLog("desktop", 5, "[DesktopPolicyUtils] policy show noIconApp:" + s);
                }
                appIdList.addAll(appIdListNoIconApp);
            }
            // Only this entry is de-duplicated; it is added once even if a rule or the no-icon
            // list already supplied it.
            if (!appIdList.contains("com.selvirix")) {
                appIdList.add("com.selvirix");
            }
        } else {
            Logger.writeLog("desktop", 5, "[DesktopPolicyUtils] policy no show");
        }
        return appIdList;
    }

    public static void excuteDesktopPolicy() {
        Context context = MainApplicationLogic.getApplicationInstance().getApplicationContext();
        // When the secure desktop is off, nothing happens at all, not even a reset of the flags.
        boolean isIfUseSecDeskTop = InodeConfig.getInodeConfig().getDesktopConfigEntity().isIfUseSecDeskTop();
        if (isIfUseSecDeskTop) {
            // The priority becomes a string for the database lookups and is parsed back for the
            // zero test; 0 skips all further work.
            String currentScenePriority = String.valueOf(MdmPolicyUtils.getScenePriority(MainApplicationLogic.getApplicationInstance()));
            if (Integer.parseInt(currentScenePriority) != 0) {
                SceneDbInfoEntity sceneDbInfoEntity = DBSceneInfo.getSceneInfoEntityByScenePriority(currentScenePriority);
                // A priority with no scene row also leaves every flag and the service untouched.
                // Only a scene whose policy is missing reaches the reset branch below.
                if (sceneDbInfoEntity != null) {
                    SecureDesktopPolicy secureDesktopPolicy = DBSecureDesktopPolicy.getSecureDesktopPolicyByPolicyId(sceneDbInfoEntity.getSecureDesktopPolicyId());
                    if (secureDesktopPolicy != null) {
                        // These three flags are written before the service is called, so they
                        // change even when the policy is not received.
                        LauncherProviderUtils.updateIfForbidModifyApn(MainApplicationLogic.getApplicationInstance(), secureDesktopPolicy.isIfForbidModifyApn());
                        LauncherProviderUtils.updateIfLockLogin(MainApplicationLogic.getApplicationInstance(), secureDesktopPolicy.isIfLockLogin());
                        LauncherProviderUtils.updateLauncherIfHasPolicy(MainApplicationLogic.getApplicationInstance(), true);
                        Logger.writeLog("desktop", 4, "excuteDesktopPolicy \uff1asecureDesktopPolicy is not null");
                        // Force use always sends the workspace rules and, on receipt, sets state
                        // type 1. The branch below only reads the state type to choose.
                        if (secureDesktopPolicy.isIfForceUse()) {
                            WorkspaceAppListEntity workspaceAppListEntity = secureDesktopPolicy.getWorkspaceAppListEntity();
                            // A policy with no workspace list still had its flags written above,
                            // but nothing is sent and the stored launcher state stays as it was.
                            if (workspaceAppListEntity != null) {
                                List<String> appidList;
                                // Whatever getIfShow returns is turned into a string and compared
                                // with "1". That one result both adds the no-icon apps and is
                                // passed to the service. The workspace lookups pass "1" as the
                                // second argument, the non-workspace one "0".
                                String showType = String.valueOf(DBSecureDesktopPolicyWorkSpace.getIfShow(sceneDbInfoEntity.getSecureDesktopPolicyId(), "1"));
                                appidList = getPolicyAppIdList(workspaceAppListEntity.getSoftwareRuleList(), context, "1".equals(showType));
                                // isReceived starts false, so a RemoteException counts as not
                                // received and the stored launcher state is left alone.
                                boolean isReceived = false;
                                Logger.writeLog("desktop", 4, "excuteDesktopPolicy:IfForceUse is true");
                                try {
                                    isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appidList, "1".equals(showType));
                                } catch (RemoteException e) {
                                    Logger.writeLog("desktop", 4, "RemoteException is");
                                    CommonUtils.saveExceptionToFile("desktop", e);
                                }
                                Logger.writeLog("desktop", 4, "isReceived is :" + isReceived);
                                if (isReceived) {
                                    LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 1);
                                    LauncherProviderUtils.updateIfForceUse(MainApplicationLogic.getApplicationInstance(), true);
                                }
                            }
                        } else {
                            int laucherType;
                            Logger.writeLog("desktop", 4, "excuteDesktopPolicy:IfForceUse is false");
                            // The stored state type picks the rule set: 1 keeps the workspace
                            // list, and any other value, such as 0 or 2, uses the non-workspace
                            // list.
                            laucherType = LauncherProviderUtils.getLauncherStateType(MainApplicationLogic.getApplicationInstance());
                            if (laucherType == 1) {
                                WorkspaceAppListEntity workspaceAppListEntity = secureDesktopPolicy.getWorkspaceAppListEntity();
                                if (workspaceAppListEntity != null) {
                                    boolean isReceived;
                                    List<String> appidList;
                                    Logger.writeLog("desktop", 4, "excuteDesktopPolicy:IfForceUse is false ,in workspace");
                                    String showType = String.valueOf(DBSecureDesktopPolicyWorkSpace.getIfShow(sceneDbInfoEntity.getSecureDesktopPolicyId(), "1"));
                                    appidList = getPolicyAppIdList(workspaceAppListEntity.getSoftwareRuleList(), context, "1".equals(showType));
                                    isReceived = false;
                                    try {
                                        isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appidList, "1".equals(showType));
                                    } catch (RemoteException e) {
                                        Logger.writeLog("desktop", 4, "RemoteException is");
                                        CommonUtils.saveExceptionToFile("desktop", e);
                                    }
                                    Logger.writeLog("desktop", 4, "isReceived is :" + isReceived);
                                    if (isReceived) {
                                        // Only the force-use flag is cleared here; the state type
                                        // stays 1, so the next call with force use off comes back
                                        // to this branch.
                                        LauncherProviderUtils.updateIfForceUse(MainApplicationLogic.getApplicationInstance(), false);
                                    }
                                }
                            } else {
                                NotWorkspaceAppListEntity notWorkspaceAppListEntity = secureDesktopPolicy.getNotWorkspaceAppListEntity();
                                if (notWorkspaceAppListEntity != null) {
                                    boolean isReceived;
                                    List<String> appidList;
                                    // Same lookup as the workspace branches but with "0" as the
                                    // second argument.
                                    String showType = String.valueOf(DBSecureDesktopPolicyWorkSpace.getIfShow(sceneDbInfoEntity.getSecureDesktopPolicyId(), "0"));
                                    appidList = getPolicyAppIdList(notWorkspaceAppListEntity.getSoftwareRuleList(), context, "1".equals(showType));
                                    Logger.writeLog("desktop", 4, "excuteDesktopPolicy:IfForceUse is false ,in not workspace");
                                    isReceived = false;
                                    try {
                                        isReceived = MainApplicationLogic.getInstance().getiDesktopService().sendDesktopPolicy(appidList, "1".equals(showType));
                                    } catch (RemoteException e) {
                                        Logger.writeLog("desktop", 4, "RemoteException is");
                                        CommonUtils.saveExceptionToFile("desktop", e);
                                    }
                                    Logger.writeLog("desktop", 4, "isReceived is :" + isReceived);
                                    if (isReceived) {
                                        LauncherProviderUtils.updateIfForceUse(MainApplicationLogic.getApplicationInstance(), false);
                                        // On receipt the state type becomes 2, which again differs
                                        // from 1, so later calls with force use off keep following
                                        // this branch.
                                        LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 2);
                                    }
                                }
                            }
                        }
                    } else {
                        // A scene exists but its policy id finds nothing. The flags are cleared
                        // first, and then the service is asked to drop whatever policy it holds.
                        Logger.writeLog("desktop", 4, "excuteDesktopPolicy : secureDesktopPolicy is null");
                        LauncherProviderUtils.updateIfForbidModifyApn(MainApplicationLogic.getApplicationInstance(), false);
                        LauncherProviderUtils.updateIfLockLogin(MainApplicationLogic.getApplicationInstance(), false);
                        LauncherProviderUtils.updateLauncherIfHasPolicy(MainApplicationLogic.getApplicationInstance(), false);
                        boolean isReceived = false;
                        try {
                            isReceived = MainApplicationLogic.getInstance().getiDesktopService().clearDesktopPolicy();
                        } catch (RemoteException e) {
                            Logger.writeLog("desktop", 4, "RemoteException is");
                            CommonUtils.saveExceptionToFile("desktop", e);
                        }
                        Logger.writeLog("desktop", 4, "isReceived is :" + isReceived);
                        if (isReceived) {
                            LauncherProviderUtils.updateIfForceUse(MainApplicationLogic.getApplicationInstance(), false);
                            // State type 0 on receipt means a later policy with force use off
                            // starts in the non-workspace branch.
                            LauncherProviderUtils.updateCurrentLauncherStateType(MainApplicationLogic.getApplicationInstance(), 0);
                        }
                    }
                }
            }
        }
    }
}
