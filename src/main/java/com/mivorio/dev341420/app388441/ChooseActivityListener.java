package com.mivorio.dev341420.app388441;

import android.content.Intent;

/**
 * Told of each chosen activity before it is recorded; returning true cancels the choice.
 */
interface ChooseActivityListener {
    boolean onChooseActivity(ActivityHistoryModel host, Intent intent);
}
