package com.evredex.jzmnqwc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (mvn -B -q test -Pstart): Robolectric hosts the app. This does the host's part only:
 * the game server's stand-in runs and the app points at it (AppTestBase), MainActivity is built,
 * the permission is granted as the system dialog would, the loopers run, and what the screen shows
 * is printed.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() {
        launch(true);
        // Start-up is done once login shows or the game has started, and either one ends the wait.
        waitFor(() -> activity.findViewById(R.id.loginView).getVisibility() == View.VISIBLE || activity.isStartGame);
        System.out.println("The screen shows:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // NO_ID has no resource entry, so asking for its name would throw.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
