package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import marketserver.MarketHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.velvolin.helpers.storage.HistoryStorage;

/** The job ad page (JobsAdFragment in SingleAdActivity), opened as the start command opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class JobsAdJobsTest extends MarketHost {

    private Driver open(String... args) throws Exception {
        return StartHost.open(args);
    }

    /** The texts shown under a view, scrolled into sight or not. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void jobAdShowsItsRowsTagsBadgesStatusAndSimilarAdsAndGoesToTheHistory() throws Exception {
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:ad=201");
        String screen = d.screen();

        assertTrue(screen, screen.contains("adTitle: Швея-мотористка"));
        assertTrue(screen, screen.contains("3 500 000 сум/в месяц"));
        assertTrue(screen, screen.contains("Полная занятость"));
        assertTrue(screen, screen.contains("Трудовой договор"));
        assertTrue(screen, screen.contains("Ташкент, Ташкентская область Чиланзар"));
        assertTrue(screen, screen.contains("paramLabel: Опыт") && screen.contains("paramValue: Без опыта"));
        assertTrue(screen, screen.contains("paramLabel: Спецодежда"));
        assertFalse(screen, screen.contains("Питание"));
        assertTrue(screen, screen.contains("Проверенный работодатель"));
        assertTrue(screen, screen.contains("text_is_online: Отвечает в течение часа"));
        assertEquals(List.of("Похожие объявления", "Оператор швейного цеха", "Менеджер по продажам", "Водитель-экспедитор"), texts(d.activity.findViewById(R.id.similarAdsContainer)));
        assertEquals(List.of("201"), HistoryStorage.getAds(app));
        assertEquals(1, (int) server.jobs.views.get("201"));
    }

    @Test
    public void adWithoutSalaryAndContractHidesThoseRows() throws Exception {
        Driver d = open("pl.velvolin.activities.SingleAdActivity", "advertKey:ad=202");

        assertEquals(View.GONE, ((View) d.activity.findViewById(R.id.jobSalaryIcon).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) d.activity.findViewById(R.id.jobContractIcon).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) d.activity.findViewById(R.id.jobTypeIcon).getParent()).getVisibility());
        assertTrue(d.screen(), d.screen().contains("\n  Чирчик\n"));
    }
}
