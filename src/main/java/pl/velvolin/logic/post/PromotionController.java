/*
 * Builds a list of selectable promotion rows inside a host view and reports the choice back to a
 * posting form: the option key, its payment kind, the summed price and an SMS number. loadGroup
 * creates one PromotionRow per option and calls render, which inflates a fresh layout, moves the
 * rows into a new RadioGroup, sets up the SMS input and reapplies the remembered selection. Each
 * row calls back into onOptionChanged, which records selectedKey and refreshes the total label and
 * the SMS section. restoreState stores bundle values that the next render applies once.
 * applyParameters shows server errors on the SMS input and tracks where to scroll.
 */
package pl.velvolin.logic.post;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import pl.norravia.android.util.ViewUtils;
import pl.velvolin.R;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.data.payments.PromotionGroup;
import pl.velvolin.data.payments.PromotionOption;
import pl.velvolin.widgets.inputs.InputBase;
import pl.velvolin.widgets.inputs.InputTextEdit;
import pl.velvolin.widgets.post.PromotionRow;

public class PromotionController implements PromotionRow.OnChangeListener {

    /**
     * Result of getPaymentType: PaidPost once any checked row's type contains "paid_for_post",
     * OnlyHighlight if a checked row's type only passes the earlier check, otherwise NoPayment.
     */
    public enum PaymentType {
        NoPayment, PaidPost, OnlyHighlight
    }

    protected final Activity activity;
    protected final Fragment fragment;

    /**
     * Replaced by a new instance whenever rows are rebuilt, so it only ever holds the radio
     * buttons of the current rows.
     */
    protected pl.norravia.android.views.RadioButtonGroup radioGroupHelper;

    protected LinearLayout container;
    protected ArrayList<PromotionRow> rows = new ArrayList<PromotionRow>();
    protected PromotionGroup promotionGroup;
    protected TextView totalView;
    protected LinearLayout smsLayout;


    protected InputTextEdit smsNumberInput;

    /**
     * Key of the option to keep checked across rebuilds; render reapplies it through
     * applySavedState.
     */
    protected String selectedKey;

    /**
     * SMS number read from a restored bundle, written into the input on the next render if
     * non-empty.
     */
    protected String savedSmsNumber;

    /**
     * Set by restoreState and cleared by the next applySavedState; while set, onOptionChanged
     * leaves selectedKey alone so checks fired during restoring cannot replace the saved key.
     */
    protected boolean restoringState = false;

    /**
     * Working scroll target for applyParameters, seeded from the caller and only lowered by
     * updateScrollTop.
     */
    int scrollTop = 0;

    public PromotionController(View promotionView, Fragment fragment, Activity activity) {
        this.activity = activity;
        this.fragment = fragment;
        container = (LinearLayout) promotionView.findViewById(R.id.promotionContainer);
        radioGroupHelper = new pl.norravia.android.views.RadioButtonGroup();
    }

    public void loadGroup(PromotionGroup group) {
        // Captures the current choice before the rows are discarded, so render can check the
        // matching row among the new ones.
        if(TextUtils.isEmpty(selectedKey)){
            selectedKey = getSelectedKey();
        }
        rows.clear();
        radioGroupHelper = new pl.norravia.android.views.RadioButtonGroup();
        promotionGroup = group;

        int counter = 0;
        for (PromotionOption option : group.options) {

            PromotionRow promotionRow = new PromotionRow(activity);
            promotionRow.setPromotionOption(option);
            // Colors start at 0 and radio ids at 1: three options get colors 0, 1, 2 and ids 1, 2,
            // 3.
            int number = counter + 1;
            promotionRow.setColor(counter);
            promotionRow.setRadioId(number);
            counter = number;

            promotionRow.setOnChangeListener(this);
            radioGroupHelper.add(promotionRow.getRadioButton());
            rows.add(promotionRow);
        }

        render();
    }

    /**
     * Inflates a new layout on every call and replaces the container's content, so totalView,
     * smsLayout and smsNumberInput always point at the latest inflated views.
     */
    public void render(){
        LayoutInflater layoutInflater = (LayoutInflater) activity.getLayoutInflater();
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.promotion_container, null);

        LinearLayout rowsContainer = (LinearLayout) view.findViewById(R.id.rows);
        LinearLayout promotionSummary = (LinearLayout) view.findViewById(R.id.promotion_summary);
        smsLayout = (LinearLayout) view.findViewById(R.id.smsContainer);
        smsNumberInput = (InputTextEdit) view.findViewById(R.id.promotionNumber);

        totalView = (TextView) view.findViewById(R.id.total);
        container.removeAllViews();

        RadioGroup radioGroup = new RadioGroup(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Rows survive between render calls and may still sit in the previous RadioGroup; Android
        // throws when a view that already has a parent is added again, hence detaching first.
        for(View row : rows){
            detachView(row);
            radioGroup.addView(row, params);
        }

        // With no options the summary with total and SMS section is hidden, but the empty radio
        // group is still added.
        if (rows.size() == 0) {
            ViewUtils.hide(promotionSummary);
        }
        rowsContainer.addView(radioGroup);

        container.addView(view);

        // The SMS input must be configured before applySavedState writes a saved number into it.
        configureSmsField();
        applySavedState();
    }


    /**
     * Leaves selectedKey as it is, so a later loadGroup still rechecks the same key.
     */
    public void clearRows(){
        rows.clear();
        radioGroupHelper = new pl.norravia.android.views.RadioButtonGroup();
        container.removeAllViews();
    }

    protected void configureSmsField() {
        ParameterField field = new ParameterField("sms_number", "sms_number",
                activity.getString(R.string.phone_number), "");
        smsNumberInput.setParameterField(field);
        smsNumberInput.setValidator(Validators.phoneNumber(activity));
        smsNumberInput.setInputType(InputTextEdit.InputMethod.DIGIT);
    }

    protected void detachView(View row) {
        ViewGroup parent = (ViewGroup) row.getParent();
        if(parent != null){
            parent.removeView(row);
        }
    }

    /**
     * Checks only the first row whose key equals value and unchecks nothing here; a null or
     * unmatched value changes nothing.
     */
    public void selectKey(String value) {
        if (value != null) {

            for (PromotionRow row : rows) {
                if (value.equals(row.getKey())) {
                    row.setChecked(true);
                    break;
                }
            }
        }
    }


    public void applySelection(String key) {
        clearDefaultRow(key);
        selectKey(key);
    }

    /**
     * For a key that passes the check and is not a paid-for-post key, the first row is unchecked
     * before selectKey checks the key's own row; a paid-for-post key leaves the first row as it
     * is.
     */
    private void clearDefaultRow(String key) {
        if (org.apache.commons.lang3.e.d(key) && !key.contains("paid_for_post")){
            if (rows != null && rows.size() > 0){
                rows.get(0).setChecked(false);
            }
        }
    }

    /**
     * Returns the first checked row's key, or "" when nothing is checked; fillParameters and
     * saveState then send that "".
     */
    public String getSelectedKey(){
        for (PromotionRow row : rows) {
            if(row.isChecked()){
                return row.getKey();
            }
        }
        return "";
    }

    /**
     * A paid-for-post row ends the loop at once, while a highlight-only row is remembered and
     * scanning goes on, so PaidPost wins regardless of row order.
     */
    public PaymentType getPaymentType(){
        PaymentType type = PaymentType.NoPayment;

        for (PromotionRow row : rows) {
            if(row.isChecked()){
                String code = row.getType();
                if(org.apache.commons.lang3.e.d(code)){
                    if(code.contains("paid_for_post")){
                        return PaymentType.PaidPost;
                    }
                    type = PaymentType.OnlyHighlight;
                }
            }
        }
        return type;
    }

    public boolean hasSelectedFeature(){
        for (PromotionRow row : rows) {
            if(row.isChecked()){
                if(row.isFeatured()){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSelectedSmsOption(){
        for (PromotionRow row : rows) {
            if(row.isChecked()){
                if(row.isSmsOption()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Before the first render there is no input, so "" is returned.
     */
    public String getSmsNumber(){
        return smsNumberInput != null ? smsNumberInput.getValue() : "";
    }

    public void setSmsNumber(String value){
        if(smsNumberInput != null){
            smsNumberInput.setValue(value);
        }
    }

    @Override
    public void onOptionChanged() {
        if (!restoringState) {
            selectedKey = getSelectedKey();
        }
        updatePriceLabel();
        updateSmsVisibility();
    }

    /**
     * Sums the parsed prices of checked rows; a price that fails to parse counts as 0 and leaves
     * the currency label unchanged. Example: checked prices "4.5" and "10" give 14.5, shown as
     * "14.50" plus the last parsed row's currency label; a total of 0 shows the free text instead.
     */
    protected void updatePriceLabel(){
        Float total = 0.0f;

        String currencyLabel = "";

        for (PromotionRow row : rows) {
            if(row.isChecked()){
                Float price = 0.0f;

                try{
                    price = Float.parseFloat(row.getPromotionOption().index.value);
                    currencyLabel = row.getPromotionOption().index.getCurrencyLabel();
                }catch(Exception ex){}

                total += price;
            }
        }

        DecimalFormat format = new DecimalFormat("0.00");

        totalView.setText(total == 0.0f ? activity.getString(R.string.free) : format.format(total) + " " + currencyLabel);
    }

    /**
     * The SMS section shows when at least one checked row asks for SMS notifications and is hidden
     * otherwise.
     */
    protected void updateSmsVisibility(){
        boolean visibility = false;

        for (PromotionRow row : rows) {
            if(row.isChecked()){
                if(row.getPromotionOption().smsNotifications){
                    visibility = true;
                    break;
                }
            }
        }

        smsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Both "payment_code" and "sms_number" must be present in the map, since each lookup is
     * dereferenced directly.
     */
    public void fillParameters(HashMap<String, ParameterField> parameters){
        parameters.get("payment_code").setValue(getSelectedKey());
        parameters.get("sms_number").setValue(getSmsNumber());
    }

    /**
     * Keys must match those read in restoreState.
     */
    public void saveState(Bundle outState){
        outState.putString("PROMOTION_VALUE", getSelectedKey());
        outState.putString("PROMOTION_SMS_NUMBER", getSmsNumber());
    }

    /**
     * Both branches reselect selectedKey, or "" when it is empty; only the restore branch also
     * writes the saved SMS number and ends the restoring phase. The total is refreshed in every
     * case.
     */
    protected void applySavedState(){
        if (restoringState){
            if(!TextUtils.isEmpty(selectedKey)){
                selectKey(selectedKey);
            }else{
                selectKey("");
            }
            if(!TextUtils.isEmpty(savedSmsNumber)){
                setSmsNumber(savedSmsNumber);
            }
            restoringState = false;
        }else{
            if(!TextUtils.isEmpty(selectedKey)){
                selectKey(selectedKey);
            }else{
                selectKey("");
            }
        }
        updatePriceLabel();
    }

    /**
     * Applies the values to any current rows and input now and also keeps them for the next
     * render; a null bundle leaves everything, including the restoring flag, untouched.
     */
    public void restoreState(Bundle inState){
        if(inState != null){
            restoringState = true;

            if(inState.containsKey("PROMOTION_VALUE")){
                selectedKey = inState.getString("PROMOTION_VALUE");
                selectKey(inState.getString("PROMOTION_VALUE"));
            }
            if(inState.containsKey("PROMOTION_SMS_NUMBER")){
                savedSmsNumber = inState.getString("PROMOTION_SMS_NUMBER");
                setSmsNumber(inState.getString("PROMOTION_SMS_NUMBER"));
            }
        }
    }

    /**
     * values maps field keys to error messages; only "sms_number" is used. Example: passing
     * scrollTop 500 with an SMS error on an input whose top is 320 returns 320, and passing -1
     * also returns 320.
     */
    public int applyParameters(HashMap<String, String> values, int scrollTop) {
        this.scrollTop = scrollTop;
        if (smsNumberInput != null) {
            applyInputValue(smsNumberInput, values, "sms_number", true);
        }
        return this.scrollTop;
    }

    /**
     * Focus is cleared first; a present key shows its message as the error, and a missing key
     * clears the error with "" when clearIfNoKey is set.
     */
    private void applyInputValue(InputBase input, HashMap<String, String> values, String key, boolean clearIfNoKey) {
        input.clearFocus();
        if (values.containsKey(key)) {
            input.setError(values.get(key));
            updateScrollTop(input);
        } else if (clearIfNoKey) {
            input.setError("");
        }

    }

    // Keeps the topmost position among the given views; -1 means no position yet.
    private void updateScrollTop(View view){
        // A start value of -1 is always replaced; any other value is replaced only by a smaller
        // top.
        int height = 0;
        boolean zeroIt = false;

        if(scrollTop == -1){
            zeroIt = true;
        }

        height = computeTop(view);
        boolean newIsLower = scrollTop > height;

        if(zeroIt || newIsLower){
            scrollTop = height;
        }
    }

    // Top offset of the view relative to its root view.
    private int computeTop(View view){
        int height = 0;

        // Adds getTop values up the parent chain until the parent is the root: a view at top 20
        // inside a parent at top 100 that sits directly in the root gives 120.
        if(view.getParent() == view.getRootView()){
            height = view.getTop();
        }else{
            int childTop = view.getTop();
            int parentTop = computeTop((View) view.getParent());

            height = childTop + parentTop;
        }

        return height;
    }
}
