/*
 * Returns the static UserNameManager.INSTANCE rather than creating a manager, and the class cannot
 * be instantiated.
 */
package pl.velvolin.di.hilt;

import pl.velvolin.helpers.managers.UserNameManager;

/**
 * Provides the user name manager.
 */
public final class ManagersProvider {
    private ManagersProvider() {
    }

    public static UserNameManager provide() {
        return UserNameManager.INSTANCE;
    }
}
