/*
 * Writes a StringSource's text into its file as UTF-8, replacing or appending according to the
 * overwrite flag that the LocalCacheManager.Source base holds alongside the file.
 */
package com.dalvafen.http.cache.impl;

import com.dalvafen.http.cache.LocalCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文本缓存
 */
public class StringCache implements LocalCacheManager.Cache<StringCache.StringSource> {

    @Override
    public void write(StringSource source) throws IOException {
        try (OutputStream out = new FileOutputStream(source.getFile(), !source.isOverwrite())) {
            // A null content still opens the file, so an overwrite write leaves it empty and an
            // append leaves it unchanged.
            out.write(source.mContent == null ? new byte[0] : source.mContent.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class StringSource extends LocalCacheManager.Source {
        private final String mContent;

        public StringSource(File file, String content) {
            this(file, content, true);
        }

        /**
         * @param overwrite true 覆盖原内容，false 追加在末尾
         */
        public StringSource(File file, String content, boolean overwrite) {
            super(file, overwrite);
            mContent = content;
        }
    }
}
