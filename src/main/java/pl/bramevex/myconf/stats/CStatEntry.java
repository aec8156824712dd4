/*
 * Describes one usage stat: an action, a congress id, a server and the app's UUID. StatsBuilder
 * starts from the current congress id and the UUID saved in chat_settings, then lets callers set
 * or override values before build.
 */
package pl.bramevex.myconf.stats;

import android.content.Context;

import pl.bramevex.myconf.user.settings.CurrentCongress;
import pl.bramevex.myconf.user.settings.LocalSettings;

public class CStatEntry {

    private String action;
    private int congress;
    private String server;
    private String appUuid;

    public int getCongress() {
        return congress;
    }

    public static class StatsBuilder {

        private final CStatEntry entry = new CStatEntry();

        public StatsBuilder(Context ctx, CurrentCongress cc) {
            entry.congress = cc.getCongressId();
            // Null when no UUID has been stored in that file yet.
            entry.appUuid = ctx.getSharedPreferences("chat_settings", Context.MODE_PRIVATE)
                    .getString(LocalSettings.APP_UUID, null);
        }

        public StatsBuilder action(String action) {
            entry.action = action;
            return this;
        }

        public StatsBuilder congress(int congress) {
            entry.congress = congress;
            return this;
        }

        public StatsBuilder server(String server) {
            entry.server = server;
            return this;
        }

        /**
         * Returns the same entry each time, so builder calls made after build still change it.
         */
        public CStatEntry build() {
            return entry;
        }
    }
}
