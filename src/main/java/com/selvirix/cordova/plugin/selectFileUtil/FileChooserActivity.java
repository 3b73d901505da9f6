package com.selvirix.cordova.plugin.selectFileUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In-app file chooser: browses external storage showing the files FileUtils.mFileFileterBySuffixs
 * accepts; tapping a folder opens it, tapping files checks them. "Done" returns RESULT_OK with the
 * checked files as the ArrayList<File> extra "paths".
 */
public class FileChooserActivity extends Activity {

	private TextView pathView;
	private ListView listView;
	private File currentDir;
	private final List<File> entries = new ArrayList<File>();
	/**
	 * Kept across folder changes, so files checked in several folders are returned together.
	 */
	private final ArrayList<File> checked = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_chooser);
		pathView = (TextView) findViewById(R.id.file_chooser_path);
		listView = (ListView) findViewById(R.id.file_chooser_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					// A folder opens instead of staying ticked in the multiple-choice list.
					listView.setItemChecked(position, false);
					showDir(f);
				} else if (listView.isItemChecked(position)) {
					// The list has already toggled the item before this callback, so its checked
					// state says whether to add or remove.
					checked.add(f);
				} else {
					checked.remove(f);
				}
			}
		});
		((Button) findViewById(R.id.file_chooser_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// An ArrayList of File is Serializable, so the whole selection travels as one
				// extra.
				data.putExtra("paths", checked);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		showDir(Environment.getExternalStorageDirectory());
	}

	@Override
	public void onBackPressed() {
		File root = Environment.getExternalStorageDirectory();
		// Back goes up one folder until the storage root, then leaves with no result set.
		if (currentDir != null && !currentDir.equals(root) && currentDir.getParentFile() != null) {
			showDir(currentDir.getParentFile());
		} else {
			super.onBackPressed();
		}
	}

	private void showDir(File dir) {
		currentDir = dir;
		pathView.setText(dir.getAbsolutePath());
		entries.clear();
		File[] files = dir.listFiles(FileUtils.mFileFileterBySuffixs);
		// listFiles gives null for a folder that can't be read, which is then shown empty.
		if (files != null) {
			// Files sort by path, so names order as case-sensitive strings on Android.
			Arrays.sort(files);
			entries.addAll(Arrays.asList(files));
		}
		List<String> names = new ArrayList<String>();
		for (File f : entries) {
			names.add(f.isDirectory() ? f.getName() + File.separator : f.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < entries.size(); i++) {
			// Ticks files checked earlier when their folder is shown again; names were built in
			// entries order, so positions match.
			listView.setItemChecked(i, checked.contains(entries.get(i)));
		}
	}
}
