/*
 * Background task that retries every stat left in the pending_stats preferences file. It removes
 * each one a server accepts and keeps failed ones for a later run.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Map;

public class SendAllPendingDownloadStatTask extends AsyncTask<Void, Void, Void> {

    private final Context ctx;

    public SendAllPendingDownloadStatTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences pending = ctx.getSharedPreferences(SendDownloadStatTask.PENDING_STATS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> stat : pending.getAll().entrySet()) {
            // Each value is cast to String, matching what SendDownloadStatTask stores, and each
            // key is a congress id.
            if (SendDownloadStatTask.send(ctx, (String) stat.getValue())) {
                pending.edit().remove(stat.getKey()).commit();
            }
        }
        return null;
    }
}
