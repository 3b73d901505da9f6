/*
 * Text field whose context menu actions (copy, cut, paste, select all and the like) reach the
 * standard EditText handling only while PolicyConfig.getContentCopy() returns 0; under any other
 * value every such action is refused.
 */
package com.dravaria.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dravaria.emo.PolicyConfig;

public class IESEditText extends EditText {

	private Context context;

	private static final int ID_INPUT = android.R.id.switchInputMethod;
	private static final int ID_COPY = android.R.id.copy;
	private static final int ID_CUT = android.R.id.cut;
	private static final int ID_SELECT_ALL = android.R.id.selectAll;
	private static final int ID_PASTE = android.R.id.paste;
	private static final int ID_START_SELECT = android.R.id.startSelectingText;
	private static final int ID_STOP_SELECT = android.R.id.stopSelectingText;

	public IESEditText(Context context) {
		this(context, null);
	}

	public IESEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 重写上下文菜单操作，安全策略禁止复制时全部拦截                                    <br>
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		// The policy is read again on every menu action, so a change also applies to fields
		// already on screen.
		if (0 == PolicyConfig.getContentCopy()) {
			return super.onTextContextMenuItem(id);
		}
		// Returning false reports the item as unhandled, so no text is copied, cut or pasted.
		return false;
	}

}
