/*
 * Builds the home screen in one pass of onCreate. It first makes the default city current, because
 * the ad flipper reads its ads from that city. It then binds the module list to an adapter that
 * reads the same modules field the click listener indexes into. A tap maps the module's flag to a
 * screen in openModule, and the right button opens the weather pages.
 */
package com.pelnenia.app.bus.wanzhou;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnenia.app.bus.wanzhou.model.Module;
import com.pelnenia.app.bus.wanzhou.util.CityManager;
import com.pelnenia.app.bus.wanzhou.util.IConst;
import com.pelnenia.app.bus.wanzhou.util.ModuleManager;

import java.io.InputStream;
import java.util.List;

/**
 * The home screen: sets the current city, which connects to its dispatch server, flips the city's
 * ads and lists the modules; a tap opens the module's screen.
 */
public class MainActivity extends BaseActivity {
	List<Module> modules;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTopic(R.string.title_main);

		// Must come before the ads are read below, since they come from the current city.
		CityManager.getInstance().setCurCityItem(CityManager.getInstance().loadDefaultCity());

		ViewFlipper vfAd = (ViewFlipper) findViewById(R.id.vfAd);
		// Adds one ImageView for each ad resource id; an empty array adds none.
		for (int ad : CityManager.getInstance().getCurCityItem().getAds()) {
			ImageView img = new ImageView(this);
			img.setImageResource(ad);
			vfAd.addView(img);
		}
		vfAd.startFlipping();

		// The adapter and the click listener both index this field by position, so they agree only
		// while it keeps pointing at the same list.
		modules = ModuleManager.getModules();
		ListView listview_module = (ListView) findViewById(R.id.listview_module);
		listview_module.setAdapter(new ModuleAdapter());
		listview_module.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openModule(modules.get(position));
			}
		});

		findViewById(R.id.after_right_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, WeatherPageActivity.class));
			}
		});
	}

	/**
	 * The map module has no screen and opens nothing.
	 */
	void openModule(Module module) {
		Intent intent = new Intent();
		String flag = module.getFlag();
		// Each flag is compared by calling equals on the constant, so a null flag matches no
		// branch, reaches the final return and opens nothing.
		if (IConst.ACTIVITY_BUS.equals(flag)) {
			intent.setClass(this, LineActivity.class);
		} else if (IConst.ACTIVITY_FAVORITE.equals(flag)) {
			intent.setClass(this, FavoriteActivity.class);
		} else if (IConst.ACTIVITY_USERAPPRAISE.equals(flag)) {
			intent.setClass(this, UserAppraiseActivity.class);
			// The appraisal screen is given an empty device code.
			intent.putExtra("deviceCode", "");
		} else if (IConst.ACTIVITY_FEEDBACK.equals(flag)) {
			intent.setClass(this, FeedBackActivity.class);
		} else if (IConst.ACTIVITY_SETTING.equals(flag)) {
			intent.setClass(this, SettingActivity.class);
		} else {
			return;
		}
		startActivity(intent);
	}

	class ModuleAdapter extends BaseAdapter {
		public int getCount() {
			return modules.size();
		}

		public Object getItem(int position) {
			return modules.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so each row
			// loads its picture again.
			convertView = getLayoutInflater().inflate(R.layout.list_item, null);
			Module model = modules.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(model.getName());
			try {
				// The picture is a path inside the app's assets; if opening it throws, the trace
				// is printed and the row shows its title with no image.
				InputStream in = getAssets().open(model.getPic());
				((ImageView) convertView.findViewById(R.id.img)).setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
