/*
 * Copies and reads Android assets and raw resources. Public methods open a stream from the
 * AssetManager or Resources and pass it to private helpers. writeStreamToFile copies the stream
 * into a file prepared by ensureFile and ensureDirectory. readStreamBytes buffers the whole
 * stream, and readStreamLines splits it into lines. These helpers close the stream they are given.
 * I/O errors are printed and reported as false or null rather than thrown.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.RawRes;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ResourceUtils {
	/**
	 * Chunk size for the copy and read loops, 8192 bytes.
	 */
	private static final int bufferSize = 8 * 1024;

	/**
	 * Throwing here keeps the class static-only, even when it is reached through reflection.
	 */
	private ResourceUtils() {
		// cannot be instantiated
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * Returns true only if every file under srcAssetsPath was copied. Example: if "fonts" lists
	 * a.ttf, then copyAssets(ctx, "fonts", "/d/fonts") recurses and copies fonts/a.ttf to
	 * /d/fonts/a.ttf.
	 */
	public static boolean copyAssets(final Context context, final String srcAssetsPath, final String destFilePath) {
		boolean bSuccess = true;
		final AssetManager am = context.getAssets();
		try {
			final String[] fileNames = am.list(srcAssetsPath);
			// An empty listing is taken to mean srcAssetsPath is a file, so it is opened and
			// copied instead of recursed into.
			if (fileNames.length > 0) {
				for (final String file : fileNames) {
					// The &= lets one failed child make the overall result false while copying
					// still goes on for the remaining children.
					bSuccess &= copyAssets(context, srcAssetsPath + '/' + file, destFilePath + '/' + file);
				}
			} else {
				// With append false, any existing destination file is truncated and overwritten.
				bSuccess = writeStream(destFilePath, am.open(srcAssetsPath), false);
			}
		} catch (final IOException e) {
			bSuccess = false;
			e.printStackTrace();
		}
		return bSuccess;
	}

	/**
	 * Returns null if the asset cannot be opened or read. A blank charset decodes with the
	 * platform default, and an unsupported charset gives "".
	 */
	public static String readAssetTextWithCharset(final Context context, final String assetsFileName, String charsetName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(assetsFileName);
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
		final byte[] bytes = readStreamBytes(is);
		if (bytes == null) {
			return null;
		}
		if (isBlank(charsetName)) {
			return new String(bytes);
		}
		try {
			return new String(bytes, charsetName);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This line is reached only after an UnsupportedEncodingException.
		return "";
	}

	public static String readAssetText(final Context context, final String assetsFileName) {
		return readAssetTextWithCharset(context, assetsFileName, null);
	}

	public static List<String> readAssetLinesWithCharset(final Context context, final String assetsFileName, final String charsetName) {
		try {
			// readStreamLines takes ownership of the stream and closes it. A failed open gives
			// null here.
			return readStreamLines(context.getResources().getAssets().open(assetsFileName), charsetName);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<String> readAssetLines(final Context context, final String assetsFileName) {
		return readAssetLinesWithCharset(context, assetsFileName, null);
	}

	public static String readRawTextWithCharset(final Context context, @RawRes final int resId, final String charsetName) {
		// openRawResource throws Resources.NotFoundException for an unknown id; it is not caught,
		// so it reaches the caller.
		final byte[] bytes = readStreamBytes(context.getResources().openRawResource(resId));
		if (bytes == null) {
			return null;
		}
		if (isBlank(charsetName)) {
			return new String(bytes);
		}
		try {
			return new String(bytes, charsetName);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String readRawText(final Context context, @RawRes final int resId) {
		return readRawTextWithCharset(context, resId, null);
	}

	public static List<String> readRawLinesWithCharset(final Context context, @RawRes final int resId, final String charsetName) {
		return readStreamLines(context.getResources().openRawResource(resId), charsetName);
	}

	public static List<String> readRawLines(final Context context, @RawRes final int resId) {
		return readRawLinesWithCharset(context, resId, null);
	}

	public static boolean copyRawResource(Context context, final @RawRes int resId, final String destFilePath) {
		return writeStream(destFilePath, context.getResources().openRawResource(resId), false);
	}

	private static boolean writeStream(final String filePath, final InputStream is, final boolean append) {
		return writeStreamToFile(toFile(filePath), is, append);
	}

	/**
	 * The target file is prepared before the stream is checked, so the file can already exist when
	 * false is returned for a null stream.
	 */
	private static boolean writeStreamToFile(final File file, final InputStream is, final boolean append) {
		if (!ensureFile(file)) {
			return false;
		}
		if (is == null) {
			return false;
		}

		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file, append));
			final byte data[] = new byte[bufferSize];
			int len;
			while ((len = is.read(data, 0, bufferSize)) != -1) {
				os.write(data, 0, len);
			}
			// The finally block still runs before this value is returned, closing both streams;
			// close errors are only printed.
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The input stream is always closed here, so callers must not reuse it after
				// writeStream.
				is.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			if (os != null) {
				try {
					os.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Null, empty, or made only of Character.isWhitespace characters counts as blank. This is
	 * broader than StringUtils.isBlank, which checks just four characters.
	 */
	private static boolean isBlank(final String str) {
		if (str == null) {
			return true;
		}
		final int len = str.length();
		for (int i = 0; i < len; i++) {
			if (Character.isWhitespace(str.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An existing path passes only if it is a regular file, so an existing directory at that path
	 * fails. Otherwise the missing parent directories are created first, then the empty file.
	 */
	private static boolean ensureFile(final File file) {
		if (file == null) {
			return false;
		}
		if (file.exists()) {
			return file.isFile();
		}
		if (!ensureDirectory(file.getParentFile())) {
			return false;
		}
		try {
			return file.createNewFile();
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean ensureDirectory(final File file) {
		if (file == null) {
			return false;
		}
		// An existing non-directory at the parent path fails. Otherwise mkdirs creates every
		// missing ancestor.
		return file.exists() ? file.isDirectory() : file.mkdirs();
	}

	private static File toFile(final String path) {
		// A blank path maps to null, which ensureFile rejects, so writeStream returns false.
		return isBlank(path) ? null : new File(path);
	}

	/**
	 * Reads to end of stream and always closes it. Returns null on a null stream or a read error.
	 */
	private static byte[] readStreamBytes(final InputStream is) {
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			final byte data[] = new byte[8192];
			int len;
			while ((len = is.read(data, 0, bufferSize)) != -1) {
				os.write(data, 0, len);
			}
			return os.toByteArray();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			if (os != null) {
				try {
					os.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Lines come back without their terminators. An unsupported charset throws
	 * UnsupportedEncodingException, an IOException, so the method returns null.
	 */
	private static List<String> readStreamLines(final InputStream is, final String charsetName) {
		BufferedReader reader = null;
		try {
			final List<String> list = new ArrayList<String>();
			if (isBlank(charsetName)) {
				reader = new BufferedReader(new InputStreamReader(is));
			} else {
				reader = new BufferedReader(new InputStreamReader(is, charsetName));
			}
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
