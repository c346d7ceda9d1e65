/*
 * Moves a user's local data from one uid to another when the uid changes. It closes the app
 * database helper, renames the app database "<uid>.db" together with its -journal, -wal and -shm
 * files, copies preference keys prefixed "<oldUid>_" under the new prefix, and deletes the SDK
 * database "wk_<oldUid>.db" rather than moving it. The steps run in that order and each reports
 * its own result, so a failed step does not stop the later ones.
 */
package com.chat.base.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chat.base.WKBaseApplication;
import com.chat.base.utils.WKLogUtils;
import com.xinbida.wukongim.db.WKDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class WKUidMigration {
    private static final String TAG = "WKUidMigration";
    private WKUidMigration() {
    }

    /**
     * Returns true without doing anything when either uid is empty or both are equal, so callers
     * can run it on every uid update. Returns false when there is no context or when at least one
     * step failed.
     */
    public static boolean migrateOnUidChange(String oldUid, String newUid) {
        if (TextUtils.isEmpty(oldUid) || TextUtils.isEmpty(newUid) || oldUid.equals(newUid)) {
            return true;
        }
        Context context = WKBaseApplication.getInstance().getContext();
        if (context == null) {
            WKLogUtils.e("WKUidMigration: context is null, skip uid migration");
            return false;
        }
        boolean ok = true;
        try {
            // Closing the helper first releases the open database before its file is renamed. A
            // failure to close is only logged, and the rename is still attempted.
            WKBaseApplication.getInstance().closeDbHelper();
        } catch (Exception e) {
            WKLogUtils.e("WKUidMigration: closeDbHelper error: " + e.getMessage());
        }

        if (!renameDbFile(context, oldUid + ".db", newUid + ".db")) ok = false;

        if (!migratePrefs(context, oldUid, newUid)) ok = false;

        if (!deleteSdkDb(context, oldUid)) ok = false;

        if (!ok) {
            WKLogUtils.e("WKUidMigration: uid migration partially failed old=" + oldUid + " new=" + newUid);
        }

        return ok;
    }

    private static boolean renameDbFile(Context context, String oldName, String newName) {
        File oldFile = context.getDatabasePath(oldName);
        // A missing old file counts as success. If a database already exists under the new name,
        // the method also returns true and leaves the old file alone, so existing data for the new
        // uid is never overwritten.
        if (oldFile == null || !oldFile.exists()) return true;

        File newFile = context.getDatabasePath(newName);
        if (newFile != null && newFile.exists()) {
            return true;
        }

        if (oldFile.renameTo(newFile)) {
            renameDbSiblings(oldFile, newFile);
            return true;
        }

        // If renameTo fails, the code copies the file and then deletes the original.
        try {
            copyFile(oldFile, newFile);
            renameDbSiblings(oldFile, newFile);
            oldFile.delete();
            return true;
        } catch (IOException e) {
            WKLogUtils.e("WKUidMigration: rename db failed " + oldName + " -> " + newName + ": " + e.getMessage());
            // The partial copy is removed because a leftover target file would make a later call
            // take the early return above and skip the migration for good.
            newFile.delete();
            return false;
        }
    }

    private static void renameDbSiblings(File oldFile, File newFile) {
        if (oldFile == null || newFile == null) return;
        // Sibling files are renamed on a best-effort basis, and their results are ignored.
        String[] suffixes = new String[]{"-journal", "-wal", "-shm"};
        for (String suffix : suffixes) {
            File of = new File(oldFile.getPath() + suffix);
            if (of.exists()) {
                File nf = new File(newFile.getPath() + suffix);
                of.renameTo(nf);
            }
        }
    }

    private static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The sync flushes the copy to disk before the caller deletes the source.
            out.getFD().sync();
        }
    }

    private static boolean migratePrefs(Context context, String oldUid, String newUid) {
        try {
            android.content.SharedPreferences prefs =
                    context.getSharedPreferences("wkSharedPreferences", android.content.Context.MODE_PRIVATE);
            Map<String, ?> all = prefs.getAll();

            String oldPrefix = oldUid + "_";
            String newPrefix = newUid + "_";

            android.content.SharedPreferences.Editor editor = prefs.edit();
            boolean changed = false;
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String k = entry.getKey();
                if (k == null) continue;
                if (!k.startsWith(oldPrefix)) continue;
                // Keys ending in "_sync_version" are not carried over. Example: with old "a1" and
                // new "b2", "a1_draft" becomes "b2_draft", while "a1_x_sync_version" is skipped.
                if (k.endsWith("_sync_version")) continue;
                String newKey = newPrefix + k.substring(oldPrefix.length());
                // A key that already exists under the new prefix keeps its current value. Old keys
                // are never removed.
                if (prefs.contains(newKey)) continue;

                Object v = entry.getValue();
                if (v instanceof String) {
                    editor.putString(newKey, (String) v);
                } else if (v instanceof Long) {
                    editor.putLong(newKey, (Long) v);
                } else if (v instanceof Integer) {
                    editor.putInt(newKey, (Integer) v);
                } else if (v instanceof Boolean) {
                    editor.putBoolean(newKey, (Boolean) v);
                } else if (v instanceof Float) {
                    editor.putFloat(newKey, (Float) v);
                } else {
                    continue;
                }
                changed = true;
            }
            if (changed) {
                // commit writes synchronously, so the copied keys are stored before the method
                // returns true.
                editor.commit();
            }
            return true;
        } catch (Exception e) {
            WKLogUtils.e("WKUidMigration: migrate prefs error: " + e.getMessage());
            return false;
        }
    }

    private static boolean deleteSdkDb(Context context, String oldUid) {
        try {
            File f = context.getDatabasePath("wk_" + oldUid + ".db");
            if (f == null || !f.exists()) return true;

            try {
                // The helper for the old uid is closed so it is not holding the file during
                // deletion. A close error is logged, and the delete still runs.
                WKDBHelper.getInstance(context, oldUid).close();
            } catch (Exception e) {
                WKLogUtils.e("WKUidMigration: close sdk db error: " + e.getMessage());
            }

            // Only deleting the main file decides the result. Sibling deletions are best-effort.
            boolean ok = f.delete();
            String[] suffixes = new String[]{"-journal", "-wal", "-shm"};
            for (String suffix : suffixes) {
                File sf = new File(f.getPath() + suffix);
                if (sf.exists()) {
                    sf.delete();
                }
            }
            if (!ok) {
                WKLogUtils.e("WKUidMigration: delete sdk db failed: " + f.getPath());
                return false;
            }
            return true;
        } catch (Exception e) {
            WKLogUtils.e("WKUidMigration: delete sdk db error: " + e.getMessage());
            return false;
        }
    }
}
