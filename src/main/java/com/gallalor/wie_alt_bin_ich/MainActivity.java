/*
 * Shows a horizontal pager of saved events, where each page holds an inner pager of eleven
 * counters (seconds, minutes, hours, days, weeks, months, quarters, years, heartbeats, blinks,
 * breaths) measured from the event's date. calc turns a date into formatted strings in shared
 * fields. The inner adapter reads those strings and registers each counter TextView in updatelist
 * under its outer page index. A one-second Handler loop recomputes the strings for the current
 * outer page and pushes them into the registered views. Dragging a page's title or date bar stores
 * the new margin in its Product and saves the whole list through prefs; on first launch an
 * animated hand overlay stays up until it is closed.
 */
package com.gallalor.wie_alt_bin_ich;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.LinePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends ActionBarActivity
{
	ViewPager myPager, myClientPager;
	MyPagerAdapter adapter;
	MyClientPagerAdapter clientadapter;
	LayoutInflater inflater;
	List<Product> products;
	SharedPreference prefs = new SharedPreference();
	AdView adView;
	/**
	 * Written by calc and read right afterwards by Counter and the inner adapter; they hold the
	 * values for whichever date calc last received, so every reader must call calc first.
	 */
	String Jahre, Monate, Wochen, Tage, Stunden, Minuten, Sekunden, Herzschlaege, Augenblinzeln, Quartal, Atemzuege;
	/**
	 * Created during activity construction, so it posts Counter on the main thread, where it may
	 * touch views.
	 */
	private Handler counterHandler = new Handler();
	Context context;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	/**
	 * One record per outer page index, holding that page's counter TextViews;
	 * MyPagerAdapter.instantiateItem creates the record and MyClientPagerAdapter fills it.
	 */
	List<updatelist> updatelist = new ArrayList<updatelist>();
	Typeface font;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);


		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
		}
		getSupportActionBar().setTitle("    ");
		context = this;
		// Decoded backgrounds are kept in memory only, not on disk, at full 32-bit color.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		imageLoader = ImageLoader.getInstance();
		font = Typeface.createFromAsset(getAssets(), "fonts/Chalkduster.ttf");
		ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.background);
		pt.setBorder(0);
		pt.setSpeed(0.5f);
		adapter = new MyPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.main_pager);
		myPager.setPageTransformer(false, pt);
		// Keeps up to 12 pages on each side alive, so swiping between them does not destroy and
		// rebuild their views and updatelist records.
		myPager.setOffscreenPageLimit(12);
		myPager.setAdapter(adapter);
		LinePageIndicator Indicator = (LinePageIndicator) findViewById(R.id.circle_indi);
		Indicator.setViewPager(myPager);

		adView = (AdView) findViewById(R.id.adView);
		// "Banner" defaults to false, so an ad is requested unless the flag was set; otherwise the
		// ad view is collapsed to zero height.
		boolean fromsettings2 = getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("Banner", false);
		if (!fromsettings2)
		{

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else
		{
			ViewGroup.LayoutParams params = adView.getLayoutParams();
			 params.height = 0;
			 adView.setLayoutParams(params);
		}

		// Starts the update loop; the first tick comes one second later.
		LetsCount();
		// FirstStart defaults to false, so the tutorial appears on every launch until its close
		// button stores true.
		boolean first = getSharedPreferences("1000Tage", Context.MODE_APPEND).getBoolean("FirstStart", false);
		if (!first)
		{
			tutorial();
		}
	}

	/**
	 * Lays helper_layout over the main FrameLayout, loops two hand animations on it and removes it
	 * when the close button is pressed.
	 */
	void tutorial()
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;

		final FrameLayout main = (FrameLayout) findViewById(R.id.main);
		LayoutTransition transition = new LayoutTransition();
		main.setLayoutTransition(transition);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.helper_layout, null);
		main.addView(view);
		final ImageView hand1 = (ImageView) view.findViewById(R.id.hand1);
		final ImageView hand2 = (ImageView) view.findViewById(R.id.hand2);
		final AnimatorSet set1 = new AnimatorSet();
		// Two horizontal sweeps from +width/4 to -width/4 (270 to -270 px at 1080 px wide), a
		// zero-distance hold, then two down-up cycles of height/8; setDuration(1000) applies to
		// each of the eight steps, so one loop lasts eight seconds.
		set1.playSequentially(ObjectAnimator.ofFloat(hand1, "translationX", width / 4, -(width / 4)),
				ObjectAnimator.ofFloat(hand1, "translationX", width / 4, -(width / 4)),
				ObjectAnimator.ofFloat(hand1, "translationX", 0, 0),
				ObjectAnimator.ofFloat(hand1, "translationY", height / 8, 0),
				ObjectAnimator.ofFloat(hand1, "translationY", 0, height / 8),
				ObjectAnimator.ofFloat(hand1, "translationY", height / 8, 0),
				ObjectAnimator.ofFloat(hand1, "translationY", 0, height / 8),
				ObjectAnimator.ofFloat(hand1, "translationY", 0, 0));
		// Restarting on end makes the sequence loop until the listener is removed.
		set1.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				set1.start();
			}
		});
		set1.setDuration(1000);
		set1.start();

		final AnimatorSet set2 = new AnimatorSet();
		// Mirrors set1 with the vertical offsets negated, so hand2 moves up where hand1 moves
		// down.
		set2.playSequentially(ObjectAnimator.ofFloat(hand2, "translationX", width / 4, -width / 4),
				ObjectAnimator.ofFloat(hand2, "translationX", width / 4, -width / 4),
				ObjectAnimator.ofFloat(hand2, "translationX", 0, 0),
				ObjectAnimator.ofFloat(hand2, "translationY", -height / 8, 0),
				ObjectAnimator.ofFloat(hand2, "translationY", 0, -height / 8),
				ObjectAnimator.ofFloat(hand2, "translationY", -height / 8, 0),
				ObjectAnimator.ofFloat(hand2, "translationY", 0, -height / 8),
				ObjectAnimator.ofFloat(hand2, "translationY", 0, 0));
		set2.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				set2.start();
			}
		});
		set2.setDuration(1000);
		set2.start();

		Button btn_close = (Button) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// cancel() calls onAnimationEnd, so the restart listeners go first; then nothing
				// runs the animations on the detached view.
				set1.removeAllListeners();
				set2.removeAllListeners();
				set1.cancel();
				set2.cancel();
				main.removeView(view);
				// commit writes the flag synchronously before returning.
				getSharedPreferences("1000Tage", Context.MODE_APPEND).edit().putBoolean("FirstStart", true).commit();

			}
		});

	}


	private Runnable Counter = new Runnable()
	{
		@Override
		public void run()
		{
			if (myPager.getAdapter() != null)
			{
				int curpage = myPager.getCurrentItem();
				// The outer pager's current index selects both the product and the matching
				// updatelist record.
				Product product = products.get(curpage);
				calc(product.getDate());

				// Each counter view stays null until the inner adapter has instantiated that
				// counter's page, so only views created so far are updated.
				if (updatelist.get(curpage).getJahre() != null)
				{updatelist.get(curpage).getJahre().setText(Jahre);}
				if (updatelist.get(curpage).getMonate() != null)
				{updatelist.get(curpage).getMonate().setText(Monate);}
				if (updatelist.get(curpage).getWochen() != null)
				{updatelist.get(curpage).getWochen().setText(Wochen);}
				if (updatelist.get(curpage).getTage() != null)
				{updatelist.get(curpage).getTage().setText(Tage);}
				if (updatelist.get(curpage).getStunden() != null)
				{updatelist.get(curpage).getStunden().setText(Stunden);}
				if (updatelist.get(curpage).getMinuten() != null)
				{updatelist.get(curpage).getMinuten().setText(Minuten);}
				if (updatelist.get(curpage).getSekunden() != null)
				{updatelist.get(curpage).getSekunden().setText(Sekunden);}
				if (updatelist.get(curpage).getHerzschlaege() != null)
				{updatelist.get(curpage).getHerzschlaege().setText(Herzschlaege);}
				if (updatelist.get(curpage).getAugenblinzeln() != null)
				{updatelist.get(curpage).getAugenblinzeln().setText(Augenblinzeln);}
				if (updatelist.get(curpage).getQuartal() != null)
				{updatelist.get(curpage).getQuartal().setText(Quartal);}
				if (updatelist.get(curpage).getAtemzuege() != null)
				{updatelist.get(curpage).getAtemzuege().setText(Atemzuege);}
			}
			// Rescheduling happens even when the pager has no adapter, so the loop stops only when
			// onDestroy removes it.
			LetsCount();
		}
	};


	/**
	 * Posts the Counter with a one-second delay; every Counter run calls this again, which keeps
	 * the update loop going until onDestroy removes it.
	 */
	private void LetsCount()
	{
		counterHandler.postDelayed(Counter, 1000);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the pending Counter so the self-rescheduling loop ends with the activity.
		counterHandler.removeCallbacks(Counter);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// Reloads the list from storage on every resume; because getItemPosition returns
		// POSITION_NONE, notifyDataSetChanged rebuilds every outer page from the fresh list.
		products = prefs.getFavorites(context);
		myPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		int id = item.getItemId();

		if (id == R.id.action_settings)
		{
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
		} else if (id == R.id.action_purchase)
		{
			Intent i = new Intent(this, InAppActivity.class);
			startActivity(i);
		} else
		{
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	private class MyPagerAdapter extends PagerAdapter
	{


		private MyPagerAdapter()
		{
			products = prefs.getFavorites(context);
			if (products == null)
			{
				products = new ArrayList<Product>();
				int resID = context.getResources().getIdentifier("background_4_gallery", "drawable", context.getPackageName());
				Product neu = new Product(getResources().getString(R.string.ereignis_schatz), new Date(), "drawable://" + resID, Color.WHITE, Color.BLACK, dpToPx(4), dpToPx(4));
				products.add(neu);
				resID = context.getResources().getIdentifier("background_5_gallery", "drawable", context.getPackageName());
				Product neu1 = new Product(getResources().getString(R.string.ereignis_kuss), new Date(), "drawable://" + resID, Color.WHITE, Color.BLACK, dpToPx(4), dpToPx(4));
				products.add(neu1);
				prefs.saveFavorites(context, products);
			}
		}


		@Override
		public int getCount()
		{
			return products.size();
		}

		int windowwidth;
		int windowheight;

		public class Holder
		{
			RelativeLayout itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			return view == o;
		}

		/**
		 * Builds one outer page: title bar, background image, color filter and an inner counter
		 * pager bound to this product and position.
		 */
		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			// The record for this page sits at updatelist[position]; re-instantiation replaces it, so
			// the list keeps one record per page.
			if (position < updatelist.size())
			{ updatelist.set(position, new updatelist()); }
			else
			{ updatelist.add(position, new updatelist()); }
			Log.e("!!!!!!!!", "Create Updatelist Pos: " + position);
			final Product product = products.get(position);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.fragment_main2, container, false);
			final TextView title = (TextView) itemView.findViewById(R.id.title);
			title.setText(product.getTitle());
			title.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
			title.setTypeface(font, Typeface.BOLD);
			title.setTextColor(product.getTextcolor());
			final LinearLayout move_title = (LinearLayout) itemView.findViewById(R.id.move_title);

			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) move_title.getLayoutParams();
			// Restores the title bar's saved offset before the page is shown.
			marginParams.bottomMargin = product.getBottommargin();

			//SET ANZEIGESCREENGRÖßE
			windowwidth = getWindowManager().getDefaultDisplay().getWidth();
			windowheight = getWindowManager().getDefaultDisplay().getHeight();

			//SCHWARZEN BALKEN BEWEGEN
			move_title.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// pm is the bar's live LayoutParams object, so margin edits apply to it
					// directly and setLayoutParams then triggers a new layout.
					ViewGroup.LayoutParams pm = move_title.getLayoutParams();
					int X = (int) event.getRawX();
					int Y = (int) event.getRawY();

					int state = event.getAction();

					switch (state)
					{
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_UP:
							ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) pm;

							// When the finger lifts, the final margin is stored in the product and
							// the whole list is saved.
							product.setBottommargin(marginParams.bottomMargin);
							prefs.saveFavorites(context, products);

							break;
						case MotionEvent.ACTION_MOVE:
							// Raw coordinates are screen-based; clamping keeps them inside the
							// window size measured when the page was built.
							if (X > windowwidth)
							{ X = windowwidth; }
							if (Y > windowheight)
							{ Y = windowheight; }
							((ViewGroup.MarginLayoutParams) pm).bottomMargin = ((Y * -1)+(windowheight- myClientPager.getHeight()))-(move_title.getHeight())/2;
							// The margin just set is (windowheight - inner pager height) - Y -
							// barHeight/2, which centres the bar on the finger; with a 1920 px
							// window, 1000 px pager, Y 500 and a 100 px bar it is 920 - 500 - 50 =
							// 370, and negative values become 0.
							if(((ViewGroup.MarginLayoutParams) pm).bottomMargin < 0)
							{((ViewGroup.MarginLayoutParams) pm).bottomMargin = 0;}


							// Space between the top of the inner pager and the bottom of the ad:
							// 1920 - (150 + 0 + 1000) = 770 with a 150 px ad and no top margin.
							int unteresende = (windowheight-(adView.getHeight()+((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).topMargin+   myClientPager.getHeight()));
							int height = move_title.getHeight();
							int unteres = ((ViewGroup.MarginLayoutParams) move_title.getLayoutParams()).bottomMargin+height;

							// If the bar's top edge (margin + height) would pass that limit, the
							// margin is capped at limit minus bar height; with Y 0 the margin
							// would be 870 and 870 + 100 > 770, so it becomes 670.
							if (unteresende< unteres)
							{
								((ViewGroup.MarginLayoutParams) pm).bottomMargin = windowheight-(adView.getHeight()+((ViewGroup.MarginLayoutParams) adView.getLayoutParams()).topMargin+   myClientPager.getHeight()+move_title.getHeight());
							}


							move_title.setLayoutParams(pm);
							break;
					}

					return true;
				}
			});

			//HINTERGRUNDBILD SETZEN

			ImageView background = (ImageView) itemView.findViewById(R.id.background);
			// Loads the product's background asynchronously into the ImageView.
			imageLoader.displayImage(product.getBackground(), background, options);

			//HINTERGRUNDFARBE AKTUALISIEREN
			RelativeLayout filtercolor = (RelativeLayout) itemView.findViewById(R.id.main_page);
			filtercolor.setBackgroundColor(product.getBackgroundcolor());
			LinearLayout line = (LinearLayout) itemView.findViewById(R.id.line);
			line.setBackgroundColor(product.getTextcolor());


			// The inner pager's transformer is set up for the counter text view, with border 20.
			ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.time);
			pt.setBorder(20);
			pt.setSpeed(0.5f);
			// myClientPager always points to the most recently instantiated page's inner pager,
			// not necessarily the visible one; the touch handlers use whatever it holds.
			clientadapter = new MyClientPagerAdapter(product, position);
			myClientPager = (ViewPager) itemView.findViewById(R.id.client_pager);
			myClientPager.setPageTransformer(false, pt);
			myClientPager.setAdapter(clientadapter);
			LinePageIndicator Indicator = (LinePageIndicator) itemView.findViewById(R.id.circle_indi);
			Indicator.setViewPager(myClientPager);

			// The pager requires the page to be added here; the returned view is the key that
			// isViewFromObject compares against.
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, which
		 * also replaces its updatelist record.
		 */
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}
	}

	/**
	 * Eleven counter pages for one product; each page writes its TextView into updatelist at
	 * parentPage so Counter can refresh it.
	 */
	private class MyClientPagerAdapter extends PagerAdapter
	{
		Product product;
		int parentPage;

		private MyClientPagerAdapter(Product product, int parentPage)
		{
			this.product = product;
			this.parentPage = parentPage;
		}

		int windowwidth;
		int windowheight;

		@Override
		public int getCount()
		{
			// Must match the eleven cases of the switch in instantiateItem, positions 0 to 10.
			return 11;
		}

		public class Holder
		{
			RelativeLayout itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			return view == o;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			// Fills the shared strings from this product's date before the switch reads them.
			calc(product.getDate());
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout itemView;
			itemView = (RelativeLayout) inflater.inflate(R.layout.fragment_main, container, false);


			TextView date = (TextView) itemView.findViewById(R.id.time);
			date.setTypeface(font, Typeface.BOLD);
			date.setTextColor(product.getTextcolor());
			TextView date_name = (TextView) itemView.findViewById(R.id.time_name);
			date_name.setTypeface(font, Typeface.BOLD);
			date_name.setTextColor(product.getTextcolor());

			// Maps the page position to one counter, sets its value and label, and registers the
			// value view for the one-second refresh.
			switch (position)
			{
				case 0:
					date.setText(Sekunden);
					date_name.setText(getResources().getString(R.string.Sekunden));
					updatelist.get(parentPage).setSekunden(date);
					break;
				case 1:
					date.setText(Minuten);
					date_name.setText(getResources().getString(R.string.Minuten));
					updatelist.get(parentPage).setMinuten(date);
					break;
				case 2:
					date.setText(Stunden);
					date_name.setText(getResources().getString(R.string.Stunden));
					updatelist.get(parentPage).setStunden(date);
					break;
				case 3:
					date.setText(Tage);
					date_name.setText(getResources().getString(R.string.Tage));
					updatelist.get(parentPage).setTage(date);
					break;
				case 4:
					date.setText(Wochen);
					date_name.setText(getResources().getString(R.string.Wochen));
					updatelist.get(parentPage).setWochen(date);
					break;
				case 5:
					date.setText(Monate);
					date_name.setText(getResources().getString(R.string.Monate));
					updatelist.get(parentPage).setMonate(date);
					break;
				case 6:
					date.setText(Quartal);
					date_name.setText(getResources().getString(R.string.Quartale));
					updatelist.get(parentPage).setQuartal(date);
					break;
				case 7:
					date.setText(Jahre);
					date_name.setText(getResources().getString(R.string.Jahre));
					updatelist.get(parentPage).setJahre(date);
					break;
				case 8:
					date.setText(Herzschlaege);
					date_name.setText(getResources().getString(R.string.Herzschlaege));
					updatelist.get(parentPage).setHerzschlaege(date);
					break;
				case 9:
					date.setText(Augenblinzeln);
					date_name.setText(getResources().getString(R.string.Augenblinzeln));
					updatelist.get(parentPage).setAugenblinzeln(date);
					break;
				case 10:
					date.setText(Atemzuege);
					date_name.setText(getResources().getString(R.string.Atemzuege));
					updatelist.get(parentPage).setAtemzuege(date);
					break;
			}

			final LinearLayout move_date = (LinearLayout) itemView.findViewById(R.id.move_date);

			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) move_date.getLayoutParams();
			// Restores the date bar's saved vertical offset within this counter page.
			marginParams.topMargin = product.getTopmargin();

			//SET ANZEIGESCREENGRÖßE
			windowwidth = getWindowManager().getDefaultDisplay().getWidth();
			windowheight = getWindowManager().getDefaultDisplay().getHeight();

			//SCHWARZEN BALKEN BEWEGEN
			move_date.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					ViewGroup.LayoutParams pm = move_date.getLayoutParams();
					int X = (int) event.getRawX();
					int Y = (int) event.getRawY();

					int state = event.getAction();

					switch (state)
					{
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_UP:
							ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) pm;

							// The final top margin is stored in the product and the full list is
							// saved, so all eleven counter pages of this product share one offset.
							product.setTopmargin(marginParams.topMargin);
							prefs.saveFavorites(context, products);

							break;
						case MotionEvent.ACTION_MOVE:
							if (X > windowwidth)
							{ X = windowwidth; }
							if (Y > windowheight)
							{ Y = windowheight; }

							((ViewGroup.MarginLayoutParams) pm).topMargin = (Y - (windowheight - myClientPager.getHeight())) - (move_date.getHeight()/2);
							// The margin just set is Y - (windowheight - pager height) -
							// barHeight/2; with a 1920 px window, 1000 px pager, Y 1400 and a 100
							// px bar it is 1400 - 920 - 50 = 430, and the next checks keep it
							// between 0 and pager height minus bar height (900 here).
							if(((ViewGroup.MarginLayoutParams) pm).topMargin < 0)
							{((ViewGroup.MarginLayoutParams) pm).topMargin = 0;}
							if((myClientPager.getHeight())< ((ViewGroup.MarginLayoutParams) pm).topMargin+move_date.getHeight())
							{((ViewGroup.MarginLayoutParams) pm).topMargin = myClientPager.getHeight()-move_date.getHeight();}
							Log.e("!!!!!!!!","Y: "+Y+" MarginTop: "+((ViewGroup.MarginLayoutParams) pm).topMargin+" HeightPager: "+myClientPager.getHeight());
							move_date.setLayoutParams(pm);
							break;
					}

					return true;
				}
			});


			container.addView(itemView);
			Log.e("!!!!!!!!", "Add View Pos: " + position + " parentpos:" + parentPage);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
			Log.e("!!!!!!!!", "Remove View Pos: " + position);
		}

		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}
	}

	/**
	 * Converts the time between date and now into eleven formatted counts using integer seconds
	 * and fixed lengths: 30-day months, 90-day quarters, 365-day years, 1.2 heartbeats per second,
	 * one blink per 3 s and one breath per 6 s.
	 */
	private void calc(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar cur = Calendar.getInstance();
		cur.setTime(new Date());
		long ms1 = cal.getTimeInMillis();
		long ms2 = cur.getTimeInMillis();
		// Positive for past dates and negative for future ones; Math.abs below shows both as
		// positive counts.
		long totalsec = (ms2 - ms1) / 1000;
		long totalmin = totalsec / 60;
		long totalh = totalsec / 3600;
		long days = totalsec / 86400;
		long weeks = totalsec / 604800;
		long months = totalsec / 2592000;
		long years = totalsec / 31536000;
		double heartrate = totalsec * 1.2;
		// totalsec / 3 and totalsec / 6 are long divisions, so the result is already whole before
		// it becomes a double.
		double eyes = totalsec / 3;
		double quartal = totalsec / 7776000.0;
		double breath = totalsec / 6;
		// Groups digits by three with no decimals; for 90061 s this gives 90,061 seconds, 1,501
		// minutes, 25 hours, 1 day, 108,073 heartbeats (108073.2 rounded) and 0 quarters.
		DecimalFormat form = new DecimalFormat("#,###,###");
		Jahre = form.format(Math.abs(years));
		Monate = form.format(Math.abs(months));
		Wochen = form.format(Math.abs(weeks));
		Tage = form.format(Math.abs(days));
		Stunden = form.format(Math.abs(totalh));
		Minuten = form.format(Math.abs(totalmin));
		Sekunden = form.format(Math.abs(totalsec));
		Herzschlaege = form.format(Math.abs(heartrate));
		Augenblinzeln = form.format(Math.abs(eyes));
		Quartal = form.format(Math.abs(quartal));
		Atemzuege = form.format(Math.abs(breath));
	}

	/**
	 * Scales by the system display density and truncates; 4 dp at density 2.75 gives 11 px.
	 */
	public static int dpToPx(int dp)
	{
		return  (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	/**
	 * Inverse of dpToPx, also truncated; 11 px at density 2.75 gives 4 dp.
	 */
	public static int pxToDp(int px)
	{
		return  (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
}
