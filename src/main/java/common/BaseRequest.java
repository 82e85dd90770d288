package common;

import bean.BaseBean;

/**
 * The fields every store request carries: the server method it calls, the protocol version and
 * the device locale.
 */
public class BaseRequest extends BaseBean {
    /**
     * The store server's address, the one place it is set. Tests point it at the loopback stand-in
     * (stubs/storeserver).
     */
    public static String serverUrl = "https://store-update.example/";

    public String method;
    public String ver;
    public String locale;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setVersion(String version) {
        this.ver = version;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
