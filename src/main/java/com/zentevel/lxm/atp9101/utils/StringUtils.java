/*
 * Collects string helpers used across the app. They cover JSON list parsing and serializing
 * through GsonUtils, and date parsing with per-thread SimpleDateFormat instances. Number and
 * boolean parsing fall back to defaults. ASCII(xx) escaping applies to ten punctuation characters.
 * Several stream readers differ in line handling, charset and whether they close the stream. Most
 * methods catch exceptions and return a default instead of throwing.
 */
package com.zentevel.lxm.atp9101.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {
    
    /**
     * The pattern must match the whole string: word characters with optional -+. separators, an @,
     * then a domain with at least one dot.
     */
    private final static Pattern emailPattern = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through
     * ThreadLocal.
     */
    private final static ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    
    private final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

	/**
	 * The result is never null: any failure, including a null list from GsonUtils, leaves it
	 * empty.
	 */
	public static List<String> parseList(String jsonList) {
		List<String> ss = new ArrayList<String>();
		try {
			ss.addAll(GsonUtils.parseStringList(jsonList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss;

	}
/**
 * 大字显示
 */
	public static CharSequence bigText(String text) {
		SpannableString sps = new SpannableString(text);
		// INCLUSIVE_EXCLUSIVE means text inserted at the start is also enlarged, while text
		// appended at the end is not.
		sps.setSpan(new RelativeSizeSpan(3f), 0, sps.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return sps;
	}

	public static boolean toBoolean(String value){
		try {
			// parseBoolean does not throw: only "true", in any letter case, gives true, and null
			// gives false.
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
		}
		return false;
		
	}
	public static String toJsonString(List<String> strings) {
		try {
			String result = GsonUtils.toJson(strings);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 解析时间
	 */
	public static Date parseDate(String sdate) {
		Date time = null;
		try {
			// The whole pattern, date plus time, is required, so a date-only string fails to parse
			// and null is returned.
			time = dateTimeFormat.get().parse(sdate);
		} catch (ParseException e) {

		}
		return time;
	}

	/**
	 * 判断给定字符串是否空白串。 空白串是指由空格、制表符、回车符、换行符组成的字符串 若输入字符串为null或空字符串，返回true
	 * 
	 */
	public static boolean isBlank(String input) {
		// The literal strings "null" and "NULL" also count as blank. Only space, tab, CR and LF
		// count as whitespace. Example: "null" gives true, "Null" gives false.
		if (input != null && input.length() > 0 && !"".equals(input)
				&& !"null".equals(input) && !"NULL".equals(input)) {
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);
				if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
					return false;
				}
			}
		}
		return true;
	}

	public static long parseLong(String input) {
		try {
			// Null, non-numeric or out-of-range input gives 0, the same result as the input "0".
			return Long.parseLong(input);
		} catch (Exception e) {

		}
		return 0;
	}

	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0)
			return false;
		return emailPattern.matcher(email).matches();
	}

	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = parseDate(sdate);
		Date today = new Date();
		// Both dates are reduced to yyyy-MM-dd in the default time zone, so only the calendar day
		// is compared. Unparseable input gives false.
		if (time != null) {
			String nowDate = dateFormat.get().format(today);
			String timeDate = dateFormat.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * decode ASCII转换
	 */
	public static String decodeAscii(String value) {
		// This reverses encodeAscii, with each marker's parentheses escaped for the regex.
		// Example: "kASCII(3D)vASCII(20)w" gives "k=v w". A null value throws before the try
		// block.
		String enCodeString = value.trim();

		try {

			enCodeString = enCodeString.trim().replaceAll("ASCII\\(3D\\)", "=")
					.replaceAll("ASCII\\(2F\\)", "/")
					.replaceAll("ASCII\\(3A\\)", ":")
					.replaceAll("ASCII\\(2C\\)", ",")
					.replaceAll("ASCII\\(3B\\)", ";")
					.replaceAll("ASCII\\(5B\\)", "[")
					.replaceAll("ASCII\\(5D\\)", "]")
					.replaceAll("ASCII\\(7B\\)", "{")
					.replaceAll("ASCII\\(7D\\)", "}")
					.replaceAll("ASCII\\(20\\)", " ");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return enCodeString;
	}

	/**
	 * encode ASCII转换
	 */
	public static String encodeAscii(String value) {
		// Input is trimmed first, so outer spaces are dropped while inner ones are escaped.
		// Example: "k=v;x" gives "kASCII(3D)vASCII(3B)x".
		String enCodeString = value.trim();
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < enCodeString.length(); i++) {
				char ch = enCodeString.charAt(i);
				String char2ascii = "";
				switch (ch) {
				case '=':
					char2ascii = "ASCII(3D)";
					break;
				case '/':
					char2ascii = "ASCII(2F)";
					break;
				case ' ':
					char2ascii = "ASCII(20)";
					break;
				case ':':
					char2ascii = "ASCII(3A)";
					break;
				case ',':
					char2ascii = "ASCII(2C)";
					break;
				case ';':
					char2ascii = "ASCII(3B)";
					break;
				case '[':
					char2ascii = "ASCII(5B)";
					break;
				case ']':
					char2ascii = "ASCII(5D)";
					break;
				case '{':
					char2ascii = "ASCII(7B)";
					break;
				case '}':
					char2ascii = "ASCII(7D)";
					break;
				default:
					char2ascii = ch + "";
					break;
				}
				sb.append(char2ascii);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 输出带换行的字符串 */
	public static String readLinesWithNewlines(InputStream in, String charset) {
		String s = "";
		try {
			// A null or empty charset falls back to UTF-8.
			if (charset == null || charset.equals("")) {
				charset = "utf-8";
			}
			BufferedReader breader = new BufferedReader(
					new InputStreamReader(in, charset));
			StringBuffer stringBuffer = new StringBuffer();
			// Every line, including the last, gets "\n", so CR LF becomes LF: "a\r\nb" gives
			// "a\nb\n". The stream is not closed.
			s = breader.readLine();
			while (s != null) {
				stringBuffer.append(s);
				stringBuffer.append("\n");
				s = breader.readLine();
			}
			s = stringBuffer.toString();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/** bytes转换为HEX */
	public static String bytesToHex(byte[] bytes, int validLen) {
		String s = "";
		StringBuffer data = new StringBuffer();
		// A validLen longer than the array gives "".
		if (bytes.length < validLen) {
			return "";
		}

		for (int index = 0; index < validLen; index++) {
			// The & 0xff avoids sign extension, so byte -1 becomes "ff" and not "ffffffff".
			// Example: {0x0A, -1} with validLen 2 gives "0A FF ".
			s = Integer.toHexString(bytes[index] & 0xff);

			if (s.length() == 1) {
				s = "0" + s;
			}
			data.append(s.toUpperCase() + " ");
		}
		s = data.toString();

		return s;
	}

	/** 无换行的字符串 */
	public static String readStream(InputStream in, String charset) {
		String s = "";
		StringBuffer sb = new StringBuffer();
		byte[] buffer = new byte[1024];

		try {
			if (charset == null || charset.equals("")) {
				charset = "utf-8";
			}
			int len;
			// Line breaks are kept as read. The stream is not closed.
			while ((len = in.read(buffer)) != -1) {
				String str = new String(buffer, 0, len, charset);
				sb.append(str);
			}
			s = sb.toString();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/** Joins all lines without line breaks; charset is ignored and the platform default is used. */
	public static String readLines(InputStream in, String charset) {
		StringBuffer buffer = new StringBuffer();
		InputStreamReader isReader = new InputStreamReader(in);
		BufferedReader breader = new BufferedReader(isReader);
		try {
			// Line terminators are dropped: "a\nb" gives "ab".
			String line = breader.readLine();
			while (line != null) {
				buffer.append(line);
				line = breader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the wrapped stream. Close errors are ignored.
			try {
				isReader.close();
				isReader.close();
				breader.close();
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return buffer.toString();
	}

	/**
	 * Elements from markFirst up to markEnd exclusive are joined with no separator: {1.5, 2.0}, 0,
	 * 2 gives "1.52.0". A bad index appends the exception text and stops.
	 */
	public static String doubleArrayToString(double[] array, int markFirst,
			int markEnd) {
		StringBuffer buffer = new StringBuffer();
		for (int i = markFirst; i < markEnd; i++) {
			try {
				buffer.append(array[i]);
			} catch (Exception e) {
				e.printStackTrace();
				buffer.append(e.toString());
				break;
			}
		}
		return buffer.toString();
	}

	public static String intArrayToString(int[] array, int markFirst,
			int markEnd) {
		// Same joining as for doubles: {1, 23}, 0, 2 gives "123".
		StringBuffer buffer = new StringBuffer();
		for (int i = markFirst; i < markEnd; i++) {
			try {
				buffer.append(array[i]);
			} catch (Exception e) {
				e.printStackTrace();
				buffer.append(e.toString());
				break;
			}
		}
		return buffer.toString();
	}

	/** 解析字符串，根据key，value */
	public static String parseKeyValues(String params,
			Map<String, String> stringMap) {
		String command = null;
		// 命令 key value key value ...
		String tokens[] = params.split(" ");
		if (tokens != null && tokens.length > 0) {
			command = tokens[0];
			// The bound length - 1 drops an unpaired last token. Example: "set a 1 b" returns
			// "set" and puts only a=1. Consecutive spaces produce empty tokens.
			for (int i = 1; i < tokens.length - 1; i += 2) {
				stringMap.put(tokens[i], tokens[i + 1]);
			}
		}
		return command;
	}

	public static long currentDateAsLong() {
		Calendar calendar = Calendar.getInstance();
		// Removing the dashes turns "YYYY-MM-DD" into the eight-digit number YYYYMMDD for today in
		// the default time zone.
		return Long.parseLong(dateFormat.get().format(calendar.getTime())
				.replace("-", ""));
	}

	public static int parseIntOrDefault(String input, int defaultValue) {
		try {
			// Null, blank, non-numeric or out-of-range input returns defaultValue.
			return Integer.parseInt(input);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static int toInt(Object value) {
		// toString must give a plain integer: Integer 5 gives 5, but Double 5.0 becomes "5.0",
		// which fails and gives 0.
		return value == null ? 0 : parseIntOrDefault(value.toString(), 0);
	}

	public static String readStreamToString(InputStream in, String charset) {
		String s = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		try {
			if (charset == null || charset.equals("")) {
				charset = "utf-8";
			}
			int len;
			// All bytes are gathered before decoding, so multi-byte characters are never split
			// across reads. The stream is not closed, and an unsupported charset gives "".
			while ((len = in.read(buffer)) > 0) {

				outputStream.write(buffer, 0, len);
			}
			s = outputStream.toString(charset);

		} catch (IOException e) {

			e.printStackTrace();
		}
		return s;
	}

	public static InputStream stringToStream(String in) {
		StringBufferInputStream inputStream = null;
		try {
			// Each char becomes one byte, its low eight bits. If construction throws, null is
			// returned.
			inputStream = new StringBufferInputStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public static String readStreamUtf8(InputStream in) {
		String s = "";
		try {
			// Lines are joined without separators. The reader and stream are closed only when
			// reading finishes without an exception.
			BufferedReader breader = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			String tmpString = breader.readLine();
			while (tmpString != null) {
				s = s + tmpString;
				tmpString = breader.readLine();
			}
			breader.close();
			in.close();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}
}
