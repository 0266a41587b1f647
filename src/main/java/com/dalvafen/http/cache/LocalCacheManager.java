/*
 * Writes cache files on one background thread and keeps a JSON index beside them. The index maps
 * each file's absolute path to its expiry time, clear flag and type. A Builder fixes the writer,
 * lifetime and flag for an instance. put queues a write that records the file in the index once it
 * succeeds. The static clear removes matching files and index entries on the same thread. init
 * must run first, since every path is resolved under the root it sets.
 */
package com.dalvafen.http.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 本机文件缓存：在后台线程按顺序写入缓存文件，并记下每个文件的过期时间与清除标记。
 * <p>
 * {@link #clear(String)} 传 null 时删除已过期的文件，否则删除带该标记的文件。
 */
public class LocalCacheManager {

    private static final String TAG = "LocalCacheManager";
    private static final String INDEX_FILE = "cache_index.json";

    /**
     * One thread runs every write and every clear in submission order, so a clear queued after a
     * put sees that put's index entry.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Pending writes stored by caller key and used by removeTask; the map is shared by all
     * instances.
     */
    private static final Map<String, Future<?>> TASKS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    /**
     * Guards the read-modify-write of the index file across all instances.
     */
    private static final Object INDEX_LOCK = new Object();

    private static File sRoot;

    private final Cache mCache;
    private final long mMaxDuration;
    private final String mClearFlag;

    /**
     * 把一个缓存源写入文件
     */
    public interface Cache<S extends Source> {
        void write(S source) throws IOException;
    }

    /**
     * 缓存源：要写入的文件与内容
     */
    public abstract static class Source {
        protected final File mFile;
        protected final boolean mOverwrite;

        protected Source(File file, boolean overwrite) {
            mFile = file;
            mOverwrite = overwrite;
        }

        public File getFile() {
            return mFile;
        }

        public boolean isOverwrite() {
            return mOverwrite;
        }
    }

    /**
     * expire is an absolute time in milliseconds, where 0 means the file never expires.
     */
    private static class Entry {
        long expire;
        String flag;
        int type;
    }

    public static void init(Context context) {
        sRoot = new File(context.getApplicationContext().getCacheDir(), "local_cache");
        if (!sRoot.exists() && !sRoot.mkdirs()) {
            Log.w(TAG, "init: cannot create " + sRoot);
        }
    }

    /**
     * 缓存文件的位置：{缓存目录}/{type}/md5(id_key)[.suffix]
     */
    public static File getCacheFile(String suffix, int type, String id, String key) {
        // Files are grouped by type in a subdirectory; for example, type 2 goes under
        // local_cache/2.
        File dir = new File(root(), String.valueOf(type));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Hashing gives a fixed-length name free of path characters. Pairs that join to the same
        // text share a name: id "a_b" with key "c" and id "a" with key "b_c" both hash "a_b_c".
        String name = md5(id + "_" + key);
        if (suffix != null && !suffix.isEmpty()) {
            name += "." + suffix;
        }
        return new File(dir, name);
    }

    /**
     * 清除缓存：flag 为 null 时删除过期文件，否则删除带该标记的文件
     */
    public static void clear(final String flag) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (INDEX_LOCK) {
                    Map<String, Entry> index = readIndex();
                    long now = System.currentTimeMillis();
                    Iterator<Map.Entry<String, Entry>> it = index.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Entry> item = it.next();
                        Entry entry = item.getValue();
                        // With no flag, only entries whose expiry is set and already past are
                        // removed; entries with expire 0 are kept.
                        boolean remove = flag == null ? (entry.expire > 0 && entry.expire < now)
                                : flag.equals(entry.flag);
                        if (remove) {
                            // The index key is the absolute path, so the file can be deleted
                            // directly. The entry is dropped even if the delete fails.
                            new File(item.getKey()).delete();
                            it.remove();
                        }
                    }
                    // The index is rewritten even when nothing was removed.
                    writeIndex(index);
                }
            }
        });
    }

    private LocalCacheManager(Builder builder) {
        mCache = builder.mCache;
        mMaxDuration = builder.mMaxDuration;
        mClearFlag = builder.mClearFlag;
    }

    /**
     * 把缓存源放入写入队列
     *
     * @param key  任务标记，可用 {@link #removeTask(String)} 取消未执行的写入
     * @param type 缓存类别
     */
    @SuppressWarnings("unchecked")
    public void put(final Source source, final String key, final int type) {
        // mCache is raw, so the source must be the type the writer expects, or the write throws a
        // ClassCastException.
        Future<?> future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File parent = source.getFile().getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    mCache.write(source);
                    // Only files written without an IOException are recorded, so a failed write
                    // never reaches the index.
                    record(source.getFile(), type);
                } catch (IOException e) {
                    Log.w(TAG, "put " + key + ": " + e);
                } finally {
                    // The key is released whether the write succeeded or failed.
                    TASKS.remove(key);
                }
            }
        });
        TASKS.put(key, future);
    }

    /**
     * 取消尚未执行的写入
     */
    public void removeTask(String key) {
        if (key == null) {
            return;
        }
        Future<?> future = TASKS.remove(key);
        if (future != null) {
            // cancel(false) stops a write that has not started yet, but lets a running one finish.
            future.cancel(false);
        }
    }

    private void record(File file, int type) {
        synchronized (INDEX_LOCK) {
            Map<String, Entry> index = readIndex();
            Entry entry = new Entry();
            // For example, an mMaxDuration of 60000 saved at time T gives expire T+60000. A value
            // of 0 or less gives 0, which never expires.
            entry.expire = mMaxDuration > 0 ? System.currentTimeMillis() + mMaxDuration : 0;
            entry.flag = mClearFlag;
            entry.type = type;
            // Writing the same file again replaces its entry, which renews its expiry and flag.
            index.put(file.getAbsolutePath(), entry);
            writeIndex(index);
        }
    }

    private static File root() {
        if (sRoot == null) {
            throw new IllegalStateException("LocalCacheManager.init() has not been called");
        }
        return sRoot;
    }

    private static Map<String, Entry> readIndex() {
        File file = new File(root(), INDEX_FILE);
        if (!file.exists()) {
            return new HashMap<>();
        }
        try (Reader reader = new FileReader(file)) {
            Map<String, Entry> index = GSON.fromJson(reader, new TypeToken<Map<String, Entry>>() {
            }.getType());
            // An empty index file makes Gson return null, which is turned into an empty map.
            return index == null ? new HashMap<>() : index;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "readIndex: " + e);
            return new HashMap<>();
        }
    }

    private static void writeIndex(Map<String, Entry> index) {
        try (Writer writer = new FileWriter(new File(root(), INDEX_FILE))) {
            GSON.toJson(index, writer);
        } catch (IOException e) {
            Log.w(TAG, "writeIndex: " + e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so every name is 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Falls back to a name built from hashCode when MD5 is unavailable.
            return String.valueOf(text.hashCode());
        }
    }

    public static class Builder {
        private Cache mCache;
        private long mMaxDuration;
        private String mClearFlag;

        public Builder setCache(Cache cache) {
            mCache = cache;
            return this;
        }

        /**
         * 缓存有效时长（毫秒），不设置时不过期
         */
        public Builder setMaxDuration(long maxDuration) {
            mMaxDuration = maxDuration;
            return this;
        }

        /**
         * 清除标记，{@link LocalCacheManager#clear(String)} 按此标记删除
         */
        public Builder clearFlag(String flag) {
            mClearFlag = flag;
            return this;
        }

        public LocalCacheManager build() {
            // A writer is required; the lifetime and the flag may stay unset.
            if (mCache == null) {
                throw new IllegalStateException("cache is not set");
            }
            return new LocalCacheManager(this);
        }
    }
}
