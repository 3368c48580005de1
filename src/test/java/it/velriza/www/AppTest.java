/*
 * Robolectric tests that launch the app as the launcher would and follow it to the listing screen,
 * served by a local feed server that RunApp starts. They check paging, lead stories, categories,
 * galleries, favourites, search, interstitials, reloads and the offline cache. setUp resets the
 * static state the app keeps across activities: the interstitial counter, the analytics activity
 * count, the favourites helper and needReload. The helpers menu, choose and background build the
 * options menu, select an item and follow the new screen, and read a top-menu button's drawable.
 */
package it.velriza.www;

import static it.velriza.www.RunApp.follow;
import static it.velriza.www.RunApp.settle;
import static it.velriza.www.RunApp.start;
import static it.velriza.www.RunApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import it.velriza.www.cache.CacheContent;
import it.velriza.www.models.Listing;
import it.velriza.www.models.ListingManager;
import it.velriza.www.models.ListingPost;
import it.velriza.www.models.ListingVideo;
import it.velriza.www.models.MyAdv;
import it.velriza.www.models.MyAnalytics;
import it.velriza.www.utils.DBNews;
import it.velriza.www.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs from the launcher as a user runs them, then the rules they rest on, against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    // Returns at once if the port already answers, so one server serves every test.
    RunApp.startFeedServer();
    ReflectionHelpers.setStaticField(MyAdv.class, "counterInterstitial", -1);
    ReflectionHelpers.setStaticField(MyAnalytics.class, "activityCount", 0);
    // Nulling the singleton makes the next getInstance build a helper on this test's application.
    ReflectionHelpers.setStaticField(DBNews.class, "instance", null);
    Utils.needReload = true;
  }

  /**
   * The PopupMenu only supplies an empty Menu, which is then filled and prepared the way the
   * activity does its options menu.
   */
  private static Menu menu(final ListingActivity activity) {
    final Menu menu = new PopupMenu(activity, activity.findViewById(R.id.list)).getMenu();
    activity.onCreateOptionsMenu(menu);
    activity.onPrepareOptionsMenu(menu);
    return menu;
  }

  /**
   * The selected item starts another ListingActivity; follow builds that activity and waits for
   * its listing.
   */
  private static ActivityController<ListingActivity> choose(final ListingActivity activity, final int item) throws Exception {
    activity.onOptionsItemSelected(menu(activity).findItem(item));
    return follow(activity);
  }

  /**
   * Reads the drawable resource that the topmenu child at this index was created from, which tells
   * which category is marked.
   */
  private static int background(final ListingActivity activity, final int index) {
    return shadowOf(((ViewGroup) activity.findViewById(R.id.topmenu)).getChildAt(index).getBackground()).getCreatedFromResId();
  }

  @Test
  public void startShowsHomeWithLeadStoryAndNextPage() throws Exception {
    // lastPP is preset so the test can check that the home screen overwrites it with its first
    // item's url.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastPP", "old").commit();
    final ListingActivity home = start(new Intent()).get();
    assertEquals("Home", text(home, R.id.category_label));
    assertTrue(text(home, R.id.aggiornato_il).matches("Aggiornato ../../.... ..:.."));
    // start waits in settle until a page comes back empty, so 7 counts every page of home.
    assertEquals(7, home.adapter.getCount());
    assertFalse(home.listing.isError);
    assertEquals(Typeface.BOLD, ((TextView) home.adapter.getView(0, null, null)).getTypefaceStyle());
    assertEquals(Typeface.NORMAL, ((TextView) home.adapter.getView(5, null, null)).getTypefaceStyle());
    assertEquals(home.adapter.getItem(0).download_url, PreferenceManager.getDefaultSharedPreferences(context).getString("lastPP", null));
  }

  @Test
  public void startWithRedirCategOpensThatListing() throws Exception {
    final ListingActivity cronaca = start(new Intent().putExtra("redir_categ", "cronaca")).get();
    assertEquals("Cronaca", text(cronaca, R.id.category_label));
  }

  @Test
  public void categoryTapOpensTheListingMarksItsButtonAndIsTracked() throws Exception {
    final ActivityController<ListingActivity> controller = start(new Intent());
    final ListingActivity activity = controller.get();
    ((ViewGroup) activity.findViewById(R.id.topmenu)).getChildAt(1).performClick();
    settle(controller);
    assertEquals("Cronaca", text(activity, R.id.category_label));
    assertEquals(R.drawable.bkg_menu_categ, background(activity, 0));
    assertEquals(R.drawable.bkg_menu_categ_selected, background(activity, 1));
    assertEquals(R.drawable.bkg_menu_categ_estatevip, background(activity, 2));

    // Tracker hits are logged only when the activity stops, so none appear before stop.
    assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
    controller.pause().stop();
    final String hits = ShadowLog.getLogsForTag("Tracker").toString();
    assertTrue(hits, hits.contains("view /app/homepage.json"));
    assertTrue(hits, hits.contains("event menu categoria /app/cronaca 1"));
    assertTrue(hits, hits.contains("view /app/cronaca.json"));
  }

  @Test
  public void optionsMenuOpensTheGalleries() throws Exception {
    final ListingActivity home = start(new Intent()).get();
    // The search title follows the listing kind, matching the type that onNewIntent sends.
    assertEquals("Cerca news", menu(home).findItem(R.id.menu_search).getTitle());
    final ListingActivity video = choose(home, R.id.menu_video).get();
    assertEquals(3, video.adapter.getCount());
    // The video listing hides the category bar.
    assertEquals(View.GONE, video.findViewById(R.id.menu_categ).getVisibility());
    final Menu menu = menu(video);
    // The item for the gallery already on screen is disabled, while the other gallery stays
    // enabled.
    assertFalse(menu.findItem(R.id.menu_video).isEnabled());
    assertTrue(menu.findItem(R.id.menu_foto).isEnabled());
    assertEquals("Cerca video", menu.findItem(R.id.menu_search).getTitle());

    final ListingActivity foto = choose(video, R.id.menu_foto).get();
    assertEquals(2, foto.adapter.getCount());
    assertFalse(menu(foto).findItem(R.id.menu_foto).isEnabled());
  }

  @Test
  public void longPressedItemIsShownInPreferiti() throws Exception {
    final ListingActivity home = start(new Intent()).get();
    final ListView list = home.findViewById(R.id.list);
    // Long-pressing row 2 saves it, and the favourites listing then shows it first.
    list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
    final ListingActivity preferiti = choose(home, R.id.menu_preferiti).get();
    assertEquals(home.adapter.getItem(2).title, preferiti.adapter.getItem(0).title);
    assertEquals(View.GONE, preferiti.findViewById(R.id.menu_sotto).getVisibility());
    // The empty page after the last is no error.
    assertFalse(preferiti.listing.isError);
  }

  @Test
  public void searchShowsResultsOfTheListingsKind() throws Exception {
    final ActivityController<ListingActivity> home = start(new Intent());
    // newIntent reaches onNewIntent, which replaces the home listing with a news search for treni.
    home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "treni"));
    settle(home);
    assertEquals("Cerca: treni", text(home.get(), R.id.category_label));
    assertEquals(2, home.get().adapter.getCount());

    final ActivityController<ListingActivity> video = choose(home.get(), R.id.menu_video);
    // From the video listing the same flow searches videos.
    video.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "GOL"));
    settle(video);
    assertEquals(1, video.get().adapter.getCount());
  }

  @Test
  public void interstitialOnTheSecondScreenOnlyAndNoReloadAfterIt() throws Exception {
    final ActivityController<ListingActivity> home = start(new Intent());
    // The requested orientation is what these checks read: portrait on the screen that showed an
    // interstitial, unspecified on the others.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.get().getRequestedOrientation());
    final ActivityController<ListingActivity> foto = choose(home.get(), R.id.menu_foto);
    home.pause().stop();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, foto.get().getRequestedOrientation());
    foto.pause().stop().destroy();
    home.restart().resume();
    // Returning after an interstitial does not reload, so no page is in flight.
    assertNull(home.get().task);

    // The next return reloads the listing; the third screen has no interstitial.
    final ActivityController<ListingActivity> video = choose(home.get(), R.id.menu_video);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, video.get().getRequestedOrientation());
    home.pause().stop();
    video.pause().stop().destroy();
    home.restart().resume();
    // This return reloads through show(listing), so a page is in flight.
    assertNotNull(home.get().task);
  }

  @Test
  public void unreadableFeedsAreErrorsAndCachedPagesServeOffline() throws Exception {
    // The server has no nope.json, so the result is empty and isError is set.
    final ListingPost unknown = new ListingPost("http://127.0.0.1:8080/mobilejson/nope.json");
    assertTrue(unknown.getPagedListing(context, 0).isEmpty());
    assertTrue(unknown.isError);

    // Nothing answers on port 9: each page comes from its own cache file; an item without url is left out.
    final ListingPost offline = new ListingPost("http://127.0.0.1:9/mobilejson/cronaca.json");
    final CacheContent cache = CacheContent.getCache(context, 2);
    final File page0 = cache.getCacheFile(offline.download_url);
    final File page1 = cache.getCacheFile(Utils.getPagedUrl(offline.download_url, 1));
    // The page 0 cache holds one full item and one without a url; the second one is dropped.
    Files.writeString(page0.toPath(), "{\"label\": \"Cronaca\", \"items\": [{\"title\": \"t\", \"url\": \"u\"}, {\"title\": \"x\"}]}");
    // The page 1 cache is not JSON, so the result is empty, isError is set and the file is
    // deleted.
    Files.writeString(page1.toPath(), "<html>");
    assertEquals(1, offline.getPagedListing(context, 0).size());
    assertFalse(offline.isError);
    assertTrue(offline.getPagedListing(context, 1).isEmpty());
    assertTrue(offline.isError);
    assertFalse(page1.exists());
    Files.writeString(page1.toPath(), "<html>");
    // A video listing on the same url reads the same cache folder. It also deletes an unparsable
    // page and leaves page 0 in place.
    assertTrue(new ListingVideo(offline.download_url).getPagedListing(context, 1).isEmpty());
    assertFalse(page1.exists());
    assertTrue(page0.exists());
  }

  @Test
  public void favouritesComeTenAPageNewestFirst() {
    // After 11 saves, page 0 holds ten rows starting with n10, the last one saved, and page 1
    // holds the remaining one.
    for (int i = 0; i < 11; i++) {
      DBNews.getInstance(context).addPreferred("n" + i, "u" + i);
    }
    final Listing preferiti = ListingManager.getInstance(context).get("preferiti");
    assertEquals("n10", preferiti.getPagedListing(context, 0).get(0).title);
    assertEquals(1, preferiti.getPagedListing(context, 1).size());
  }
}
