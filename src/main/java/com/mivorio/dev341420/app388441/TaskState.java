package com.mivorio.dev341420.app388441;

/**
 * State of a PlaylistStore or PlaylistExpander; a new one is PENDING.
 */
enum TaskState {
    PENDING,
    RUNNING,
    DONE,
    FAILED,
    CANCELLED
}
