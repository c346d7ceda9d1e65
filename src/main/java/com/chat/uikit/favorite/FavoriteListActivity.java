/*
 * Shows the user's favorites in a list that is reloaded from FavoriteModel on every resume, taking
 * the first page of up to 50 entries. Tapping a row either opens the source chat or, for a file
 * favorite, downloads and opens the file. The row's delete action removes the favorite on the
 * server first and then from the adapter. Downloads go to the app's external Downloads folder and
 * are cached by sanitized file name. Each download is written to a temporary file, renamed into
 * place and opened through FileProvider. The OkHttp callbacks run off the main thread, so every UI
 * step is posted back through a main-looper Handler.
 */
package com.chat.uikit.favorite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChatViewMenu;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.favorite.adapter.FavoriteAdapter;
import com.chat.uikit.favorite.entity.Favorite;
import com.chat.uikit.favorite.service.FavoriteModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FavoriteListActivity extends WKBaseActivity<ActCommonListLayoutBinding> {
    /**
     * Created in initView; the load and delete callbacks assume it already exists.
     */
    private FavoriteAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.favorite);
    }

    @Override
    protected void initView() {
        adapter = new FavoriteAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // Rows whose item is null are ignored. The delete action receives the favorite together
        // with its row position.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Favorite favorite = (Favorite) adapter1.getItem(position);
            if (favorite == null) return;
            onFavoriteClick(favorite);
        });
        adapter.setOnFavoriteActionListener((favorite, position) -> deleteFavorite(favorite, position));
    }

    @Override
    protected void onResume() {
        // Reloading here means returning from a chat or a viewer shows the current server state.
        super.onResume();
        loadFavorites();
    }

    private void loadFavorites() {
        // Page 1 with size 50; setList replaces the whole list. A null or empty result shows the
        // empty-state text.
        FavoriteModel.getInstance().getFavorites(1, 50, new IRequestResultListener<List<Favorite>>() {
            @Override
            public void onSuccess(List<Favorite> data) {
                adapter.setList(data);
                if (data == null || data.isEmpty()) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(R.string.no_favorites);
                } else {
                    wkVBinding.nodataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the current list stays as it was and only the server message is
                // shown.
                showToast(msg);
            }
        });
    }

    private void deleteFavorite(Favorite favorite, int position) {
        // A favorite without an ID never reaches the server.
        if (TextUtils.isEmpty(favorite.favorite_id)) return;

        FavoriteModel.getInstance().deleteFavorite(favorite.favorite_id, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                // Removes the row that currently holds this favorite, if it is still listed.
                List<Favorite> items = adapter.getData();
                for (int i = 0; i < items.size(); i++) {
                    if (favorite.favorite_id.equals(items.get(i).favorite_id)) {
                        adapter.removeAt(i);
                        break;
                    }
                }
                WKToastUtils.getInstance().showToastNormal(getString(R.string.favorite_delete_success));
                // Once the last row is removed, the empty-state text appears without another
                // reload.
                if (adapter.getItemCount() == 0) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(R.string.no_favorites);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void onFavoriteClick(Favorite favorite) {
        // A favorite with neither a file URL nor a file name is treated as a chat link. Otherwise
        // it takes the file path, so a name without a URL ends in the file_open_failed toast.
        if (TextUtils.isEmpty(favorite.file_url) && TextUtils.isEmpty(favorite.file_name)) {
            if (TextUtils.isEmpty(favorite.channel_id)) {
                WKToastUtils.getInstance().showToastFail(getString(R.string.favorite_open_failed));
                return;
            }
            // The channel type is narrowed to a byte for ChatViewMenu.
            EndpointManager.getInstance().invoke("chat_show_chat_view",
                    new ChatViewMenu(this, favorite.channel_id, (byte) favorite.channel_type, 0, false));
            return;
        }
        openFileFavorite(favorite);
    }

    private void openFileFavorite(Favorite favorite) {
        String urlStr = favorite.file_url;
        if (TextUtils.isEmpty(urlStr)) {
            WKToastUtils.getInstance().showToastFail(getString(R.string.file_open_failed));
            return;
        }
        // If sanitizing leaves an empty name, a fixed default name is used so the target path is
        // never the directory itself.
        String fileName = safeFileName(favorite.file_name);
        if (fileName.isEmpty()) fileName = "favorite_file";

        // getExternalFilesDir returns null when shared storage is unavailable; the download is
        // then abandoned.
        File dirFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dirFile == null) {
            WKToastUtils.getInstance().showToastFail(getString(R.string.file_download_failed));
            return;
        }
        File file = new File(dirFile, fileName);
        // The cache is keyed only by file name: any non-empty file already there is opened without
        // downloading.
        if (file.exists() && file.length() > 0) {
            openFile(file);
            return;
        }

        WKToastUtils.getInstance().showToastNormal(getString(R.string.file_status_downloading, fileName));

        // Posting through this handler moves the toast and open calls from OkHttp's background
        // thread onto the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlStr).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> WKToastUtils.getInstance().showToastFail(getString(R.string.file_download_failed)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body is reported as a download failure after the
                // response is released.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    handler.post(() -> WKToastUtils.getInstance().showToastFail(getString(R.string.file_download_failed)));
                    return;
                }
                File tmp = null;
                try {
                    // The temp file is created in the same folder, so the final name only appears
                    // through the rename once all bytes are written. The size check above
                    // therefore never finds a half-written file.
                    tmp = File.createTempFile("download_", ".part", dirFile);
                    InputStream is = response.body().byteStream();
                    try (FileOutputStream fos = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, read);
                        }
                    }
                    // A failed rename is raised as an error so it goes through the same cleanup
                    // and toast as a stream failure.
                    if (!tmp.renameTo(file)) throw new IOException("rename failed");
                    handler.post(() -> openFile(file));
                } catch (Exception e) {
                    // Drop the partial file so it is not reused as a cached download
                    if (tmp != null) tmp.delete();
                    handler.post(() -> WKToastUtils.getInstance().showToastFail(getString(R.string.file_download_failed)));
                } finally {
                    // Closes the response on success as well as on error, releasing the
                    // connection.
                    response.close();
                }
            }
        });
    }

    private void openFile(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            String extension = "";
            String name = file.getName();
            int i = name.lastIndexOf('.');
            if (i >= 0) {
                extension = name.substring(i + 1).toLowerCase();
            }
            String mimeType = extension.isEmpty() ? "*/*" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) mimeType = "*/*";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // The read grant lets the external viewer open the content URI without storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WKToastUtils.getInstance().showToastFail(getString(R.string.file_no_viewer));
        } catch (Exception e) {
            WKToastUtils.getInstance().showToastFail(getString(R.string.file_open_failed));
        }
    }

    /**
     * Slashes and backslashes become underscores, so "a/b\c.txt" becomes "a_b_c.txt", a single
     * name in the downloads folder.
     */
    private static String safeFileName(String fileName) {
        if (fileName == null || fileName.isEmpty()) return "";
        return fileName.replace("/", "_").replace("\\", "_");
    }
}
