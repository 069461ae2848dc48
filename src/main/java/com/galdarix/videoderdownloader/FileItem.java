package com.galdarix.videoderdownloader;

/**
 * A file in the download folder.
 */
public class FileItem {
    private final String path;
    private final String name;
    private final Long lastModified;

    public FileItem(String path, String name, long lastModified) {
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
    }

    /** The file's path. */
    public String getPath() {
        return path;
    }

    /** The last-modified time. */
    public Long getLastModified() {
        return lastModified;
    }

    /** The file's name. */
    public String getName() {
        return name;
    }
}
