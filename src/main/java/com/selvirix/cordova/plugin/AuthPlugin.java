/*
 * Answers two page actions, getUserTicket and getAccessToken, by looking up the stored ticket
 * record for the current light app and returning one of its fields as JSON. The app id is read
 * from the web view activity on every call, so the lookup follows whichever app is active at that
 * moment.
 */
package com.selvirix.cordova.plugin;

import com.selvirix.activity.LappWebViewActivity;
import com.selvirix.database.DBEmoTicketList;
import com.selvirix.entity.LappTicketData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向页面提供当前轻应用的用户票据和访问令牌.
 */
public class AuthPlugin extends CordovaPlugin {

  private static final String GET_USER_TICKET = "getUserTicket";
  private static final String GET_ACCESS_TOKEN = "getAccessToken";

  private String mAppId;

  @Override
  public boolean execute(String action, JSONArray args,
          final CallbackContext callbackContext) throws JSONException {

    boolean handleResult = false;

    mAppId = LappWebViewActivity.getAppId();

    if (GET_USER_TICKET.equalsIgnoreCase(action)) {
      
      LappTicketData ticketData = DBEmoTicketList.getTicketByAppid(mAppId);
      do{
          JSONObject ticketJson = new JSONObject();
          // A missing record yields an empty string rather than an error, so the page always gets
          // the success callback.
          ticketJson.put("user_ticket",
                  null==ticketData ? "" : ticketData.getTicket());
          callbackContext.success(ticketJson);
          handleResult = true;
      }
      while(false);
    }
    else if (GET_ACCESS_TOKEN.equalsIgnoreCase(action)) {
      JSONObject accessTokenJson = new JSONObject();
      LappTicketData ticketData = DBEmoTicketList.getTicketByAppid(mAppId);
      accessTokenJson.put("access_token",
              null==ticketData ? "" : ticketData.getAccessToken());
      callbackContext.success(accessTokenJson);
      handleResult = true;
    }

    // Returning false lets Cordova report any other action name as unknown; matching ignores case.
    return handleResult;
  }

}
