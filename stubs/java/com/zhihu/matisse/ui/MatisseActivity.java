// Part of the zhihu Matisse stand-in (not served): instead of Matisse's own gallery grid it opens the
// system document picker for the chosen media types, drops items refused by the filters, keeps at
// most maxSelectable, and returns the Uris in "extra_result_selection".
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.SelectionSpec;

import java.util.ArrayList;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        SelectionSpec spec = SelectionSpec.getInstance();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        ArrayList<String> types = new ArrayList<>();
        if (spec.mimeTypes != null) {
            for (MimeType type : spec.mimeTypes) types.add(type.getMimeTypeName());
        }
        if (types.size() == 1) {
            pick.setType(types.get(0));
        } else {
            pick.setType("*/*");
            if (!types.isEmpty()) pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) picked.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        SelectionSpec spec = SelectionSpec.getInstance();
        ArrayList<Uri> accepted = new ArrayList<>();
        for (Uri uri : picked) {
            // Picks beyond maxSelectable are dropped after the system picker returns, whereas
            // Matisse's own grid refuses to check more items in the first place.
            if (accepted.size() >= spec.maxSelectable) break;
            String refusal = null;
            for (Filter filter : spec.filters) {
                refusal = filter.filter(this, uri);
                if (refusal != null) break;
            }
            if (refusal != null) {
                Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
            } else {
                accepted.add(uri);
            }
        }
        // Only the Uri list is returned, whereas Matisse also puts the picked file paths and the
        // original-size flag into the result.
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, accepted);
        setResult(RESULT_OK, result);
        finish();
    }
}
