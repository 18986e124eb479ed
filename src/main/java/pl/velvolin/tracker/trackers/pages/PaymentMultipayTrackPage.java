/*
 * Tracks the "payment_multipay" page. The constructor sets the variant "posted" for Type.Posted
 * and clears it for Type.None, after the base class is given a null variant.
 */
package pl.velvolin.tracker.trackers.pages;

import pl.velvolin.tracker.trackers.BaseTrackPage;

public class PaymentMultipayTrackPage extends BaseTrackPage {

    public PaymentMultipayTrackPage(Type type) {
        super("payment_multipay", null);
        switch (type) {
            case Posted:
                setPageVariant("posted");
                break;
            case None:
                setPageVariant(null);
                break;
        }
    }

    public static enum Type {
        None, Posted
    }
}
