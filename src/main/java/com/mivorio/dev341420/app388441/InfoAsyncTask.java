package com.mivorio.dev341420.app388441;

/**
 * A running track-info lookup, kept by the screens so it can be cancelled. AsyncTask's own
 * cancel(boolean) implements it.
 */
interface InfoAsyncTask {

  boolean cancel(boolean mayInterruptIfRunning);
}
