package com.jallatec.xui.adaptapi.device.storage;

import com.jallatec.sdk.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Storage sizes are queried or watched per type. A watcher passed to startStorageWatcher gets
 * onSizeChanged with the type and a long volume until it is passed to releaseStorageWatcher.
 */
public interface IStorage {

    /**
     * Although flag is true, these values are sequential, not single bits: TYPE_SYSTEM | TYPE_APP
     * equals 3, which is TYPE_PICTURE. Pass several types as an array, as startStorageWatcher
     * does. TOTAL_SIZE is 0, so it cannot be detected in a mask at all. TYPE_OTHER (0x10) and
     * TYPE_REMAIN (0x11) leave 8 to 15 unused.
     */
    @IntDef(flag = true, value = {
            TOTAL_SIZE,
            TYPE_SYSTEM,
            TYPE_APP,
            TYPE_PICTURE,
            TYPE_MOVIE,
            TYPE_MUSIC,
            TYPE_MAP,
            TYPE_DOC,
            TYPE_REMAIN,
            TYPE_OTHER,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * Type of storage which is reported by IHU.
     * In addition to the specific type listed in this section.
     */
    /**
     * TOTAL_SIZE indicates that the storage value is the total storage size of IHU.
     */
    int TOTAL_SIZE = 0;
    /**
     * TYPE_SYSTEM indicates that the storage value is the storage size that OS occupied of IHU.
     */
    int TYPE_SYSTEM = 1;
    /**
     * TYPE_APP indicates that the storage value is the storage size that app occupied of IHU.
     */
    int TYPE_APP = 2;
    /**
     * TYPE_PICTURE indicates that the storage value is the storage size that picture occupied of IHU.
     */
    int TYPE_PICTURE = 3;
    /**
     * TYPE_MOVIE indicates that the storage value is the storage size that movie occupied of IHU.
     */
    int TYPE_MOVIE = 4;
    /**
     * TYPE_MUSIC indicates that the storage value is the storage size that music occupied of IHU.
     */
    int TYPE_MUSIC = 5;
    /**
     * TYPE_MAP indicates that the storage value is the storage size that map occupied of IHU.
     */
    int TYPE_MAP = 6;
    /**
     * TYPE_DOC indicates that the storage value is the storage size that doc occupied of IHU.
     */
    int TYPE_DOC = 7;
    /**
     * TYPE_OTHER indicates that the storage value is the storage size that other type occupied of IHU.
     */
    int TYPE_OTHER = 0x10;
    /**
     * TYPE_REMAIN indicates that the storage value is the storage size that others occupied of IHU.
     */
    int TYPE_REMAIN = 0x11;

    /**
     * StorageWatcher can be used to monitor IHU storage change.
     * {@link IStorageWatcher} allows to monitor storage status change.
     */
    public interface IStorageWatcher {
        /**
         * OnSizeChanged() is called when storage had changed.
         *
         * @param type   Type of the storage which had changed.
         * @param volume The storage module volume which had changed.
         */
        void onSizeChanged(int type, long volume);
    }

    /**
     * Register a watcher that will  be notified when
     * the storage size changes.
     *
     * @param types   sparse of interest type
     * @param watcher attach storage watcher
     * @see IStorageWatcher
     */
    void startStorageWatcher(@IStorage.Type int types[], IStorageWatcher watcher);

    /**
     * Get the size of the given Type.
     *
     * @param type {@link IStorage.Type}
     * @return The size of the given Type.
     */
    long getSize(@Type int type);

    /**
     * Release a attached {@link IStorageWatcher} instance.
     *
     * @param watcher {@link IStorageWatcher}
     */
    void releaseStorageWatcher(IStorageWatcher watcher);
}
