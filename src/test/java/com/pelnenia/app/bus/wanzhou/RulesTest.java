package com.pelnenia.app.bus.wanzhou;

import static com.pelnenia.app.bus.wanzhou.Stand.bus;
import static com.pelnenia.app.bus.wanzhou.Stand.busRows;
import static com.pelnenia.app.bus.wanzhou.Stand.stations;
import static com.pelnenia.app.bus.wanzhou.Stand.text;
import static com.pelnenia.app.bus.wanzhou.Stand.towardsTiancheng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnenia.app.bus.wanzhou.util.IConst;
import com.pelnenia.its.gps.common.LiveBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The rules the stations screen and the weather page rest on. The stations screen is 1路 towards
 * 天城, opened at 天城 (station 6, 3.8 km from the first); its own bus refresh is stopped, so the
 * buses it shows are the ones given here.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private StationInLineDetailPageActivity stations;

	@Before
	public void openStationsOfLine1() throws Exception {
		Stand.start();
		stations = Stand.openStations(towardsTiancheng()).pause().stop().destroy().get();
	}

	private String detailFor(LiveBus... buses) {
		stations.refreshGPSInfoByHandle(Arrays.asList(buses), null);
		ShadowLooper.idleMainLooper();
		return text(stations, R.id.txtStationDetail);
	}

	@Test
	public void detailGivesDistanceAndMinutesOfTheNextBus() {
		// A third of the way from 万州汽车站 (2.2 km) to 沙龙路 (2.9 km): 0.9 km on from 沙龙路, and
		// two thirds of the 0.7 km between them at the rate of road to straight distance.
		double lat = 30.8160 + (30.8190 - 30.8160) / 3, lng = 108.3920 + (108.3870 - 108.3920) / 3;
		assertEquals("离本站约 1360 米(4分钟)", detailFor(bus(7, 4, 1, 0, lat, lng, 20)));
		assertEquals("7", text(stations, R.id.txtBusCode));
		assertEquals("2站", text(stations, R.id.txtBusStation));
		// Far off the road, the part to the next station is at most their straight distance (583 m).
		assertEquals("离本站约 1480 米(4分钟)", detailFor(bus(7, 4, 1, 0, 30.8070, 108.4120, 20)));
		// The closest bus counts: under a minute away it is about to arrive.
		assertEquals("车辆即将到站，请做好准备",
				detailFor(bus(7, 4, 1, 0, lat, lng, 20), bus(8, 5, 1, 0, 30.8210, 108.3835, 50)));
		assertEquals("车辆已到站，请上车", detailFor(bus(8, 6, 1, 1, 30.8230, 108.3800, 0)));
		// At 天城 but not arrived: the detail is that of the bus before it.
		assertEquals("离本站约 1360 米(4分钟)",
				detailFor(bus(8, 6, 1, 0, 30.8230, 108.3800, 0), bus(7, 4, 1, 0, lat, lng, 20)));
		assertEquals("7", text(stations, R.id.txtBusCode));
	}

	@Test
	public void aStationWithoutCoordinatesHasNoRowAndTheDetailStaysUnderItsStation() {
		stations.stations0Array.get(1).setLat(0.0);
		stations._handler.sendEmptyMessage(IConst.MSG_SHOWDATA_NONE);
		ShadowLooper.idleMainLooper();
		List<View> rows = stations(stations, 0);
		assertEquals(5, rows.size());
		assertEquals("天城", text(rows.get(4), R.id.stationNameMember));
		LinearLayout page = Stand.page(stations, 0);
		assertNotNull(page.getChildAt(page.indexOfChild(rows.get(4)) + 1).findViewById(R.id.txtStationDetail));
	}

	@Test
	public void busStatusFiltersAndTheSoundReminderAtTheStationBefore() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));

		List<LiveBus> buses = Arrays.asList(
				bus(1, 2, 2, 0, 30.8102, 108.4035, 30), // an even status is not shown
				bus(2, 3, 129, 0, 30.8131, 108.3980, 0), // over 128 and standing
				bus(3, 1, 129, 0, 30.8070, 108.4120, 30), // over 128 at the first station
				bus(4, 4, 129, 0, 30.8160, 108.3920, 30), // over 128, moving on the way
				bus(5, 5, 1, 1, 30.8190, 108.3870, 30)); // at 沙龙路, one station before 天城
		stations.refreshGPSInfoByHandle(buses, null);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("万州汽车站", "沙龙路"), busRows(stations, 0));
		ImageView onway = (ImageView) stations(stations, 0).get(3).findViewById(R.id.imgLiveBus);
		ImageView arrived = (ImageView) stations(stations, 0).get(4).findViewById(R.id.imgLiveBus);
		assertEquals(R.drawable.onway, shadowOf(onway.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.arrive, shadowOf(arrived.getDrawable()).getCreatedFromResId());

		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		stations.refreshGPSInfoByHandle(buses, null);
		ShadowLooper.idleMainLooper();
		assertEquals("one reminder a bus", 1, players.size());
	}

	@Test
	public void weatherIconTheLastMatchingCheckWins() {
		WeatherPageActivity weather = new WeatherPageActivity();
		assertEquals(R.drawable.p011, weather.getWeatherResource("晴"));
		assertEquals(R.drawable.p001, weather.getWeatherResource("多云转晴"));
		assertEquals(R.drawable.p005, weather.getWeatherResource("雷阵雨"));
		assertEquals(R.drawable.p007, weather.getWeatherResource("中雪-大雪"));
		assertEquals(R.drawable.p012, weather.getWeatherResource("强沙尘暴"));
		assertEquals(R.drawable.p001, weather.getWeatherResource("冰雹"));
	}
}
