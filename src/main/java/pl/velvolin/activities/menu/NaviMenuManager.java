package pl.velvolin.activities.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu for the current login state: chats only for a signed-in user.
 */
public class NaviMenuManager {
    private Boolean loggedIn;
    private final List<NaviMenuOption> options = new ArrayList<>();

    /**
     * Rebuilds the options for the state; true when the state differs from the one last seen.
     */
    public boolean updateLoginState(boolean loggedIn) {
        if (this.loggedIn != null && this.loggedIn == loggedIn) {
            return false;
        }
        this.loggedIn = loggedIn;
        options.clear();
        options.add(NaviMenuOption.Favorites);
        if (loggedIn) {
            options.add(NaviMenuOption.Chats);
        }
        return true;
    }

    public List<NaviMenuOption> getMenuOptions() {
        return options;
    }

    public int getPosition(NaviMenuOption option) {
        return options.indexOf(option);
    }
}
