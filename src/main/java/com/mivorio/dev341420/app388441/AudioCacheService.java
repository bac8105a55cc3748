/*
 * Keeps the app's audio download cache: a map from remote URI to local file, status and progress,
 * plus the name of the file it is persisted to. Downloads, deletes, loads and saves are handed to
 * FileDownloader, DeleteFileTask, AudioCacheLoader and AudioCacheSaver. The three receivers
 * registered in onCreate take their result broadcasts, update the shared fields here and
 * rebroadcast under the AudioCache actions. The loading/loadingFile and saving/savingFile pairs
 * track running loads and saves, and pendingFile holds a load that waits until the current cache
 * has been saved. The CacheStore methods here delegate to the map and return a fallback value once
 * onDestroy has nulled it.
 */
package com.mivorio.dev341420.app388441;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service
        implements CacheStore {
    private final Handler handler = new Handler();
    /**
     * Replaced wholesale when a load completes and nulled in onDestroy, which is why every
     * delegate checks it; startSaveCache casts it to AudioCacheMap to parcel it.
     */
    CacheStore cache = new AudioCacheMap();
    CacheListener listener;
    boolean loading;
    /**
     * Name of the file being loaded, or empty; loadCache refuses to start a second load of the
     * same name while it is set.
     */
    String loadingFile;
    boolean saving;
    /**
     * Name of the file being saved, or empty; startSaveCache refuses a second save of the same
     * name while it is set.
     */
    String savingFile;
    /**
     * Name of the file the in-memory cache came from; it stays empty until the first load
     * completes, so requestCache loads directly instead of saving first.
     */
    String cacheFile = "";
    /**
     * A load deferred until the running save finishes; empty means none is waiting.
     */
    String pendingFile = "";
    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Only an entry in DOWNLOADING state gets a cancel request; its state changes later, when the
     * downloader's CANCELLED broadcast reaches the receiver.
     */
    public final void cancelDownload(String uri) {
        if (cache != null && uri != null && uri.length() > 0) {
            CacheState status = cache.getStatus(uri);
            if (status == CacheState.DOWNLOADING) {
                Intent intent = new Intent("com.mivorio.dev341420.app388441.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                intent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI", uri);
                startService(intent);
            }
        }
    }

    @Override
    public final CacheItem getItem(String uri) {
        if (cache != null) {
            return cache.getItem(uri);
        }
        return CacheItem.empty();
    }

    /**
     * Returns true when the file was already present or a download was started, and false for an
     * empty URI, a nulled cache or no network. With overwrite false and a saved entry whose file
     * still exists, nothing is downloaded: the entry goes to READY and ALREADY_IN_CACHE is
     * broadcast instead.
     */
    public final boolean download(String uri, boolean overwrite, boolean autoplay) {
        if (cache != null && uri != null && uri.length() > 0) {
            if (!overwrite && cache.isSaved(uri)) {
                String toPath = cache.getPath(uri);
                File file = new File(toPath);
                // A saved entry whose file has vanished falls through to a fresh download.
                if (file.exists()) {
                    cache.setStatus(uri, CacheState.READY);
                    Intent intent = new Intent();
                    intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.ALREADY_IN_CACHE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI", uri);
                    intent.putExtra("com.mivorio.dev341420.app388441.extra.TO_PATH", toPath);
                    intent.putExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY", autoplay);
                    sendBroadcast(intent);
                    return true;
                }
            }
            if (!NetworkUtil.isAvailable()) {
                return false;
            }
            // QUEUED is set before the downloader starts; the entry reaches DOWNLOADING and
            // DOWNLOADED only through the downloader's broadcasts.
            cache.setStatus(uri, CacheState.QUEUED);
            File file = new File(cache.getCacheDirPath());
            // Creates the cache directory before a target path inside it is generated.
            file.mkdirs();
            String toPath = cache.generatePath(uri);
            cache.setFilePath(uri, toPath);
            Intent intent = new Intent(this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI", uri);
            intent.putExtra("com.mivorio.dev341420.app388441.extra.TO_PATH", cache.getPath(uri));
            intent.putExtra("com.mivorio.dev341420.app388441.extra.ACCEPT_HEADER", "audio/*");
            intent.putExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY", autoplay);
            intent.putExtra("com.mivorio.dev341420.app388441.extra.OVERWRITE", overwrite);
            // Lists the MIME types the downloader is told to treat as unacceptable for this
            // download.
            ArrayList<String> mimeTypes = new ArrayList<String>();
            mimeTypes.add("text/html");
            intent.putStringArrayListExtra("com.mivorio.dev341420.app388441.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);
            startService(intent);
            return true;
        }
        return false;
    }

    @Override
    public final CacheState getStatus(String uri) {
        if (cache != null) {
            return cache.getStatus(uri);
        }
        return CacheState.NONE;
    }

    // Saves the current cache first when switching to another cache file.
    public final void requestCache(String file) {
        // There are three cases. With no current cache file, the file loads straight away. A
        // different file is parked in pendingFile while the current one is saved, and the saver
        // receiver loads it once the save ends. The same file clears any parked request. For
        // example, with cacheFile "a.dat", requestCache("b.dat") saves a.dat and then loads b.dat.
        if (file != null && file.length() > 0) {
            if (cacheFile == null || cacheFile.length() == 0) {
                loadCache(file);
            } else if (!file.equals(cacheFile)) {
                pendingFile = file;
                startSaveCache(cacheFile);
            } else {
                pendingFile = "";
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ServiceBinder wrapping this instance.
        return new ServiceBinder(this);
    }

    @Override
    public final boolean contains(String uri) {
        if (cache != null) {
            return cache.contains(uri);
        }
        return false;
    }

    public final boolean deleteCache(String uri) {
        // Returns true once the entry qualifies, even when its path is empty and nothing is done;
        // the file removal runs in DeleteFileTask, whose callback is built with this service, the
        // URI and the path.
        if (cache != null && uri != null && uri.length() > 0 && NetworkUtil.isAvailable() && cache.isSaved(uri)) {
            String path = cache.getPath(uri);
            if (path != null && path.length() > 0) {
                File file = new File(path);
                if (file.exists()) {
                    DeleteFileTask deleteTask = new DeleteFileTask(new DeleteFileCallback(this, uri, path));
                    deleteTask.execute(new String[]{path});
                } else {
                    cache.setPlayable(uri, false);
                    cache.setStatus(uri, CacheState.READY);
                }
            }
            return true;
        }
        return false;
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev341420.app388441.extra.TO_PATH", toPath);
        intent.putExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    /**
     * Sends the shared ERROR action with an empty FILE extra; broadcastFileError and
     * broadcastErrorMessage use the same action with a non-empty FILE.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILE", "");
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String uri, CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory("android.intent.category.DEFAULT");
        // The status travels as its enum name, which CacheState.valueOf turns back into the
        // constant.
        intent.putExtra("com.mivorio.dev341420.app388441.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILE", uri);
        sendBroadcast(intent);
    }

    final void broadcastErrorMessage(String file, String message) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILE", file);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.DELETED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev341420.app388441.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastFileError(String file) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILE", file);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev341420.app388441.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    final void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev341420.app388441.AudioCache.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    @Override
    public final String getPath(String uri) {
        if (cache != null) {
            return cache.getPath(uri);
        }
        return "";
    }

    @Override
    public final String getCacheName(String uri) {
        if (cache != null) {
            return cache.getCacheName(uri);
        }
        return "";
    }

    @Override
    public final boolean isSaved(String uri) {
        if (cache != null) {
            return cache.isSaved(uri);
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The map and the network checks have no Context of their own.
        AudioCacheMap.cacheDir = getCacheDir().getPath();
        NetworkUtil.context = getApplicationContext();
        // A fresh map replaces a missing one or the shared DEFAULT_CACHE instance, so that shared
        // default is not the map this service mutates.
        if (cache == null || cache == AudioCacheMap.DEFAULT_CACHE) {
            cache = new AudioCacheMap();
        }
        // The map reports its changes through a ServiceCacheListener holding this service;
        // onDestroy removes the listener again.
        cache.setListener(new ServiceCacheListener(this));
        // Each receiver is created and registered only if not already present, so a repeated
        // onCreate on the same instance does not register it twice.
        if (downloaderReceiver == null) {
            IntentFilter downloaderIntentFilter = new IntentFilter("com.mivorio.dev341420.app388441.FileDownloader.broadcast.DOWNLOADED");
            downloaderIntentFilter.addAction("com.mivorio.dev341420.app388441.FileDownloader.broadcast.DOWNLOADING");
            downloaderIntentFilter.addAction("com.mivorio.dev341420.app388441.FileDownloader.broadcast.CANCELLED");
            downloaderIntentFilter.addAction("com.mivorio.dev341420.app388441.FileDownloader.broadcast.ERROR");
            downloaderIntentFilter.addCategory("android.intent.category.DEFAULT");
            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, downloaderIntentFilter);
            }
        }
        if (saverReceiver == null) {
            IntentFilter saverIntentFilter = new IntentFilter("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast.SAVED");
            saverIntentFilter.addAction("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast.CANCELLED");
            saverIntentFilter.addAction("com.mivorio.dev341420.app388441.AudioCacheSaver.broadcast.ERROR");
            saverIntentFilter.addCategory("android.intent.category.DEFAULT");
            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, saverIntentFilter);
                // Save tracking starts empty along with its receiver, so startSaveCache's
                // duplicate check accepts any name.
                saving = false;
                savingFile = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter loaderIntentFilter = new IntentFilter("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.LOADED");
            loaderIntentFilter.addAction("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.CANCELLED");
            loaderIntentFilter.addAction("com.mivorio.dev341420.app388441.AudioCacheLoader.broadcast.ERROR");
            loaderIntentFilter.addCategory("android.intent.category.DEFAULT");
            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, loaderIntentFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * From API 33 the receiver is registered as not exported, so other apps cannot deliver
     * broadcasts to it; older versions use the plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    @Override
    public final void setPlayable(String uri, boolean playable) {
        if (cache != null) {
            cache.setPlayable(uri, playable);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the final save, so this instance never handles the
        // saver's reply for that save.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // Writes the cache to the file it came from. savingFile was just cleared, so the duplicate
        // check cannot block this save, and nothing is written when no cache was ever loaded.
        startSaveCache(cacheFile);
        if (cache != null) {
            cache.setListener(null);
        }
        // From here on, every delegating method returns its fallback value.
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatch is by exact action string; START and SET_ITEM take no action here.
        String action = intent.getAction();
        if (action.equals("com.mivorio.dev341420.app388441.AudioCache.action.START")) {
        } else if (action.equals("com.mivorio.dev341420.app388441.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            // A missing or empty FILENAME falls back to the package-named default cache file;
            // LOAD_CACHE below does the same.
            if (filename == null || filename.length() == 0) {
                filename = "com.mivorio.dev341420.app388441_cache.dat";
            }
            startSaveCache(filename);
        } else if (action.equals("com.mivorio.dev341420.app388441.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                filename = "com.mivorio.dev341420.app388441_cache.dat";
            }
            loadCache(filename);
        } else if (action.equals("com.mivorio.dev341420.app388441.AudioCache.action.SET_ITEM")) {
        } else if (action.equals("com.mivorio.dev341420.app388441.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev341420.app388441.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev341420.app388441.extra.AUTOPLAY", false);
            download(fromUri, overwrite, autoplay);
        } else if (action.equals("com.mivorio.dev341420.app388441.AudioCache.action.DELETE")) {
            String uri = intent.getStringExtra("com.mivorio.dev341420.app388441.extra.FROM_URI");
            deleteCache(uri);
        }
        // After being killed, the service is not restarted until a new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Starts AudioCacheLoader for the file and records it as loadingFile, ignoring a request for
     * the name already loading. The current map stays in use until the loader's LOADED reply
     * replaces it. Clearing a matching pendingFile keeps the saver receiver from starting the same
     * load again.
     */
    final void loadCache(String file) {
        if (file != null && file.length() > 0 && cache != null && !file.equals(loadingFile)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", file);
            loading = true;
            loadingFile = file;
            startService(intent);
            if (file.equals(pendingFile)) {
                pendingFile = "";
            }
        }
    }

    @Override
    public final void setProgress(String uri, int progress) {
        if (cache != null) {
            cache.setProgress(uri, progress);
        }
    }

    @Override
    public final void setProgressAndStatus(String uri, int progress, CacheState status) {
        if (cache != null) {
            cache.setProgressAndStatus(uri, progress, status);
        }
    }

    private void startSaveCache(String file) {
        // Parcels the whole map into the intent with the target name. A repeat request for the
        // name already saving is dropped, but a different name starts another save and replaces
        // savingFile, so only the latest save's reply is matched.
        if (file != null && file.length() > 0 && cache != null && !file.equals(savingFile)) {
            Intent intent = new Intent(this, AudioCacheSaver.class);
            intent.putExtra("com.mivorio.dev341420.app388441.extra.AUDIO_CACHE", (AudioCacheMap) cache);
            intent.putExtra("com.mivorio.dev341420.app388441.extra.FILENAME", file);
            saving = true;
            savingFile = file;
            startService(intent);
        }
    }

    @Override
    public final String getCacheDirPath() {
        if (cache != null) {
            return cache.getCacheDirPath();
        }
        return "";
    }

    @Override
    public final void setListener(CacheListener listener) {
        // Only stored here; the map keeps the listener set in onCreate, and this setter does not
        // pass the new one to it.
        this.listener = listener;
    }

    @Override
    public final void setStatus(String uri, CacheState status) {
        if (cache != null) {
            cache.setStatus(uri, status);
        }
    }

    @Override
    public final String generatePath(String uri) {
        if (cache != null) {
            return cache.generatePath(uri);
        }
        return "";
    }

    @Override
    public final void setFilePath(String uri, String path) {
        if (cache != null) {
            cache.setFilePath(uri, path);
        }
    }
}
