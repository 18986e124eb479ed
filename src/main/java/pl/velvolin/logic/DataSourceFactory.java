package pl.velvolin.logic;

/**
 * Switch of the alternative data source.
 */
public class DataSourceFactory {
    public static boolean enabled = true;
}
