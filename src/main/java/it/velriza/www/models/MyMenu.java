/*
 * Builds and updates the category bar and the options menu of listing screens. The constructor
 * adds one button for each in-menu listing from ListingManager to the topmenu layout and records
 * the button in btnCats under the listing's URL. Clicking a button sends message 3, carrying the
 * listing's URL, id and type, to the caller's Handler. setSelected highlights the button whose key
 * matches a URL and scrolls it into view, while setSottoMenu and setCategMenuVisibile show or hide
 * the submenu and the category bar for the current listing. The static methods set up and dispatch
 * the Android options menu.
 */
package it.velriza.www.models;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.velriza.www.R;
import it.velriza.www.utils.CategoriesScrollView;
import it.velriza.www.utils.Navigation;
import it.velriza.www.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyMenu {

  ImageView rightArrow = null;
  ImageView leftArrow = null;
  CategoriesScrollView horizontalScrollView;
  /**
   * Maps a listing's download_url to its button; setSelected reads it to mark the current
   * category.
   */
  HashMap<String, Button> btnCats = new HashMap<String, Button>();
  View rootView;
  /**
   * Screen width in pixels, taken once at construction and used by isButtonVisible.
   */
  private int maxWidth = 0;

  public MyMenu(final View top_level, final Handler remoteHandler, final String stringid) {

    rootView = top_level;
    horizontalScrollView = rootView.findViewById(R.id.bottoniCategorie);
    horizontalScrollView.setRootView(rootView);

    final Context context = top_level.getContext();
    maxWidth = Utils.getFullWidth(context);
    final ListingManager listings = ListingManager.getInstance(context);

    final LinearLayout ll = top_level.findViewById(R.id.topmenu);
    // With no topmenu layout no buttons are created and btnCats stays empty, so setSelected then
    // has nothing to mark.
    if (ll == null) {
      return;
    }

    for (final Iterator<Listing> i = listings.iterator(); i.hasNext();) {

      final Listing list = i.next();

      if (!list.inmenu) {
        continue;
      }

      final Button btn = new Button(context);

      final String mycat = list.getTitle();
      btn.setText(mycat);
      // The Estate VIP button gets its own background at once; the other buttons start with none
      // and get theirs from setSelected.
      if ("Estate VIP".equals(mycat)) {
        btn.setBackgroundResource(R.drawable.bkg_menu_categ_estatevip);
      } else {
        btn.setBackgroundDrawable(null);
      }
      btn.setTextAppearance(rootView.getContext(), R.style.MenuCategoryTitle);
      btn.setPadding(context.getResources().getDimensionPixelSize(R.dimen.paddingCategWE), context.getResources().getDimensionPixelSize(
          R.dimen.paddingCategNS), context.getResources().getDimensionPixelSize(R.dimen.paddingCategWE), context.getResources()
          .getDimensionPixelSize(R.dimen.paddingCategNS));
      btn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

          final Bundle b = new Bundle();
          // Every listing shown in the menu needs a non-null download_url, because toString is
          // called on it here and again for the btnCats key.
          b.putString("download_url", list.download_url.toString());
          b.putString("listingId", list.stringid);
          // The value sent under the listingType key is the listing's mytype.
          b.putInt("listingType", list.mytype);

          // What 3 selects is decided by whatever handles remoteHandler's messages.
          final Message msg = Message.obtain(remoteHandler, 3);
          msg.setData(b);
          remoteHandler.sendMessage(msg);

        }

      });

      // If two listings have the same URL, the map keeps only the later button, although both
      // buttons are added to the layout.
      btnCats.put(list.download_url.toString(), btn);
      ll.addView(btn);
    }
  }

  public void setSottoMenu(final Listing list) {

    final RelativeLayout rl = rootView.findViewById(R.id.menu_sotto);
    if (rl != null) {

      // A null listing, or one without a URL such as the preferred listing, hides the submenu.
      if (list == null || list.download_url == null) {
        rl.setVisibility(View.GONE);
      } else {
        if ("estatevip".equals(list.stringid)) {
          rl.setBackgroundResource(R.drawable.bkg_sottomenu_estatevip);
        } else {
          rl.setBackgroundResource(R.drawable.bkg_sottomenu);
        }

        rl.setVisibility(View.VISIBLE);

        final TextView menu1 = rl.findViewById(R.id.category_label);
        menu1.setText(list.label);

        // After a failed load, the update-time text is left as it was.
        if (!list.isError) {
          final TextView menu2 = rl.findViewById(R.id.aggiornato_il);
          menu2.setText("Aggiornato " + Utils.getDataWithFormat(list.getLastSavedTime(rl.getContext()), "dd/MM/yyyy HH:mm"));
        }
      }
    }
  }

  public void setCategMenuVisibile(final Listing listing) {

    final View menu_categ = rootView.findViewById(R.id.menu_categ);

    if (menu_categ != null) {

      // listingType 2, 3 (video) and 5 (preferred) hide the category bar; any other type shows it,
      // except the piuletti listing.
      switch (listing.listingType) {
        case 2:
        case 3:
        case 5:
          menu_categ.setVisibility(View.GONE);
          break;

        default:
          if (!"piuletti".equals(listing.stringid)) {
            menu_categ.setVisibility(View.VISIBLE);
          } else {
            menu_categ.setVisibility(View.GONE);
          }
          break;
      }
    }
  }

  public void setSelected(final String download_url) {

    final Set<Map.Entry<String, Button>> items = btnCats.entrySet();

    // Keys are compared against the URL in the page-0 form that Utils.getPagedUrl returns.
    final String my_download_url = Utils.getPagedUrl(download_url, 0);

    // Iterate through the set using iterator
    for (final Iterator<Map.Entry<String, Button>> entry = items.iterator(); entry.hasNext();) {
      final Map.Entry<String, Button> pairs = entry.next();

      if (pairs.getKey().equals(my_download_url)) {
        final Button b = pairs.getValue();

        if (!isButtonVisible(b)) {
          // Scrolls so the selected button sits 100 px from the left of the visible strip.
          horizontalScrollView.smoothScrollTo(b.getLeft() - 100, 0);
        }

        // Buttons for estatevip.json keep their own background whether or not they are selected;
        // every other button is reset to the plain background, so only one button shows as
        // selected.
        if (pairs.getKey().contains("estatevip.json")) {
          b.setBackgroundResource(R.drawable.bkg_menu_categ_estatevip);
        } else {
          b.setBackgroundResource(R.drawable.bkg_menu_categ_selected);
        }
      } else {
        if (pairs.getKey().contains("estatevip.json")) {
          pairs.getValue().setBackgroundResource(R.drawable.bkg_menu_categ_estatevip);
        } else {
          pairs.getValue().setBackgroundResource(R.drawable.bkg_menu_categ);
        }
      }
    }
  }

  public static boolean prepareOptionMenu(final Menu menu_obj, final Listing listing) {
    // Enables the whole group first, so an item disabled on an earlier call does not stay
    // disabled.
    menu_obj.setGroupEnabled(R.id.menu_group_all, true);

    switch (listing.listingType) {
      case 3:

        menu_obj.findItem(R.id.menu_search).setTitle(R.string.menu_search_video);
        if (listing.stringid != null) {
          if ("videogallery".equals(listing.stringid)) {
            menu_obj.findItem(R.id.menu_video).setEnabled(false);
          }
        }

        break;

      case 2:

        menu_obj.findItem(R.id.menu_search).setTitle(R.string.menu_search_foto);
        if (listing.stringid != null) {
          if ("fotogallery".equals(listing.stringid)) {
            menu_obj.findItem(R.id.menu_foto).setEnabled(false);
          }
        }

        break;

      default:
        menu_obj.findItem(R.id.menu_search).setTitle(R.string.menu_search_news);
        break;
    }

    return true;

  }

  /**
   * Returns true for every item, including ids with no case here.
   */
  public static boolean menuItemSelected(final MenuItem item, final Activity activity) {
    switch (item.getItemId()) {
      case R.id.menu_home:
        Navigation.goListingHome(activity);
        break;

      case R.id.menu_foto:
        Navigation.goListingFoto(activity);
        break;

      case R.id.menu_letti:
        Navigation.goListingLetti(activity);
        break;
      case R.id.menu_preferiti:
        Navigation.goListingPreferiti(activity);
        break;
      case R.id.menu_video:
        Navigation.goListingVideo(activity);
        break;
      case R.id.menu_search:
        activity.onSearchRequested();
        break;

    }

    return true;
  }

  /**
   * A button counts as visible only if it starts at least 60 px from the left edge of the screen
   * and ends at least 60 px before maxWidth. For example, with maxWidth 720, a 200 px button at x
   * 500 gives 500 + 200 + 60 = 760, which is more than 720, so it is not visible.
   */
  public boolean isButtonVisible(final Button b) {
    final int location[] = new int[2];
    b.getLocationOnScreen(location);
    final int butWidth = location[0] + b.getWidth() + 60;
    return (location[0] >= 60 && butWidth <= maxWidth);
  }
}
