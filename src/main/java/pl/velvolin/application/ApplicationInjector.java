/*
 * Contract for filling a TablicaApplication's injected members from a component.
 */
package pl.velvolin.application;

public interface ApplicationInjector {
    void inject(TablicaApplication tablicaApplication);
}
