package com.selvirix.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.provider.SslvpnProviderUtils;

/**
 * Theme choice of the settings tab (request 29). The choice is returned as KEY_THEME_SELECT:
 * 0 default, 1 night sky, 2 black gold, 3 deep night sky, 4 own picture. Themes 0-3 are saved
 * here at once; for 4 the caller picks the picture and saves it, which switches the theme.
 */
public class DialogForSelectTheme extends Activity {

    /**
     * The index in this array is the theme number, so the order must stay 0 to 4 as listed above.
     */
    static final int[] THEME_BUTTONS = { R.id.theme_default, R.id.theme_nightsky, R.id.theme_blackgold,
            R.id.theme_deepnightsky, R.id.theme_custom };

    private RadioGroup themeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_theme);

        final Intent intent = getIntent();
        TextView title = (TextView) findViewById(R.id.theme_title);
        String titleText = intent.getStringExtra("KEY_THEME_REQEUST");
        if (titleText != null) {
            title.setText(titleText);
        }
        themeGroup = (RadioGroup) findViewById(R.id.theme_group);
        int current = SslvpnProviderUtils.getCurrentTheme(this);
        // A stored theme outside 0-4 leaves no button checked.
        if (current >= 0 && current < THEME_BUTTONS.length) {
            themeGroup.check(THEME_BUTTONS[current]);
        }

        Button ok = (Button) findViewById(R.id.theme_ok);
        Button cancel = (Button) findViewById(R.id.theme_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = -1;
                for (int i = 0; i < THEME_BUTTONS.length; i++) {
                    // The index of the checked button is the theme number.
                    if (THEME_BUTTONS[i] == themeGroup.getCheckedRadioButtonId()) {
                        selected = i;
                    }
                }
                // With nothing checked, OK acts like cancel.
                if (selected < 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The own-picture theme is not saved here; the caller saves it once the picture is
                // picked.
                if (selected != 4) {
                    SslvpnProviderUtils.updateCurrentTheme(DialogForSelectTheme.this, selected);
                }
                // The choice goes back on the caller's intent, which still holds
                // "KEY_THEME_REQEUST".
                intent.putExtra("KEY_THEME_SELECT", selected);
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
