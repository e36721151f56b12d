/*
 * Launches one activity under Robolectric with a paused looper and native graphics, chosen and fed
 * by show.* system properties, and reports what it shows. show builds the intent and can store
 * sign-in details first. It lets the looper run for about 5 s, prints the title and any activity
 * launched, walks the content view with dump and writes the decor view as a PNG. dump prints the
 * view tree, texts gathers a row's visible text, and safeName names a view by its resource entry.
 */
package com.ac.reader.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.ac.reader.ApacheHttpRunner;
import com.ac.reader.activity.CafeLauncher;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Not a test (name does not match surefire's patterns): a Robolectric "screen" that starts the
 * activity named by -Dshow.activity, prints what is on it and writes a PNG of it under target/.
 * Run through {@link Show#main}.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShowScreen {
  @Test
  public void show() throws Exception {
    // Defaults to SourceListActivity when no activity is named. An unknown class name fails with
    // ClassNotFoundException.
    String name = System.getProperty("show.activity", "com.ac.reader.activity.SourceListActivity");
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    Intent intent = new Intent();
    String url = System.getProperty("show.url");
    // CafeLauncher gets the url as VIEW data, like a link opened from outside. Other screens get
    // it as both the url extra and the image extra.
    if (url != null && cls == CafeLauncher.class) {
      intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    } else if (url != null) {
      intent.putExtra("url", url).putExtra("image", url); // "image": TopicImageViewActivity
    }
    if (System.getProperty("show.title") != null) {
      intent.putExtra("title", System.getProperty("show.title"));
    }
    // Stores the credentials and sets up the HTTP client before the activity is built, so its
    // first load already runs signed in.
    if (System.getProperty("show.user") != null) { // signed in as the member screen does it
      android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
      com.ac.reader.util.CommonUtils.setPantipUserPreference(context, System.getProperty("show.user"));
      com.ac.reader.util.CommonUtils.setPantipPasswdPreference(context, System.getProperty("show.password"));
      com.ac.reader.util.Pantip3gUtils.initHttpClient(context, true);
    }
    try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
      // 50 turns of 100 ms give background loads about 5 s, and idling the paused main looper
      // delivers their results to the views.
      for (int i = 0; i < 50; i++) { // let background loads finish
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      Activity a = c.get();
      // Reports any screen the activity launched on start, by class name, or by action for an
      // intent without a component.
      Intent next = shadowOf(a).getNextStartedActivity();
      System.out.println("=== " + cls.getSimpleName() + " title=\"" + a.getTitle() + "\"");
      if (next != null) {
        System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()) + " " + next.getExtras());
      }
      dump(a.findViewById(android.R.id.content), "");
      View root = a.getWindow().getDecorView();
      // createBitmap rejects a zero width or height, so a view that has not been laid out still
      // gets a 1 × 1 image.
      android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(
          Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
      root.draw(new android.graphics.Canvas(bmp));
      java.io.File f = new java.io.File(System.getProperty("show.png", "target/show-" + cls.getSimpleName() + ".png"));
      // A bare file name has no parent, so directories are made only when the path has one.
      if (f.getParentFile() != null) f.getParentFile().mkdirs();
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("png: " + f + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }
  }

  private static void dump(View v, String indent) {
    // GONE views take no space and are left out; the null check covers a missing content view.
    if (v == null || v.getVisibility() == View.GONE) {
      return;
    }
    String id = v.getId() == View.NO_ID ? "" : "#" + safeName(v);
    // Adapter views print every adapter row built through getView, off-screen rows included, then
    // return without walking their child views.
    if (v instanceof AdapterView) {
      AdapterView<?> av = (AdapterView<?>) v;
      int n = av.getAdapter() == null ? 0 : av.getAdapter().getCount();
      System.out.println(indent + v.getClass().getSimpleName() + id + " rows=" + n);
      for (int i = 0; i < n; i++) {
        List<String> texts = new ArrayList<>();
        texts(av.getAdapter().getView(i, null, (ViewGroup) av), texts);
        System.out.println(indent + "  [" + i + "] " + String.join(" | ", texts));
      }
      return;
    }
    if (v instanceof TextView) {
      System.out.println(indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
    } else {
      System.out.println(indent + v.getClass().getSimpleName() + id);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }

  private static void texts(View v, List<String> out) {
    if (v.getVisibility() == View.GONE) {
      return;
    }
    // Empty texts are skipped and line breaks become spaces, so each row prints on one line with
    // its fields joined by |.
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.add(((TextView) v).getText().toString().replace('\n', ' '));
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        texts(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }

  private static String safeName(View v) {
    try {
      // For an id with no resource entry, getResourceEntryName throws Resources.NotFoundException,
      // a RuntimeException. The id is then shown in lowercase hex without a prefix.
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return Integer.toHexString(v.getId());
    }
  }
}
