/*
 * Shows category items as cards with a name, an icon and colours. The owner replaces the whole
 * list through submitList. Each bind looks the category up in CategoriesProvider to decide between
 * styling the card and resetting it, and card taps go to the onClicked lambda.
 */
package com.syletia.olx.monetization.presentation.categories.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.norravia.common.provider.CategoriesProvider
import com.norravia.common.util.ImageLoader
import com.norravia.ui.common.ThemeColors
import com.syletia.olx.monetization.LayoutIds
import com.syletia.olx.monetization.ViewIds
import com.syletia.olx.monetization.presentation.categories.viewmodel.CategoriesViewModel.CategoryItem
import kotlinx.android.extensions.LayoutContainer

class CategoriesAdapter(
  private val categoriesProvider: CategoriesProvider,
  private val onClicked: ((CategoryItem) -> Unit)
) : RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder>() {
  /**
   * Empty until submitList runs, so no rows are shown before then.
   */
  private var categories: List<CategoryItem> = emptyList()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return CategoryViewHolder(
        categoriesProvider, inflater.inflate(LayoutIds.categoryItem, parent, false), onClicked)
  }

  override fun getItemCount(): Int = categories.size

  override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
    holder.bind(categories[position])
  }

  /**
   * Swaps in the new list and calls notifyDataSetChanged, so every row rebinds with no diffing or
   * animations.
   */
  fun submitList(value: List<CategoryItem>) {
    categories = value
    notifyDataSetChanged()
  }

  class CategoryViewHolder(
    private val categoriesProvider: CategoriesProvider,
    override val containerView: View,
    val onClicked: ((CategoryItem) -> Unit)
  ) : RecyclerView.ViewHolder(containerView),
      LayoutContainer {
    /**
     * Read once from the freshly inflated row, before any bind, so recycled rows can be put back
     * to the layout's own tint and card colour.
     */
    private val defaultIconTint =
        containerView.findViewById<ImageView>(ViewIds.categoryIcon).backgroundTintList
    private val defaultCardColor =
        containerView.findViewById<CardView>(ViewIds.categoryCard).cardBackgroundColor

    fun bind(item: CategoryItem) {
      containerView.findViewById<TextView>(ViewIds.categoryName).text = item.name
      // Icon and colours are applied only when the category has a non-empty icon
      categoriesProvider.getCategory(itemView.context, item.categoryId)?.iconUrl?.takeIf {
        // A null category, a null iconUrl and an empty iconUrl all end the chain as null, so the
        // run branch below resets the row instead.
        it.isNotEmpty()
      }?.let { icon ->
        ImageLoader.getInstance().load(icon).into(containerView.findViewById<ImageView>(ViewIds.categoryIcon))
        // The icon background gets a darkened iconColor and the card gets a themed
        // backgroundColor, both resolved against the row's context.
        containerView.findViewById<ImageView>(ViewIds.categoryIcon).backgroundTintList =
            ColorStateList.valueOf(
                ThemeColors.darkenColor(itemView.context, item.iconColor))
        containerView.findViewById<CardView>(
                ViewIds.categoryCard)
            .setCardBackgroundColor(ThemeColors.getThemedColor(itemView.context, item.backgroundColor))
      } ?: run {
        // Holders are reused, so without this reset a row could keep the previous category's icon
        // and colours.
        val iconView = containerView.findViewById<ImageView>(ViewIds.categoryIcon)
        iconView.setImageDrawable(null)
        iconView.backgroundTintList = defaultIconTint
        containerView.findViewById<CardView>(ViewIds.categoryCard)
            .setCardBackgroundColor(defaultCardColor)
      }
      // Set on each bind, replacing the old listener, so a recycled card reports the item it now
      // shows.
      containerView.findViewById<CardView>(ViewIds.categoryCard)
          .setOnClickListener { onClicked(item) }
    }
  }
}
