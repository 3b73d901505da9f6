/*
 * Shows the current user's name in a title-less activity that closes when the user touches outside
 * it. The text joins the stored EMO user name, cut at its first '@', and the platform user name
 * looked up by that full stored name, with the separator string between them.
 */
package com.selvirix.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;

public class UserNameFull extends Activity {

    private TextView userName;
    private TextView platFormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
        this.setContentView(R.layout.username_full);
        this.setFinishOnTouchOutside(true);

        userName = (TextView) findViewById(R.id.username_tv);
        setName();
    }

    private void setName() {
        String name = DBInodeParam.getEMOuserName();
        String platusername = DBUserInfo.getUserByADUserName(name)
                .getPlatUserName();
        // The check is idx > 0, not >= 0, so a name starting with '@' is shown whole, just like a
        // name with no '@'. For example, "user@domain" becomes "user", then the separator, then
        // the platform name.
        int idx = name.indexOf('@');
        if (idx > 0) {
            userName.setText(name.substring(0, idx)
                    + this.getResources().getString(R.string.seperator)
                    + platusername);
        } else {
            userName.setText(name
                    + this.getResources().getString(R.string.seperator)
                    + platusername);
        }
    }

}
