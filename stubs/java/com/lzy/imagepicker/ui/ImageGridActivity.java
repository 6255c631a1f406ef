// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker): lists the image files (jpg, jpeg, png,
// webp) of the public Pictures folder by name, one row each. Tapping a row returns
// RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS = ArrayList<ImageItem> holding that file, and finishes.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final File file : findImages()) {
            TextView row = new TextView(this);
            row.setText(file.getName());
            row.setTextSize(16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(file);
                }
            });
            list.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    /**
     * The library shows every image the MediaStore knows of; this looks in one folder only,
     * without subfolders.
     */
    private File[] findImages() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        ArrayList<File> images = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".webp"))) {
                images.add(file);
            }
        }
        File[] sorted = images.toArray(new File[0]);
        Arrays.sort(sorted);
        return sorted;
    }

    private void pick(File file) {
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
