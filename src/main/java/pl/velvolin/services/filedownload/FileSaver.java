/*
 * save opens the file, copies the stream into it through an 8 KB buffer until read returns -1,
 * flushes, and returns the still open stream. On an I/O error it closes the stream before
 * rethrowing. writtenBytes reports the running count afterwards.
 */
package pl.velvolin.services.filedownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file and counts the bytes written.
 */
public class FileSaver {
    private final File file;
    private int written;

    public FileSaver(File file) {
        this.file = file;
    }

    /**
     * Returns the output stream, flushed; the caller closes it.
     */
    public OutputStream save(InputStream inputStream) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Adds only the bytes of this read, e.g. 8192 then 1808 for a 10000-byte stream;
                // repeated save calls on one instance keep adding to the same total.
                written += read;
            }
            out.flush();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        return out;
    }

    public int writtenBytes() {
        return written;
    }
}
