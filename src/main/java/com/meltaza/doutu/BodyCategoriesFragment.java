/*
 * Builds a grid of the pictures in one asset folder and hands a tapped picture's asset path to
 * ensureEditActivity().selectedStickerItem. The folder path comes from the arguments that
 * newInstance sets. onCreateView lists the folder's file names once. The adapter opens and decodes
 * a name each time its cell is bound. The click listener joins the folder and that same name into
 * the path it passes on.
 */
package com.meltaza.doutu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * One page of bodies: the pictures of one folder under assets/bodies. A tap hands the picture's asset
 * path to MainActivity.
 */
public class BodyCategoriesFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the folder and onCreateView reads it back.
     */
    private static final String ARG_FOLDER = "folder";

    /**
     * The folder travels in the arguments bundle rather than a field, so it is still there when
     * Android recreates the fragment.
     */
    public static BodyCategoriesFragment newInstance(String folder) {
        BodyCategoriesFragment fragment = new BodyCategoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String folder = getArguments().getString(ARG_FOLDER);
        String[] names;
        try {
            // AssetManager.list gives the names of the folder's own entries, not full paths, so
            // each name is joined with the folder later. A failed listing gives an empty grid
            // instead of stopping the view.
            names = getContext().getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
            names = new String[0];
        }

        GridView grid = (GridView) inflater.inflate(R.layout.fragment_body_categories, container, false);
        // The resource id 0 is not used here, because getView is overridden and builds its own
        // ImageViews. The adapter only supplies the names.
        grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, names) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The cast of a recycled cell holds because this adapter only returns ImageViews.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setAdjustViewBounds(true);
                // Opens folder plus separator plus name, for example bodies/img1/a1.png. A read
                // failure is logged and the cell is returned without a new drawable.
                try (InputStream is = getContext().getAssets().open(folder + File.separator + getItem(position))) {
                    image.setImageDrawable(Drawable.createFromStream(is, null));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is the same file name the adapter drew, so the
                // path passed on matches the picture in the cell.
                ensureEditActivity().selectedStickerItem(folder + File.separator + parent.getItemAtPosition(position));
            }
        });
        return grid;
    }
}
