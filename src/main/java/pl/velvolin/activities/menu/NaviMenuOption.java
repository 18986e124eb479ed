package pl.velvolin.activities.menu;

import com.garletor.torg.R;

/**
 * An entry of the navigation drawer's menu, with the text it shows.
 */
public enum NaviMenuOption {
    Favorites(R.string.navi_favorites),
    Chats(R.string.navi_chats);

    private final int titleRes;

    NaviMenuOption(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
