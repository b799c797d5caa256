package com.gallalor.wie_alt_bin_ich;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the list of events as JSON in the shared preferences. The date is written with its
 * milliseconds and time zone, so it comes back unchanged.
 */
public class SharedPreference {
	public static final String PREFS_NAME = "1000TageEreignisse";
	public static final String FAVORITES = "Ereignisse";
	private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

	public void saveFavorites(Context context, List<Product> favorites) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(FAVORITES, gson.toJson(favorites)).commit();
	}

	/**
	 * Returns the saved events as a list that can be changed, or null while nothing is saved.
	 */
	public List<Product> getFavorites(Context context) {
		String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(FAVORITES, null);
		if (json == null) {
			return null;
		}
		return new ArrayList<Product>(Arrays.asList(gson.fromJson(json, Product[].class)));
	}
}
