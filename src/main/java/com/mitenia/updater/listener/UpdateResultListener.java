package com.mitenia.updater.listener;

/**
 * What AppUpdater reports, always on the main thread.
 */
public interface UpdateResultListener {

    // The installed version is current, or the player declined the new one.
    void onCheckVersionFinish();

    // The version file could not be fetched or read.
    void onCheckError(String error);

    void onDownloadError(String error);

    // The APK is about to be written to savePath (as savePath + ".temp" until it is whole).
    void onStartDownload(String savePath);

    void onInstallNewVersion();

    void onNotFoundSDCard();
}
