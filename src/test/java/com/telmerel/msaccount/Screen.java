/*
 * Keeps a stack of Robolectric activity controllers whose top is the current screen. Each action
 * ends in settle, which runs the main looper until AsyncTasks fall quiet and then follows any
 * activity the app started or finished by pushing or popping the stack. find, text and png look at
 * the showing dialog before the activity window, and type needs a dialog to be showing.
 */
package com.telmerel.msaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's hands on the app under Robolectric: finds views by the text they show, taps them,
 * and reads the screen back as text. Activities that the app starts are brought up and closed
 * with their lifecycle, as the system would.
 */
public class Screen {
    /**
     * The top entry is the activity shown; lower entries are paused and stopped, waiting to be
     * restarted when the top finishes.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    public Screen() {
        // setup runs create, start and resume; settle then lets the fragment's background loading
        // finish before the first check.
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
    }

    public Activity activity() {
        return activities.peek().get();
    }

    /** Runs the main looper, 50 ms of its clock at a time, until no AsyncTask has been busy for a while. */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops after 6 quiet rounds in a row, about 300 ms of looper clock, or after 400 rounds
        // at most; any busy round resets quiet to 0.
        for (int quiet = 0, i = 0; quiet < 6 && i < 400; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives pool threads wall time to run, since idleFor only advances
                // the looper's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        // Only one started intent is taken per pass, but settle recurses, so a chain of started
        // activities is followed to its end.
        Intent intent = shadowOf(activity()).getNextStartedActivity();
        if (intent != null) {
            // The old top is paused and stopped but not destroyed, as with a real activity behind
            // a new one.
            activities.peek().pause().stop();
            activities.push(Robolectric.buildActivity(classOf(intent), intent).setup());
            settle();
        } else if (activity().isFinishing() && activities.size() > 1) {
            activities.pop().pause().stop().destroy();
            activities.peek().restart().resume();
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents work: an intent without a component makes getComponent return
            // null and this line throw.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dismissed dialog, so only one still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view that shows this text (or hint), in the dialog on top first. */
    public View find(String text) {
        // Searching the dialog first means that text shown both in the dialog and behind it
        // resolves to the dialog's view.
        View found = dialog() == null ? null : find(dialog().getWindow().getDecorView(), text);
        return found != null ? found : find(activity().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Hidden views and the whole navigation drawer are skipped, so drawer items can be picked
        // only through drawer().
        if (!view.isShown() || view instanceof NavigationView) {
            return null;
        }
        // A TextView matches on its exact text, or on its hint while its text is empty; an empty
        // field with hint "Name" matches "Name".
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View found(String text) {
        View view = find(text);
        if (view == null) {
            // The failure message carries the full screen dump, to show what was visible instead.
            throw new AssertionError("No \"" + text + "\" on the screen:\n" + text());
        }
        return view;
    }

    /** Taps the view showing this text: a list row, or the nearest view that takes clicks. */
    public Screen click(String text) {
        View view = found(text);
        // Walks up from the matched view. An ancestor that sits directly in an AdapterView gets an
        // item click at its position; otherwise the first ancestor with a click listener, or a
        // CompoundButton, is clicked. If neither is found nothing is clicked, but settle still
        // runs.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners() || v instanceof CompoundButton) {
                v.performClick();
                break;
            }
        }
        settle();
        return this;
    }

    /** Long-presses the list row showing this text. */
    public Screen longClick(String text) {
        View row = found(text);
        // The matched view must be a direct child of the list, as a simple_list_item_1 row is;
        // otherwise the cast fails.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // Calls the listener directly with the position also used as the id, so the list must have
        // a long-click listener set.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        settle();
        return this;
    }

    /** Types into the text field of the dialog on top. */
    public Screen type(String text) {
        ((EditText) findEditText(dialog().getWindow().getDecorView())).setText(text);
        return this;
    }

    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        // Depth first; the first EditText found in the dialog is the one typed into.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the drawer item with this title. */
    public Screen drawer(String title) {
        return menu(((NavigationView) activity().findViewById(R.id.navigation_view)).getMenu(), title);
    }

    /** Picks the toolbar's options menu item with this title. */
    public Screen option(String title) {
        return menu(((Toolbar) activity().findViewById(R.id.toolbar)).getMenu(), title);
    }

    private Screen menu(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // An item is picked only when visible; when a submenu holds the title, the search
            // recurses into that submenu, where visibility is checked again.
            if (title.equals(String.valueOf(menu.getItem(i).getTitle())) && menu.getItem(i).isVisible()) {
                // Dispatches the item as if it were tapped, then settles so any fragment change
                // and its loading finish.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle();
                return this;
            }
            if (menu.getItem(i).hasSubMenu()) {
                for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) {
                    if (title.equals(String.valueOf(menu.getItem(i).getSubMenu().getItem(j).getTitle()))) {
                        return menu(menu.getItem(i).getSubMenu(), title);
                    }
                }
            }
        }
        // Reached when no visible item at this level or in a matching submenu has the title.
        throw new AssertionError("No menu item " + title);
    }

    public Screen back() {
        // Lets the activity handle back; settle then pops the stack if that finished a started
        // activity.
        activity().onBackPressed();
        settle();
        return this;
    }

    /** What the screen shows, a line per view: [button], (x) checked, <field>, [圖] a loaded picture. */
    public String text() {
        StringBuilder out = new StringBuilder();
        DrawerLayout drawer = activity().findViewById(R.id.navigation_drawer);
        // Drawer items are listed only while the drawer is open on its start edge.
        dump(activity().getWindow().getDecorView(), drawer != null && drawer.isDrawerOpen(android.view.Gravity.START), out);
        if (dialog() != null) {
            out.append("-- dialog --\n");
            dump(dialog().getWindow().getDecorView(), false, out);
        }
        return out.toString();
    }

    private static void dump(View view, boolean drawerOpen, StringBuilder out) {
        // Hidden views are left out, and so is a closed drawer together with all of its children.
        if (!view.isShown() || view instanceof NavigationView && !drawerOpen) {
            return;
        }
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    out.append("drawer: ").append(menu.getItem(i).getTitle()).append('\n');
                }
            }
        } else if (view instanceof CompoundButton) {
            // The order of checks matters: CompoundButton comes before Button, and EditText before
            // the plain TextView cases, because each of these is also a TextView.
            out.append(((CompoundButton) view).isChecked() ? "(x) " : "( ) ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof EditText) {
            out.append('<').append(((TextView) view).getText()).append(">\n");
        } else if (view instanceof android.widget.Button) {
            out.append('[').append(((TextView) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append(((TextView) view).getHint()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            out.append("[圖]\n");
        } else if (view instanceof ProgressBar) {
            out.append("(讀取中)\n");
        }
        // Children are dumped after their parent, in child order, so lines follow the view tree
        // from top to bottom.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), drawerOpen, out);
        }
    }

    /** Saves the screen, with a dialog on top drawn over it, as a PNG. */
    public void png(String file) throws IOException {
        View root = activity().getWindow().getDecorView();
        // Uses the decor view's laid-out size; a window not yet laid out has width 0, and
        // createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            // Centres the dialog by shifting the canvas by half the size difference; a 1080x1920
            // screen with a 900x600 dialog shifts by 90 and 660.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
