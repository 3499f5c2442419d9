/*
 * Keeps one score per PitchLine and turns them into a final grade. addScore stores each line's
 * score and compounds repeat scores for the same line with a growing streak bonus, capped at 100.
 * computeScore weights each nonzero score by the line's duration over scale, sums them and maps
 * the sum to a band. reset clears the stored scores and the total.
 */
package com.fenvovan.songlyric;

import com.utils.AppLog;

import java.util.HashMap;
import java.util.Iterator;

public class ScoreCalculator {
    private static final String TAG = "d";
    /**
     * Divisor for the duration weighting in computeScore.
     */
    public int scale;

    public int baseScore;
    /**
     * Shared across lines: it counts consecutive repeat scores and resets whenever a line is
     * scored for the first time.
     */
    private int streak;
    private HashMap<PitchLine, Integer> scores = new HashMap<>();
    public int totalScore;

    public void computeScore() {
        Iterator<PitchLine> it = scores.keySet().iterator();
        int size = scores.size();
        this.totalScore = 0;
        int count = 0;
        while (it.hasNext()) {
            PitchLine pitchLine = it.next();
            int intValue = scores.get(pitchLine).intValue();
            if (intValue == 0) {
                continue;
            }
            // Example: a score of 50 on a line lasting 400 with scale 1000 adds ceil(20.0) = 20.
            this.totalScore += (int) Math.ceil((float) intValue * (pitchLine.endTime - pitchLine.startTime) / this.scale);
            count++;
        }
        AppLog.errorf(TAG, "totalScore: %d, count: %d, size: %d", Integer.valueOf(this.totalScore), Integer.valueOf(count), Integer.valueOf(size));

        // Above 70 maps to 90 to 100, 51 to 70 maps to 80 to 99, 31 to 50 to 40 to 79, 11 to 30 to
        // 30 to 60, 1 to 10 gains 10, and 0 stays 0. The share of nonzero lines sets the bonus,
        // e.g. 60 with 8 of 10 gives 80 + 152/10 = 95. An empty map reaches the 0 case, so size is
        // never divided by.
        if (this.totalScore > 70) {
            this.totalScore = ((count * 10) / size) + 90;
        } else if (this.totalScore > 50) {
            this.totalScore = ((count * 19) / size) + 80;
        } else if (this.totalScore > 30) {
            this.totalScore = ((count * 39) / size) + 40;
        } else if (this.totalScore <= 10) {
            if (this.totalScore > 0) {
                this.totalScore += 10;
            }
        } else {
            this.totalScore = ((count * 30) / size) + 30;
        }
    }

    public void reset() {
        totalScore = 0;
        scores.clear();
    }

    public void addScore(PitchLine pitchLine, int totalScore) {
        Integer oldScore = scores.get(pitchLine);
        if (oldScore != null) {
            streak++;
            // Each repeat multiplies the new score by about 1.2 raised to the streak before adding
            // it, e.g. stored 40, streak 1 and new 20 give 20 × 1.2 + 40 = 64.
            double pow = Math.pow(1.2000000476837158d, streak);
            double score = totalScore;
            double oldValue = oldScore.intValue();
            int newScore = (int) (pow * score + oldValue);
            totalScore = newScore > 100 ? 100 : newScore;
            scores.put(pitchLine, Integer.valueOf(totalScore));
            return;
        }
        streak = 0;
        scores.put(pitchLine, Integer.valueOf(totalScore));
    }

}
