/*
 * Holds posting parameters plus district and location fields, and converts them to and from a
 * Bundle under the keys "params", "district" and "location".
 */
package pl.velvolin.data;

import android.os.Bundle;

import com.syletia.posting.ParameterField;

import java.io.Serializable;
import java.util.HashMap;

public class PersonalPostData implements Serializable {
	public HashMap<String, String> params;
	public ParameterField district;
	public ParameterField location;

	public PersonalPostData() {
		params = new HashMap<>();
	}

	public void fromBundle(Bundle data) {
		// Replaces params with what the bundle holds, so a bundle without "params" leaves the
		// field null rather than an empty map.
		params = (HashMap<String, String>) data.getSerializable("params");
		district = (ParameterField) data.getSerializable("district");
		location = (ParameterField) data.getSerializable("location");
	}

	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putSerializable("district", district);
		data.putSerializable("location", location);
		data.putSerializable("params", params);
		return data;
	}

	public PersonalPostData(Bundle data) {
		fromBundle(data);
	}
}
