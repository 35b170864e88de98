/*
 * Shows a scrolling list of apps, each row with a title, description, icon and store links.
 * onCreate reads optional extras for a store type and a theme, and applies the theme before
 * inflating the layout. It then picks a URL prefix by store type and fills five parallel lists in
 * lockstep. The lists go to AppListAdapter on a RecyclerView with a linear layout manager. An
 * entry whose pro URL is empty gets its pro button hidden by the adapter.
 */
package com.RalriNor.MoreAppsByDeveloper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppsByDeveloperActivity extends Activity {

	ArrayList<HashMap<String, String>> appEntries;
	/**
	 * These five lists are parallel. Each block in onCreate adds exactly one item to every list in
	 * the same order, so index i in each belongs to the same app.
	 */
	ArrayList<String> titles;
	ArrayList<String> descriptions;
	ArrayList<Integer> iconIds;
	ArrayList<String> openUrls;
	ArrayList<String> proUrls;

	private RecyclerView recyclerView;
	/**
	 * Declared with the base adapter type; the only value ever assigned is an AppListAdapter.
	 */
	private RecyclerView.Adapter appAdapter;
	private RecyclerView.LayoutManager layoutManager;

	/**
	 * Stays false with no extras or any other store type, and then the second URL prefix is used.
	 */
	boolean amazonStore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// get the intent that started this Activity
		Bundle appSettings = getIntent().getExtras();

		// Without extras, both the store choice and the theme keep their defaults.
		if (appSettings != null) {
			// Get the setting of the application theme to use (has to be done before setContentView intentionally)
			String storeType = appSettings.getString("Application Store");

			// The match ignores case, so any capitalisation of this store name selects the first
			// URL prefix.
			if (storeType.equalsIgnoreCase("Amazon")) {
				amazonStore = true;
			}

			// The theme resource id comes from the same extras; Bundle.getInt yields 0 when the
			// key is absent.
			setTheme(appSettings.getInt("Application Theme"));
		}

		super.onCreate(savedInstanceState);

		setContentView(MoreAppsLayoutIds.activityLayout);
		setTitle(R.string.apps_by_developer);

		// Build up the information
		String urlPrefix;

		// Every open and pro URL below is this prefix plus a package name, so the store choice
		// changes all links at once.
		if (amazonStore) {
			urlPrefix = "http://www.amazon.com/gp/mas/dl/android?p=";
		} else {
			urlPrefix = "market://details?id=";
		}

		appEntries = new ArrayList<>();

		// Each list starts empty; the 29 blocks below give 29 rows.
		titles = new ArrayList<>(); // R.string.
		descriptions = new ArrayList<>(); // R.string.
		iconIds = new ArrayList<>(); // R.drawable.ic_
		openUrls = new ArrayList<>();
		proUrls = new ArrayList<>();

		// First entry: it has no pro edition, so proUrls gets an empty string, which the adapter
		// reads as hide the pro button.
		titles.add(getString(R.string.apps_business_profession_itle));
		descriptions.add(getString(R.string.apps_business_profession_description));
		iconIds.add(R.drawable.ic_apps_business_profession);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.BizVizAuto");
		proUrls.add("");

		// Has a pro URL, so both buttons appear on this row.
		titles.add(getString(R.string.apps_decisions_title));
		descriptions.add(getString(R.string.apps_decisions_description));
		iconIds.add(R.drawable.ic_apps_decisions);
		openUrls.add(urlPrefix + "com.MAF_LorreMex.DrawNames");
		proUrls.add(urlPrefix + "com.MAF_LorreMex.DrawNames.Pro");

		// This block and the next six also add an empty pro URL; with the first entry, they make
		// the eight rows that show only the open button.
		titles.add(getString(R.string.apps_fitlocation_title));
		descriptions.add(getString(R.string.apps_fitlocation_description));
		iconIds.add(R.drawable.ic_apps_fitlocation);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.GoThere");
		proUrls.add("");

		titles.add(getString(R.string.apps_invoices_title));
		descriptions.add(getString(R.string.apps_invoices_description));
		iconIds.add(R.drawable.ic_apps_invoices);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.InvoiceAuto");
		proUrls.add("");

		titles.add(getString(R.string.apps_lotto_title));
		descriptions.add(getString(R.string.apps_lotto_description));
		iconIds.add(R.drawable.ic_apps_lotto);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.LottoLoot");
		proUrls.add("");

		titles.add(getString(R.string.apps_mythoughts_title));
		descriptions.add(getString(R.string.apps_mythoughts_description));
		iconIds.add(R.drawable.ic_apps_mythoughts);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.myThoughts");
		proUrls.add("");

		titles.add(getString(R.string.apps_seek_title));
		descriptions.add(getString(R.string.apps_seek_description));
		iconIds.add(R.drawable.ic_apps_seek);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.seek");
		proUrls.add("");

		titles.add(getString(R.string.apps_stoplight_title));
		descriptions.add(getString(R.string.apps_stoplight_description));
		iconIds.add(R.drawable.ic_apps_stoplight);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.StopLight");
		proUrls.add("");

		titles.add(getString(R.string.apps_redcard_title));
		descriptions.add(getString(R.string.apps_redcard_description));
		iconIds.add(R.drawable.ic_apps_redcard);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.redcard");
		proUrls.add("");

		// From here to the end, every entry supplies both an open and a pro URL. Each pro URL is
		// written out in full, not derived from the open URL, so each string must be kept right on
		// its own.
		titles.add(getString(R.string.apps_wheel_title));
		descriptions.add(getString(R.string.apps_wheel_description));
		iconIds.add(R.drawable.ic_apps_wheel);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.WheelOfDecision");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.WheelOfDecision.Pro");

		titles.add(getString(R.string.apps_quotes_athletes_title));
		descriptions.add(getString(R.string.apps_quotes_athletes_description));
		iconIds.add(R.drawable.ic_apps_athletes);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesAthletes");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesAthletes.Pro");

		titles.add(getString(R.string.apps_quotes_buddha_title));
		descriptions.add(getString(R.string.apps_quotes_buddha_description));
		iconIds.add(R.drawable.ic_apps_buddha);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesBuddha");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesBuddha.Pro");

		// Package names here use a different root from the earlier entries; the adapter only joins
		// the prefix and the name and opens the result.
		titles.add(getString(R.string.apps_quotes_chinese_title));
		descriptions.add(getString(R.string.apps_quotes_chinese_description));
		iconIds.add(R.drawable.ic_apps_chinese);
		openUrls.add(urlPrefix + "com.Quotes.ChineseSayings");
		proUrls.add(urlPrefix + "com.Quotes.ChineseSayings.Pro");

		titles.add(getString(R.string.apps_quotes_confucius_title));
		descriptions.add(getString(R.string.apps_quotes_confucius_description));
		iconIds.add(R.drawable.ic_apps_confucius);
		openUrls.add(urlPrefix + "com.Quotes.ConfuciusQuotes");
		proUrls.add(urlPrefix + "com.Quotes.ConfuciusQuotes.Pro");

		titles.add(getString(R.string.apps_quotes_fitness_title));
		descriptions.add(getString(R.string.apps_quotes_fitness_description));
		iconIds.add(R.drawable.ic_apps_fitness);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesFitness");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesFitness.Pro");

		titles.add(getString(R.string.apps_quotes_funnysexy_title));
		descriptions.add(getString(R.string.apps_quotes_funnysexy_description));
		iconIds.add(R.drawable.ic_apps_funnysexy);
		openUrls.add(urlPrefix + "com.Quotes.FunnySexy");
		proUrls.add(urlPrefix + "com.Quotes.FunnySexy.Pro");

		titles.add(getString(R.string.apps_quotes_gandhi_title));
		descriptions.add(getString(R.string.apps_quotes_gandhi_description));
		iconIds.add(R.drawable.ic_apps_gandhi);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesGandhi");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesGandhi.Pro");

		titles.add(getString(R.string.apps_quotes_happiness_title));
		descriptions.add(getString(R.string.apps_quotes_happiness_description));
		iconIds.add(R.drawable.ic_apps_happiness);
		openUrls.add(urlPrefix + "com.Quotes.Happiness");
		proUrls.add(urlPrefix + "com.Quotes.Happiness.Pro");

		titles.add(getString(R.string.apps_quotes_india_title));
		descriptions.add(getString(R.string.apps_quotes_india_description));
		iconIds.add(R.drawable.ic_apps_india);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesIndia");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesIndia.Pro");

		titles.add(getString(R.string.apps_quotes_inspirational_title));
		descriptions.add(getString(R.string.apps_quotes_inspirational_description));
		iconIds.add(R.drawable.ic_apps_inspirational);
		openUrls.add(urlPrefix + "com.Quotes.Inspirational");
		proUrls.add(urlPrefix + "com.Quotes.Inspirational.Pro");

		titles.add(getString(R.string.apps_quotes_leadership_title));
		descriptions.add(getString(R.string.apps_quotes_leadership_description));
		iconIds.add(R.drawable.ic_apps_leadership);
		openUrls.add(urlPrefix + "com.Quotes.Leadership");
		proUrls.add(urlPrefix + "com.Quotes.Leadership.Pro");

		titles.add(getString(R.string.apps_quotes_life_title));
		descriptions.add(getString(R.string.apps_quotes_life_description));
		iconIds.add(R.drawable.ic_apps_life);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesLife");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesLife.Pro");

		titles.add(getString(R.string.apps_quotes_military_title));
		descriptions.add(getString(R.string.apps_quotes_military_description));
		iconIds.add(R.drawable.ic_apps_military);
		openUrls.add(urlPrefix + "com.Quotes.MilitaryQuotes");
		proUrls.add(urlPrefix + "com.Quotes.MilitaryQuotes.Pro");

		titles.add(getString(R.string.apps_quotes_motivational_title));
		descriptions.add(getString(R.string.apps_quotes_motivational_description));
		iconIds.add(R.drawable.ic_apps_motivational);
		openUrls.add(urlPrefix + "com.Quotes.Motivational");
		proUrls.add(urlPrefix + "com.Quotes.Motivational.Pro");

		titles.add(getString(R.string.apps_quotes_parent_title));
		descriptions.add(getString(R.string.apps_quotes_parent_description));
		iconIds.add(R.drawable.ic_apps_parent);
		openUrls.add(urlPrefix + "com.Quotes.ParentingQuotes");
		proUrls.add(urlPrefix + "com.Quotes.Parenting.Pro");

		titles.add(getString(R.string.apps_quotes_positive_title));
		descriptions.add(getString(R.string.apps_quotes_positive_description));
		iconIds.add(R.drawable.ic_apps_positive);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesPositiveThinking");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesPositiveThinking.Pro");

		titles.add(getString(R.string.apps_quotes_selfimprovement_title));
		descriptions.add(getString(R.string.apps_quotes_selfimprovement_description));
		iconIds.add(R.drawable.ic_apps_selfimprovement);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesSelfImprovement");
		proUrls.add(urlPrefix + "com.Quotes.SelfImprovement.Pro");

		titles.add(getString(R.string.apps_quotes_sports_title));
		descriptions.add(getString(R.string.apps_quotes_sports_description));
		iconIds.add(R.drawable.ic_apps_sports);
		openUrls.add(urlPrefix + "com.Quotes.Sports");
		proUrls.add(urlPrefix + "com.Quotes.Sports.Pro");

		// Last entry. The adapter's item count is titles.size(), so adding a row means one add to
		// each of the five lists in this same order.
		titles.add(getString(R.string.apps_quotes_weightloss_title));
		descriptions.add(getString(R.string.apps_quotes_weightloss_description));
		iconIds.add(R.drawable.ic_apps_weightloss);
		openUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesWeightLoss");
		proUrls.add(urlPrefix + "com.ExampleAppStudio.QuotesWeightLoss.Pro");

		// Get the container view
		recyclerView = (RecyclerView) findViewById(R.id.more_apps_listview);

		// The size of the list view does not depend on its contents
		recyclerView.setHasFixedSize(true);

		// Use a linear layout manager
		layoutManager = new LinearLayoutManager(this);
		// Without a layout manager the RecyclerView lays out and shows no rows.
		recyclerView.setLayoutManager(layoutManager);

		// Specify an adapter
		appAdapter = new AppListAdapter(this, titles, descriptions, iconIds, openUrls, proUrls);
		// The adapter keeps references to these same lists rather than copies, so changing them
		// after this point would need a notify call on the adapter before the rows update.
		recyclerView.setAdapter(appAdapter);
	}
}
