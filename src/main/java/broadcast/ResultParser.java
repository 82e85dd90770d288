package broadcast;

import android.content.Intent;

/**
 * A result broadcast, read without failing on a missing intent.
 */
public class ResultParser {
    public final Intent intent;

    public ResultParser(Intent intent) {
        this.intent = intent == null ? new Intent() : intent;
    }

    public static ResultParser fromIntent(Intent intent) {
        return new ResultParser(intent);
    }

    public String getAction() {
        return intent.getAction();
    }

    public int getIntExtra(String name, int defaultValue) {
        return intent.getIntExtra(name, defaultValue);
    }

    public String getStringExtra(String name) {
        return intent.getStringExtra(name);
    }
}
