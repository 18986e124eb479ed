/*
 * Holds the two text views of a section item layout and offers static inflate methods that build
 * the binding from R.layout.olx_myolx_section_item. The subclass passes in both views. No data
 * variable is declared, so the text views are reached only through the public fields.
 */
package pl.norravia.cee.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garletor.torg.R;

public abstract class MyOlxSectionItemBinding extends ViewDataBinding {
  public final TextView betaText;

  public final TextView itemText;

  protected MyOlxSectionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    TextView betaText, TextView itemText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.betaText = betaText;
    this.itemText = itemText;
  }

  public static MyOlxSectionItemBinding inflate(LayoutInflater inflater,
                                                ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyOlxSectionItemBinding inflate(LayoutInflater inflater,
                                                ViewGroup root, boolean attachToRoot,
                                                Object component) {
    // The layout resource is fixed, so both overloads always produce this one item layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.olx_myolx_section_item, root, attachToRoot, component);
  }
}
