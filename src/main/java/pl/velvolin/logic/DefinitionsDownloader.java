/*
 * Gives a JSON definitions document as a map, downloading it at most once per cache file name. The
 * file in the app's files directory is read when it exists; otherwise the base URL plus path is
 * streamed into it first. Callers put language and version in the name, so a new version gets a
 * new file.
 */
package pl.velvolin.logic;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import pl.velvolin.application.TablicaApplication;
import pl.velvolin.logic.api.ApiConnections;

/**
 * Reads a definitions file: from the cache file when it is there, else from the server, saving it
 * to the cache file.
 */
class DefinitionsDownloader {
    static Map<String, Object> download(Context context, String path, String cacheFileName) throws Exception {
        File cache = new File(context.getFilesDir(), cacheFileName);
        // An existing file is read as it is and never checked against the server.
        if (!cache.exists()) {
            try (InputStream in = ApiConnections.fileService().openStream(TablicaApplication.getInstance().getConfig().getBaseUrl() + path);
                 OutputStream out = new FileOutputStream(cache)) {
                IOUtils.copy(in, out);
            } catch (Exception e) {
                // The streams are already closed when the catch runs, so the half-written file can
                // be removed; the next call then downloads again instead of parsing a partial
                // file.
                cache.delete();
                throw e;
            }
        }
        return new ObjectMapper().readValue(cache, new TypeReference<Map<String, Object>>() {
        });
    }
}
