package checkupdate;

import android.content.Intent;

/**
 * Handed in by the caller of app.update.UpdateChecker: gets the result of a check on the main
 * thread, its "status" extra saying what happened.
 */
public interface UpdateCallback {
    void onUpdateInfo(Intent intent);
}
