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
}
