/*
 * Runs once per model. A missing history file ends it quietly; otherwise each historical-record
 * element becomes a UsageStat, the batch is spliced into historicalRecords under historyLock, and
 * sortActivities is posted to the model's handler.
 */
package com.mivorio.dev341420.app388441;

import android.content.ComponentName;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a model's history file on the model's executor, puts the records before any made since,
 * and re-sorts the model on the thread that created it.
 */
final class HistoryLoader implements Runnable {
    private final ActivityHistoryModel model;

    HistoryLoader(ActivityHistoryModel model) {
        this.model = model;
    }

    public void run() {
        FileInputStream in;
        try {
            in = model.context.openFileInput(model.historyFileName);
        } catch (FileNotFoundException e) {
            // No history yet.
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // Records gather in a local list so historyLock is held only for the insert, not
            // during parsing.
            final List records = new ArrayList();
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Every other tag, the historical-records root included, is skipped.
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    records.add(new UsageStat(
                            ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity")),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
            synchronized (model.historyLock) {
                // Inserting at index 0 keeps the file's own order, ahead of the records already in
                // the list.
                model.historicalRecords.addAll(0, records);
            }
            // Reached only when the whole file parsed; after an XML or I/O error nothing is added
            // and no sort is posted.
            model.handler.post(new Runnable() {
                public void run() {
                    model.sortActivities();
                }
            });
        } catch (XmlPullParserException e) {
            Log.e(ActivityHistoryModel.INSTANCE_TAG, "Error reading history file " + model.historyFileName, e);
        } catch (IOException e) {
            Log.e(ActivityHistoryModel.INSTANCE_TAG, "Error reading history file " + model.historyFileName, e);
        } finally {
            try {
                // Closed on every path once the file has been opened.
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
