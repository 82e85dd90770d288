/*
 * Static helpers for counting substrings, building 32-character ids, lenient number parsing,
 * turning stack traces and files into text, and checking ids. The three random id generators and
 * generateDeviceId share one layout: "0", then the millisecond time in hex, then the first 16
 * characters of an MD5 from Md5Util, left-padded to 32 characters with 'f'. isValidId accepts
 * strings of exactly 32 characters from 0-9a-f.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.DeviceInfo;
import app.core.Md5Util;

public class PgyUtils {
  public static PgyUtils instance;
  public static String tag = "PGY_Utils";


  /**
   * Counts overlapping matches by testing whether the pattern starts at each index: "aaa" with
   * "aa" matches at 0 and 1, giving 2. An empty pattern matches at every index, so the result
   * equals content.length().
   */
  public static int countOccurrences(String content, String pattern) {
    int occurrences = 0;

    for (int index = 0; index < content.length(); index++) {
      if (index == content.indexOf(pattern, index)) {
        occurrences++;
      }
    }

    return occurrences;
  }

  public static String generateIdWithOffset(long timeOffset) {
    long time = 0;
    String id = "";

    time = System.currentTimeMillis() + timeOffset;

    // Math.random()*99999999+1 lies in [1, 100000000), so the cast gives 1 to 99999999.
    int random = (int) (Math.random() * 99999999 + 1);
    String suffix = String.valueOf(random);
    suffix = Md5Util.md5(suffix);
    // Assumes Md5Util returns at least 16 characters.
    suffix = suffix.substring(0, 16);

    // If the hex time has 11 digits, "0" plus 11 plus 16 gives 28 characters, so formatting adds
    // four leading spaces that then become "ffff".
    id = "0" + Long.toHexString(time);
    id += suffix;

    // %32s pads on the left and never truncates, so a string already longer than 32 characters
    // stays longer.
    id = String.format("%32s", id);
    id = id.replace(' ', 'f');

    return id;
  }

  //生成deviceId
  public static String generateDeviceId(Context context) {
    // The suffix is derived from the device identifier, so it repeats on one device, and only the
    // time prefix changes between calls.
    String suffix = DeviceInfo.getDeviceIdentifier(context);
    suffix = Md5Util.md5(suffix);
    suffix = suffix.substring(0, 16);
    long time = System.currentTimeMillis();
    String id = "0" + Long.toHexString(time);
    id += suffix;
    id = String.format("%32s", id);
    id = id.replace(' ', 'f');

    return id;
  }

  public static PgyUtils getInstance() {
    if (instance == null) {
      // Lazy creation with no lock; the class has no instance state.
      instance = new PgyUtils();
    }
    return instance;
  }

  //转换成long
  public static Long parseLong(String text) {
    Long result = null;
    try {
      // Returns null instead of throwing for unparsable or null input.
      result = Long.valueOf(text);
    } catch (Exception e) {
      result = null;
    }

    return result;
  }

  public static Double parseDouble(String text) {
    Double result = null;
    try {
      result = Double.valueOf(text);
    } catch (Exception e) {
      result = null;
    }

    return result;
  }

  public static String generateSessionId() {
    long time = 0;
    String id = "";

    time = System.currentTimeMillis();

    int random = (int) (Math.random() * 99999999 + 1);
    String suffix = String.valueOf(random);
    suffix = Md5Util.md5(suffix);
    suffix = suffix.substring(0, 16);

    id = "0" + Long.toHexString(time);
    id += suffix;

    id = String.format("%32s", id);
    id = id.replace(' ', 'f');

    return id;
  }

  public static String generateTraceId() {
    long time = 0;
    String id = "";

    time = System.currentTimeMillis();

    int random = (int) (Math.random() * 99999999 + 1);
    String suffix = String.valueOf(random);
    suffix = Md5Util.md5(suffix);
    suffix = suffix.substring(0, 16);

    id = "0" + Long.toHexString(time);
    id += suffix;

    id = String.format("%32s", id);
    id = id.replace(' ', 'f');

    return id;
  }

  public StringBuffer stackTraceToString(Throwable t) {
    StringWriter writer = new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    return writer.getBuffer();
  }

  /**
   * Appends every line followed by "\n", so the last line ends with a newline even if the file
   * does not. Text is decoded with the platform default charset, the streams are closed by
   * try-with-resources, and IOException reaches the caller.
   */
  public void readFileInto(StringBuffer content, String path) throws IOException {
    try (InputStream in = new FileInputStream(path);
         BufferedReader reader = new BufferedReader((new InputStreamReader(in)))) {
      String line = "";
      while ((line = reader.readLine()) != null) {
        content.append(line);
        content.append("\n");
      }
    }
  }

  public boolean isValidId(String id) {
    // Null and empty ids are rejected before the regex runs.
    if (TextUtils.isEmpty(id)) {
      return false;
    }

    String regex = "^[0-9a-f]{32}$";
    Pattern p = Pattern.compile(regex);
    Matcher m = p.matcher(id);
    return m.matches();
  }

  //打印未初始化错误信息
  public static void logNotInitialized() {
    Log.w(tag, "You have not initialized it pgyerSDK");
  }

}
