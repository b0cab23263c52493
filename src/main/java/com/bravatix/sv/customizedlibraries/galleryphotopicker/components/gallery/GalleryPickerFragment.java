/*
 * Shows the device's images in a grid with a large zoomable preview above it, and lets the user
 * filter the grid by image directory through a spinner list owned by the hosting
 * PhotoPickerActivity. initialize() checks storage permissions, rebuilds the grid and the spinner
 * rows, previews the first image and attaches the grid's item-click handler. A tap on a spinner
 * row reloads the grid for that directory, and a tap on a grid cell moves the selection and calls
 * displayPreview(). The fragment keeps the current file, the selected grid position and the
 * preview's scale in fields shared across these calls.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.components.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.unit.UnitConvertor;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.GalleryGridViewLayout.GalleryGridViewLayout;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.PhotoPickerActivity;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GalleryPickerFragment extends Fragment {
    public static GalleryPickerFragment newInstance() {
        return new GalleryPickerFragment();
    }
    public GalleryGridViewLayout galleryGridViewLayout;
    public Activity baseActivity;
    CoordinatorLayout baseCoordinatorLayout;
    LinearLayout shutterLayout;
    Uri previewUri;
    public PhotoView mPreview;
    ImageView line5_logo;
    /**
     * Directory names from the grid layout; row i of the spinner (i ≥ 1) shows entry i-1, because
     * row 0 is the "all images" entry.
     */
    ArrayList<String> directoryList = new ArrayList<>();
    AppBarLayout mAppBarContainer;
    FrameLayout scrollableLayout;
    DisplayMetrics mDisplay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public PhotoPickerActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photopicker_gallery_picker_view, container, false);
        galleryGridViewLayout = view.findViewById(R.id.galleryGridViewLayout);
        shutterLayout = view.findViewById(R.id.shutterLayout);
        mPreview = view.findViewById(R.id.mPreview);
        line5_logo = view.findViewById(R.id.line5_logo);
        mAppBarContainer = view.findViewById(R.id.mAppBarContainer);
        scrollableLayout = view.findViewById(R.id.scrollableLayout);
        baseCoordinatorLayout = view.findViewById(R.id.baseCoordinatorLayout);
        baseActivity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a PhotoPickerActivity, otherwise this cast throws; initialize() reads
        // the spinner views and goToNextLayout from it.
        mainActivity = (PhotoPickerActivity) getActivity();
        initialize();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialize() runs here as well as in onActivityCreated, so on first display the grid and
        // spinner are built twice, and they are rebuilt on every return to the screen.
        initialize();
    }

    public File targetFile;
    /**
     * Index in galleryGridViewLayout.mFiles of the cell shown as selected; onItemClick deselects
     * it before moving the selection, so it must point into the current list.
     */
    public int preSelectedImagePosition;
    public File fileToUpload;
    /**
     * Animation is turned off so the preview image appears at once instead of fading in.
     */
    RequestOptions requestOptions = new RequestOptions().dontAnimate();
    /**
     * Any failure while reading the first item, such as an empty list after a directory change,
     * hides the "next" control so the user can't continue with no image chosen.
     */
    public void displayFirst() {
        try {
            targetFile = galleryGridViewLayout.mFiles.get(0).getFile();
            displayPreview(targetFile);
            preSelectedImagePosition = 0;
            mainActivity.goToNextLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LOG.e(e);
            mainActivity.goToNextLayout.setVisibility(View.GONE);
        }
    }

    public void initialize() {
        // Check for Storage Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, if either read or write storage permission is missing the host
            // activity is finished and no views are touched.
            if (!(baseActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && baseActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                if (!mainActivity.isFinishing())
                    mainActivity.finish();
                return;
            }
        }

        mPreview.setMaximumScale(4.0f); //setting max zoomlevel
        mPreview.setMediumScale(3.5f); //setting centerCrop zoomlevel

        // Initialize Spinner
        SRMapper.instance.set(mainActivity.spinnerText, R.string.STAB0328);

        // The same arguments are used when the "all" spinner row is tapped, so the first build and
        // that row show the same grid.
        galleryGridViewLayout.initView(0, 4, "ALL", 24);
        galleryGridViewLayout.addMargin(2); //recyclerView item spacing 2

        mDisplay = getActivity().getResources().getDisplayMetrics();

        // Fetching all Image Directories
        if (null == directoryList) {directoryList = new ArrayList<>(); }
        directoryList.clear();
        // The list is replaced rather than refilled, so the clear() above only empties the
        // previous list object.
        directoryList = galleryGridViewLayout.getAllDirectories();

        // Setting the spinner contents
        mainActivity.spinnerItemList.removeAllViews();
        // Runs size()+1 times: with 3 directories it adds 4 rows, row 0 for all images and rows 1
        // to 3 for the directories.
        for (int i=0; i<directoryList.size()+1; i++) {
            final int index = i;
            final AutoSetText spinnerItemAutoSetText = new AutoSetText(getContext());
            spinnerItemAutoSetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            spinnerItemAutoSetText.setTextColor(Color.parseColor("#242424"));
            spinnerItemAutoSetText.setMaxLines(1);
            spinnerItemAutoSetText.setMaxWidth(UnitConvertor.DpToPx(180f, getContext()));
            spinnerItemAutoSetText.setEllipsize(TextUtils.TruncateAt.END);
            spinnerItemAutoSetText.setPadding(UnitConvertor.DpToPx(16.5f, getContext()), UnitConvertor.DpToPx(16.5f, getContext()), UnitConvertor.DpToPx(16.5f, getContext()), UnitConvertor.DpToPx(16.5f, getContext()));
            // The tag holds the row index so the click handler can tell the "all" row (0) from a
            // directory row.
            spinnerItemAutoSetText.setTag(index);
            if (i == 0) {
                SRMapper.instance.set(spinnerItemAutoSetText, R.string.STAB0328);
                spinnerItemAutoSetText.setTextColor(Color.parseColor("#606569"));
                mainActivity.spinnerItemList.addView(spinnerItemAutoSetText);
            } else {
                spinnerItemAutoSetText.setText(directoryList.get(index-1));
                mainActivity.spinnerItemList.addView(spinnerItemAutoSetText);
            }
            spinnerItemAutoSetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row goes back to the normal color first, so only the tapped row keeps
                    // the selected color.
                    for (int i=0; i<mainActivity.spinnerItemList.getChildCount(); i++) {
                        ((AutoSetText)mainActivity.spinnerItemList.getChildAt(i)).setTextColor(Color.parseColor("#242424"));
                    }
                    mainActivity.spinnerText.setText(spinnerItemAutoSetText.getText().toString());
                    spinnerItemAutoSetText.setTextColor(Color.parseColor("#606569"));

                    //deactivate spinner view
                    mainActivity.spinnerItemList.setVisibility(View.GONE);

                    //initializing list of all photos
                    if((int)spinnerItemAutoSetText.getTag() == 0) {
                        // Default all Image Directories
                        mAppBarContainer.setExpanded(true, true);
                        // Tag 0 reloads all images; any other tag passes the row's text as the
                        // directory name to initView.
                        galleryGridViewLayout.initView(0, 4, "ALL", 24);
                        galleryGridViewLayout.addMargin(2);
                    } else {
                        //Directory-specific image initialization
                        mAppBarContainer.setExpanded(true, true);
                        galleryGridViewLayout.initView(0, 4, spinnerItemAutoSetText.getText().toString(), 24);
                        galleryGridViewLayout.addMargin(2);
                    }
                    // The grid now holds a different list, so the preview and the selected
                    // position are reset to its first item.
                    displayFirst();
                    settingRecyclerViewItemClickListener();
                }
            });
        }

        //allow only screen click of image list layout
        baseCoordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            // Returning true marks touches that reach the coordinator itself as handled, so they
            // don't pass to views behind it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The first image of the freshly built grid is previewed before any tap.
        displayFirst();
        settingRecyclerViewItemClickListener();
    }

    /**
     * Adds a touch listener to the grid's RecyclerView; a tap previews that file and moves the
     * dimmed selection from the old cell to the new one.
     */
    public void settingRecyclerViewItemClickListener() {
        // Performed with the loaded recyclerView item
        galleryGridViewLayout.galleryGridRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
            galleryGridViewLayout.galleryGridRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, final int position) {
                try {
                    targetFile = galleryGridViewLayout.mFiles.get(position).file;
                    //After getting data for the selected item, update the preview
                    displayPreview(targetFile);
                    //current recyclerView setAlpha
                    galleryGridViewLayout.mFiles.get(preSelectedImagePosition).setSelected(false);
                    galleryGridViewLayout.mFiles.get(position).setSelected(true);
                    // Both positions are notified so the adapter rebinds each cell and applies the
                    // new alpha to old and new selection.
                    galleryGridViewLayout.mGalleryAdapter.notifyItemChanged(preSelectedImagePosition);
                    galleryGridViewLayout.mGalleryAdapter.notifyItemChanged(position);
                    // Stored only after the rebinds, so a failure above leaves the previous
                    // selection in place.
                    preSelectedImagePosition = position;
                    mAppBarContainer.setExpanded(true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e(e);
                }
            }

            public void onLongItemClick(View view, int position) {
                //hook method when view is long clicked
            }
        }));
    }

    float previewScale;
    Bitmap previewBitmap;
    /**
     * Shows the shutter, sets the preview's minimum zoom from the image's aspect ratio, then loads
     * the full image through Glide and hides the shutter once it is ready.
     */
    private void displayPreview(File fileToUpload) { //before the preview is updated, the shutter works
        shutterLayout.setVisibility(View.VISIBLE);
        try {
            // If the file has no content URI the preview is cleared and no load starts.
            previewUri = GalleryGridViewLayout.getImageContentUriFromFile(this.getContext(), fileToUpload);
        } catch (Exception e) {
            mPreview.setImageDrawable(null);
            return;
        }
        try {
            // Decoding at 1/16 of each side keeps the aspect ratio, which is all that is needed
            // here, while using little memory.
            tmpDownSizeOptions.inSampleSize = 16;
            previewBitmap = BitmapFactory.decodeFile(fileToUpload.getPath(), tmpDownSizeOptions);
            // previewScale is the long side over the short side, so always ≥ 1; a 400×300 sample
            // gives 1.333.
            if (previewBitmap.getWidth() > previewBitmap.getHeight()) {
                previewScale = (float)previewBitmap.getWidth()/previewBitmap.getHeight();
            } else {
                previewScale = (float)previewBitmap.getHeight()/previewBitmap.getWidth();
            }
            // The minimum scale must stay below the medium scale of 3.5: a ratio of 1.333 is used
            // as is, but a 1000×200 image (ratio 5.0) gets 3.49.
            if (mPreview.getMediumScale() > previewScale) {
                mPreview.setMinimumScale(previewScale);
            } else {
                mPreview.setMinimumScale(mPreview.getMediumScale()-0.01f);
            }
            // The sampled bitmap was only measured, so it is recycled before the full load starts.
            previewBitmap.recycle();
            // Glide loads the content URI rather than the File.
            Glide.with(mainActivity).load(previewUri).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure and its target as usual.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // everything worked out, hide the shutter and allow the image to be set to the imageview
                    // make sure all this is run on the main/UI thread
                    mPreview.post(new Runnable() {
                        public void run() {
                            // The preview opens zoomed to previewScale, which equals the minimum
                            // scale whenever the ratio is below 3.5.
                            mPreview.setScale(previewScale);
                            shutterLayout.setVisibility(View.GONE);
                        }
                    });
                    return false;
                }
            }).apply(requestOptions).into(mPreview);
            // Keeps the logo view drawn above the preview after the new image is set.
            line5_logo.bringToFront();
            // The field is updated only once a load has started, so a failed decode keeps the
            // previously chosen file.
            this.fileToUpload = fileToUpload;
        } catch (Exception e) {
            LOG.e(e);
        }
    }


    /**
     * Shared by every displayPreview call; inSampleSize is set again before each decode.
     */
    BitmapFactory.Options tmpDownSizeOptions = new BitmapFactory.Options();
}
