package com.ac.reader.dev;

import com.ac.reader.stub.ForumServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the stand-in server, then the Robolectric "screen" {@link ShowScreen} outside
 * surefire. -Dshow.activity=, -Dshow.url=, -Dshow.title= choose the screen and its extras.
 */
public final class Show {
  public static void main(String[] args) throws Exception {
    if (args.length > 0) {
      System.setProperty("show.activity", args[0]);
    }
    ForumServer server = ForumServer.start();
    System.out.println("stub server: " + server.url());
    Result r = new JUnitCore().run(ShowScreen.class);
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTestHeader() + ": " + f.getTrace());
    }
    System.out.println("show: " + (r.wasSuccessful() ? "ok" : "FAILED") + " in " + r.getRunTime() + " ms");
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
