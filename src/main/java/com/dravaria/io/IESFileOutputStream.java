package com.dravaria.io;

import com.dravaria.IESException;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a sandbox file: the bytes go to the file's plain working copy, and closing the stream
 * encrypts that copy into the sandbox file (with its header) and removes it.
 */
public class IESFileOutputStream extends FileOutputStream {

	private IESFile iesFile;

	public IESFileOutputStream(IESFile file) throws IESException, IOException {
		super(file.getFile());
		this.iesFile = file;
	}

	@Override
	public void close() throws IOException {
		// The plain copy is closed first, so every byte is written before file.close() works on
		// it.
		super.close();
		if (iesFile != null) {
			IESFile file = iesFile;
			// Cleared before file.close(), so a second close() never processes the file again,
			// even if the first one threw.
			iesFile = null;
			file.close();
		}
	}
}
