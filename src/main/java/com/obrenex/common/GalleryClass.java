/*
 * Shows a list of image URLs as a swipeable full-screen gallery in a dialog over the activity
 * given to the constructor. showDiag picks the starting page and hands the list to ImageAdapter,
 * which builds one zoomable page per URL. Opening, the close button and the back key all go
 * through revealShow, which grows or shrinks the content as a circle anchored on the tapped
 * thumbnail. The dialog is dismissed only when the shrink animation ends.
 */
package com.obrenex.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.obrenex.R;

import java.util.ArrayList;

public class GalleryClass extends Activity {
    Activity activity;
    ViewPager viewPager;
    ImageView imageView;

    public GalleryClass(Activity activity) {
        this.activity = activity;
    }

    public void showDiag(ImageView img, ArrayList<String> imageArray,String Imageurl) {
        View dialogView = View.inflate(activity, R.layout.dialog_pager, null);
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // The loader is set before the adapter is attached because BigImageView needs it before it
        // loads anything; this runs again on every call.
        BigImageViewer.initialize(FrescoImageLoader.with(activity));
        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
        // The loop does not stop at a match, so with duplicate URLs the last match wins, and no
        // match leaves page 0; case is ignored. For example, a list of a, b, a with Imageurl a
        // opens page 2.
        int position=0;
        for(int i=0;i<imageArray.size();i++){
           if( imageArray.get(i).equalsIgnoreCase(Imageurl)){
               position = i;
           }
        }
        Log.e("IMAGE_pager_value","--"+Imageurl);
        Log.e("IMAGE_pager_value","--"+position);
        ImageAdapter mAdapter = new ImageAdapter(activity, imageArray);
        viewPager.setAdapter(mAdapter);
        // This must follow setAdapter, because ViewPager ignores the request while it has no
        // pages.
        viewPager.setCurrentItem(position);
        imageView = (ImageView) dialog.findViewById(R.id.closeDialogImg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revealShow(dialogView, false, dialog, img);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Null is passed for the dialog because the revealing path never dismisses it.
                revealShow(dialogView, true, null, img);
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The back key is consumed so the dialog does not close at once; it closes when
                // the shrink animation ends.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    revealShow(dialogView, false, dialog, img);
                    return true;
                }
                return false;
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * reveal true reveals the view. reveal false shrinks it and then dismisses dialog, so dialog may
     * be null only when reveal is true.
     */
    private void revealShow(View dialogView, boolean reveal, final Dialog dialog, ImageView img) {

        final View view = dialogView.findViewById(R.id.dialog);

        int w = view.getWidth();
        int h = view.getHeight();

        // The radius is the content's diagonal, which is enough to cover it from any centre inside
        // it; a 1080 by 1920 view gives 2202.
        int endRadius = (int) Math.hypot(w, h);
        int x = (int) (img.getX() + (img.getWidth() / 2));
        // The centre is the horizontal middle of the thumbnail and 56 pixels below its bottom
        // edge, in the thumbnail's parent coordinates. For example, x 100, width 200, y 300 and
        // height 150 give a centre of 200, 506.
        int y = (int) img.getY() + img.getHeight() + 56;


        if (reveal) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, x, y, 0, endRadius);
            view.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();

        } else {

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, x, y, endRadius, 0);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    view.setVisibility(View.INVISIBLE);

                }
            });
            anim.setDuration(700);
            anim.start();
        }

    }

    /**
     * Pages are built on demand from the pager_item layout. Its root must be a LinearLayout,
     * because isViewFromObject and destroyItem cast each page object to one.
     */
    public class ImageAdapter extends PagerAdapter {
        ArrayList<String> images_Array;
        Activity activity;

        public ImageAdapter(Activity activity, ArrayList<String> images_Array) {
            this.activity = activity;
            this.images_Array = images_Array;
        }


        @Override
        public int getCount() {
            return images_Array.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.pager_item, container, false);
            BigImageView imageView = (BigImageView) view.findViewById(R.id.custom_imageview);
            // An empty URL leaves the page blank; a null entry would throw here.
            if(!images_Array.get(position).equalsIgnoreCase("")){
                Log.e("IMAGE_pagerxx","--"+images_Array.get(position));
                imageView.showImage(Uri.parse(images_Array.get(position)));}

            // The page is attached by hand because inflate was told not to attach it; destroyItem
            // removes the same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
