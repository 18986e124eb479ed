package pl.velvolin.logic;

import android.content.Context;

import com.garletor.torg.R;

import java.util.Map;

import pl.velvolin.application.TablicaApplication;

/**
 * Loads the API parameter definitions from the server and caches them in a file.
 */
public class ApiParametersLoader {
    public static void loadApiParameters(Context context) throws Exception {
        String fileName = "apiParametersDefinitionsV2" + context.getString(R.string.cmt_language) + ParametersVersions.ApiVersions.currentVersion();
        Map<String, Object> definitions = DefinitionsDownloader.download(context, "/api/v1/parameters/", fileName);
        TablicaApplication.getProvider().setApiParameters(definitions);
    }
}
