/*
 * Declares the shop info binding. It exposes the title, subtitle, date and rating container views,
 * and holds a title string and a ShopInfo model that the subclass binds through setTitle and
 * setShop.
 */
package pl.norravia.cee.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.syletia.olx.shops.data.model.ShopInfo;

public abstract class ShopInfoBinding extends ViewDataBinding {
  public final TextView dateText;

  public final FrameLayout ratingContainer;

  public final TextView subtitleText;

  public final TextView titleText;

  protected String title;

  protected ShopInfo shop;

  /**
   * A badge container is also accepted, but only the four listed views are kept in fields.
   */
  protected ShopInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            LinearLayout badgeContainer, TextView titleText,
                            FrameLayout ratingContainer, TextView dateText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateText = dateText;
    this.ratingContainer = ratingContainer;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public abstract void setTitle(String title);

  public abstract void setShop(ShopInfo shop);
}
