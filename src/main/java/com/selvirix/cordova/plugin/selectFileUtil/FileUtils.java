package com.selvirix.cordova.plugin.selectFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * File helpers of the in-app file chooser. mFileFileterBySuffixs decides which files
 * FileChooserActivity lists; callers set the suffixes before starting it.
 */
public class FileUtils {

	/**
	 * Shared by every chooser, so suffixes set for one stay in force until they are changed.
	 */
	public static final FileFilterBySuffixs mFileFileterBySuffixs = new FileFilterBySuffixs();

	/**
	 * Accepts folders, and files whose name ends with ".suffix" for one of the suffixes set
	 * (case ignored). With no suffixes set every file is accepted. Hidden entries are left out.
	 */
	public static class FileFilterBySuffixs implements FileFilter {
		private String[] suffixs = new String[0];

		/** Suffixes without dots, separated by "|", e.g. "amr|mp3". */
		public void acceptSuffixs(String suffixs) {
			// e.g. "amr|mp3" gives {"amr", "mp3"}; null or "" clears the list, so every file is
			// accepted.
			this.suffixs = suffixs == null || suffixs.length() == 0 ? new String[0] : suffixs.split("\\|");
		}

		@Override
		public boolean accept(File file) {
			// Tested first, so hidden folders are left out too.
			if (file.getName().startsWith(".")) {
				return false;
			}
			if (file.isDirectory() || suffixs.length == 0) {
				return true;
			}
			// Locale.ROOT keeps the comparison free of locale-specific case rules.
			String name = file.getName().toLowerCase(Locale.ROOT);
			for (String s : suffixs) {
				if (name.endsWith("." + s.toLowerCase(Locale.ROOT))) {
					return true;
				}
			}
			return false;
		}
	}
}
