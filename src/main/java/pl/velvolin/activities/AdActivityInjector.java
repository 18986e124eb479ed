/*
 * Declares the single call that injects dependencies into an AdActivity.
 */
package pl.velvolin.activities;

/**
 * Injects AdActivity.
 */
public interface AdActivityInjector {
    void injectAdActivity(AdActivity adActivity);
}
