/*
 * Runs the app under Robolectric from a command line and prints what the screen shows. main turns
 * its arguments into system properties and runs this class through JUnitCore. The single test
 * reads those properties back: it logs in a user, starts the session and the WebView, and builds
 * the Activity with the extras. It then steps the main looper for the wait time and prints the
 * visible view tree, each showing dialog and the last toast. The process exits 0 only when the
 * test passed.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.app.FenrovioApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program under Robolectric and prints what the screen shows: the stand-in server
 * in-process, u1 logged in, the Application booted, then MainActivity or the Activity named.
 * <pre>
 * java ... testsupport.RunApp [ActivityClass] [key=value | key:int=1 | key:long=1 | key:byte=1 | key:bool=true ...]
 * </pre>
 * ActivityClass is a full name or the simple name of an Activity in the manifest. Options:
 * -Drunapp.user=u2 (log in another seed user), -Drunapp.wait=3 (seconds to let answers arrive).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    public static void main(String[] args) {
        StringBuilder extras = new StringBuilder();
        String activity = "com.fenrovio.app.MainActivity";
        for (String a : args) {
            // An argument containing "=" is an extra, and any other argument names the activity,
            // so the last such argument wins.
            if (a.contains("=")) extras.append(a).append('\n');
            else activity = a;
        }
        // The choices are passed in system properties because runClasses takes only classes, and
        // extras are joined by newlines to fit in one string.
        System.setProperty("runapp.activity", activity);
        System.setProperty("runapp.extras", extras.toString());
        Result r = JUnitCore.runClasses(RunApp.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.login(System.getProperty("runapp.user", "u1"));
        FenrovioApplication.startSession(app);
        TestEnv.webView();

        // activityClass resolves a simple name against the manifest before the intent gets its
        // component.
        Intent intent = new Intent().setClassName(app, activityClass(app, System.getProperty("runapp.activity")));
        for (String line : System.getProperty("runapp.extras", "").split("\n")) {
            if (!line.isEmpty()) putExtra(intent, line);
        }
        // The class comes from the resolved intent, so a name that is not an Activity fails here
        // with a ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The wait may be fractional: runapp.wait=0.5 gives a 500 ms window.
        long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("runapp.wait", "3")) * 1000);
        // Stepping the main looper every 20 ms lets answers that arrive from network threads and
        // are posted back show up before printing.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        StringBuilder out = new StringBuilder();
        out.append("== ").append(cls.getName()).append(" (").append(intent.getExtras()).append(")")
                .append(activity.isFinishing() ? " finishing" : "").append('\n');
        print(activity.getWindow().getDecorView(), 0, out);
        // getShownDialogs also returns dialogs already dismissed, so only those still showing with
        // a window are printed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                out.append("== dialog\n");
                print(d.getWindow().getDecorView(), 0, out);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private static String activityClass(Application app, String name) throws Exception {
        // Any name with a dot is taken as a full class name, unchecked.
        if (name.contains(".")) return name;
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        for (ActivityInfo a : pi.activities) {
            // Matching on "." plus the name keeps "Main" from matching an activity such as XMain,
            // and the first match in manifest order wins.
            if (a.name.endsWith("." + name)) return a.name;
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /** key=value (String), key:int=, key:long=, key:byte=, key:bool=. */
    private static void putExtra(Intent intent, String line) {
        // Splitting at the first "=" lets a value contain "=" itself; main only passes lines that
        // have one.
        int eq = line.indexOf('=');
        String key = line.substring(0, eq);
        String value = line.substring(eq + 1);
        int colon = key.indexOf(':');
        // For "count:int=3" the key is count and the type int; an unknown type such as "x:float=1"
        // falls to the default and is stored as the string "1" under x.
        String type = colon < 0 ? "string" : key.substring(colon + 1);
        if (colon >= 0) key = key.substring(0, colon);
        switch (type) {
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            case "byte": intent.putExtra(key, Byte.parseByte(value)); break;
            case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            default: intent.putExtra(key, value);
        }
    }

    /** Visible views as an indented tree: class, id name, text or hint. */
    private static void print(View v, int depth, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        // Ids of 0 are skipped like NO_ID.
        if (v.getId() != View.NO_ID && v.getId() != 0) {
            try {
                // Ids created at run time have no resource entry, and the lookup throws for them.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id with no name
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // Newlines in the text are escaped so each view stays on one output line.
            if (text != null && text.length() > 0) line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                line.append(" hint \"").append(((EditText) v).getHint()).append('"');
            }
        }
        boolean group = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0;
        // A group with children but no id or text is not printed and does not indent its children,
        // so unnamed layout wrappers flatten away; a childless group still prints.
        if (line.length() > 0 || !group) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(line).append('\n');
            depth++;
        }
        if (group) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth, out);
        }
    }
}
