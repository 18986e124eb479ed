/*
 * Renders one transaction card. The layout is inflated through data binding, and its selected
 * state is set once from the seller flag. bind() then passes the Transaction to the binding and
 * fills several views by hand. Buyer and seller views differ in status text, selected state and
 * the price shown. Taps on the card, the pay and cancel buttons and the tracking-number link all
 * go to the shared ActionListener.
 */
package pl.velvolin.features.safedeal.ui.transaction.list.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.norravia.common.util.ImageLoader
import com.garletor.torg.R

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import pl.norravia.android.util.setVisible
import pl.norravia.cee.binding.SafeDealCardItemBinding as ItemSafedealCardviewBinding
import pl.velvolin.config.AppConfig
import com.syletia.posting.AdPhoto
import pl.velvolin.extensions.PriceFormatter
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.model.enums.UserType
import pl.velvolin.features.safedeal.ui.transaction.details.TransactionDetailsFormatter
import pl.velvolin.helpers.DateUtils

class TransactionViewHolder(
    parent: ViewGroup,
    private val isSeller: Boolean,
    private val callback: TransactionAdapter.ActionListener
) : RecyclerView.ViewHolder(
    ItemSafedealCardviewBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
        /**
         * This is set at inflation rather than in bind because isSeller is fixed for the holder's
         * lifetime.
         */
        setSelected(isSeller)
        executePendingBindings()
    }.root
    ), KoinComponent {
    private class LinkSpan(private val action: () -> Unit, s: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            action()
        }
    }

    // Koin resolves this lazily on first access, which only happens when a row has a photo URL.
    private val config: AppConfig by inject()

    // Formats the label with the value and makes the value part bold and clickable.
    private fun createLinkedText(
        context: Context,
        value: String,
        @StringRes labelRes: Int,
        onClick: () -> Unit
    ): Spannable {
        // For example, if a label formats as "No: %s" and the value is "123", the builder holds
        // "No: 123" and both spans cover "123".
        val builder = SpannableStringBuilder(context.getString(labelRes, value))
        val linkSpan = LinkSpan(
            action = onClick,
            s = value
        )

        // indexOf takes the first occurrence, so the spans go on the first place the value text
        // appears in the formatted label.
        builder.indexOf(value).let { start ->
            val end = start + value.length
            builder.setSpan(linkSpan, start, end, 0)
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
        }
        return builder
    }

    fun bind(item: Transaction) {
        val view = itemView
        val binding = DataBindingUtil.getBinding<ItemSafedealCardviewBinding>(view)
        binding?.apply {
            setTransaction(item)
            executePendingBindings()
        }
        itemView.setOnClickListener { callback.onItemClick(item) }
        // Listeners are set again on every bind so that a recycled view reports the current item
        // and not the one it showed before.
        view.findViewById<View>(R.id.pay)?.setOnClickListener { callback.onPayClick(item) }
        view.findViewById<View>(R.id.cancel)?.setOnClickListener { callback.onCancelClick(item) }
        // requireViewById throws if cancelAlt is absent, whereas pay and cancel are optional.
        view.requireViewById<View>(R.id.cancelAlt).setOnClickListener { callback.onCancelClick(item) }
        view.findViewById<TextView>(R.id.status)?.let {
            it.text = TransactionDetailsFormatter.getStatusText(item, it.context,
                if (isSeller) UserType.SELLER else UserType.BUYER)
            // A null colorRes clears the tint, so a recycled row does not keep the previous status
            // colour.
            it.backgroundTintList = item.status.colorRes?.let { color ->
                ContextCompat.getColorStateList(it.context, color)
            }
        }

        // While the transaction is waiting, the label names the carrier. For other methods the
        // label is emptied and hidden, so no stale text shows.
        if (item.statusShort == Transaction.StatusShort.waiting) {
            view.requireViewById<TextView>(R.id.delivery_label).let {
                it.setVisible(true)
                when (item.delivery.shippingMethod) {
                    Transaction.ShippingMethod.NOVAPOSHTA -> {
                        view.requireViewById<TextView>(R.id.delivery_label)
                            .setText(R.string.delivery_ua_nova_poshta)
                    }
                    Transaction.ShippingMethod.UKRPOSHTA -> {
                        view.requireViewById<TextView>(R.id.delivery_label)
                            .setText(R.string.delivery_ua_ukr_poshta)
                    }
                    else -> {
                        it.text = null
                        it.setVisible(false)
                    }
                }
            }
        } else {
            // After the waiting state, the label shows the shipment cheque number as a link and is
            // hidden when there is no number.
            val link = item
                .shipment
                .cheque?.number

            view.requireViewById<TextView>(R.id.delivery_label).let {
                it.setVisible(link != null)
                // Without LinkMovementMethod the ClickableSpan gets no taps, so the number would
                // be bold but would not respond.
                it.movementMethod = LinkMovementMethod()
                // Ukrposhta has its own label text, and any other shipping method uses the Nova
                // Poshta label.
                val labelWithValueResource = if (item.delivery.shippingMethod == Transaction.ShippingMethod.UKRPOSHTA) {
                    R.string.delivery_details_tracking_label_with_value_ukr_poshta
                } else {
                    R.string.delivery_details_tracking_label_with_value_nova_poshta
                }
                it.text = if (link != null) createLinkedText(
                    context = view.context,
                    value = link,
                    labelRes = labelWithValueResource,
                    onClick = { callback.onShippingClick(item) }
                ) else null
            }
        }
        view.findViewById<TextView>(R.id.productName)?.let { it.text = item.ad.title }
        view.findViewById<TextView>(R.id.time)?.let { it.text = DateUtils.Companion.formatDate(item.createdAt) }
        item.ad.photoUrl?.let {
            // The photo URL is built for one configured photo size and loaded into the photo view,
            // which is cropped to fill.
            val urlFor = AdPhoto(it).getUrlFor(config.settings.photoSizes.getSize(1))
            val request = ImageLoader.get().load(urlFor)
            request.setContext(view.requireViewById<ImageView>(R.id.photo).context)
            request.into(view.requireViewById<ImageView>(R.id.photo))
            view.requireViewById<ImageView>(R.id.photo).scaleType = ImageView.ScaleType.CENTER_CROP
        } ?: run {
            view.requireViewById<ImageView>(R.id.photo).setImageResource(R.drawable.no_photo)
            view.requireViewById<ImageView>(R.id.photo).scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        // Sellers see their payout amount and buyers see the transaction's total amount.
        val productPrice = if (isSeller) {
            PriceFormatter.formatPrice(item.payment.sellerPayout.amount)
        } else {
            PriceFormatter.formatPrice(item.payment.totalAmount)
        }
        view.findViewById<TextView>(R.id.productPrice)?.let { it.text = productPrice }
    }
}
