package com.selvirix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.activity.DialogAskForSure;
import com.selvirix.activity.setting.ListviewSelectForAppSetting;
import com.selvirix.activity.setting.UserNameFull;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBUserInfo;
import com.selvirix.entity.AuthType;
import com.selvirix.entity.User;

import org.junit.Test;

/** The ask-for-sure dialog, the remote-app setting choice and the user name screen. */
public class DialogsTest extends AppTest {

    @Test
    public void askForSureAnswersWithTheButtonPressed() throws Exception {
        // The dialog's text comes from the "dialog_info" extra.
        Activity ask = StartApp.open(new Intent(app, DialogAskForSure.class).putExtra("dialog_info", "Unregister?"));
        assertEquals("Unregister?", ((TextView) StartApp.find(ask, "ask_content")).getText().toString());
        // OK finishes the dialog with RESULT_OK.
        StartApp.find(ask, "ask_ok").performClick();
        assertTrue(ask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

        // Opened without a text extra; cancel must give RESULT_CANCELED.
        ask = StartApp.open(new Intent(app, DialogAskForSure.class));
        StartApp.find(ask, "ask_cancel").performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ask).getResultCode());
    }

    @Test
    public void remoteAppSettingChoiceMarksTheCurrentAndReturnsThePicked() throws Exception {
        // arr_position 1 marks "24-bit", the second item, as the current choice.
        Activity choose = StartApp.open(new Intent(app, ListviewSelectForAppSetting.class)
                .putExtra("arry_string", new String[]{"16-bit", "24-bit", "32-bit"}).putExtra("arr_position", 1));
        ListView list = (ListView) StartApp.find(choose, "listview_appsetting");
        // Ids and drawables are looked up by name in the app's resources.
        int mark = choose.getResources().getIdentifier("item_select", "id", choose.getPackageName());
        // A null convertView makes the adapter build each row afresh.
        ImageView current = (ImageView) list.getAdapter().getView(1, null, list).findViewById(mark);
        ImageView other = (ImageView) list.getAdapter().getView(0, null, list).findViewById(mark);
        assertEquals(choose.getResources().getIdentifier("select_one", "drawable", choose.getPackageName()),
                shadowOf(current.getDrawable()).getCreatedFromResId());
        assertEquals(choose.getResources().getIdentifier("unselect_one", "drawable", choose.getPackageName()),
                shadowOf(other.getDrawable()).getCreatedFromResId());

        // Clicking position 2 must return "32-bit" with item_id 2.
        list.performItemClick(null, 2, 2);
        assertTrue(choose.isFinishing());
        assertEquals("32-bit", shadowOf(choose).getResultIntent().getStringExtra("item_select"));
        assertEquals(2, shadowOf(choose).getResultIntent().getIntExtra("item_id", -1));
    }

    @Test
    public void userNameShowsTheAccountAndThePlatformName() throws Exception {
        User user = new User();
        user.setUserName("bob@corp");
        user.setADUserName("bob@corp");
        user.setPlatUserName("Bob Smith");
        user.setAuthType(AuthType.DIRECT);
        DBUserInfo.saveUser(user);
        DBInodeParam.saveEMOuserName("bob@corp");
        Activity name = StartApp.open(new Intent(app, UserNameFull.class));
        // The account "bob@corp" is shown as "bob", the part before "@", joined to the platform
        // name with " / ".
        assertEquals("bob / Bob Smith", ((TextView) StartApp.find(name, "username_tv")).getText().toString());
    }
}
