/*
 * Builds its whole screen in code: a path label, a list of entries and an OK button. showDir fills
 * entries with the parent folder (when it is readable) followed by the current folder's visible
 * subfolders and matching files. refreshList turns entries into labels at the same positions, so a
 * click position indexes entries directly. Picking a file either finishes at once (single choice)
 * or toggles its path in selected, and selected holds absolute paths, so the selection survives
 * moving between folders. OK or a single pick ends in finishWithSelection, which reports
 * RESULT_CANCELED when nothing is chosen.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.selector.SelectionConfig;

/**
 * Lets the user pick files by walking the folders of the device storage, as set up by
 * FileSelectorBuilder (SelectionConfig): only files with the configured extensions are listed,
 * one or up to maxCount of them can be chosen. The chosen paths are returned as a string list
 * under "extra_result_selection".
 */
public class FileSelectorActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private SelectionConfig config;
    private File currentDir;
    private final List<File> entries = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView pathView;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The config is a shared singleton, so it must be filled in before this activity starts.
        // The theme is applied before super.onCreate so that it takes effect on the views created
        // below.
        config = SelectionConfig.getInstance();
        if (config.themeRes != 0) {
            setTheme(config.themeRes);
        }
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        // 12dp converted to pixels, e.g. 36 px at density 3.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        pathView.setPadding(pad, pad, pad, pad);
        root.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        // Zero height with weight 1 lets the list take all the space left between the label and
        // the button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithSelection());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClick(position));

        // An empty default path, or one that is not a folder, falls back to the root of external
        // storage.
        File start = TextUtils.isEmpty(config.defaultName) ? null : new File(config.defaultName);
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
        }
        showDir(start);
    }

    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File parent = dir.getParentFile();
        if (parent != null && parent.canRead()) {
            // The parent goes first so it shows as the ".." row at the top. At the filesystem root
            // getParentFile is null, and no such row is added.
            entries.add(parent);
        }
        // listFiles returns null when the folder can't be read, which leaves only the parent row.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort before files, then names compare ignoring case, e.g. Music/, a.txt,
            // B.txt.
            Arrays.sort(files, (a, b) -> {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            });
            for (File file : files) {
                if (!file.isHidden() && (file.isDirectory() || accepts(file))) {
                    entries.add(file);
                }
            }
        }
        refreshList();
    }

    private void refreshList() {
        List<String> labels = new ArrayList<>();
        for (File file : entries) {
            // The parent is matched by equality rather than by position, so the ".." label follows
            // whichever entry is the parent.
            if (file.equals(currentDir.getParentFile())) {
                labels.add("..");
            } else if (file.isDirectory()) {
                labels.add(file.getName() + "/");
            } else {
                // A check mark goes in front of files whose path is already in the selection.
                labels.add((selected.contains(file.getAbsolutePath()) ? "\u2713 " : "") + file.getName());
            }
        }
        adapter.clear();
        adapter.addAll(labels);
        adapter.notifyDataSetChanged();
    }

    private boolean accepts(File file) {
        // When no extensions are configured, every file is listed.
        if (config.extensions == null || config.extensions.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : config.extensions) {
            // Matching ignores case and needs the dot: extension "pdf" accepts Report.PDF but not
            // notpdf.
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private void onEntryClick(int position) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            showDir(file);
            return;
        }
        String path = file.getAbsolutePath();
        if (config.singleChoice) {
            selected.clear();
            selected.add(path);
            finishWithSelection();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < config.maxCount) {
            selected.add(path);
        }
        refreshList();
    }

    private void finishWithSelection() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            // Callers read the paths with getStringArrayListExtra under this key.
            data.putStringArrayListExtra(EXTRA_RESULT_SELECTION, selected);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
