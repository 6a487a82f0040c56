/*
 * Reading progress codec. After NodeAnnotationCodec handles chapter, time, node and node offset,
 * it reads and writes a ProgressEntry's chapter position, reading period, absolute position
 * values, a rough-position flag and the time the position was recorded. The entry passed in must
 * be a ProgressEntry.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.SimpleLocation;
import com.beldaza.reader.core.util.JsonUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingProgressCodec extends NodeAnnotationCodec {
    
    public ReadingProgressCodec(Context context) {
        super(context);
    }

    @Override
    protected void restoreNodeEntry(SimpleLocation progress, JSONObject jsonProgress, 
        int chapterIndex, long time,
        String node, int nodeOffset) throws JSONException {
        // Percentages are read as doubles and narrowed to float, so they come back with only float
        // precision.
        float chapterPosPercent = (float) jsonProgress.getDouble("chapterPosPercent");
        long readingPeriod = jsonProgress.getLong("readingPeriod");

        float absPosPercent = (float) jsonProgress.getDouble("absPosPercent");
        boolean isAbsPosPercentRough = jsonProgress.getBoolean("isAbsPosPercentRough");
        float absPosPercentMax = (float) jsonProgress.getDouble("absPosPercentMax");
        // Applied later through setProgressDate, because setEntry takes no position timestamp.
        Date timestampOfPosPercent = JsonUtil.getDate(jsonProgress,"timestampOfPosPercent");

        ((ProgressEntry) progress).setEntry(chapterIndex, new Date(time), chapterPosPercent, node, nodeOffset,
                absPosPercent, isAbsPosPercentRough, absPosPercentMax, readingPeriod);

        ((ProgressEntry) progress).setProgressDate(timestampOfPosPercent);
    }

    @Override
    public void writeChapterAndTime(LocationEntry readingProgress, JSONObject jsonProgress) throws JSONException {
        // The base keys are written first. The keys below must match the names restoreNodeEntry
        // reads, so renaming one means changing both sides.
        super.writeChapterAndTime(readingProgress, jsonProgress);
        float chapterPosPercent = ((ProgressEntry) readingProgress).getProgress();
        long readingPeriod = ((ProgressEntry) readingProgress).getTimeSpent();

        float absPosPercent = ((ProgressEntry) readingProgress).getMaxProgress();
        boolean isAbsPosPercentRough = ((ProgressEntry) readingProgress).isFinished();
        Date timestampOfPosPercent = ((ProgressEntry) readingProgress).getProgressDate();
        float absPosPercentMax = ((ProgressEntry) readingProgress).getMinProgress();

        JsonUtil.putFloat(jsonProgress, "chapterPosPercent", chapterPosPercent);
        JsonUtil.putLong(jsonProgress, "readingPeriod", readingPeriod);
        JsonUtil.putFloat(jsonProgress, "absPosPercent", absPosPercent);
        JsonUtil.putBoolean(jsonProgress, "isAbsPosPercentRough", isAbsPosPercentRough);
        // Written with JsonUtil.putDate and read with JsonUtil.getDate; that pair defines the
        // stored format.
        JsonUtil.putDate(jsonProgress, "timestampOfPosPercent", timestampOfPosPercent);
        JsonUtil.putFloat(jsonProgress, "absPosPercentMax", absPosPercentMax);
    }
}
