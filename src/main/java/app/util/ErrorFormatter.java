/*
 * Serialises a report record into org.json objects. toJson does all the work; format and
 * formatRecords only turn its result into text, either one object or an array in list order. The
 * record's flat fields go at the top level, and its app, device, performance and report builder
 * each become a nested object. A JSONException stops the filling midway, so toJson still returns
 * an object, but it may hold only the fields written before the failure.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.model.DeviceInfo;
import app.model.PerformanceInfo;
import app.report.ReportBody;
import app.report.ReportBuilder;
import app.report.ReportRecord;

/**
 * Turns records into JSON text: format gives one record's object (for the logs), formatRecords the
 * array of the records' objects, which is the body posted to the report and crash-log addresses.
 * Values that are not set are left out.
 */
public class ErrorFormatter {

    public static String format(ReportRecord record) {
        return toJson(record).toString();
    }

    /**
     * An empty list gives "[]". Each record is formatted on its own, so one record stopped by a
     * bad number does not affect the others.
     */
    public static String formatRecords(List<ReportRecord> records) {
        JSONArray array = new JSONArray();
        for (ReportRecord record : records) {
            array.put(toJson(record));
        }
        return array.toString();
    }

    /**
     * putOpt skips a null value, so an unset string is absent rather than written as null. Plain
     * put is used for category, the numbers and the nested objects.
     */
    static JSONObject toJson(ReportRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("traceId", record.traceId);
            json.put("category", record.category);
            json.putOpt("visitId", record.visitId);
            json.putOpt("serverTime", record.serverTime);
            json.putOpt("clientId", record.clientId);
            json.putOpt("frontJsKey", record.frontJsKey);
            json.putOpt("appToken", record.appToken);
            json.putOpt("channel", record.channel);
            json.putOpt("sdkVersion", record.sdkVersion);
            json.putOpt("activityName", record.activityName);
            json.putOpt("activityShortName", record.activityShortName);
            json.putOpt("pageName", record.pageName);
            json.putOpt("pageShortName", record.pageShortName);
            json.putOpt("referrerName", record.referrerName);
            json.putOpt("referrerShortName", record.referrerShortName);
            // wrap converts maps, collections and arrays into JSONObject or JSONArray form. The
            // null check keeps the key out when no user data is set.
            if (record.userData != null) {
                json.put("userData", JSONObject.wrap(record.userData));
            }
            // The float is widened to double, so a value such as 0.1f is written as
            // 0.10000000149011612. A NaN or infinite fps throws here, before app is added.
            json.put("fps", (double) record.frameInfo.fps);

            // Each nested object is filled completely and only then attached, so it appears in the
            // output whole or not at all.
            JSONObject app = new JSONObject();
            app.putOpt("appName", record.appInfo.appName);
            app.putOpt("versionName", record.appInfo.versionName);
            app.putOpt("osVersion", record.appInfo.osVersion);
            app.putOpt("packageName", record.appInfo.packageName);
            json.put("app", app);

            DeviceInfo device = record.deviceInfo;
            // A missing device or performance section just leaves its key out; the other sections
            // are still written.
            if (device != null) {
                JSONObject screen = new JSONObject();
                screen.put("screenWidth", device.screenWidth);
                screen.put("screenHeight", device.screenHeight);
                screen.put("density", (double) device.density);
                json.put("device", screen);
            }

            PerformanceInfo performance = record.performanceInfo;
            if (performance != null) {
                JSONObject perf = new JSONObject();
                perf.put("maxMemory", performance.maxMemory);
                perf.put("availableMemory", performance.availableMemory);
                perf.put("usedMemory", performance.usedMemory);
                perf.put("totalMemory", performance.totalMemory);
                perf.put("totalStorage", performance.totalStorage);
                perf.put("availableStorage", performance.availableStorage);
                perf.put("cpuFrequency", performance.cpuFrequency);
                perf.put("brightness", performance.brightness);
                perf.putOpt("networkState", performance.networkState);
                perf.put("networkSpeed", performance.networkSpeed);
                perf.putOpt("networkType", performance.networkType);
                perf.putOpt("platform", performance.platform);
                json.put("performance", perf);
            }

            // If body.fps is NaN, the exception is thrown while values is being filled, so neither
            // body nor report is attached, though every field written before report is kept.
            ReportBuilder builder = record.reportBuilder;
            if (builder != null) {
                JSONObject report = new JSONObject();
                report.put("type", builder.type);
                ReportBody body = builder.body;
                if (body != null) {
                    JSONObject values = new JSONObject();
                    // duration is a boxed number and may be null, in which case it is skipped; fps
                    // is always written.
                    if (body.duration != null) {
                        values.put("duration", body.duration.doubleValue());
                    }
                    values.put("fps", (double) body.fps);
                    values.putOpt("frameCount", body.frameCount);
                    values.putOpt("message", body.message);
                    values.putOpt("className", body.className);
                    values.putOpt("lineNumber", body.lineNumber);
                    values.putOpt("stackTrace", body.stackTrace);
                    report.put("body", values);
                }
                json.put("report", report);
            }
        } catch (JSONException e) {
            // Only a NaN or infinite number is refused; the fields before it are kept.
            PgyerLogger.logError("PGY_ErrorFormatter", "record not fully formatted: " + e.getMessage());
        }
        return json;
    }
}
