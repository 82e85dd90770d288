/*
 * Holds the options of one update check. Builder sets them one at a time, and build returns the
 * very Request it has been filling.
 */
package checkupdate;

/**
 * What one update check asks for: an empty package name means the app's own package.
 */
public class Request {
    public boolean silentCheck;
    public boolean overWrite;
    public int minIntervalDays;
    public String packageName;

    public String getPackageName() {
        return packageName;
    }

    public static class Builder {
        /**
         * Each Builder owns one Request from the start, so calling a setter after build changes
         * the Request already handed out. Fields left unset keep false, 0 and null.
         */
        public final Request request = new Request();

        public Builder setSilentCheck(boolean silentCheck) {
            request.silentCheck = silentCheck;
            return this;
        }

        public Builder setOverWrite(boolean overWrite) {
            request.overWrite = overWrite;
            return this;
        }

        public Builder setMinIntervalDays(int minIntervalDays) {
            request.minIntervalDays = minIntervalDays;
            return this;
        }

        public Builder setPackageName(String packageName) {
            request.packageName = packageName;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
