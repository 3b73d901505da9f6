/*
 * EditText whose toString returns its content, trimmed of surrounding whitespace unless the input
 * type is a plain text password, where spaces are kept.
 */
package com.selvirix.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class InodeEditText extends EditText {

	public InodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InodeEditText(Context context) {
		super(context);
	}
	
	/**
	 * Still returns the superclass text; it is only flagged deprecated.
	 */
	@Deprecated
	@Override
	public Editable getText() {
		return super.getText();
	}

	
	@Override
	public String toString() {
		return isPasswordInputType(this.getInputType()) ? getText().toString() : getText().toString().trim();
    }
	
	 /**
	  * Matches only TYPE_CLASS_TEXT with the password variation; a visible-password or numeric
	  * password type falls through to trimming.
	  */
	 private boolean isPasswordInputType(int inputType) {
	        final int variation =
	                inputType & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_MASK_VARIATION);
	        return variation
	                == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
	    }
	

}
