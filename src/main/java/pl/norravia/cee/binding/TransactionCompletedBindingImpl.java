/*
 * Binds the completed-transaction screen to its view model's state and transaction LiveData and to
 * two click callbacks. The two LiveData are registered in observer slots 0 and 1, so a change
 * reaches onFieldChange, sets bit 0x1 or 0x2 and, when that returns true, leads to a rebind. The
 * setters set bits 0x4 to 0x10 and request a rebind directly. executeBindings snapshots the bits
 * and derives visibilities and a label from the state, and provider text, a logo and a waybill
 * number from the transaction. It then writes only the views whose inputs changed. Both buttons
 * route clicks back into onBindingClick with source id 1 or 2.
 */
package pl.norravia.cee.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.norravia.databinding.TextBindingAdapters;
import com.garletor.torg.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import pl.norravia.cee.generated.callback.BindingClickListener;
import pl.velvolin.features.safedeal.domain.model.Transaction;
import pl.velvolin.features.safedeal.domain.state.TransactionState;
import pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedViewModel;

public class TransactionCompletedBindingImpl extends TransactionCompletedBinding implements BindingClickListener.BindingClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids listed here fill slots 9 to 17. Slots 1 to 8 hold the views the constructor casts
        // from lower indices, and slot 0 is the root. Example: R.id.confirmed lands in
        // bindings[9], which the constructor passes as confirmed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.confirmed, 9);
        sViewsWithIds.put(R.id.confirmed_image, 10);
        sViewsWithIds.put(R.id.bottom_progressLabel_waybill, 11);
        sViewsWithIds.put(R.id.whatsNext, 12);
        sViewsWithIds.put(R.id.trail_head, 13);
        sViewsWithIds.put(R.id.payment_label, 14);
        sViewsWithIds.put(R.id.payment_details, 15);
        sViewsWithIds.put(R.id.trail_bottom, 16);
        sViewsWithIds.put(R.id.return_label, 17);
    }

    // views
    private final LinearLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public TransactionCompletedBindingImpl(DataBindingComponent bindingComponent, View aView) {
        // 18 slots: the root plus seventeen views.
        this(bindingComponent, aView, ViewDataBinding.mapBindings(bindingComponent, aView, 18, sIncludes, sViewsWithIds));
    }
    private TransactionCompletedBindingImpl(DataBindingComponent bindingComponent, View aView, Object[] bindings) {
        // 2 is the number of observer slots, matching ids 0 and 1 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, aView, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.norravia.ui.view.OlxIndefiniteProgressBar) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            );
        // The views that executeBindings writes have their tags cleared after capture.
        this.personButton.setTag(null);
        this.proceedButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.postingInstructionsText.setTag(null);
        this.waybillLabel.setTag(null);
        this.progressBar.setTag(null);
        this.sendWithText.setTag(null);
        this.cardView.setTag(null);
        this.actionText.setTag(null);
        setRootTag(aView);
        // listeners
        mCallback1 = new BindingClickListener(this, 1);
        mCallback2 = new BindingClickListener(this, 2);
        // Called last, so the listeners exist before the invalidate-all pass that attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x20 remains. It lies inside the 0x31, 0x32 and 0x20 masks, so the next
                // pass attaches the click listeners and recomputes every value.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int aVariable
) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is the state LiveData
        // and 1 is the transaction LiveData. Any other id returns false, which asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onStateChanged((androidx.lifecycle.LiveData<pl.velvolin.features.safedeal.domain.state.TransactionState>) variable, aVariable);
            case 1 :
                return onTransactionChanged((androidx.lifecycle.MutableLiveData<pl.velvolin.features.safedeal.domain.model.Transaction>) variable, aVariable);
        }
        return false;
    }
    private boolean onStateChanged(androidx.lifecycle.LiveData<pl.velvolin.features.safedeal.domain.state.TransactionState> ViewModelState, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true; any other fieldId leaves the flags alone
        // and returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onTransactionChanged(androidx.lifecycle.MutableLiveData<pl.velvolin.features.safedeal.domain.model.Transaction> ViewModelTransaction, int fieldId) {
        // Same rule for the transaction slot: fieldId 0 sets bit 0x2, anything else returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the callback and model fields at click time, so setters called after the listeners
     * were attached still take effect without reattaching them.
     */
    @Override
    public final void onBindingClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onPersonClick
        Function1 mOnPersonClick = onPersonClick;
        // viewModel
        pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedViewModel mViewModel = viewModel;
        // viewModel.getTransaction()
        androidx.lifecycle.LiveData<pl.velvolin.features.safedeal.domain.model.Transaction> mViewModelGetTransaction = null;
        // onProceed
        Function0 mOnProceed = onProceed;
        // viewModelGetTransactionValue
        pl.velvolin.features.safedeal.domain.model.Transaction mViewModelGetTransactionValue = null;
        // viewModelGetTransactionValueGetSeller
        pl.velvolin.features.safedeal.domain.model.Transaction.Person mViewModelGetTransactionValueGetSeller = null;

        switch(sourceId) {
            // Walks callback, view model, transaction LiveData, its current value and seller. If
            // any step is null the click does nothing.
            case 1: {
                // onPersonClick != null
                boolean onPersonClickJavaLangObjectNull = false;
                onPersonClickJavaLangObjectNull = (mOnPersonClick) != (null);
                if (onPersonClickJavaLangObjectNull) {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    viewModelJavaLangObjectNull = (mViewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        // viewModel.getTransaction() != null
                        boolean viewModelGetTransactionJavaLangObjectNull = false;
                        mViewModelGetTransaction = mViewModel.getTransaction();
                        viewModelGetTransactionJavaLangObjectNull = (mViewModelGetTransaction) != (null);
                        if (viewModelGetTransactionJavaLangObjectNull) {
                            // viewModelGetTransactionValue != null
                            boolean viewModelGetTransactionValueJavaLangObjectNull = false;

                            // viewModelGetTransactionValue = viewModel.getTransaction().getValue()
                            mViewModelGetTransactionValue = mViewModelGetTransaction.getValue();

                            viewModelGetTransactionValueJavaLangObjectNull = (mViewModelGetTransactionValue) != (null);
                            if (viewModelGetTransactionValueJavaLangObjectNull) {
                                // viewModelGetTransactionValue.getSeller() != null
                                boolean viewModelGetTransactionValueGetSellerJavaLangObjectNull = false;

                                // viewModelGetTransactionValueGetSeller = viewModel.getTransaction().getValue().getSeller()
                                mViewModelGetTransactionValueGetSeller = mViewModelGetTransactionValue.getSeller();

                                viewModelGetTransactionValueGetSellerJavaLangObjectNull = (mViewModelGetTransactionValueGetSeller) != (null);
                                if (viewModelGetTransactionValueGetSellerJavaLangObjectNull) {

                                    // The callback receives the seller's shipping method, not the
                                    // seller itself.
                                    mOnPersonClick.invoke(mViewModelGetTransactionValueGetSeller.getShippingMethod());
                                }
                            }
                        }
                    }
                }
                break;
            }
            // The proceed button needs only the onProceed callback; with a null callback the click
            // is a no-op.
            case 2: {
                // onProceed != null
                boolean onProceedJavaLangObjectNull = false;
                onProceedJavaLangObjectNull = (mOnProceed) != (null);
                if (onProceedJavaLangObjectNull) {

                    mOnProceed.invoke();
                }
                break;
            }
        }
    }

    @Override
    public void setOnPersonClick(Function1 OnPersonClick) {
        this.onPersonClick = OnPersonClick;
        synchronized(this) {
                // Bit 0x8 is in none of the masks tested by executeBindings, so this rebind
                // changes no view. The click handler reads onPersonClick directly.
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setOnProceed(Function0 OnProceed) {
        this.onProceed = OnProceed;
        synchronized(this) {
                // Bit 0x4 likewise triggers no view update; onProceed is read only when the
                // proceed button is clicked.
                mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setViewModel(pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
                // Bit 0x10 sits in both 0x31 and 0x32, so a new view model re-registers both
                // LiveData and recomputes every state and transaction value.
                mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
        @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock. The branch bits ORed in below go only into the
            // local copy, never into mDirtyFlags.
            mDirtyFlags = 0;
        }
        // viewModel
        TransactionCompletedViewModel mViewModel = viewModel;
        // waybillLabelText
        java.lang.String waybillLabelText = null;
        // visibility of the posting instructions, the send-with text and the card
        int instructionsVisibility = 0;
        // progressBarVisibility
        int progressBarVisibility = 0;
        // waybillLabelVisibility
        int waybillLabelVisibility = 0;
        // viewModel.getTransaction()
        LiveData<Transaction> viewModelGetTransaction = null;
        // transaction
        Transaction transactionValue = null;
        // isUkrPoshta
        boolean isUkrPoshta = false;
        // instructionText
        java.lang.String instructionText = null;
        // logo
        Drawable logo = null;
        // sendAction
        java.lang.String sendAction = null;
        // transaction.getPackage().getCheque().getNumber()
        java.lang.String chequeNumber = null;
        // chequeNumber == null
        boolean chequeNumberIsNull = false;
        // ukrPoshtaWaybillText
        java.lang.String ukrPoshtaWaybillText = null;
        // waybillText
        java.lang.String waybillText = null;

        // 0x33 covers state, transaction, view model and invalidate all. The two nested checks
        // split state work (0x31) from transaction work (0x32).
        if ((dirtyFlags & 0x33L) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                // viewModel.getStateLiveData()
                LiveData<TransactionState> viewModelGetStateLiveData = null;
                // With no view model the state LiveData stays null, and so does the state.
                if (mViewModel != null) {
                    // read viewModel.getStateLiveData()
                    viewModelGetStateLiveData = mViewModel.getStateLiveData();
                }
                // Registers the state LiveData in slot 0 so its changes reach onStateChanged. A
                // null view model registers null here.
                updateLiveDataRegistration(0, viewModelGetStateLiveData);

                // viewModel.getStateLiveData().getValue()
                TransactionState stateValue = null;
                if (viewModelGetStateLiveData != null) {
                    // read viewModel.getStateLiveData().getValue()
                    stateValue = viewModelGetStateLiveData.getValue();
                }

                // A null state matches none of the three constants, so it takes the not-error,
                // not-loading and not-success sides: waiting label, hidden progress bar, visible
                // waybill label and hidden instructions.
                boolean binderTransactionStateLiveDataError = (stateValue) == (TransactionState.Error);
                boolean binderTransactionStateLiveDataLoading = (stateValue) == (TransactionState.Loading);
                boolean binderTransactionStateLiveDataSuccess = (stateValue) == (TransactionState.Success);
                if((dirtyFlags & 0x31L) != 0) {
                    // Records in the local flag copy which side of each condition was taken.
                    if(binderTransactionStateLiveDataError) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x31L) != 0) {
                    if(binderTransactionStateLiveDataLoading) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x31L) != 0) {
                    if(binderTransactionStateLiveDataSuccess) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                }

                // Example: Loading gives the waiting-for-tracking-number label, a visible progress
                // bar, a visible waybill label and invisible instructions. Success hides the
                // waybill label and shows the instructions, and the progress bar is invisible.
                // Error swaps in the error label.
                waybillLabelText = ((binderTransactionStateLiveDataError) ? (waybillLabel.getResources().getString(R.string.delivery_waybill_label_error)) : (waybillLabel.getResources().getString(R.string.delivery_transaction_accepted_waiting_tracking_number)));
                // INVISIBLE rather than GONE, so hidden views keep their space in the layout.
                progressBarVisibility = binderTransactionStateLiveDataLoading ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                waybillLabelVisibility = binderTransactionStateLiveDataSuccess ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                instructionsVisibility = binderTransactionStateLiveDataSuccess ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (mViewModel != null) {
                    // read viewModel.getTransaction()
                    viewModelGetTransaction = mViewModel.getTransaction();
                }
                // Registers the transaction LiveData in slot 1 so its changes reach
                // onTransactionChanged.
                updateLiveDataRegistration(1, viewModelGetTransaction);

                if (viewModelGetTransaction != null) {
                    // read viewModel.getTransaction().getValue()
                    transactionValue = viewModelGetTransaction.getValue();
                }

                // read transaction.getSeller()
                Transaction.Person transactionSeller = ((transactionValue != null) ? (transactionValue.getSeller()) : (null));

                // read transaction.getSeller().getShippingMethod() == Transaction.ShippingMethod.UKRPOSHTA
                isUkrPoshta = ((transactionSeller != null) ? (transactionSeller.getShippingMethod()) : (null)) == (Transaction.ShippingMethod.UKRPOSHTA);
                // Exactly one of the waybill bits 0x800000 or 0x400000 is set here, which makes
                // the 0xc00000 blocks below run. A null transaction or seller compares null with
                // the constant and takes the else side.
                if((dirtyFlags & 0x32L) != 0) {
                    if(isUkrPoshta) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                    }
                }

                // The instruction text, logo and send action all switch on the same isUkrPoshta
                // result, so within a pass they always match one another.
                instructionText = postingInstructionsText.getResources().getString((isUkrPoshta) ? (R.string.delivery_transaction_accepted_posting_instructions_ukr_poshta) : (R.string.delivery_transaction_accepted_posting_instructions_nova_poshta));
                // The logo is loaded with the actionText context, and is later shown on that view
                // as its start drawable.
                logo = ((isUkrPoshta) ? (AppCompatResources.getDrawable(actionText.getContext(), R.drawable.ic_ukr_poshta_logo)) : (AppCompatResources.getDrawable(actionText.getContext(), R.drawable.ic_nova_posha_logo)));
                sendAction = ((isUkrPoshta) ? (sendWithText.getResources().getString(R.string.delivery_transaction_accepted_send_with_ukr_poshta)) : (sendWithText.getResources().getString(R.string.delivery_transaction_accepted_send_with_nova_poshta)));
            }
        }
        // Runs only in passes where the transaction block above ran, because only that block sets
        // 0x400000 or 0x800000.
        if ((dirtyFlags & 0xc00000L) != 0) {

                if (mViewModel != null) {
                    // read viewModel.getTransaction()
                    viewModelGetTransaction = mViewModel.getTransaction();
                }
            // Re-reads the transaction and keeps slot 1 registered to it. The walk from
            // transaction to package, cheque and number stops at the first null.
            updateLiveDataRegistration(1, viewModelGetTransaction);

                if (viewModelGetTransaction != null) {
                    // read viewModel.getTransaction().getValue()
                    transactionValue = viewModelGetTransaction.getValue();
                }
                // transaction.getPackage()
                Transaction.Package transactionGetPackage = null;
                if (transactionValue != null) {
                    transactionGetPackage = transactionValue.getPackage();
                }
                // transaction.getPackage().getCheque()
                Transaction.Cheque transactionGetPackageGetCheque = null;
                if (transactionGetPackage != null) {
                    transactionGetPackageGetCheque = transactionGetPackage.getCheque();
                }
                if (transactionGetPackageGetCheque != null) {
                    chequeNumber = transactionGetPackageGetCheque.getNumber();
                }
                // Example: a transaction with no package leaves chequeNumber null, so bit 0x80000
                // is set and the number is later replaced by an empty string.
                chequeNumberIsNull = (chequeNumber) == (null);
            if((dirtyFlags & 0xc00000L) != 0) {
                if(chequeNumberIsNull) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }
        if ((dirtyFlags & 0xc00000L) != 0) {

                if (chequeNumberIsNull) {
                    // The formatting below therefore never receives null as the number argument.
                    chequeNumber = "";
                }
                // Only the string for the side taken is built; the other stays null and is never
                // chosen on the next line.
                ukrPoshtaWaybillText = ((dirtyFlags & 0x800000L) != 0) ? (actionText.getResources().getString(R.string.delivery_waybill_number_ukr_poshta, chequeNumber)) : (null);
                waybillText = ((dirtyFlags & 0x400000L) != 0) ? (actionText.getResources().getString(R.string.delivery_waybill_number, chequeNumber)) : (null);
        }
        // Example: a shipping method other than the compared one, with a cheque number present,
        // sets 0x400000. waybillText is then delivery_waybill_number formatted with that number
        // and becomes the actionText text.
        java.lang.String waybillNumberText = ((dirtyFlags & 0x32L) != 0) ? ((isUkrPoshta) ? (ukrPoshtaWaybillText) : (waybillText)) : (null);
        // Only the invalidate-all bit attaches the click listeners. Because they read their
        // targets when clicked, later setter calls need no reattachment.
        if ((dirtyFlags & 0x20L) != 0) {

            this.personButton.setOnClickListener(mCallback1);
            this.proceedButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // One visibility value drives the instructions, the send-with text and the card, so
            // they appear and hide together.
            this.postingInstructionsText.setVisibility(instructionsVisibility);
            TextViewBindingAdapter.setText(this.waybillLabel, waybillLabelText);
            this.waybillLabel.setVisibility(waybillLabelVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
            this.sendWithText.setVisibility(instructionsVisibility);
            this.cardView.setVisibility(instructionsVisibility);
        }
        // A change to the transaction, the view model or everything refreshes the
        // provider-dependent texts and the logo.
        if ((dirtyFlags & 0x32L) != 0) {

            TextBindingAdapters.bindText(this.postingInstructionsText, instructionText);
            TextViewBindingAdapter.setText(this.sendWithText, sendAction);
            // The provider logo and the waybill number text are both set on actionText, so that
            // one view carries both.
            TextViewBindingAdapter.setDrawableStart(this.actionText, logo);
            TextViewBindingAdapter.setText(this.actionText, waybillNumberText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.stateLiveData
        flag 1 (0x2L): viewModel.transaction
        flag 2 (0x4L): onProceed
        flag 3 (0x8L): onPersonClick
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
        higher flags: branches taken by the conditional expressions
    flag mapping end*/
}
