/*
 * Detects whether a file is gzip or zip from its first bytes and unpacks it accordingly; gzip
 * creation and whole-archive zip extraction sit alongside. decompress is the entry point. It
 * checks for gzip first, then zip, and otherwise hands back the source file unchanged. The methods
 * catch their own I/O errors and signal failure with null or false.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java.io.BufferedInputStream;

import net.lingala.zip4j.ZipFile;

/**
 * Helper class to Zip and Unzip files
 */
public abstract class FileArchiver {

	public static File gunzip(File file, File destFile){
		try {
			byte[] buff = new byte[1024];
			InputStream inputStream = new BufferedInputStream( new FileInputStream(file), 64*1024);
			inputStream = new GZIPInputStream(inputStream, 64*1024);
			FileOutputStream fos = new FileOutputStream(destFile);
			int r = 0;
			// The stream is decompressed in 1 KB reads until read returns 0 or -1. On an
			// IOException, null is returned instead of destFile.
			while((r=inputStream.read(buff))>0) {
				fos.write(buff, 0, r);
			}
			inputStream.close();
			fos.close();
		} catch(IOException ex){
			ex.printStackTrace();
			return null;
		}
		return destFile;
	}

	public static boolean isGzipFile(File inf) {
		int i = 0;
		try {
			RandomAccessFile raf = new RandomAccessFile(inf, "r");
			// The first two bytes are combined little-endian, with the first byte low. A file
			// starting 0x1f 0x8b therefore gives 0x8b1f, which equals GZIP_MAGIC. If the file
			// cannot be read, i stays 0 and the result is false.
			i = raf.read() & 0xff | (raf.read() << 8) & 0xff00;
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (i == GZIPInputStream.GZIP_MAGIC);
	}

	public static byte[] zipSignature = new byte[]{ 0x50, 0x4B, 0x03, 0x04 };

	public static boolean isZipFile(File inf) {
		boolean res = false;
		byte[] buf = new byte[zipSignature.length];
		try {
			RandomAccessFile raf = new RandomAccessFile(inf, "r");
			// A file shorter than the signature makes readFully throw, which leaves res false.
			// Otherwise all four bytes must match exactly.
			raf.readFully(buf);
			raf.close();
			res = true;
			for (int i=0; i<zipSignature.length; i++) {
				if (buf[i] != zipSignature[i]) {
					res = false;
					break;
				}
			}
		} catch (Throwable e) {
		}
		return res;
	}

	public static File extractMatchingZipEntry(String allowedExt, File zipFile, File dstFile) {
		try {
			//create a buffer to improve copy performance later
			final int BUFFER = 1024;
			byte[] data = new byte[BUFFER];

			//open the zip file stream
			InputStream theFile = new FileInputStream(zipFile);
			ZipInputStream stream = new ZipInputStream(theFile);
			ZipEntry zipentry;

			//iterate zip file entries
			while ((zipentry = stream.getNextEntry()) != null) {
				//extract zip entry only if its extension is allowed
				String entryName = zipentry.getName();
				String dstDir = dstFile.getCanonicalFile().getParent();

				// zip slip protection
				File entryDest = new File(dstDir, zipentry.getName());
				String dstDirCanonicalPath = entryDest.getCanonicalPath();
				// An entry name whose canonical path falls outside the destination's parent
				// directory, for example through ../ parts, is skipped.
				if (!dstDirCanonicalPath.startsWith(dstDir)) {
					// skip this item bad entry name
					continue;
				}

				String entryExt = StringUtils.getFileExtension(entryName).toLowerCase();
				// Only the first non-directory entry whose lowercased extension appears within
				// allowedExt is written. It always goes to dstFile whatever the entry is called,
				// and the method returns at once. allowedExt is matched as a substring, so
				// "xml,m3u" accepts an entry named list.m3u. If no entry matches, null is
				// returned.
				if (!zipentry.isDirectory() && !entryExt.isEmpty() && allowedExt.contains(entryExt)) {
					//extract data
					int count;
					FileOutputStream fos = new FileOutputStream(dstFile);
					// write the current file
					while ((count = stream.read(data)) > 0) {
						fos.write(data, 0, count);
					}
					fos.close();
					stream.close();
					return dstFile;
				}
			}
			stream.closeEntry();
			stream.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	public static File extractZipCp866(File zipFile, File dstPath) {
		try {
			ZipFile archive = new ZipFile(zipFile);
			// Entry names are decoded as CP866 and the whole archive is unpacked into dstPath,
			// which is returned on success.
			archive.setCharset(Charset.forName("CP866"));
			archive.extractAll(dstPath.getAbsolutePath());
			return dstPath;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static File decompress(File srcFile, File dstFile, String allowedExt) {
		if (isGzipFile(srcFile)) {
			// When an archive is detected, the result is dstFile or null. When neither signature
			// matches, srcFile itself is returned, so callers cannot assume the result is dstFile.
			return gunzip(srcFile, dstFile);
		} else if (isZipFile(srcFile)) {
			return extractMatchingZipEntry(allowedExt, srcFile, dstFile);
		}
		return srcFile;
	}

	public static boolean gzip(File file, File destFile) {
		byte[] buffer = new byte[1024];
		try{
			FileOutputStream fos = new FileOutputStream(destFile);
			GZIPOutputStream gzos = new GZIPOutputStream(fos);
			FileInputStream in = new FileInputStream(file);
			int len;
			while ((len = in.read(buffer)) > 0) {
				gzos.write(buffer, 0, len);
			}
			in.close();
			// finish writes the gzip trailer before close. True means the whole input was
			// compressed without an IOException.
			gzos.finish();
			gzos.close();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
