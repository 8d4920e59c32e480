/*
 * Collects debug timing and error output. HTTP request durations are recorded per URI into one of
 * two static maps, split by whether the request carries a CONTENTTYPE header. storeNetworkTimeLog
 * writes each URI's samples, with average, sum, min and max, to a timestamped text file on
 * external storage. A measuring run starts with beginLogNetworkTime, which clears both maps, is
 * fed by logNetworkTime, and ends with storeNetworkTimeLog. logError appends a timestamped line to
 * a single error file, and the remaining methods pass strings to the app logger at info level.
 */
package com.draronia.abwangpu.common.debug;

import android.os.Environment;

import com.draronia.abwangpu.Env;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public class PerfMonitor {

    private static final String TAG = "PerfMonitor";

    /**
     * Maps each request URI string to every duration recorded for it, in arrival order; this map
     * holds requests without a CONTENTTYPE header and the next one holds those with it.
     */
    private static Map<String, ArrayList<Long>> mXmlNetworkTimes = new HashMap<String, ArrayList<Long>>();
    private static Map<String, ArrayList<Long>> mJsonNetworkTimes = new HashMap<String, ArrayList<Long>>();

    public static void logNetwork(String networkTime) {
        Env.getLogger().i(TAG, networkTime);
    }

    /**
     * Resets both maps so that a following dump covers only times recorded after this call.
     */
    public static void beginLogNetworkTime() {
        mXmlNetworkTimes.clear();
        mJsonNetworkTimes.clear();
    }

    /**
     * Appends one line of the form timestamp:error in append mode, only when the logger is enabled
     * and external storage is mounted; otherwise nothing is written. Any exception, including an
     * I/O failure, is swallowed and reported to the logger.
     */
    public static void logError(String error) {
        if (Env.getLogger().isEnabled()) {
            try {
                String fileName = "ablife-error.txt";
                File file;
                FileOutputStream out;
                DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String time = mFormatter.format(new Date());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = "/sdcard/";
                    file = new File(path);
                    // The result of mkdir is not checked, so a failure to create the directory
                    // surfaces only when the stream constructor throws, which the catch below
                    // handles.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    out = new FileOutputStream(path + fileName, true);
                    try {
                        out.write((time + ":" + error + "\n").getBytes());
                    } finally {
                        out.close();
                    }
                }
            } catch (Exception e) {
                Env.getLogger().e(TAG, "an error ocuued while writing....");
            }
        }
    }

    /**
     * Any header named CONTENTTYPE files the request under json, otherwise under xml. The time is
     * appended to that map's list for the full URI string, and the list is created on first sight.
     * Example: two calls for the same URI with 120 and 80 leave [120, 80]. Does nothing while the
     * logger is disabled.
     */
    public static void logNetworkTime(HttpRequestBase request, long time) {
        if (Env.getLogger().isEnabled()) {
            String type = "xml";
            final Header[] header = request.getHeaders("CONTENTTYPE");
            if (header != null && header.length > 0) {
                type = "json";
            }
            ArrayList<Long> times = getNetworkTimes(type).get(request.getURI().toString());
            if (times == null) {
                times = new ArrayList<Long>();
                getNetworkTimes(type).put(request.getURI().toString(), times);
            }
            times.add(Long.valueOf(time));
        }
    }

    /**
     * Any type other than exactly "xml", including null, selects the json map.
     */
    public static Map<String, ArrayList<Long>> getNetworkTimes(String type) {
        if ("xml".equals(type)) {
            return mXmlNetworkTimes;
        } else {
            return mJsonNetworkTimes;
        }
    }

    /**
     * Writes an xml section and then a json section. Each URI gets a line with its key, a line of
     * its samples separated by two spaces, and a summary line when it has at least one sample.
     * Unlike the recording methods, this does not check whether the logger is enabled. The file
     * name carries the current time to the second, any existing file with that name is overwritten
     * rather than appended, and the maps are left intact.
     */
    public static void storeNetworkTimeLog() {
        try {
            DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = mFormatter.format(new Date());
            String fileName = "ablife-network-" + time + ".txt";
            File file;
            FileOutputStream out;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = "/sdcard/";
                file = new File(path);
                if(!file.exists()){
                    file.mkdir();
                }
                StringBuilder sb = new StringBuilder();
                Set<Map.Entry<String, ArrayList<Long>>> entrys = mXmlNetworkTimes.entrySet();
                sb.append("====xml====\n");
                for (Map.Entry<String, ArrayList<Long>> entry : entrys) {
                    long max = 0;
                    // Starting min very high lets the first sample replace it.
                    long min = 100000000000L;
                    long sum = 0;
                    int count = 0;
                    String key = entry.getKey();
                    sb.append(key + "\n");
                    ArrayList<Long> times = entry.getValue();
                    for (long netTime : times) {
                        sb.append(netTime + "  ");
                        sum += netTime;
                        if (min > netTime) {
                            min = netTime;
                        }
                        if (max < netTime) {
                            max = netTime;
                        }
                        count++;
                    }
                    sb.append("\n");
                    if (count > 0) {
                        // Integer division truncates: samples 100 and 101 give sum 201, ave 100,
                        // min 100, max 101.
                        long ave = sum / count;
                        sb.append("ave: " + ave + ", sum: " + sum + ", min: " + min + ", max: " + max);
                        sb.append("\n");
                    }
                }
                // Same per-URI summary as above, for the json map.
                entrys = mJsonNetworkTimes.entrySet();
                sb.append("\n====json====\n");
                for (Map.Entry<String, ArrayList<Long>> entry : entrys) {
                    long max = 0;
                    long min = 100000000000L;
                    long sum = 0;
                    int count = 0;
                    String key = entry.getKey();
                    sb.append(key + "\n");
                    ArrayList<Long> times = entry.getValue();
                    for (long netTime : times) {
                        sb.append(netTime + "  ");
                        sum += netTime;
                        if (min > netTime) {
                            min = netTime;
                        }
                        if (max < netTime) {
                            max = netTime;
                        }
                        count++;
                    }
                    sb.append("\n");
                    if (count > 0) {
                        long ave = sum / count;
                        sb.append("ave: " + ave + ", sum: " + sum + ", min: " + min + ", max: " + max);
                        sb.append("\n");
                    }
                }
                out = new FileOutputStream(path + fileName);
                try {
                    out.write(sb.toString().getBytes());
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            Env.getLogger().e(TAG, "an error ocuued while writing....");
        }
    }

    public static void logParserTime(long time) {

    }

    public static void logMem(String mem) {
        Env.getLogger().i(TAG, mem);
    }

    public static void logActivity(String activity) {
        Env.getLogger().i(TAG, activity);
    }

}
