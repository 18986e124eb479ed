package pl.velvolin.application;

import pl.velvolin.di.hilt.AdsModuleBridge;
import pl.velvolin.di.hilt.MainModuleBridge;
import pl.velvolin.di.hilt.NetworkModuleBridge;

/**
 * Root component type that combines the bridge modules' dependency interfaces with application
 * injection.
 */
public abstract class BaseApplicationComponent implements k.a.b.c.d.b.b_2
        , k.a.c.a
        , ApplicationInjector
        , AdsModuleBridge.Dependencies
        , MainModuleBridge.Dependencies
        , NetworkModuleBridge.Dependencies {
}
