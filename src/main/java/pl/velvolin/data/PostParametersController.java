/*
 * Holds one Parameters object in memory and answers lookups on it: order values for a category,
 * currencies in several shapes, and group names by id. setParameters replaces the held object.
 * Until it is called, list getters return empty immutable lists, the currency builders return
 * empty collections, and single-value lookups return null. Once it is set, the list getters return
 * the held object's own lists.
 */
package pl.velvolin.data;

import com.syletia.olx.posting.domain.i2.Parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

import pl.velvolin.data.parameters.Currency;
import pl.velvolin.data.parameters.Parameters;
import pl.velvolin.data.parameters.ParametersGroupDefinition;
import pl.velvolin.data.parameters.Range;
import pl.velvolin.data.parameters.Value;
import pl.velvolin.data.parameters.ValueValues;
import pl.velvolin.data.parameters.ViewParameter;

/**
 * Kontroler przechowujący listę parametrów ogłoszeniowych w pamięci urządzenia
 */
@Deprecated
public class PostParametersController {

	/**
	 * Matched as a substring of value keys, so any key containing "order" marks a value as the
	 * ordering list.
	 */
	public	final static String ORDER_PART_OF_KEY = "order";
	private	Parameters mParameters;

	/**
	 * Returns true on the first key that contains the text, and false for an empty set.
	 */
	private boolean checkIfSetHasAtLeastOneKeyContaining(Set<String> keys, String searchedValue) {
		for(String key : keys) {
			if(key.contains(searchedValue))
				return true;
		}
		return false;
	}

	private boolean checkIfValueHasAtLeastOneKeyContaining(Value value, String searchedValue) {
		return checkIfSetHasAtLeastOneKeyContaining(value.keys, searchedValue);
	}

	public void setParameters(Parameters param) {
		mParameters = param;
	}

	public Parameters getParameters() {
		return mParameters;
	}

	/**
	 * Scans viewValues in list order and returns the values of the first entry that lists the
	 * category and has a key containing "order". Returns null when nothing matches or no
	 * parameters are set.
	 */
	public ValueValues getOrders(String category){
		if(mParameters != null) {
			for (Value value : mParameters.viewValues) {
				if (value.categories.contains(category)
						&& checkIfValueHasAtLeastOneKeyContaining(value, ORDER_PART_OF_KEY)) {
					return value.values;
				}
			}
		}

		return null;
	}

	public List<Parameter> getParams(){
		// Collections.emptyList is immutable, so callers must not add to the result when no
		// parameters are set.
		return mParameters != null ? mParameters.parameters : Collections.<Parameter>emptyList();
	}

	public List<ViewParameter> getViewParameters(){
		return mParameters != null ? mParameters.viewParameters : Collections.<ViewParameter>emptyList();
	}

	public List<Value> getValues() { return mParameters != null ? mParameters.values : Collections.<Value>emptyList();
	}

	public List<Value> getViewValues() { return mParameters != null ? mParameters.viewValues : Collections.<Value>emptyList();
	}

	public List<Range> getRanges(){
		return mParameters != null ? mParameters.ranges : Collections.<Range>emptyList();
	}

	public List<Currency> getCurrencies(){
		return mParameters != null ? mParameters.currencies : Collections.<Currency>emptyList();
	}

	/**
	 * Symbols come in currency list order, and duplicates are kept.
	 */
	public List<String> getCurrenciesSymbolsAsArray() {
		List<String> currenciesSymbols = new ArrayList<String>();
		if(mParameters != null && mParameters.currencies != null) {
			for(Currency currency : mParameters.currencies) {
				currenciesSymbols.add(currency.symbol);
			}
		}
		return currenciesSymbols;
	}

	/**
	 * Returns the first currency flagged as default, or null if none is flagged or the list is
	 * empty.
	 */
	public Currency getDefaultCurrency() {
        if(mParameters != null && CollectionUtils.isNotEmpty(mParameters.currencies)){
            for(Currency currency : mParameters.currencies) {
                if(currency.isDefault)
                    return currency;
            }
        }
        return null;
    }

	/**
	 * Maps code to symbol; when two currencies share a code, the later one wins.
	 */
	public HashMap<String, String> getCurrenciesAsHashMap() {
		final HashMap<String, String> currencies = new HashMap<String, String>();
		if(mParameters != null && mParameters.currencies != null) {
			for(Currency currency : mParameters.currencies) {
				currencies.put(currency.code, currency.symbol);
			}
		}
		return currencies;
	}

	/**
	 * Searches the group definitions in order and returns the first matching group's name; a null
	 * id or missing definitions give null.
	 */
	public String getGroupName(Integer id){
		if(mParameters != null ) {
			if (mParameters.groupDefinitions != null && id != null) {
				for (ParametersGroupDefinition group : mParameters.groupDefinitions) {
					if (group.id == id) {
						return group.name;
					}
				}
			}
		}
		return null;
	}
}
