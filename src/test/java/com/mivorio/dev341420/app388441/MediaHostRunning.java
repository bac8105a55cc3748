package com.mivorio.dev341420.app388441;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

import mediahost.MediaHost;

/**
 * Starts the media host stand-in (stubs/) on the port that the playlists' arrays name, once per
 * test JVM; a host already serving on that port is used as it is.
 */
final class MediaHostRunning {
    private MediaHostRunning() {
    }

    static void ensure() throws IOException {
        try {
            new MediaHost(MediaHost.DEFAULT_PORT, new File("stubs/media")).start();
        } catch (BindException e) {
            // Already serving.
        }
    }
}
