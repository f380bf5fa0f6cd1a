/*
 * Lets the user browse images from the device's media store folder by folder and pick several of
 * them. On creation it reads limits from the intent and starts a loader for all images. The loader
 * callback fills the grid adapter and, on its first run only, groups images by parent directory
 * into the folder list. Tapping a folder switches from the list to the grid, sizes the grid
 * columns after layout and loads that folder's images. Selected paths live in the static
 * selectedPaths, and onResume re-reads them along with ImageDetailsActivity.finishRequested.
 */
package me.nereo.multi_image_selector.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.adapter.FolderAdapter;
import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Folder;
import me.nereo.multi_image_selector.bean.Image;

public class PhotoListActivity extends FragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "MultiImageSelector";
	
	/**
	 * Loader ids that onCreateLoader uses to pick a query: 0 selects all images, 1 selects images
	 * whose path contains the "path" argument.
	 */
	private static final int allImagesLoaderId = 0;
	private static final int folderLoaderId = 1;
	/**
	 * Folders are built only during the first completed load, so restarting the all-images loader
	 * from folder position 0 does not append images to existing folders a second time.
	 */
	private boolean imagesLoaded = false;
	/**
	 * Static, so shared by every instance and visible to other classes; initView clears
	 * selectedPaths each time the activity is created.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	public static ArrayList<String> resultPaths = new ArrayList<String>();
	ImageView backButton;
	ListView folderListView;
	TextView finishButton, numPicText;
	public static int imageCount = 0;
	/**
	 * Read from the "imagenum" extra; the counter shows selected/(maxSize - imageNum), e.g.
	 * maxsize 8 and imagenum 3 with two picks gives "2/5".
	 */
	public int imageNum;
	public static int maxSize;

	private ArrayList<Folder> folders = new ArrayList<Folder>();
	/**
	 * Paths of the images last placed in the grid, kept in grid order.
	 */
	private ArrayList<String> currentPaths = new ArrayList<String >();
	private FolderAdapter folderAdapter;
	private ImageGridAdapter imageGridAdapter;
	private GridView gridView;
	private int gridWidth, gridHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        initView();
    }

    // 1 while the folder list is shown, 0 while the image grid is shown
    int listState = 0;
    
    public void initView() {
    	folderListView = (ListView) findViewById(R.id.list_photo);
    	gridView = (GridView) findViewById(R.id.grid);
    	backButton = (ImageView) findViewById(R.id.btn_back);
    	finishButton = (TextView) findViewById(R.id.btn_finish);
    	numPicText = (TextView) findViewById(R.id.num_pic);
    	imageNum = getIntent().getIntExtra("imagenum",0);
    	// Defaults apply when the extras are missing: 0 for imagenum, 8 for maxsize.
    	maxSize = getIntent().getIntExtra("maxsize", 8);
    	folderAdapter = new FolderAdapter(this);
    	imageGridAdapter = new ImageGridAdapter(this, false, imageNum);
    	
    	// Because selectedPaths is static, picks from an earlier run would otherwise carry into
    	// this one.
    	selectedPaths.clear();
		getSupportLoaderManager().restartLoader(allImagesLoaderId, null, loaderCallbacks);
		folderListView.setAdapter(folderAdapter);
		gridView.setAdapter(imageGridAdapter);
		// The folder list is shown first; onBackPressed and the back button read this state.
		listState = 1;
    	
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				folderListView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				listState = 0;
				// The grid's width is only known after a layout pass, so the column size is
				// computed in a one-shot layout listener that removes itself.
				gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						int width = gridView.getWidth();
						int height = gridView.getHeight();
						gridWidth = width;
						gridHeight = height;

						int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
						// Example: width 1080 and image_size 300 give 3 columns; with space_size
						// 10 each column is (1080 - 2*10) / 3 = 353. A grid narrower than one
						// image gives 0 columns, and the size is then left unchanged, which also
						// avoids dividing by zero.
						int numCount = gridWidth / desireSize;

						int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
						if (numCount != 0) {
							int columnWidth = (gridWidth - columnSpace * (numCount - 1)) / numCount;
							imageGridAdapter.setItemSize(columnWidth);
						}
						// removeOnGlobalLayoutListener exists only from API 16; older versions
						// need the older method name.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		                    gridView.getViewTreeObserver()
		                            .removeOnGlobalLayoutListener(this);
		                } else {
		                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		                }
					}
				});
				
				folderAdapter.setSelectIndex(position);
				
				// The grid data is changed 100 ms after the tap, on a handler bound to the main
				// thread, so it runs after the visibility switch.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Position 0 shows every image by rerunning the all-images loader; any
						// other position shows the images of the tapped folder.
						if (position == 0) {
							getSupportLoaderManager().restartLoader(allImagesLoaderId, null, loaderCallbacks);
						} else {
							Folder folder = (Folder) parent.getAdapter().getItem(position);
							if (null != folder) {
								imageGridAdapter.notifyDataSetChanged();
								imageGridAdapter.setData(folder.images);
								// Every image's selection flag is cleared, and setDefaultSelected
								// then marks again only those whose paths are in selectedPaths.
								for (int i = 0; i<folder.images.size(); i++)
								{
									folder.images.get(i).setIsSeleted(false);
								}
								if (currentPaths.size() != 0) {
									currentPaths.clear();
								}
								for (int i = 0; i< folder.images.size(); i++) {
									currentPaths.add(i, folder.images.get(i).path);;
								}
								if (selectedPaths != null && selectedPaths.size()>0){
									imageGridAdapter.setDefaultSelected(selectedPaths);
								}
							}
							imageGridAdapter.setShowCamera(false);
						}
						gridView.smoothScrollToPosition(0);
					}
				}, 100);
				
				// The image click listener is installed only once a folder has been opened.
				setImageClickListener();
			}
		});
		
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);	
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.d(TAG,"on change");
    	// Recomputes the column width after the next layout, with the same formula as the folder
    	// tap, because rotation changes the grid's width.
    	gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				int height = gridView.getHeight();
				
				int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
				Log.d(TAG,"Desire Size = " + desireSize);
				int numCount = gridView.getWidth() / desireSize;
				Log.d(TAG, "Grid Size = " + gridView.getWidth());
				Log.d(TAG, "num count = " + numCount);
				int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
				if (numCount != 0) {
					int columnWidth = (gridView.getWidth() - columnSpace * (numCount - 1)) / numCount;
					imageGridAdapter.setItemSize(columnWidth);
				}
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
			}
		});
    	
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onBackPressed() {
    	// Back from the folder list discards the selection and closes; back from the grid returns
    	// to the folder list.
    	if(listState == 1) {
    		selectedPaths.clear();
    		finish();
    	} else {
    		folderListView.setVisibility(View.VISIBLE);
    		gridView.setVisibility(View.GONE);
    		listState = 1;
    	}
    }
    
    @Override
    public void onClick(View v) {
    	if(v == backButton) {
    		if(listState == 1) {
    			selectedPaths.clear();
    			finish();
    		} else {
    			folderListView.setVisibility(View.VISIBLE);
    			gridView.setVisibility(View.GONE);
    			listState = 1;
    		}
    	} else if(v == finishButton) {
    		// The result intent carries no data; the chosen paths stay in the static
    		// selectedPaths.
    		resultPaths.clear();
    		setResult(RESULT_OK, new Intent());
    		finish();
    	}
    }
    
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Order matters: index 0 is the file path, 1 the display name, and 2 the date added, which
        // is also the sort key.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null or empty cursor leaves the grid, folders and imagesLoaded unchanged.
            if (cursor != null) {
            	List<Image> images = new ArrayList<Image>();
                if (cursor.getCount() > 0){
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        Image image = new Image(path, name);
                        images.add(image);
                        // currentPaths is rebuilt from images on every row, so after the loop it
                        // holds all paths in cursor order.
                        if (currentPaths.size() != 0) {
                        	currentPaths.clear();
                        }
                        for (int i = 0; i< images.size(); i++) {
							currentPaths.add(i, images.get(i).path);;
						}
                        if (!imagesLoaded) {
                        	// Images are grouped by their parent directory; contains and indexOf
                        	// use Folder's equals to find an existing group.
                        	File parentFile = new File(path).getParentFile();

                            Folder folder = new Folder();
                            folder.name = parentFile.getName();
                            folder.path = parentFile.getAbsolutePath();
                            // Rows arrive newest first, so the first image seen in a directory
                            // becomes its cover.
                            folder.cover = image;
                            if(!folders.contains(folder)) {
                            	List<Image> imageList = new ArrayList<Image>();
                            	imageList.add(image);
                            	folder.images = imageList;
                                folders.add(folder);
                            } else {
                                Folder f = folders.get(folders.indexOf(folder));
                                f.images.add(image);
                            }

                        }
                    } while(cursor.moveToNext());

                    imageGridAdapter.setData(images);
                    // Images already picked are marked again in the freshly loaded grid.
                    if(selectedPaths != null && selectedPaths.size()>0){
                        imageGridAdapter.setDefaultSelected(selectedPaths);
                    }
                    folderAdapter.setData(folders);
                    imagesLoaded = true;
                }
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if(id == allImagesLoaderId) {
                // All external images, newest first.
                return new CursorLoader(PhotoListActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, null, null,
                        IMAGE_PROJECTION[2] + " DESC");
            } else if(id == folderLoaderId) {
                // Matches any image whose path contains args' "path" value; args must not be null
                // for this id.
                return new CursorLoader(PhotoListActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[0]+" like ?",
                        new String[]{"%"+args.getString("path")+"%"}, IMAGE_PROJECTION[2] + " DESC");
            }

            // Any other id yields no loader.
            return null;
        }
    };
    
    private void setImageClickListener() {
    	imageGridAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Image image) {
				// If the image's flag is set, its path is added; otherwise it is removed and the
				// flag is cleared.
				if(image.isSeleted) {
					selectedPaths.add(image.path);
				}
				else {
					selectedPaths.remove(image.path);
					image.setIsSeleted(false);
				}
					
				
				// The counter and finish button are shown only while at least one path is
				// selected.
				if(selectedPaths.size() != 0) {
					numPicText.setVisibility(View.VISIBLE);
					finishButton.setVisibility(View.VISIBLE);
					numPicText.setText( selectedPaths.size() + "/" + (maxSize - imageNum) );
				} else {
					numPicText.setVisibility(View.GONE);
					finishButton.setVisibility(View.GONE);
				}
			}
		});
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// A value of 1 left by ImageDetailsActivity closes this screen too; it is reset to 0 so
    	// that later resumes do not finish.
    	if(ImageDetailsActivity.finishRequested==1) {
    		finish();
    		ImageDetailsActivity.finishRequested=0;
    	}else{
    		// The selection may have changed in another screen, so the grid marks and the counter
    		// are refreshed from selectedPaths.
    		imageGridAdapter.setDefaultSelected(selectedPaths);
    	
	    	if(selectedPaths != null && selectedPaths.size()>0) {
					numPicText.setVisibility(View.VISIBLE);
					finishButton.setVisibility(View.VISIBLE);
					numPicText.setText( selectedPaths.size() + "/" + (maxSize - imageNum) );
			} else {
				numPicText.setVisibility(View.GONE);
				finishButton.setVisibility(View.GONE);
			}
    	}
    }
    
}
