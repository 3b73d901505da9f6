package com.selvirix.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.common.CommonConstant;
import com.selvirix.database.DBHomePageDisApp;

/**
 * Renames an app class of the home app list (extras "appClassName" and "positon" from
 * AppListViewAdapter). The new name is saved for every app of the class and the app list is
 * asked to redraw; an empty name or one another class already has is refused.
 */
public class DialogForAppClassEdit extends Activity {

    private EditText classNameInput;
    private String oldClassName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_classname_edit);

        final Intent intent = getIntent();
        oldClassName = intent.getStringExtra("appClassName");
        classNameInput = (EditText) findViewById(R.id.appclass_name_input);
        classNameInput.setText(oldClassName);
        Button ok = (Button) findViewById(R.id.appclass_edit_ok);
        Button cancel = (Button) findViewById(R.id.appclass_edit_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are not part of the name.
                String newClassName = classNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(newClassName)) {
                    Toast.makeText(DialogForAppClassEdit.this, R.string.appclass_name_notnull, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Keeping the same name skips the duplicate check, which would find this class
                // itself, and skips the save.
                if (!newClassName.equals(oldClassName)) {
                    if (DBHomePageDisApp.isAppClassNameExist(newClassName)) {
                        Toast.makeText(DialogForAppClassEdit.this, R.string.appclass_name_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The rename is saved before the broadcast so the redrawn app list reads the
                    // new name.
                    DBHomePageDisApp.modifyAppClassName(oldClassName, newClassName);
                    sendBroadcast(new Intent(CommonConstant.REFRESH_APPFRAGMENT));
                }
                // The caller's own intent comes back with the new name and its other extras, such
                // as "positon".
                intent.putExtra("appClassName", newClassName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
