/*
 * Holds the current game's parameters and result in public fields, plus a grid of best times kept
 * in the "Record" shared preferences; HighScores reads all eight times at construction and writes
 * them to an editor the caller commits.
 */
package net.jaldelia.android.elements.model;

import android.app.Activity;
import android.content.SharedPreferences;

import net.jaldelia.android.elements.ElementsActivity;

/**
 * ゲームのハイスコアです。
 *
 */
public class ScoreRecord {
    public int elementNumber = 1;
    public int gameType;
    public int gameLevel;
    public int resultTime;
    public int excellentCount;
    public int missCount;

    /** ゲームのハイスコア記録。 */
    public HighScores highScores;

    /**
     * コンストラクタです。
     * @param activity アクティビティのインスタンスです。
     */
    public ScoreRecord(ElementsActivity activity){
        SharedPreferences prefs = activity.getSharedPreferences("Record", Activity.MODE_PRIVATE);
        highScores = new HighScores(prefs);
    }

    /**
     * ゲームのハイスコア記録を管理します。
     *
     */
    public class HighScores {
        /**
         * Two rows of four times; row i, column j uses key "hs_i_j", e.g. hs_1_3 for the last
         * cell.
         */
        public int times[][] = new int[2][];

        public HighScores(SharedPreferences prefs) {
            // initialize
            for (int i = 0; i < times.length; i++) {
                times[i] = new int[4];
            }

            for (int i = 0; i < times.length; i++) {
                for (int j = 0; j < times[i].length; j++) {
                    // A cell with no saved key reads as Integer.MAX_VALUE.
                    times[i][j] = prefs.getInt("hs_" + i + "_" + j, Integer.MAX_VALUE);
                }
            }
        }

        /**
         * Only puts values; nothing reaches storage until the caller commits the editor.
         */
        public void save(SharedPreferences.Editor edit){
            for (int i = 0; i < times.length; i++) {
                for (int j = 0; j < times[i].length; j++) {
                    edit.putInt("hs_" + i + "_" + j, times[i][j]);
                }
            }
        }
    }
}
