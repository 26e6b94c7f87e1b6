package com.jalrodex.yunkuaichong;

/**
 * A file download job: the file at url is saved as name in the folder path, at no more than speed
 * KB/s (0, the default, means no limit). Built with Builder; a downloader reads it through the
 * getters.
 */
public class FileDownloadTask {
    private final String url;
    private final String path;
    private final String name;
    private long speed;

    /**
     * The builder carries no speed, so every task starts at 0 (no limit) until setSpeed is called.
     */
    private FileDownloadTask(Builder builder) {
        this.url = builder.url;
        this.path = builder.path;
        this.name = builder.name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The speed limit in KB/s; 0 or less means unlimited.
     */
    public long getSpeed() {
        return speed;
    }

    /**
     * Returns this so the limit can be chained straight after build().
     */
    public FileDownloadTask setSpeed(long speed) {
        this.speed = speed;
        return this;
    }

    public static class Builder {
        private final String url;
        private final String path;
        private final String name;

        public Builder(String url, String path, String name) {
            this.url = url;
            this.path = path;
            this.name = name;
        }

        public FileDownloadTask build() {
            return new FileDownloadTask(this);
        }
    }
}
