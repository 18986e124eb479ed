package pl.velvolin.logic;

import android.content.Context;

import com.garletor.torg.R;

import java.util.Map;

import pl.velvolin.application.TablicaApplication;

/**
 * Loads the parameter definitions from the server and caches them in a file.
 */
public class ParametersLoader {
    public static void loadParameters(Context context) throws Exception {
        String fileName = "parametersDefinitions" + context.getString(R.string.cmt_language) + ParametersVersions.ApiVersions.currentDefinitions();
        Map<String, Object> definitions = DefinitionsDownloader.download(context, "/definitions/parameters/?json=1", fileName);
        TablicaApplication.getApplicationProvider().setParameters(definitions);
    }
}
