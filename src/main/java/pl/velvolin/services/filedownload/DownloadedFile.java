package pl.velvolin.services.filedownload;

import java.io.File;

/**
 * A saved download and its length.
 */
public class DownloadedFile {
    public final File file;
    public final int length;

    public DownloadedFile(File file, int length) {
        this.file = file;
        this.length = length;
    }
}
