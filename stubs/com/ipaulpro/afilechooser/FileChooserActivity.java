// Stand-in for aFileChooser's FileChooserActivity (the library is not to be had): lists the
// folders and files of external storage, opens a folder on tap, and returns a tapped file's Uri.
package com.ipaulpro.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

public class FileChooserActivity extends ListActivity {

	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFolder(Environment.getExternalStorageDirectory());
	}

	/**
	 * Replaces the list in place, so Back leaves the chooser, whereas the library's Back returns
	 * to the parent folder.
	 */
	private void showFolder(File folder) {
		setTitle(folder.getPath());
		files = folder.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files[position];
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}
}
