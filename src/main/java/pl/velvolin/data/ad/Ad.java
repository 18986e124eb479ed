package pl.velvolin.data.ad;

/**
 * An ad.
 */
public class Ad {
    public String categoryId;
}
