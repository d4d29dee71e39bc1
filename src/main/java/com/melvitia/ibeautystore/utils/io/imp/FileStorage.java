package com.melvitia.ibeautystore.utils.io.imp;

import com.melvitia.ibeautystore.utils.AppConstants;
import com.melvitia.ibeautystore.utils.FileUtils;
import com.melvitia.ibeautystore.utils.io.Payload;
import com.melvitia.ibeautystore.utils.io.Storage;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes a whole file. IO errors are printed and swallowed, so put may write nothing
 * and get may return null.
 */
public class FileStorage implements Storage {

	public File file;

	public FileStorage(File userFile) {
		this.file = userFile;
	}

	@Override
	public <T> void put(Payload<T> payload) {
		try {
			FileUtils.writeBytesToFile(payload.getBytes(), this.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> T get(Payload<T> payload) {
		T out = null;

		// A null payload returns null without reading the file.
		if (payload != null) {
			try {
				out = payload.parse(
						FileUtils.readBytesFromFile(file), AppConstants.charsetUtf8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return out;
	}

	public void writeBytes(byte[] bytes) {
		try {
			FileUtils.writeBytesToFile(bytes, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
