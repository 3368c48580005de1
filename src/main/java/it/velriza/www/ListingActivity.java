/*
 * The listing screen. onCreate builds the top menu, the ads and a list with one line per item,
 * then shows the listing named by the intent's "listingId" extra. show swaps in a listing, drops
 * any pending load and starts again from page 0. load fetches one page on an AsyncTask, then on
 * the main thread appends its items and refreshes the menu and analytics. The fields task, page
 * and finito are shared by show, load and the scroll listener: a non-null task means a page is in
 * flight, and finito means a page came back empty; either one blocks further loads.
 */
package it.velriza.www;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.velriza.www.models.AbstractContent;
import it.velriza.www.models.Listing;
import it.velriza.www.models.ListingManager;
import it.velriza.www.models.ListingPost;
import it.velriza.www.models.ListingVideo;
import it.velriza.www.models.MyAdv;
import it.velriza.www.models.MyAnalytics;
import it.velriza.www.models.MyMenu;
import it.velriza.www.models.Post;
import it.velriza.www.utils.DBNews;
import it.velriza.www.utils.Utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The screen of any listing. */
public class ListingActivity extends Activity {

  /**
   * The listing on screen. show replaces it, and the long press, search, options menu and restart
   * read it.
   */
  Listing listing;
  ArrayAdapter<AbstractContent> adapter;
  /**
   * Non-null only while a page is loading. load and show both check it, so there is at most one
   * request at a time.
   */
  AsyncTask<Void, Void, ArrayList<AbstractContent>> task = null;
  /** The last page has come back empty. */
  boolean finito = false;
  /**
   * The last page whose result was appended. The scroll listener asks for page + 1.
   */
  private int page = 0;
  private MyMenu myMenu;
  private MyAdv myAdv;

  /**
   * Bound to the main looper so that show, which clears and fills the adapter, runs on the UI
   * thread. MyMenu is given this handler.
   */
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(final Message msg) {
      // A message with what 3 and a listingId in its data is a category choice. It is tracked as a
      // menu event and then shown in this same activity, with no new screen.
      if (msg.what == 3) {
        final Bundle b = msg.getData();
        MyAnalytics.trackEvent(ListingActivity.this, "menu", "categoria", b.getString("listingId"));
        show(ListingManager.getInstance(ListingActivity.this).get(b.getString("listingId")));
      }
    }
  };

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.listing);
    final ViewGroup root = findViewById(R.id.root);
    myMenu = new MyMenu(root, handler, getIntent().getStringExtra("listingId"));
    myAdv = MyAdv.getInstance(this, root);
    myAdv.showInterstitialADV(this);

    // Each row is plain text from the item's toString, which is its title. The typeface is set on
    // every call because a recycled view would otherwise keep the bold style of an earlier row.
    // Only a Post with isPrimoPiano set is bold.
    adapter = new ArrayAdapter<AbstractContent>(this, android.R.layout.simple_list_item_1) {
      @Override
      public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TextView view = (TextView) super.getView(position, convertView, parent);
        final AbstractContent item = getItem(position);
        final boolean primoPiano = item instanceof Post && ((Post) item).isPrimoPiano;
        view.setTypeface(null, primoPiano ? Typeface.BOLD : Typeface.NORMAL);
        return view;
      }
    };
    final ListView list = findViewById(R.id.list);
    list.setAdapter(adapter);
    list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(final AbsListView view, final int scrollState) {}

      @Override
      public void onScroll(final AbsListView view, final int first, final int visible, final int total) {
        // This fires on every scroll callback while the last row is visible. load ignores it while
        // a page is pending or after an empty page. With total > 0, an empty list never asks for
        // page 1 ahead of page 0, which show already requested.
        if (total > 0 && first + visible >= total) {
          load(page + 1);
        }
      }
    });
    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Type 5 is the favourites listing in ListingManager. Returning false there leaves the
        // long press unconsumed and saves nothing.
        if (listing.listingType == 5) {
          return false;
        }
        final AbstractContent item = adapter.getItem(position);
        // addPreferred replaces any row with the same url, so saving an item twice keeps one entry
        // with the newer time.
        DBNews.getInstance(ListingActivity.this).addPreferred(item.title, item.download_url);
        Toast.makeText(ListingActivity.this, "Salvato nei Preferiti", Toast.LENGTH_SHORT).show();
        return true;
      }
    });
    show(ListingManager.getInstance(this).get(getIntent().getStringExtra("listingId")));
  }

  /** A search typed on this screen: results of the kind of the listing being searched. */
  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      // The search type follows the current listing: 3 gives video, 2 gives foto, and anything
      // else gives news. For example, "treni" on home becomes search.json?q=treni&type=news. Only
      // video results get a ListingVideo; foto results are read as posts.
      final String url = getString(R.string.feed_base_url) + "search.json?q="
          + URLEncoder.encode(intent.getStringExtra(SearchManager.QUERY), StandardCharsets.UTF_8) + "&type="
          + (listing.listingType == 3 ? "video" : listing.listingType == 2 ? "foto" : "news");
      show(listing.listingType == 3 ? new ListingVideo(url) : new ListingPost(url));
    }
  }

  /**
   * cancel(false) lets a running download finish, but AsyncTask then skips onPostExecute, so old
   * items never land in the cleared adapter. task is nulled so that load(0) is not blocked.
   */
  private void show(final Listing newListing) {
    if (task != null) {
      task.cancel(false);
      task = null;
    }
    listing = newListing;
    finito = false;
    adapter.clear();
    load(0);
  }

  /**
   * Does nothing while another page is pending or after an empty page.
   */
  private void load(final int newPage) {
    if (task != null || finito) {
      return;
    }
    // The listing is captured so that a result is applied to the listing it was requested for,
    // even if show swaps listings meanwhile.
    final Listing loading = listing;
    task = new AsyncTask<Void, Void, ArrayList<AbstractContent>>() {
      @Override
      protected ArrayList<AbstractContent> doInBackground(final Void... params) {
        return loading.getPagedListing(ListingActivity.this, newPage);
      }

      @Override
      protected void onPostExecute(final ArrayList<AbstractContent> items) {
        // Runs on the main thread. Clearing task first lets the next scroll request the following
        // page.
        task = null;
        page = newPage;
        // An empty page stops paging until show resets finito. For example, favourites with 11
        // rows give 10 rows on page 0, 1 row on page 1 and none on page 2.
        finito = items.isEmpty();
        adapter.addAll(items);
        // Any items already added stay in the list; the toast only reports that loading failed.
        if (loading.isError) {
          Toast.makeText(ListingActivity.this, "Impossibile caricare le notizie", Toast.LENGTH_LONG).show();
        }
        myMenu.setSottoMenu(loading);
        myMenu.setCategMenuVisibile(loading);
        myMenu.setSelected(loading.download_url);
        if (loading.download_url != null) {
          MyAnalytics.trackPageView(ListingActivity.this, loading.download_url);
        }
      }
    }.execute();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.options, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    return MyMenu.prepareOptionMenu(menu, listing);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    return MyMenu.menuItemSelected(item, this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    MyAnalytics.incrementActivityCount(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // needReload is a shared static. When it is false on return, the listing is kept as it is. It
    // is then set back to true, so the next return reloads.
    if (Utils.needReload) {
      show(listing);
    }
    Utils.needReload = true;
  }

  @Override
  protected void onStop() {
    MyAnalytics.decrementActivityCount(this);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    myAdv.destroy();
    super.onDestroy();
  }
}
