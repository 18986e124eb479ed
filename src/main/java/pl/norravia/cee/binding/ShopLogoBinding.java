/*
 * Declares the shop logo binding. It exposes a logo image view and a shape-clipped avatar view,
 * and holds a ShopAvatar that the subclass stores and binds through setAvatar.
 */
package pl.norravia.cee.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ShopLogoBinding extends ViewDataBinding {
  public final ShapeableImageView avatarView;

  public final ImageView logoView;

  protected com.syletia.olx.shops.data.model.ShopAvatar avatar;

  /**
   * The parameters arrive as logo then avatar, while the fields are assigned avatar first; the
   * order has no effect.
   */
  protected ShopLogoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            ImageView logoView, ShapeableImageView avatarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.logoView = logoView;
  }

  public abstract void setAvatar(com.syletia.olx.shops.data.model.ShopAvatar avatar);
}
