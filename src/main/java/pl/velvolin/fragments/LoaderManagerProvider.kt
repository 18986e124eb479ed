package pl.velvolin.fragments

import androidx.loader.app.LoaderManager

/**
 * Gives the loader manager that loaders of a screen run in.
 */
interface LoaderManagerProvider {
    fun provideLoaderManager(): LoaderManager
}
