// Stand-in for the statistics service the connection reports go to (there is none here): each report is written
// to the log as JSON.
package stats;

import com.google.gson.Gson;
import com.utils.AppLog;

public class StatsReporter {
    public static final StatsReporter INSTANCE = new StatsReporter();

    private final Gson gson = new Gson();

    public void report(Object report) {
        AppLog.info("StatsReporter", gson.toJson(report));
    }
}
