/*
 * Binds a transaction-details screen to a TransactionDetailsViewModel. Five LiveData sources are
 * observed under local ids 0-4: show-card flag, person, user, transaction and user type. Each
 * change sets one bit in mDirtyFlags and schedules a rebind. executeBindings snapshots and clears
 * those bits and derives texts, drawables and visibilities only for the dirty groups. It sets
 * extra branch bits in a local copy that steer later steps, then writes to a view only where that
 * view's mask is hit. Strings and logos depend on whether the sender ships via UKRPOSHTA, while
 * the user type decides labels, the tracking block and the action block; clicks on the accept and
 * reject views reach onClick, which passes the current transaction's HalLink to the link callback,
 * so both setViewModel and setLinkCallback are needed before the screen shows data and reacts to
 * clicks.
 */
package pl.norravia.cee.binding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.LiveData;

import com.norravia.databinding.OlxBindingAdapters;
import com.garletor.torg.R;

import j$.time.OffsetDateTime;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pl.norravia.cee.generated.callback.OnClickListener;
import pl.velvolin.extensions.PriceFormatter;
import pl.velvolin.features.safedeal.data.api.hal.HalLink;
import pl.velvolin.features.safedeal.domain.model.Ad;
import pl.velvolin.features.safedeal.domain.model.Transaction;
import pl.velvolin.features.safedeal.domain.model.enums.UserType;
import pl.velvolin.features.safedeal.ui.transaction.details.TransactionDetailsViewModel;
import pl.velvolin.helpers.DateUtils;

/**
 * Implements the click-handler interface so the two OnClickListener instances can hand their
 * source id back to onClick: 1 for accept, 2 for reject.
 */
public class TransactionDetailsBinding extends DetailsBindingBase implements OnClickListener.BindingClickHandler {
    /**
     * Passed as null to mapBindings; the views in slots 29 and 30 are instead bound through
     * IncludedHeaderBinding and IncludedFooterBinding in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids of views that have no binding expression to their slots 31-48 in the
     * bindings array; the constructor reads those slots alongside the tagged slots 0-30.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slot 27: the view that receives onAcceptListener and whose visibility follows the
     * transaction's accept link. It is a different view from the Button in slot 43 passed to the
     * base class.
     */
    private final TextView acceptButton;
    /**
     * Slot 10; its visibility follows the show-card LiveData alone and is GONE while that LiveData
     * or its value is null.
     */
    private final CardView cardView;
    /**
     * Action block: visible only for a buyer whose transaction has an accept link or a reject
     * link.
     */
    private final LinearLayout deliveryInfoLayout;
    // Bits 0-4: observed LiveData, 5: link callback, 6: view model, 7: invalidate all
    private long mDirtyFlags;
    private final TextView itemBoughtByLabel;
    private final TextView personAddressLabel;
    private final TextView personNameLabel;
    private final TextView personPhoneLabel;
    /**
     * Shows the user's phone only once the transaction status is accepted; otherwise it shows the
     * phone_number_mask string.
     */
    private final TextView phoneLabel;
    private final TextView postNumberLabel;
    private final ConstraintLayout rootLayout;
    /**
     * Slot 28: the view that receives onRejectListener, hidden when the transaction has no reject
     * link.
     */
    private final TextView rejectButton;
    /**
     * Created once in the constructor with source id 2 and attached to rejectButton only during a
     * full rebind (bit 7).
     */
    private final View.OnClickListener onRejectListener;
    private final View.OnClickListener onAcceptListener;
    private final TextView shipmentLabel;
    /**
     * Visible only for a buyer whose recipient has a pick-up point.
     */
    private final ConstraintLayout trackingLayout;
    private final LinearLayout trackingNumberLayout;

    static {
        sIncludes = null;
        // Slots 31-48 follow directly after the 31 tagged slots 0-30. The 49 passed to mapBindings
        // must grow if another view is added here.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.scroll, 31);
        sViewsWithIds.put(R.id.photo, 32);
        sViewsWithIds.put(R.id.table, 33);
        sViewsWithIds.put(R.id.date_label, 34);
        sViewsWithIds.put(R.id.status_label, 35);
        sViewsWithIds.put(R.id.adStatus, 36);
        sViewsWithIds.put(R.id.order_id_label, 37);
        sViewsWithIds.put(R.id.summary, 38);
        sViewsWithIds.put(R.id.total_label, 39);
        sViewsWithIds.put(R.id.item_price_label, 40);
        sViewsWithIds.put(R.id.delivery_fee_label, 41);
        sViewsWithIds.put(R.id.rejectButton, 42);
        sViewsWithIds.put(R.id.acceptButton, 43);
        sViewsWithIds.put(R.id.label, 44);
        sViewsWithIds.put(R.id.showCard, 45);
        sViewsWithIds.put(R.id.cardLabel, 46);
        sViewsWithIds.put(R.id.cardNumber, 47);
        sViewsWithIds.put(R.id.showCardBtn, 48);
    }

    /**
     * Public entry point. mapBindings walks root once and fills a 49-slot array, which the private
     * constructor then casts into typed views.
     */
    public TransactionDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));

    }

    private TransactionDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observed local fields, matching ids 0-4 dispatched in onFieldChange.
        // Every cast must match the view type in its slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 5
                , (Button) bindings[43]                     //acceptButton
                , (TextView) bindings[36]                   //adStatus
                , (TextView) bindings[1]
                , (TextView) bindings[16]
                , (ImageView) bindings[11]
                , (TextView) bindings[46]                   //cardLabel
                , (TextView) bindings[47]                   //cardNumber
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[2]
                , (TextView) bindings[34]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[41]
                , (TextView) bindings[20]
                , (ImageView) bindings[15]
                , (TextView) bindings[14]
                , (TextView) bindings[5]
                , (TextView) bindings[40]
                , (TextView) bindings[44]
                , (TextView) bindings[3]
                , (TextView) bindings[37]
                , (ImageView) bindings[32]
                , (Button) bindings[42]                     //rejectButton
                , (NestedScrollView) bindings[31]           //scroll
                , (RelativeLayout) bindings[45]             //showCard
                , (TextView) bindings[48]                   //showCardBtn
                , (TextView) bindings[35]                   //statusLabel
                , (TextView) bindings[38]                   //summary
                , (GridLayout) bindings[33]
                , (TextView) bindings[12]
                , (TextView) bindings[4]
                , (TextView) bindings[39]);
        // -1 marks every bit dirty; invalidateAll, called last in this constructor, then narrows
        // the flags to bit 7 alone.
        this.mDirtyFlags = -1;
        // mapBindings located these views through their tags; clearing the tags leaves them null
        // once binding is set up.
        this.adTitleValue.setTag(null);
        this.sellerNameValue.setTag(null);
        this.trackingLogo.setTag(null);
        this.itemPriceValue.setTag(null);
        this.deliveryFeeLabel.setTag(null);
        this.dateValue.setTag(null);
        this.priceValue.setTag(null);
        this.totalValue.setTag(null);
        this.trackingNumberValue.setTag(null);
        this.deliveryLogo.setTag(null);
        this.pickUpInstructions.setTag(null);
        this.feeValue.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The included header and footer slots may be empty in the inflated layout, so each is
        // bound only when its slot holds a view.
        if (bindings[29] != null) {
            IncludedHeaderBinding.bind((View) bindings[29]);
        }
        if (bindings[30] != null) {
            IncludedFooterBinding.bind((View) bindings[30]);
        }
        this.cardView = (CardView) bindings[10];
        this.cardView.setTag(null);
        this.trackingLayout = (ConstraintLayout) bindings[13];
        this.trackingLayout.setTag(null);
        this.trackingNumberLayout = (LinearLayout) bindings[17];
        this.trackingNumberLayout.setTag(null);
        this.shipmentLabel = (TextView) bindings[18];
        this.shipmentLabel.setTag(null);
        this.postNumberLabel = (TextView) bindings[19];
        this.postNumberLabel.setTag(null);
        this.itemBoughtByLabel = (TextView) bindings[21];
        this.itemBoughtByLabel.setTag(null);
        this.personNameLabel = (TextView) bindings[22];
        this.personNameLabel.setTag(null);
        this.personPhoneLabel = (TextView) bindings[23];
        this.personPhoneLabel.setTag(null);
        this.phoneLabel = (TextView) bindings[24];
        this.phoneLabel.setTag(null);
        this.personAddressLabel = (TextView) bindings[25];
        this.personAddressLabel.setTag(null);
        this.deliveryInfoLayout = (LinearLayout) bindings[26];
        this.deliveryInfoLayout.setTag(null);
        this.acceptButton = (TextView) bindings[27];
        this.acceptButton.setTag(null);
        this.rejectButton = (TextView) bindings[28];
        this.rejectButton.setTag(null);
        this.deliveryPriceValue.setTag(null);
        this.deliveryNoticeTitle.setTag(null);
        this.itemNameValue.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // The listeners must exist before invalidateAll, because the first executeBindings pass
        // attaches them under bit 7.
        this.onRejectListener = new OnClickListener(this, 2);
        this.onAcceptListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeShowCard((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangePerson((LiveData<Transaction.Person>) object, fieldId);
            case 2:
                return onChangeUser((LiveData<Transaction.User>) object, fieldId);
            case 3:
                return onChangeTransaction((LiveData<Transaction>) object, fieldId);
            case 4:
                return onChangeUserType((LiveData<UserType>) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 is a change of the whole value, the case a LiveData reports. Setting bit 1
     * refreshes the person's name, phone and address on the next pass, and returning true asks for
     * a rebind.
     */
    private boolean onChangePerson(LiveData<Transaction.Person> person, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 2 is part of mask 0xcc, so a user change also re-reads the transaction status that
     * decides between the real phone and the mask text.
     */
    private boolean onChangeUser(LiveData<Transaction.User> user, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Bit 4 reruns every role-gated step: the bought-by label (0xd0), and the tracking block,
     * post-number text and action block (0xd8).
     */
    private boolean onChangeUserType(LiveData<UserType> type, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Bit 0 only affects cardView's visibility (mask 0xc1).
     */
    private boolean onChangeShowCard(LiveData<Boolean> showCard, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Bit 3 has the widest reach: it is part of masks 0xcc, 0xc8 and 0xd8, so transaction texts,
     * phone text and role-dependent blocks are all recomputed.
     */
    private boolean onChangeTransaction(LiveData<Transaction> transaction, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Snapshot and clear under the same lock the change handlers use. A LiveData change that
        // arrives mid-pass then sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            long j = this.mDirtyFlags;
            flags = j;
            this.mDirtyFlags = 0;
        }
        // Read once. Every LiveData below comes from this reference, and a null view model leaves
        // each derived value null, false or 0.
        TransactionDetailsViewModel viewModel = this.viewModel;
        Transaction transaction;
        HalLink rejectLink;
        HalLink acceptLink;
        Transaction.Person recipient;
        Transaction.Links links;
        Transaction.ShippingMethod shippingMethod;
        Transaction.Person sender;
        boolean isAccepted;
        boolean isBuyer;
        String personAddress;
        String personPhone;
        String totalText;
        String pickUpInstructionsText;
        boolean isSeller;
        String personName;
        String adTitle;
        String transactionFeeText;
        String transactionAmountText;
        int acceptVisibility;
        String boughtByText;
        String fullDeliveryText;
        int cardVisibility;
        String deliveryNoticeTitleText;
        String deliveryText;
        Drawable pickUpLogo;
        int rejectVisibility;
        String dateText;
        String feeLabelText;
        int trackingNumberVisibility;
        String orderId;
        Drawable deliveryLogoDrawable;
        int discountVisibility;
        String trackingLabelText;
        Drawable trackingLogoDrawable;
        String trackingNumber;
        LiveData<Transaction> transactionData;
        String pickUpPoint;
        // 0xdf covers every bit except 5. The link callback is read only in onClick, so bit 5
        // alone skips this whole block and every view write.
        if ((flags & 0xdfL) != 0) {
            // 0xc1: show card, view model, or full rebind.
            long showCardDirty = flags & 0xc1L;
            if (showCardDirty != 0) {
                LiveData<Boolean> showCardLiveData;
                if (viewModel != null) {
                    showCardLiveData = viewModel.getShowCard();
                } else {
                    showCardLiveData = null;
                }
                // Registers or replaces the observer in slot 0, so later changes reach
                // onChangeShowCard. A null LiveData clears the slot.
                updateLiveDataRegistration(0, showCardLiveData);
                // safeUnbox turns a null LiveData or a null value into false, so the card stays
                // GONE until the value is true.
                boolean showCard = ViewDataBinding.safeUnbox(showCardLiveData != null ? showCardLiveData.getValue() : null);
                if (showCardDirty != 0) {
                    flags |= showCard ? 137438953472L : 68719476736L;
                }
                // 8 and 0 are View.GONE and View.VISIBLE, here and in every visibility below.
                if (!showCard) {
                    cardVisibility = 8;
                } else {
                    cardVisibility = 0;
                }
            } else {
                cardVisibility = 0;
            }
            // 0xc2: person, view model, or full rebind. All three person texts become null when
            // the LiveData or its value is null.
            if ((flags & 0xc2L) != 0) {
                LiveData<Transaction.Person> personData;
                if (viewModel != null) {
                    personData = viewModel.getPerson();
                } else {
                    personData = null;
                }
                updateLiveDataRegistration(1, personData);
                Transaction.Person person;
                if (personData != null) {
                    person = personData.getValue();
                } else {
                    person = null;
                }
                if (person != null) {
                    personAddress = person.getAddress();
                    personPhone = person.getPhone();
                    personName = person.getName();
                } else {
                    personName = null;
                    personAddress = null;
                    personPhone = null;
                }
            } else {
                personName = null;
                personAddress = null;
                personPhone = null;
            }
            // 0xcc also contains user bit 2, because a user change must recompute isAccepted,
            // which decides what phoneLabel shows.
            if ((flags & 0xccL) != 0) {
                if (viewModel != null) {
                    transactionData = viewModel.getTransaction();
                } else {
                    transactionData = null;
                }
                // Slot 3 is registered again in the second section, with the same or a newly read
                // LiveData; repeating the registration keeps one observer per slot.
                updateLiveDataRegistration(3, transactionData);
                if (transactionData != null) {
                    transaction = transactionData.getValue();
                } else {
                    transaction = null;
                }
                // Transaction-derived texts and drawables are built only for bits 3, 6 or 7. When
                // only the user bit is dirty, the else branch fills placeholders; they never reach
                // a view because the matching writes are also gated on 0xc8.
                long transactionDirty = flags & 0xc8L;
                if (transactionDirty != 0) {
                    Ad ad;
                    Transaction.Package transactionPackage;
                    Transaction.Cost cost;
                    OffsetDateTime createdAt;
                    if (transaction != null) {
                        ad = transaction.getAd();
                        orderId = transaction.getOrderId();
                        transactionPackage = transaction.getPackage();
                        sender = transaction.getSender();
                        createdAt = transaction.getCreatedAt();
                        cost = transaction.getCost();
                        links = transaction.getLinks();
                        recipient = transaction.getRecipient();
                    } else {
                        createdAt = null;
                        ad = null;
                        orderId = null;
                        transactionPackage = null;
                        sender = null;
                        cost = null;
                        links = null;
                        recipient = null;
                    }
                    // Each nested value is read through null checks, so a missing ad, package,
                    // sender, cost, links or recipient nulls only its own derived values.
                    adTitle = ad != null ? ad.getTitle() : null;
                    Transaction.Cheque cheque;
                    if (transactionPackage != null) {
                        cheque = transactionPackage.getCheque();
                    } else {
                        cheque = null;
                    }
                    if (sender != null) {
                        shippingMethod = sender.getShippingMethod();
                    } else {
                        shippingMethod = null;
                    }
                    // formatDate receives null when the transaction or its creation time is
                    // missing.
                    dateText = DateUtils.Companion.formatDate(createdAt);
                    int total;
                    Transaction.CostDiscount discount;
                    Transaction.CostPrice transactionFee;
                    Transaction.CostPrice delivery;
                    // A missing cost yields 0 for every amount, so the price views show
                    // formatPrice(0) rather than staying empty.
                    if (cost != null) {
                        total = cost.getTotal();
                        discount = cost.getDiscount();
                        transactionFee = cost.getTransactionFee();
                        delivery = cost.getDelivery();
                    } else {
                        total = 0;
                        delivery = null;
                        discount = null;
                        transactionFee = null;
                    }
                    if (links != null) {
                        rejectLink = links.getReject();
                        acceptLink = links.getAccept();
                    } else {
                        rejectLink = null;
                        acceptLink = null;
                    }
                    if (recipient != null) {
                        pickUpPoint = recipient.getPickUpPoint();
                    } else {
                        pickUpPoint = null;
                    }
                    if (cheque != null) {
                        trackingNumber = cheque.getNumber();
                    } else {
                        trackingNumber = null;
                    }
                    // Any shipping method other than UKRPOSHTA, including null when there is no
                    // sender, selects the nova_poshta strings and logos below.
                    boolean isUkrPoshta = shippingMethod == Transaction.ShippingMethod.UKRPOSHTA;
                    totalText = PriceFormatter.formatPrice(total);
                    boolean noRejectLink = rejectLink == null;
                    boolean noAcceptLink = acceptLink == null;
                    if (transactionDirty != 0) {
                        long shippingFlags;
                        long shippingFlag;
                        if (isUkrPoshta) {
                            shippingFlags = flags | 0x800L | 0x8000L | 0x80000L | 0x2000000L | 0x800000000L;
                            shippingFlag = 8796093022208L;
                        } else {
                            shippingFlags = flags | 0x400L | 0x4000L | 0x40000L | 0x1000000L | 0x400000000L;
                            shippingFlag = 4398046511104L;
                        }
                        flags = shippingFlags | shippingFlag;
                    }
                    if ((flags & 0x800000L) != 0) {
                        flags |= isUkrPoshta ? 140737488355328L : 70368744177664L;
                    }
                    if ((flags & 0xc8L) != 0) {
                        flags |= noRejectLink ? 2097152L : 1048576L;
                    }
                    if ((flags & 0xc8L) != 0) {
                        flags |= noAcceptLink ? 512L : 256L;
                    }
                    int discountAmount;
                    if (discount != null) {
                        discountAmount = discount.getAmount();
                    } else {
                        discountAmount = 0;
                    }
                    int fee;
                    int transactionAmount;
                    if (transactionFee != null) {
                        fee = transactionFee.getFee();
                        transactionAmount = transactionFee.getAmount();
                    } else {
                        fee = 0;
                        transactionAmount = 0;
                    }
                    int deliveryAmount;
                    if (delivery != null) {
                        deliveryAmount = delivery.getAmount();
                    } else {
                        deliveryAmount = 0;
                    }
                    // A tracking number exists only when the package and its cheque are both
                    // present; otherwise trackingNumberLayout is GONE.
                    boolean hasTrackingNumber = trackingNumber != null;
                    trackingLabelText = this.shipmentLabel.getResources()
                            .getString(isUkrPoshta ? R.string.delivery_details_tracking_label_ukr_poshta
                            : R.string.delivery_details_tracking_label_nova_poshta);
                    Context context = this.deliveryLogo.getContext();
                    // pickUpLogo and deliveryLogoDrawable pick the same logo for a given method.
                    // Each is loaded with the context of the view it is later written to:
                    // deliveryLogo and trackingLogo.
                    pickUpLogo = isUkrPoshta
                            ? AppCompatResources.getDrawable(context, R.drawable.ic_ukr_poshta_logo)
                            : AppCompatResources.getDrawable(context, R.drawable.ic_nova_posha_logo);
                    deliveryLogoDrawable = AppCompatResources.getDrawable(this.trackingLogo.getContext(),
                            !isUkrPoshta ? R.drawable.ic_nova_posha_logo
                            : R.drawable.ic_ukr_poshta_logo);
                    if (isUkrPoshta) {
                        pickUpInstructionsText = this.pickUpInstructions.getResources()
                                .getString(R.string.delivery_details_pick_up_instructions_ukr_poshta);
                    } else {
                        pickUpInstructionsText = this.pickUpInstructions.getResources()
                                .getString(R.string.delivery_details_pick_up_instructions);
                    }
                    if (isUkrPoshta) {
                        trackingLogoDrawable = AppCompatResources.getDrawable(this.trackingNumberValue.getContext(),
                                R.drawable.ic_ukr_poshta_logo);
                    } else {
                        trackingLogoDrawable = AppCompatResources.getDrawable(this.trackingNumberValue.getContext(),
                                R.drawable.ic_nova_posha_logo);
                    }
                    Resources resources;
                    int noticeTitleId;
                    if (isUkrPoshta) {
                        resources = this.deliveryNoticeTitle.getResources();
                        noticeTitleId = R.string.delivery_details_delivery_notice_title_ukr_poshta;
                    } else {
                        resources = this.deliveryNoticeTitle.getResources();
                        noticeTitleId = R.string.delivery_details_delivery_notice_title_nova_poshta;
                    }
                    deliveryNoticeTitleText = resources.getString(noticeTitleId);
                    // Each action view is hidden on its own when the transaction lacks the
                    // matching link. Example: accept link present and reject link null leave
                    // acceptButton VISIBLE and rejectButton GONE.
                    rejectVisibility = noRejectLink ? 8 : 0;
                    acceptVisibility = noAcceptLink ? 8 : 0;
                    // Only a discount of exactly 0 hides the pre-discount delivery price; any
                    // other amount, negative included, shows it.
                    boolean noDiscount = discountAmount == 0;
                    transactionFeeText = PriceFormatter.formatPrice(fee);
                    boolean noFee = fee == 0;
                    transactionAmountText = PriceFormatter.formatPrice(transactionAmount);
                    deliveryText = PriceFormatter.formatPrice(deliveryAmount);
                    // Example: delivery 1200 and discount 300 make deliveryText from 1200 and
                    // fullDeliveryText from 1500. The latter goes into totalValue, which is
                    // visible because the discount is nonzero.
                    int fullDeliveryAmount = deliveryAmount + discountAmount;
                    if ((flags & 0xc8L) != 0) {
                        flags |= hasTrackingNumber ? 8192L : 4096L;
                    }
                    if ((flags & 0xc8L) != 0) {
                        flags |= noDiscount ? 2147483648L : 1073741824L;
                    }
                    if ((flags & 0xc8L) != 0) {
                        flags |= noFee ? 131072L : 65536L;
                    }
                    trackingNumberVisibility = hasTrackingNumber ? 0 : 8;
                    discountVisibility = noDiscount ? 8 : 0;
                    // A fee of exactly 0 switches the label to delivery_transaction_fee_none.
                    // Example: fee 0 gives that label, with itemPriceValue showing formatPrice(0).
                    feeLabelText = this.deliveryFeeLabel.getResources()
                            .getString(noFee ? R.string.delivery_transaction_fee_none
                            : R.string.delivery_transaction_fee);
                    fullDeliveryText = PriceFormatter.formatPrice(fullDeliveryAmount);
                } else {
                    feeLabelText = null;
                    fullDeliveryText = null;
                    deliveryNoticeTitleText = null;
                    trackingLogoDrawable = null;
                    dateText = null;
                    trackingLabelText = null;
                    rejectVisibility = 0;
                    deliveryLogoDrawable = null;
                    pickUpLogo = null;
                    acceptVisibility = 0;
                    shippingMethod = null;
                    adTitle = null;
                    orderId = null;
                    trackingNumberVisibility = 0;
                    trackingNumber = null;
                    sender = null;
                    links = null;
                    recipient = null;
                    transactionAmountText = null;
                    rejectLink = null;
                    acceptLink = null;
                    pickUpPoint = null;
                    discountVisibility = 0;
                    transactionFeeText = null;
                    deliveryText = null;
                    totalText = null;
                    pickUpInstructionsText = null;
                }
                Transaction.StatusShort statusShort;
                // isAccepted is computed whenever 0xcc is dirty, including user-only passes,
                // because the transaction value was re-read above in every such case.
                if (transaction != null) {
                    statusShort = transaction.getStatusShort();
                } else {
                    statusShort = null;
                }
                isAccepted = statusShort == Transaction.StatusShort.accepted;
                // Bit 39 (0x8000000000) marks an accepted transaction and later allows the user
                // LiveData to be read; bit 38 marks the other case.
                if ((flags & 0xccL) != 0) {
                    if (isAccepted) {
                        flags |= 0x8000000000L;
                    } else {
                        flags |= 0x4000000000L;
                    }
                }
            } else {
                isAccepted = false;
                fullDeliveryText = null;
                transactionData = null;
                deliveryNoticeTitleText = null;
                trackingLogoDrawable = null;
                dateText = null;
                trackingLabelText = null;
                rejectVisibility = 0;
                deliveryLogoDrawable = null;
                pickUpLogo = null;
                transaction = null;
                acceptVisibility = 0;
                shippingMethod = null;
                adTitle = null;
                orderId = null;
                trackingNumberVisibility = 0;
                trackingNumber = null;
                sender = null;
                links = null;
                recipient = null;
                transactionAmountText = null;
                rejectLink = null;
                acceptLink = null;
                pickUpPoint = null;
                discountVisibility = 0;
                feeLabelText = null;
                transactionFeeText = null;
                deliveryText = null;
                totalText = null;
                pickUpInstructionsText = null;
            }
            // 0xd8: transaction, user type, view model, or full rebind. The role results derived
            // here steer the second section and the final blocks.
            long userTypeDirty = flags & 0xd8L;
            if (userTypeDirty != 0) {
                LiveData<UserType> userTypeData;
                if (viewModel != null) {
                    userTypeData = viewModel.getUserType();
                } else {
                    userTypeData = null;
                }
                updateLiveDataRegistration(4, userTypeData);
                UserType userType;
                if (userTypeData != null) {
                    userType = userTypeData.getValue();
                } else {
                    userType = null;
                }
                // A null user type makes isBuyer and isSeller both false, so every role-gated
                // block behaves as for neither role.
                isBuyer = userType == UserType.BUYER;
                isSeller = userType == UserType.SELLER;
                if (userTypeDirty != 0) {
                    // Bits 27 and 29 record a buyer. Bit 27 later gates the accept-link check and
                    // the action result; bit 29 gates the pick-up point check.
                    if (isBuyer) {
                        flags = flags | 0x8000000L | 0x20000000L;
                    } else {
                        flags = flags | 0x4000000L | 0x10000000L;
                    }
                }
                // Bit 23 records a seller and later gates the shipping-specific post-number text.
                if ((flags & 0xd8L) != 0) {
                    if (isSeller) {
                        flags |= 0x800000L;
                    } else {
                        flags |= 0x400000L;
                    }
                }
                if ((flags & 0xd0L) != 0) {
                    flags |= isSeller ? 35184372088832L : 17592186044416L;
                }
                // Example: SELLER gives the item_bought_by string; BUYER or a null user type gives
                // the seller string.
                if ((flags & 0xd0L) != 0) {
                    if (isSeller) {
                        boughtByText = this.itemBoughtByLabel.getResources().getString(R.string.item_bought_by);
                    } else {
                        boughtByText = this.itemBoughtByLabel.getResources().getString(R.string.seller);
                    }
                } else {
                    boughtByText = null;
                }
            } else {
                isSeller = false;
                isBuyer = false;
                boughtByText = null;
            }
        } else {
            transactionFeeText = null;
            isSeller = false;
            isBuyer = false;
            fullDeliveryText = null;
            adTitle = null;
            deliveryText = null;
            deliveryLogoDrawable = null;
            feeLabelText = null;
            trackingLogoDrawable = null;
            dateText = null;
            discountVisibility = 0;
            trackingNumber = null;
            transactionData = null;
            personName = null;
            transaction = null;
            boughtByText = null;
            shippingMethod = null;
            cardVisibility = 0;
            deliveryNoticeTitleText = null;
            orderId = null;
            rejectVisibility = 0;
            sender = null;
            links = null;
            recipient = null;
            acceptVisibility = 0;
            rejectLink = null;
            acceptLink = null;
            pickUpPoint = null;
            trackingLabelText = null;
            trackingNumberVisibility = 0;
            transactionAmountText = null;
            pickUpLogo = null;
            isAccepted = false;
            personAddress = null;
            personPhone = null;
            totalText = null;
            pickUpInstructionsText = null;
        }
        boolean hasAcceptLink;
        boolean hasPickUpPoint;
        String postNumberText;
        String phoneText;
        // 0x8028800000 joins bit 39 (accepted) with bits 29, 27 and 23 (roles). This section reads
        // only the values that those cases need.
        if ((flags & 0x8028800000L) != 0) {
            // The user's phone is read, and the user LiveData registered in slot 2, only in a pass
            // where the transaction is accepted. Before that, user changes do not reach
            // onChangeUser.
            if ((flags & 0x8000000000L) != 0) {
                LiveData<Transaction.User> userData;
                if (viewModel != null) {
                    userData = viewModel.getUser();
                } else {
                    userData = null;
                }
                updateLiveDataRegistration(2, userData);
                Transaction.User user;
                if (userData != null) {
                    user = userData.getValue();
                } else {
                    user = null;
                }
                if (user != null) {
                    phoneText = user.getPhone();
                } else {
                    phoneText = null;
                }
            } else {
                phoneText = null;
            }
            // The transaction is read again because a pass triggered only by the user type skipped
            // the first section and left transaction, sender, links and recipient null. Otherwise
            // the earlier values are kept.
            if ((flags & 0x28800000L) != 0) {
                if (viewModel != null) {
                    transactionData = viewModel.getTransaction();
                }
                updateLiveDataRegistration(3, transactionData);
                if (transactionData != null) {
                    transaction = transactionData.getValue();
                }
                if ((flags & 0x800000L) != 0) {
                    if (transaction != null) {
                        sender = transaction.getSender();
                    }
                    // Falls back to the shippingMethod from the first section when the sender
                    // cannot be read again.
                    boolean isUkrPoshta = (sender != null ? sender.getShippingMethod() : shippingMethod)
                            == Transaction.ShippingMethod.UKRPOSHTA;
                    if ((flags & 0xc8L) != 0) {
                        long shippingFlags;
                        long shippingFlag;
                        if (isUkrPoshta) {
                            shippingFlags = flags | 0x800L | 0x8000L | 0x80000L | 0x2000000L | 0x800000000L;
                            shippingFlag = 8796093022208L;
                        } else {
                            shippingFlags = flags | 0x400L | 0x4000L | 0x40000L | 0x1000000L | 0x400000000L;
                            shippingFlag = 4398046511104L;
                        }
                        flags = shippingFlags | shippingFlag;
                    }
                    if ((flags & 0x800000L) != 0) {
                        flags |= isUkrPoshta ? 140737488355328L : 70368744177664L;
                    }
                    Resources resources;
                    int postNumberId;
                    if (isUkrPoshta) {
                        resources = this.postNumberLabel.getResources();
                        postNumberId = R.string.transaction_details_seller_post_delivery_number_ukr_poshta;
                    } else {
                        resources = this.postNumberLabel.getResources();
                        postNumberId = R.string.transaction_details_seller_post_delivery_number_nova_poshta;
                    }
                    // Example: a seller whose sender ships via UKRPOSHTA gets the ukr_poshta
                    // post-number string. For any non-seller this text is replaced below by the
                    // tracking instructions.
                    postNumberText = resources.getString(postNumberId);
                } else {
                    postNumberText = null;
                }
                long acceptLinkDirty = flags & 0x8000000L;
                if (acceptLinkDirty != 0) {
                    if (transaction != null) {
                        links = transaction.getLinks();
                    }
                    // Falls back to the acceptLink found earlier when links cannot be read again.
                    // A missing accept link sets bit 40, which makes the action check below look
                    // at the reject link.
                    hasAcceptLink = (links != null ? links.getAccept() : acceptLink) != null;
                    if (acceptLinkDirty != 0) {
                        if (hasAcceptLink) {
                            flags |= 0x20000000000L;
                        } else {
                            flags |= 0x10000000000L;
                        }
                    }
                } else {
                    hasAcceptLink = false;
                }
                // Only buyers reach this check, since bit 29 is set only for them. A recipient
                // without a pick-up point leaves hasPickUpPoint false.
                if ((0x20000000L & flags) != 0) {
                    if (transaction != null) {
                        recipient = transaction.getRecipient();
                    }
                    if (recipient != null) {
                        pickUpPoint = recipient.getPickUpPoint();
                    }
                    hasPickUpPoint = pickUpPoint != null;
                } else {
                    hasPickUpPoint = false;
                }
            } else {
                hasPickUpPoint = false;
                postNumberText = null;
                hasAcceptLink = false;
            }
        } else {
            phoneText = null;
            hasPickUpPoint = false;
            postNumberText = null;
            hasAcceptLink = false;
        }
        long trackingDirty = flags & 0xd8L;
        int trackingLayoutVisibility;
        if (trackingDirty != 0) {
            // Role rules: every non-seller gets the tracking-instructions text, and hasPickUpPoint
            // is forced false for anyone who is not a buyer. As a result, trackingLayout shows
            // only for a buyer with a pick-up point.
            if (!isSeller) {
                postNumberText = this.postNumberLabel.getResources().getString(R.string.delivery_details_tracking_instructions);
            }
            if (!isBuyer) {
                hasPickUpPoint = false;
            }
            if (trackingDirty != 0) {
                flags |= hasPickUpPoint ? 562949953421312L : 281474976710656L;
            }
            if (!hasPickUpPoint) {
                trackingLayoutVisibility = 8;
            } else {
                trackingLayoutVisibility = 0;
            }
        } else {
            postNumberText = null;
            trackingLayoutVisibility = 0;
        }
        if ((flags & 0xccL) != 0) {
            // Unless the status is accepted, the phone text becomes the phone_number_mask string.
            // This happens even when the user or its phone is null.
            if (!isAccepted) {
                phoneText = getRoot().getContext().getString(R.string.phone_number_mask);
            }
        } else {
            phoneText = null;
        }
        boolean hasActions;
        // Bit 40 means a buyer without an accept link, so the reject link decides. Example: a
        // buyer with no accept link and a reject link present starts as true here.
        if ((flags & 0x10000000000L) != 0 && (links != null ? links.getReject() : rejectLink) != null) {
            hasActions = true;
        } else {
            hasActions = false;
        }
        // Bit 27 means a buyer, and an accept link alone is enough. Without bit 27 the result is
        // cleared, so a seller or a null user type never shows the action block.
        if ((flags & 0x8000000L) != 0) {
            if (hasAcceptLink) {
                hasActions = true;
            }
        } else {
            hasActions = false;
        }
        long actionsDirty = flags & 0xd8L;
        int actionsVisibility;
        if (actionsDirty != 0) {
            // Repeats the buyer rule for passes where 0xd8 is dirty. deliveryInfoLayout ends up
            // VISIBLE only for a buyer with at least one of the two links.
            if (!isBuyer) {
                hasActions = false;
            }
            if (actionsDirty != 0) {
                flags |= hasActions ? 8589934592L : 4294967296L;
            }
            actionsVisibility = hasActions ? 0 : 8;
        } else {
            actionsVisibility = 0;
        }
        // Writes the transaction values, going by the code: sellerNameValue gets the pick-up
        // point, itemPriceValue the fee, feeValue the fee entry's amount, priceValue the delivery
        // amount, totalValue the pre-discount delivery, deliveryPriceValue the order id, and
        // itemNameValue the total.
        if ((flags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(this.adTitleValue, adTitle);
            TextViewBindingAdapter.setText(this.sellerNameValue, pickUpPoint);
            ImageViewBindingAdapter.setImageDrawable(this.trackingLogo, deliveryLogoDrawable);
            TextViewBindingAdapter.setText(this.itemPriceValue, transactionFeeText);
            TextViewBindingAdapter.setText(this.deliveryFeeLabel, feeLabelText);
            TextViewBindingAdapter.setText(this.dateValue, dateText);
            TextViewBindingAdapter.setText(this.priceValue, deliveryText);
            TextViewBindingAdapter.setText(this.totalValue, fullDeliveryText);
            this.totalValue.setVisibility(discountVisibility);
            TextViewBindingAdapter.setDrawableStart(this.trackingNumberValue, trackingLogoDrawable);
            TextViewBindingAdapter.setText(this.trackingNumberValue, trackingNumber);
            ImageViewBindingAdapter.setImageDrawable(this.deliveryLogo, pickUpLogo);
            TextViewBindingAdapter.setText(this.pickUpInstructions, pickUpInstructionsText);
            TextViewBindingAdapter.setText(this.feeValue, transactionAmountText);
            this.trackingNumberLayout.setVisibility(trackingNumberVisibility);
            TextViewBindingAdapter.setText(this.shipmentLabel, trackingLabelText);
            this.acceptButton.setVisibility(acceptVisibility);
            this.rejectButton.setVisibility(rejectVisibility);
            TextViewBindingAdapter.setText(this.deliveryPriceValue, orderId);
            TextViewBindingAdapter.setText(this.deliveryNoticeTitle, deliveryNoticeTitleText);
            TextViewBindingAdapter.setText(this.itemNameValue, totalText);
        }
        // Runs only when bit 7 is set by invalidateAll. Paint flags 16 and 8 are added through the
        // binding adapters, and both click listeners are attached here rather than on every pass.
        if ((0x80L & flags) != 0) {
            OlxBindingAdapters.addPaintFlags(this.totalValue, 16);
            OlxBindingAdapters.addPaintFlags(this.trackingNumberValue, 8);
            this.acceptButton.setOnClickListener(this.onAcceptListener);
            OlxBindingAdapters.addPaintFlags(this.acceptButton, 8);
            this.rejectButton.setOnClickListener(this.onRejectListener);
            OlxBindingAdapters.addPaintFlags(this.rejectButton, 8);
        }
        // The card visibility is written only for its own group, so transaction or role changes
        // leave it untouched.
        if ((flags & 0xc1L) != 0) {
            this.cardView.setVisibility(cardVisibility);
        }
        // The tracking block, post-number text and action block share mask 0xd8 with the role and
        // link values they were computed from.
        if ((flags & 0xd8L) != 0) {
            this.trackingLayout.setVisibility(trackingLayoutVisibility);
            TextViewBindingAdapter.setText(this.postNumberLabel, postNumberText);
            this.deliveryInfoLayout.setVisibility(actionsVisibility);
        }
        if ((flags & 0xd0L) != 0) {
            TextViewBindingAdapter.setText(this.itemBoughtByLabel, boughtByText);
        }
        // Person texts are written together, and all three become null when the person is missing.
        if ((flags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.personNameLabel, personName);
            TextViewBindingAdapter.setText(this.personPhoneLabel, personPhone);
            TextViewBindingAdapter.setText(this.personAddressLabel, personAddress);
        }
        // Shares mask 0xcc with the isAccepted check, so the phone text and the mask choice always
        // come from the same pass.
        if ((flags & 0xccL) != 0) {
            TextViewBindingAdapter.setText(this.phoneLabel, phoneText);
        }
    }

    @Override
    public void setLinkCallback(Function1<HalLink, Unit> linkCallback) {
        this.linkCallback = linkCallback;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setViewModel(TransactionDetailsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                TransactionDetailsViewModel viewModel = this.viewModel;
                Function1<HalLink, Unit> linkCallback = this.linkCallback;
                if (linkCallback != null && viewModel != null) {
                    LiveData<Transaction> transactionData = viewModel.getTransaction();
                    if (transactionData != null) {
                        Transaction transaction = transactionData.getValue();
                        if (transaction != null) {
                            Transaction.Links links = transaction.getLinks();
                            if (links != null) {
                                linkCallback.invoke(links.getAccept());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                TransactionDetailsViewModel viewModel2 = this.viewModel;
                Function1<HalLink, Unit> linkCallback2 = this.linkCallback;
                if (linkCallback2 != null && viewModel2 != null) {
                    LiveData<Transaction> transaction2 = viewModel2.getTransaction();
                    if (transaction2 != null) {
                        Transaction transaction3 = transaction2.getValue();

                        if (transaction3 != null) {
                            Transaction.Links links2 = transaction3.getLinks();
                            if (links2 != null) {
                                linkCallback2.invoke(links2.getReject());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
