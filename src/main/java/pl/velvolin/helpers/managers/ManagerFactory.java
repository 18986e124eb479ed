package pl.velvolin.helpers.managers;

/**
 * Creates the app managers.
 */
public class ManagerFactory {
}
