/*
 * Takes a copy of historicalRecords under historyLock, then writes it without the lock as one
 * historical-records document, replacing the whole file on each run. The element and attribute
 * names are the ones HistoryLoader reads back.
 */
package com.mivorio.dev341420.app388441;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a model's history records to its history file; runs on the model's executor.
 */
final class HistoryPersister implements Runnable {
    private final ActivityHistoryModel model;

    HistoryPersister(ActivityHistoryModel model) {
        this.model = model;
    }

    public void run() {
        final List records;
        synchronized (model.historyLock) {
            // The copy lets records be added while the file is written without changing the list
            // being iterated.
            records = new ArrayList(model.historicalRecords);
        }
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE opens the file truncated, so it holds only this snapshot.
            out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "historical-records");
            for (int i = 0; i < records.size(); i++) {
                UsageStat record = (UsageStat) records.get(i);
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", record.activity.flattenToString());
                serializer.attribute(null, "time", String.valueOf(record.time));
                // time and weight are plain decimal strings, e.g. "1.0" for a float weight of one,
                // which Long.parseLong and Float.parseFloat accept.
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException e) {
            Log.e(ActivityHistoryModel.INSTANCE_TAG, "Error writing history file " + model.historyFileName, e);
        } finally {
            // out stays null when openFileOutput throws, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
