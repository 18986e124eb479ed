/*
 * Runs the seller's steps for accepting a transaction, swapping fragments in one container as the
 * view model's navigator emits steps. On first creation it reads the ad and transaction ids from
 * the intent and passes them to TransactionAcceptViewModel. It then observes that view model's
 * state, user and navigation. A loaded user is passed to UserCardsViewModel, and when that view
 * model reports its cards loaded, this activity picks a default card back on the transaction view
 * model. Back presses and the toolbar home button first pop the current fragment's child back
 * stack, then ask the navigator to step back.
 */
package pl.velvolin.features.safedeal.ui.seller.accept

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.norravia.common.ui.CollapsingToolbarActivity
import com.norravia.ui.common.ResizeScrollingViewBehavior
import com.garletor.torg.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.velvolin.extensions.observe
import pl.velvolin.extensions.replaceFragment
import pl.norravia.android.util.ViewUtils.setVisible
import pl.velvolin.features.safedeal.domain.model.CardModel
import pl.velvolin.features.safedeal.domain.model.Transaction
import pl.velvolin.features.safedeal.domain.model.UserModel
import pl.velvolin.features.safedeal.domain.state.TransactionAcceptState
import pl.velvolin.features.safedeal.ui.buyer.payment.UserCardsViewModel
import pl.velvolin.features.safedeal.ui.seller.accept.contact.TransactionContactFragment
import pl.velvolin.features.safedeal.ui.seller.accept.summary.TransactionSummaryFragment
import pl.velvolin.features.safedeal.ui.seller.accept.transfer.TransactionTransferDetailsFragment
import pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedActivity

class TransactionAcceptActivity : CollapsingToolbarActivity(),
    TransactionTransferDetailsFragment.CardSelectionListener {

    private val containerId = R.id.container

    private val transactionViewModel by viewModel<TransactionAcceptViewModel>()

    private val userCardsViewModel by viewModel<UserCardsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_accept)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.olx_ic_close_thick)

        (contentLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior =
                ResizeScrollingViewBehavior(this)

        // Initialization runs only when there is no saved state, because the Koin view model
        // outlives activity recreation and already holds its data; requireNotNull throws if either
        // extra is missing.
        readIntentExtras(savedInstanceState)
        observeViewModels()
    }

    private fun readIntentExtras(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            transactionViewModel.initialize(
                requireNotNull(intent.getStringExtra("TransactionAcceptActivity.ad_id")),
                requireNotNull(intent.getStringExtra("TransactionAcceptActivity.transaction_id"))
            )
        }
    }

    private fun observeViewModels() {
        transactionViewModel.run {
            observe(state, ::handleState)
            // A null user is ignored, so the cards view model only ever receives a loaded user.
            observe(user) {
                it?.let { userCardsViewModel.setUser(it) }
            }
            // The emitted value is not used; the default card is chosen from the user's own card
            // list instead.
            observe(userCardsViewModel.cardsLoaded) {
                selectDefaultCard()
            }
            observe(navigator.navigation, ::handleNavigation)
        }
    }

    private fun handleState(state: TransactionAcceptState) {
        // Progress is visible while Idle and hidden on Done or Failure.
        when (state) {
            is TransactionAcceptState.Idle -> setProgressVisible(true)
            is TransactionAcceptState.Done -> setProgressVisible(false)
            is TransactionAcceptState.Failure -> {
                setProgressVisible(false)
                // The dialog cannot be cancelled, so after a failure its OK button, which finishes
                // the activity, is the only way on.
                AlertDialog.Builder(this)
                        .setTitle(R.string.safedeal_generic_error_title)
                        .setMessage(R.string.safedeal_generic_error_body)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            finish()
                        }
                        .create()
                        .show()
            }
        }
    }

    private fun handleNavigation(navigation: Navigation) {
        when (navigation) {
            is Navigation.Summary -> showSummaryFragment()
            is Navigation.Contact -> showContactFragment()
            is Navigation.TransferDetails -> showTransferDetailsFragment()
            is Navigation.Close, is Navigation.Finish -> super.onBackPressed()
            is Navigation.Completed -> {
                // If the transaction is null nothing happens, and this activity is not finished
                // after the completed screen starts.
                transactionViewModel.transaction?.run {
                    TransactionCompletedActivity.start(
                        this@TransactionAcceptActivity,
                        ad.id,
                        id
                    )
                }
            }
            else -> finish()
        }
    }

    private fun showSummaryFragment() {
        // The summary step shows a close icon, and the other steps pass null, which brings back
        // the theme's default up indicator.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.olx_ic_close_thick)
        replaceFragment(this, TransactionSummaryFragment.newInstance(), containerId)
    }

    private fun showContactFragment() {
        supportActionBar?.setHomeAsUpIndicator(null)
        replaceFragment(
            this,
            TransactionContactFragment.newInstance(),
            containerId,
            "FRAG_CONTACT"
        )
    }

    private fun showTransferDetailsFragment() {
        supportActionBar?.setHomeAsUpIndicator(null)
        // Without a loaded user no fragment is shown and the previous fragment stays in the
        // container.
        transactionViewModel.user.value?.let {
            replaceFragment(
                this,
                TransactionTransferDetailsFragment.newInstance(it.transferDetails),
                containerId,
                "TransactionTransferDetailsFragment.AddCard"
            )
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        findViewById<RelativeLayout>(R.id.layout_progress)?.run {
            setVisible(this, visible)
        }
    }

    override fun onCardSelected(cardId: String) {
        transactionViewModel.selectCardById(cardId)
    }

    /**
     * A newly added card is selected and the flow moves forward right away, unlike onCardSelected,
     * which only selects.
     */
    override fun onCardAdded(card: CardModel) {
        transactionViewModel.selectCard(card)
        transactionViewModel.navigator.next()
    }

    override fun onBackPressed() {
        // Nested fragments get the first chance to handle back
        val transferDetails = supportFragmentManager.findFragmentById(containerId)
        // Only the fragment currently in the container is checked; if its child stack has nothing
        // to pop, the navigator decides what back means.
        if (transferDetails?.childFragmentManager?.popBackStackImmediate() == true) {
            return
        }
        transactionViewModel.navigator.back()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The home button takes the same path as the hardware back button.
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun selectDefaultCard() {
        val user: UserModel? = transactionViewModel.user.value
        if (user != null) {
            val cards: List<CardModel>? = user.cards
            if (cards != null) {
                // If the selected card is still in the list it is kept; if it is missing, for
                // example null or removed, the first card is selected, and an empty list leaves
                // the selection unchanged.
                if (!cards.contains(transactionViewModel.selectedCard)) {
                    cards.firstOrNull()?.let { transactionViewModel.selectCard(it) }
                }
            }
        }
    }

    companion object {
        fun start(context: Context, transaction: Transaction) {
            val intent = Intent(context, TransactionAcceptActivity::class.java).apply {
                // These keys must match the ones read in readIntentExtras, or onCreate fails in
                // requireNotNull.
                putExtra("TransactionAcceptActivity.ad_id", transaction.ad.id)
                putExtra("TransactionAcceptActivity.transaction_id", transaction.id)
            }
            context.startActivity(intent)
        }
    }
}
