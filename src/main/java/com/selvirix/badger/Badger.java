package com.selvirix.badger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * Sets the unread-count badge on a launcher icon; each implementation names the launcher packages
 * it handles.
 */
public interface Badger {
	
	/**
	 * 应用角标
	 * 
	 * @param context		上下文
	 * @param componentName	Component Name
	 * @param badgeCount	要显示的数字
	 * @throws ShortcutBadgeException 应用角标异常
	 */
	void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;
	
	/**
	 * on support launcher packageNames
	 * @return list of packageName
	 */
	List<String> getSupportLaunchers();
	
}
