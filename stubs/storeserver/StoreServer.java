/*
 * Stand-in for the app-store update server (the address in common.BaseRequest.serverUrl), which
 * CheckUpdateTask asks whether a package has a newer version. A small HTTP server on the loopback
 * address: it reads the "client.updateCheck" request (the UpgradeRequest as JSON, with its package
 * list) and answers from its own catalogue: a package whose versionCode is below the catalogue's
 * gets that version's ApkUpgradeInfo, other packages nothing.
 */
package storeserver;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StoreServer {
    /** The newest version of each package, by package name. */
    public final Map<String, ApkUpgradeInfo> catalogue = new ConcurrentHashMap<>();
    /** The update checks answered so far. */
    public final AtomicInteger checks = new AtomicInteger();
    public HttpServer server;

    public StoreServer release(ApkUpgradeInfo info) {
        catalogue.put(info.packageName, info);
        return this;
    }

    public StoreServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        try {
            JSONObject check = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod()) || !"client.updateCheck".equals(check.optString("method"))) {
                throw new JSONException("not an update check");
            }
            JSONArray packages = check.getJSONObject("packageList").getJSONArray("packageInfos");
            JSONArray upgrades = new JSONArray();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject installed = packages.getJSONObject(i);
                ApkUpgradeInfo newest = catalogue.get(installed.getString("packageName"));
                if (newest != null && installed.getInt("versionCode") < newest.versionCode) {
                    upgrades.put(newest.toJson());
                }
            }
            answer = new JSONObject().put("rtnCode", 0).put("upgradeInfos", upgrades).toString();
            checks.incrementAndGet();
        } catch (JSONException | IllegalAccessException e) {
            code = 400;
            answer = e.toString();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
