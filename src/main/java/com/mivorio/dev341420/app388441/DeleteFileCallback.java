package com.mivorio.dev341420.app388441;

/**
 * Ends AudioCacheService.deleteCache once DeleteFileTask is done: a deleted file leaves its entry
 * unplayable and READY, as a file already missing does, and is announced by DELETED.
 */
public class DeleteFileCallback {
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    public DeleteFileCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onDeleted(boolean deleted) {
        if (deleted) {
            service.setPlayable(uri, false);
            service.setStatus(uri, CacheState.READY);
            service.broadcastDeleted(uri, path);
        } else {
            service.broadcastErrorMessage(path, "Cannot delete " + path);
        }
    }
}
