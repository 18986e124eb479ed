/*
 * Robolectric tests that inflate the job-parameter layout, or create a wrapping layout, render a
 * hand-built ad into it with the view holder or the tag renderer, and read back the texts and
 * visibilities by view id. Two static builders prepare the input. param wraps a key, name, type,
 * listable flag and value/label pair into an ad parameter, and ad puts a business flag, a location
 * and those parameters into an ad with a fixed id. Both tests share the context and inflater taken
 * from the Robolectric application.
 */
package com.syletia.olx.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garletor.torg.R;
import com.norravia.common.entity.AdLocation;
import com.syletia.olx.jobs.details.AdParamTagsRenderer;
import com.syletia.olx.jobs.details.JobParamsViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.velvolin.data.openapi.Ad;
import com.syletia.olx.posting.models.AdParam;
import pl.velvolin.widgets.WrapLayout;

/** The job rows and the parameter tags, inflated from the app's layouts. */
@RunWith(RobolectricTestRunner.class)
public class JobsAdPartsTest {

    /**
     * Both tests use the application context rather than an activity, and the inflater is derived
     * from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    private static AdParam param(String key, String name, String label, String type, boolean listable, String value) {
        // The map holds the raw value under "key" and the shown text under "label". The Map.of
        // entries are copied into a HashMap, so the parameter gets a mutable map.
        AdParam param = new AdParam(key, name, type, new HashMap<>(Map.of("key", value, "label", label)));
        param.setListable(listable);
        return param;
    }

    private static Ad ad(boolean business, String city, String district, AdParam... params) {
        Ad ad = new Ad("301", false);
        ad.isBusiness = business;
        ad.location = new AdLocation(city, district);
        ad.params.addAll(List.of(params));
        return ad;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void jobParamsShowTypeContractAndLocationAndHideWhatTheAdLacks() {
        // The type and contract rows show each parameter's label, not its raw value. The location
        // row joins the city and the district with a space.
        View view = inflater.inflate(R.layout.job_params, null);
        new JobParamsViewHolder(view).bind(ad(false, "Ташкент, Ташкентская область", "Юнусабад",
                param("type", "Тип занятости", "Сменный график", "select", true, "shift"),
                param("contract", "Договор", "ГПХ", "select", true, "gph")));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Сменный график", text(view, R.id.jobTypeLabel));
        assertEquals("ГПХ", text(view, R.id.jobContractLabel));
        assertEquals("Ташкент, Ташкентская область Юнусабад", text(view, R.id.jobLocationLabel));

        View other = inflater.inflate(R.layout.job_params, null);
        // This ad has no contract parameter, so both the contract label and its icon are GONE.
        // With an empty district, the location shows only the city text before its first comma.
        new JobParamsViewHolder(other).bind(ad(false, "Бухара, Бухарская область", "",
                param("type", "Тип занятости", "Удалённо", "select", true, "remote")));
        assertEquals(View.GONE, other.findViewById(R.id.jobContractLabel).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.jobContractIcon).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.jobTypeLabel).getVisibility());
        assertEquals("Бухара", text(other, R.id.jobLocationLabel));
    }

    @Test
    public void tagsPutTheBusinessTagFirstAndSkipRowsUnlistedAndUncheckedParams() {
        WrapLayout tags = new WrapLayout(context);
        // Of six parameters only three tags appear: the business tag comes first, then the
        // listable select "График" with its value, then the checked checkbox. Type and contract
        // give no tag although they are listable, the unlisted "scope" gives none, and the
        // checkbox valued "0" gives none.
        new AdParamTagsRenderer(tags).render(inflater, ad(true, "Ташкент", "",
                param("type", "Тип занятости", "Полная", "select", true, "full"),
                param("contract", "Договор", "Трудовой", "select", true, "work"),
                param("scope", "Тип", "Предлагаю", "select", false, "offer"),
                param("shift", "График", "2/2", "select", true, "2x2"),
                param("car", "Служебный транспорт", "Да", "checkbox", true, "1"),
                param("food", "Питание", "Нет", "checkbox", true, "0")));

        assertEquals(3, tags.getChildCount());
        assertEquals("Компания", text(tags.getChildAt(0), R.id.paramLabel));
        assertEquals("График", text(tags.getChildAt(1), R.id.paramLabel));
        assertEquals("2/2", text(tags.getChildAt(1), R.id.paramValue));
        assertEquals("Служебный транспорт", text(tags.getChildAt(2), R.id.paramLabel));
        // A checked checkbox tag shows its label only, with its value view GONE.
        assertEquals(View.GONE, tags.getChildAt(2).findViewById(R.id.paramValue).getVisibility());
    }
}
