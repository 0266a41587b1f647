package com.dalvafen.http.pojo;

import java.io.Serializable;

/**
 * Serializable help request: name, type, target url, file name, data text and an upload flag, all
 * read-only. It does not extend BaseInfo, so it carries no error fields or raw text.
 */
public class HelpRequestInfo implements Serializable {
    private String name;
    private String type;
    private String url;
    private String filename;
    private String data;
    private boolean upload;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public String getData() {
        return data;
    }

    public boolean isUpload() {
        return upload;
    }
}
