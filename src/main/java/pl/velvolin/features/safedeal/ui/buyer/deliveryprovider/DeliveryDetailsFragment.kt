/*
 * Shows the ad and its seller's couriers from the shared DeliveryDetailsViewModel and lets the
 * buyer pick one courier. The fragment only observes the view model. The ad fills the title, price
 * and photo. A successful courier result builds the list adapter, whose clicks go to select, and a
 * failure shows a message. Proceed is enabled only while a courier is selected, and it hands that
 * courier's method to the hosting DeliveryProviderActivity.
 */
package pl.velvolin.features.safedeal.ui.buyer.deliveryprovider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garletor.torg.R
import com.norravia.common.util.ImageLoader
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norravia.android.util.MessageHelper
import pl.norravia.cee.binding.DeliveryDetailsBinding
import pl.velvolin.extensions.PriceFormatter
import pl.velvolin.features.safedeal.result.DeliveryResult

/** The ad with its seller's couriers; the chosen one goes on to the contact details. */
class DeliveryDetailsFragment : Fragment() {
    /**
     * Taken from the host activity's scope, so the ad, the courier result and the selection
     * outlive this fragment's view.
     */
    private val viewModel: DeliveryDetailsViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeliveryDetailsBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // Starts disabled; the selectedMethod observer enables it once a courier is picked.
        binding.proceedButton.isEnabled = false
        viewModel.ad.observe(viewLifecycleOwner, Observer { ad ->
            binding.adTitle.text = ad.title
            binding.adPrice.text = PriceFormatter.formatPrice(ad.price)
            // The photo is optional; without one, the image view is left as it is.
            ad.photo?.let { ImageLoader.get().load(it).into(binding.photoView) }
        })
        viewModel.shippingMethods.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is DeliveryResult.Success -> binding.recyclerView.adapter =
                    ShippingMethodsAdapter(result.data.methods) { viewModel.select(it) }
                is DeliveryResult.Failure -> MessageHelper.showMessage(requireContext(), R.string.safedeal_generic_error_body, true)
            }
        })
        viewModel.selectedMethod.observe(viewLifecycleOwner, Observer { binding.proceedButton.isEnabled = it != null })
        binding.proceedButton.setOnClickListener {
            // The host must be a DeliveryProviderActivity, or the cast throws. With nothing
            // selected, the click does nothing.
            viewModel.selectedMethod.value?.let { (activity as DeliveryProviderActivity).selectShippingMethod(it.method) }
        }
        return binding.root
    }

    companion object {
        fun newInstance() = DeliveryDetailsFragment()
    }
}
