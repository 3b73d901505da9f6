/*
 * Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL types), which has no served
 * package: the types the SDK's document control (com.dravaria.document) implements and uses,
 * with only the called members. The Stub binders serve calls within this process (local
 * interface); the AIDL wire format of the real WPS app is not reproduced.
 */
package cn.wps.moffice.client;

/** Document actions WPS asks the client to allow. */
public enum ActionType {
    AT_SAVE, AT_SAVEAS, AT_COPY, AT_CUT, AT_PASTE, AT_SHARE, AT_PRINT, AT_SPELLCHECK,
    AT_MULTIDOCCHANGE, AT_QUICK_CLOSE_REVISEMODE, AT_EDIT_REVISION
}
