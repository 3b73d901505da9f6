/*
 * Shows a titled dialog of radio buttons, one per device type read from DBDeviceType. The stored
 * selection starts checked. Labels are Chinese or English depending on FuncUtils.isChinese.
 * Choosing a button maps its label back to the type's value, saves it with
 * DBDeviceType.setDeviceTypeSelected and closes the dialog. Tapping outside closes the dialog
 * without saving.
 */
package com.selvirix.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.FuncUtils;
import com.selvirix.database.DBDeviceType;
import com.selvirix.entity.DeviceTypeEntity;

import java.util.HashMap;
import java.util.List;

public class DialogDeviceType extends Activity
{
	Intent deviceIntent;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_devicetype);
		setFinishOnTouchOutside(true);

		deviceIntent = getIntent();
		String titlename = deviceIntent.getStringExtra("titleName");

		title = (TextView) findViewById(R.id.title);
		title.setText(titlename);

		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);
		// Maps each button's label to its stored value, since the check listener only receives a
		// view id. If two labels are equal, the later type's value wins.
		final HashMap<String, String> values = new HashMap<String, String>();
		List<DeviceTypeEntity> devices = DBDeviceType.getAllDeviceTypes();
		boolean bIsChinese = true;
		if (FuncUtils.isChinese())
		{
			bIsChinese = true;
		}
		else
		{
			bIsChinese = false;
		}
		for (DeviceTypeEntity device : devices)
		{
			RadioButton tempButton = new RadioButton(this);
			tempButton.setChecked(device.getSelected());
			if (bIsChinese)
			{
				tempButton.setText(device.getTypeDishCh());
				values.put(device.getTypeDishCh(), device.getValue());
			}
			else
			{
				tempButton.setText(device.getTypeDisEn());
				values.put(device.getTypeDisEn(), device.getValue());
			}

			RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(150, LayoutParams.WRAP_CONTENT);
			tempButton.setLayoutParams(radioParams);
			tempButton.setBackgroundResource(R.drawable.listitem_clickbg);
			// Hides the standard radio circle; the radio_selector drawable on the right shows the
			// state instead.
			tempButton.setButtonDrawable(android.R.color.transparent);
			if (tempButton.isChecked())
			{
				tempButton.setTextColor(getResources().getColor(R.drawable.blue));
			}
			else
			{
				tempButton.setTextColor(getResources().getColor(R.drawable.black));
			}
			tempButton.setTextSize(18.0f);
			Drawable drawable = getResources().getDrawable(R.drawable.radio_selector);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum
			// size is used here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tempButton.setCompoundDrawables(null, null, drawable, null);
			tempButton.setPadding(20, 30, 20, 30);

			group.addView(tempButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		// The listener is attached after the buttons are built, so pre-checking the stored type
		// does not save it and close the dialog.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// checkedId is the id the group gave the button when it was added, since the
				// buttons are created without ids.
				RadioButton tempButton = (RadioButton) findViewById(checkedId);
				String disText = tempButton.getText().toString();
				String value = values.get(disText);

				DBDeviceType.setDeviceTypeSelected(value);
				DialogDeviceType.this.finish();
			}
		});
	}

	private TextView title;
}
