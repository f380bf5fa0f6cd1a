/*
 * Shows images full screen in a ViewPager, in one of two modes taken from the type extra. Type 1
 * shows a plain list of paths with the top and bottom bars hidden; any other type shows Image
 * objects with a toggle that adds or removes the current image from the static
 * PhotoListActivity.selectedPaths, capped at maxSize minus the imagenum extra. Each page decodes
 * its file as a bitmap, shrunk when it is large. Tapping finish sets the static finishRequested to
 * 1 and returns RESULT_OK, while the selection itself stays in PhotoListActivity's static lists.
 */
package me.nereo.multi_image_selector.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Image;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * 显示页数的TextView
     */
    private TextView pageText;
    /**
     * 显示是否选中状面的ToggleButton
     */
    private ToggleButton toggleButton;
    /**
     * 图片的URl地址
     */
    List<String> paths;
    
    private TextView finishButton;
    String currentPath;
    Bitmap currentBitmap;
    ImageView backButton;
    /**
     * Initial toggle state, from the checked extra.
     */
    boolean checked;
    
    RelativeLayout topLayout;
    RelativeLayout contentLayout;
    RelativeLayout bottomLayout;
    List<Image> images;
    
    /**
     * Index of the page the toggle acts on; it starts at the image_position extra and is updated
     * in onPageSelected.
     */
    int currentPosition;
    /**
     * Static and overwritten from the intent on each onCreate; the pager adapter also reads it to
     * choose between paths and images.
     */
    public static int displayType = 0;
    /**
     * Set to 1 only by the finish button; nothing in this class sets it back to 0.
     */
    public static int finishRequested = 0;
    
    /**
     * Number of images already chosen before this screen; it is taken from maxSize to get the
     * slots still free.
     */
    int imageNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_details);

        pageText = (TextView) findViewById(R.id.page_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_button);
      
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        backButton = (ImageView) findViewById(R.id.btn_back);
        
        finishButton = (TextView) findViewById(R.id.btn_finish);
        imageNum = getIntent().getIntExtra("imagenum", 0); 
        displayType = getIntent().getIntExtra("type", 0);
        int startPosition = getIntent().getIntExtra("image_position", 0);
        // Type 1 only needs the path list; the selection toggle and counter are set up only in the
        // other branch.
        if (displayType == 1) {
            paths = getIntent().getStringArrayListExtra("image_list");
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }else {
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            // The intent must carry a Serializable List of Image under image_list, or the cast
            // fails at first use.
            images = (List<Image>) getIntent().getSerializableExtra("image_list");
            checked = getIntent().getBooleanExtra("checked", false); 
          
            currentPosition = startPosition;
            if (checked) {
                toggleButton.setChecked(true);  
            }else {
                toggleButton.setChecked(false);                         
            }
            // The counter shows selected over free slots: with maxSize 8, imagenum 2 and three
            // selected it reads 3/6. With nothing selected, the counter and finish button are
            // hidden.
            if (PhotoListActivity.selectedPaths.size() > 0) {
                pageText.setVisibility(View.VISIBLE); 
                finishButton.setVisibility(View.VISIBLE);                         
                pageText.setText(PhotoListActivity.selectedPaths.size() + "/"
                        + (PhotoListActivity.maxSize - imageNum));
            }else {
                pageText.setVisibility(View.GONE);  
                finishButton.setVisibility(View.GONE);                         
            }      
        }
        
       
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // The start page is set before the page listener is attached, so onPageSelected does not
        // fire for it; currentPosition was set from the same extra above.
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(this);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An unselected image is added only while selections are below the free slots;
                // with 6 slots and 6 already chosen, the toggle is unchecked again and nothing
                // changes.
                if (!images.get(currentPosition).isSeleted) {
                    if (PhotoListActivity.selectedPaths.size() < PhotoListActivity.maxSize - imageNum) {
                        images.get(currentPosition).setIsSeleted(true);
                        PhotoListActivity.selectedPaths.add(images.get(currentPosition).path);
                        if (PhotoListActivity.selectedPaths.size() > 0) {
                            pageText.setVisibility(View.VISIBLE); 
                            finishButton.setVisibility(View.VISIBLE);                         
                            pageText.setText(PhotoListActivity.selectedPaths.size() + "/"
                                    + (PhotoListActivity.maxSize - imageNum));
                        }else {
                            pageText.setVisibility(View.GONE);
                            finishButton.setVisibility(View.GONE);                                                    
                        }
                    }else {
                        // The click has already flipped the toggle on, so it is reset to match the
                        // refused selection.
                        toggleButton.setChecked(false);                        
                    }

                }else {
                    // Deselecting removes the path by value from both selectedPaths and
                    // resultPaths, then refreshes or hides the counter.
                    images.get(currentPosition).setIsSeleted(false);
                    PhotoListActivity.selectedPaths.remove(images.get(currentPosition).path);
                    PhotoListActivity.resultPaths.remove(images.get(currentPosition).path);                  
                    if (PhotoListActivity.selectedPaths.size() > 0) {
                        finishButton.setVisibility(View.VISIBLE);                         
                        pageText.setVisibility(View.VISIBLE);                              
                        pageText.setText(PhotoListActivity.selectedPaths.size() + "/"
                                + (PhotoListActivity.maxSize - imageNum));
                    } else {
                        finishButton.setVisibility(View.GONE);                                                    
                        pageText.setVisibility(View.GONE);                              
                    }

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// No data goes in the result intent; the caller reads the static lists and
            	// finishRequested.
            	finishRequested = 1;
            	setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      
    }

    @Override
    public void onPageSelected(int position) {
        // In selection mode the toggle is synced to the new page's image before that page becomes
        // current.
        if (displayType != 1) {
            toggleButton.setChecked(images.get(position).isSeleted);            
        }
        currentPosition = position;
       
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("aaaaaaaaa", "aaaaaaaaa");
    }

    /**
     * Builds one zoomable PhotoView page per item; the count follows the mode, paths for type 1
     * and images otherwise.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return displayType == 1 ? paths.size() : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // matches them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	 // Drops the page view that instantiateItem added to the container.
        	 container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (displayType == 1) {
                // currentPath and currentBitmap are overwritten for each page built, and the pager
                // also builds pages beside the visible one, so they do not always match the page
                // on screen.
                currentPath = paths.get(position);                
            }else {
                currentPath = images.get(position).path;                
            }
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode returns no bitmap and only fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            currentBitmap = BitmapFactory.decodeFile(currentPath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // 大图按比例缩小
            if (imageWidth > 1024 || imageHeight > 768) {
                float hh = 756f;
                float hw = 1024f;
                imageHeight = Math.round(imageHeight / hh);
                imageWidth = Math.round(imageWidth / hw);
                if (imageHeight>= imageWidth) {
                    options.inSampleSize = imageWidth;//设置缩放比例

                }else {
                    options.inSampleSize = imageHeight;//设置缩放比例
                }
            } 
            options.inJustDecodeBounds = false;
            // The real decode uses the sample size; it returns null if the file cannot be decoded.
            currentBitmap = BitmapFactory.decodeFile(currentPath, options);

            View view = null;
            LayoutInflater inflater = LayoutInflater.from(ImageDetailsActivity.this);
            view = inflater.inflate(R.layout.zoom_image_layout, null);
            PhotoView imageView = (PhotoView)view.findViewById(R.id.zoom_image_view);
            // When decoding fails, type 1 hands the path to Picasso with empty_photo as
            // placeholder and error image, while the other mode shows the empty_photo resource
            // directly.
            if (displayType == 1) {
                if (currentBitmap == null) {
                    Picasso.with(ImageDetailsActivity.this).load(currentPath).placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo).into(imageView);
                } else {
                    imageView.setImageBitmap(currentBitmap);
                }
            } else {
                if (currentBitmap==null) {
                    currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
                } 
                imageView.setImageBitmap(currentBitmap);
            }
            
            container.addView(view);
            return view;
        }

        private String getExternalFilePath(String url){
            String fileNameString=url.substring(url.lastIndexOf("/")+1);
            String filePath=Environment.getExternalStorageDirectory().getPath()+"/";
            File file=new File(filePath);
            if(!file.exists()){
                file.mkdirs();
            }
            filePath=filePath+fileNameString;
            return filePath;
        }
    }
}
