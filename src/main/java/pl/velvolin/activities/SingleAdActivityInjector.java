/*
 * Declares the single call that injects dependencies into a SingleAdActivity.
 */
package pl.velvolin.activities;

/**
 * Injects SingleAdActivity.
 */
public interface SingleAdActivityInjector {
    void injectSingleAdActivity(SingleAdActivity singleAdActivity);
}
