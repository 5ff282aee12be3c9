/*
 * Static text helpers. They read an InputStream into a String in several ways, turn a String back
 * into a stream, and parse dates, numbers and booleans with fallback values. Others join arrays,
 * test for emptiness or an email form, split a space-separated command into a name and a key/value
 * map, and build hex dumps or enlarged text spans. The two date formats are kept per thread and
 * shared by toDate, isToday and getToday. Most methods catch their own exceptions and return a
 * fallback such as "", null, 0 or false.
 */
package com.zentevel.lxm.optosky.device.utils;

import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceLibraryStringUtils {

    private final static Pattern emailer = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * SimpleDateFormat keeps parse state and is not thread-safe, so each thread gets its own
     * instance through ThreadLocal.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 方法1：将输入流转化为 String
     *
     * @param in
     * @return String
     */
    public static String Inputstr2Str_ByteArrayOutputStream(InputStream in, String charsetName) {
        // Reads 1024-byte chunks until read returns 0 or less, then decodes all the bytes at once.
        // An unknown charset throws UnsupportedEncodingException, which is an IOException, so ""
        // is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int length = 0;

        try {
            // A null or empty charset name falls back to utf-8; the two readers below use the same
            // rule.
            if (charsetName == null || charsetName.equals("")) {
                charsetName = "utf-8";
            }
            /*
             * 坑: 可能java常见的字符集只有iso8859-1,utf-8,gb2312,gbK
             */
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);

            }
            return out.toString(charsetName);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 方法2：将输入流转化为 String
     *
     * @param in
     * @return String
     */
    public static String Inputstr2Str_Reader(InputStream in, String charsetName) {
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        String line = "";

        try {

            // 指定读取文件时以utf-8的格式读取
            if (charsetName == null || charsetName.equals("")) {
                charsetName = "utf-8";
            }
            // Each line gets a trailing \n, so the result ends with a newline even when the input
            // did not.
            reader = new BufferedReader(new InputStreamReader(in, charsetName));

            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");

            }
            return sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an exception: the text collected in sb is dropped and the current
        // value of line is returned, which is "" if no line was read yet.
        return line;
    }

    /**
     * 方法3：将输入流转化为 String
     *
     * @param in
     * @return String
     */
    public static String Inputstr2Str_byteArr(InputStream in, String charsetName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n = 0;
        try {
            if (charsetName == null || charsetName.equals("")) {
                charsetName = "utf-8";
            }
            // 注：必须指定编码格式，否则中文乱码
            // Decodes once at the end, so a multibyte character split between two reads stays whole.
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return out.toString(charsetName);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 将String类型转为输入流
     *
     * @param in
     */
    @SuppressWarnings("deprecation")
    public static InputStream Str2Inputstr(String in) {
        // StringBufferInputStream keeps only the low eight bits of each char, so characters above
        // U+00FF do not survive the round trip.
        try {
            return new StringBufferInputStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends ary[first] up to ary[end - 1] with no separator, so {1.0, 2.5} gives "1.02.5". An
     * index outside the array appends the exception text after whatever was already gathered.
     */
    public static String doubleArrayToString(double[] ary, int first, int end) {
        StringBuffer result = new StringBuffer();
        try {
            for (int i = first; i < end; i++) {
                result.append(ary[i]);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.append(e.toString());
        }
        return result.toString();
    }

    /**
     * Formats the current day as yyyy-MM-dd and drops the dashes, giving an eight-digit number
     * equal to year*10000 + month*100 + day, so later days compare larger.
     */
    public static long getToday() {
        Calendar calendar = Calendar.getInstance();
        String str = dateFormater2.get().format(calendar.getTime());
        long today = Long.parseLong(str.replace("-", ""));
        return today;
    }

    /**
     * Works the same way as doubleArrayToString: {1, 23} gives "123".
     */
    public static String intArrayToString(int[] ary, int first, int end) {
        StringBuffer result = new StringBuffer();
        try {
            for (int i = first; i < end; i++) {
                result.append(ary[i]);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.append(e.toString());
        }
        return result.toString();
    }

    public static boolean isEmail(String email) {
        // Null or blank input is rejected before the regex runs.
        if (email == null || email.trim().length() == 0)
            return false;
        return emailer.matcher(email).matches();
    }

    /**
     * 判空操作
     *
     * @param input
     */
    public static boolean isEmpty(String input) {
        // The literal texts "null" and "NULL" count as empty, but mixed case such as "Null" does
        // not. Otherwise the string is empty only if every char is a space, tab, CR or LF.
        if (input == null || "".equals(input) || "null".equals(input) || "NULL".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean isToday(String createDate) {
        // toDate expects yyyy-MM-dd HH:mm:ss. Only the date parts are compared, in the default
        // time zone, and an unparsable string gives false.
        Date date = toDate(createDate);
        Date now = new Date();
        if (date != null) {
            return (dateFormater2.get()).format(now).equals(
                    (dateFormater2.get()).format(date));
        }
        return false;
    }

    /**
     * 解析命令
     *
     * @param ConentList 按照空格分割
     */
    public static String parserCMD(String ConentList, Map<String, String> Paramenter) {
        // For "SET a 1 b 2" the command is "SET" and Paramenter gains a=1 and b=2. A trailing key
        // with no value, as in "SET a 1 b", is ignored because the loop needs i + 1 inside the
        // array. Pairs go into the caller's map and replace existing keys.
        String[] resultStr = ConentList.split(" ");
        String CMMAND = null;
        if (resultStr != null && resultStr.length > 0) {
            for (int i = 1; i < resultStr.length - 1; i += 2) {
                Paramenter.put(resultStr[i], resultStr[i + 1]);
            }
            CMMAND = resultStr[0];
        }
        return CMMAND;
    }

    /**
     * 将字符数组转换为16进制相应格式
     *
     * @param values 数组
     * @param len
     */
    public static String printHexString(byte[] values, int len) {
        StringBuffer buf = new StringBuffer();
        // Returns "" when len exceeds the array. Otherwise each byte prints as two uppercase hex
        // digits plus a space, so 0x0A becomes "0A ".
        if (values.length < len) {
            return "";
        }
        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(values[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            buf.append(hex.toUpperCase() + " ");
        }
        return buf.toString();
    }

    /**
     * 以UTF-8逐行读取输入流并拼接（不保留换行），读取后关闭流
     */

    public static String readTextFile(
            InputStream inputStream) {
        // Lines are joined without separators, so "a\nb" reads as "ab". On an error the text
        // gathered so far is returned and the streams are left open.
        String readText = "";
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            while ((line = bReader.readLine()) != null) {
                readText += line;
            }
            bReader.close();
            inputStream.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return readText;
        } catch (IOException e) {
            e.printStackTrace();
            return readText;
        }
        return readText;
    }

    /**
     * 将字符串转换设置为三倍字体
     *
     * @param Text
     */
    public static CharSequence strToCharBigSequence(String Text) {

        SpannableString sp = new SpannableString(Text);
        // INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at its end.
        sp.setSpan(new RelativeSizeSpan(3f), 0, sp.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 3f表示默认字体大小的3倍
        return sp;
    }

    public static boolean toBool(String b) {
        try {
            // parseBoolean gives true only for "true" in any letter case; null and all other text
            // give false without throwing.
            return Boolean.parseBoolean(b);
        } catch (Exception e) {
            return false;
        }
    }

    public static String toConvertString(InputStream inputStream, String charEncoding) {
        StringBuffer result = new StringBuffer();
        String line;
        // charEncoding is never read, so the reader decodes with the platform default charset.
        // Lines are joined without newlines, and the finally block closes the readers and the
        // stream.
        InputStreamReader ir = new InputStreamReader(inputStream);
        BufferedReader in = new BufferedReader(ir);
        try {
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                ir.close();
                ir.close();
                in.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return result.toString();
    }

    public static Date toDate(String sdate) {
        try {
            // Text that does not match yyyy-MM-dd HH:mm:ss gives null.
            return dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int toInt(String str, int defValue) {
        try {
            // Any failure, such as null or "12a", returns defValue.
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static long toLong(String obj) {
        try {
            // Returns 0 for null or non-numeric text, so a real 0 can't be told apart from a
            // failed parse.
            return Long.parseLong(obj);
        } catch (Exception e) {

        }
        return 0;
    }

    public static int toInt(Object obj) {
        // Goes through obj.toString(), so the Integer 7 and the String "7" both give 7; null or
        // non-numeric values give 0.
        if (obj == null)
            return 0;
        return toInt(obj.toString(), 0);
    }

}
