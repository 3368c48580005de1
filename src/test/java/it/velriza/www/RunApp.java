package it.velriza.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host here, as the launcher would, and prints the listing
 * screen: mvn test -Dtest=RunApp [-Dredir_categ=ID]. Surefire's default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

  private static Process feedServer = null;

  /** Starts the feed stand-in unless something answers on its port. */
  static void startFeedServer() throws Exception {
    for (int i = 0; i < 50; i++) {
      try (Socket socket = new Socket("127.0.0.1", 8080)) {
        return;
      } catch (final IOException e) {
        if (feedServer == null) {
          feedServer = new ProcessBuilder("python3", "stubs/feed_server.py").redirectErrorStream(true)
              .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
          Runtime.getRuntime().addShutdownHook(new Thread(feedServer::destroy));
        }
        Thread.sleep(100);
      }
    }
  }

  /** Launches the manifest's launcher activity with these extras, and follows it to the listing screen. */
  static ActivityController<ListingActivity> start(final Intent extras) throws Exception {
    final Context context = RuntimeEnvironment.getApplication();
    final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(extras);
    final Class<?> launcher = Class.forName(launch.getComponent().getClassName());
    return follow(Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get());
  }

  /** Opens the listing screen that from started last, and waits for its listing. */
  static ActivityController<ListingActivity> follow(final Activity from) throws Exception {
    return settle(Robolectric.buildActivity(ListingActivity.class, shadowOf(from).getNextStartedActivity()).setup());
  }

  /** Runs the main looper until the listing's last page has come back. */
  static ActivityController<ListingActivity> settle(final ActivityController<ListingActivity> controller) throws Exception {
    for (int i = 0; i < 500 && (controller.get().task != null || !controller.get().finito); i++) {
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    return controller;
  }

  static String text(final Activity activity, final int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void run() throws Exception {
    startFeedServer();
    final String categ = System.getProperty("redir_categ");
    final ListingActivity activity = start(categ == null ? new Intent() : new Intent().putExtra("redir_categ", categ)).get();
    System.out.println(text(activity, R.id.category_label) + "    " + text(activity, R.id.aggiornato_il));
    final ViewGroup buttons = activity.findViewById(R.id.topmenu);
    for (int i = 0; i < buttons.getChildCount(); i++) {
      System.out.print("[" + ((TextView) buttons.getChildAt(i)).getText() + "] ");
    }
    System.out.println();
    for (int i = 0; i < activity.adapter.getCount(); i++) {
      System.out.println(" - " + activity.adapter.getItem(i));
    }
  }
}
