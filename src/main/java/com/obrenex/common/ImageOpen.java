/*
 * Shows one image URL full-screen in a dialog over the host activity. It uses the same circular
 * open and close animation as the gallery dialog, anchored on the tapped thumbnail. showDiag sets
 * up the image loader, loads the image unless the URL is empty, and wires the close button and
 * back key to the shrink animation, which dismisses the dialog when it ends. A pinch listener
 * multiplies a running scale factor and applies it to the image view; it is fed from this object's
 * onTouchEvent.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.ImageView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.obrenex.R;

public class ImageOpen extends Activity {
    Activity activity;
    ImageView imageView;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * This is the running product of every pinch step, starting at 1 (unscaled). It is never reset
     * or clamped, so it carries across gestures; for example, steps of 1.1 then 1.2 give 1.32.
     */
    private float mScaleFactor = 1.f;
    BigImageView image_view;

    public ImageOpen(Activity activity) {
        this.activity = activity;
    }

    public void showDiag(ImageView img, String Imageurl) {
        BigImageViewer.initialize(FrescoImageLoader.with(activity));
        View dialogView = View.inflate(activity, R.layout.dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        imageView = (ImageView) dialog.findViewById(R.id.closeDialogImg);
        image_view = (BigImageView) dialog.findViewById(R.id.image_set);
        mScaleGestureDetector = new ScaleGestureDetector(activity, new ScaleListener());
        // An empty URL skips loading and leaves the image view empty; a null URL would throw here.
        if (!Imageurl.equalsIgnoreCase("")) {
            image_view.showImage(Uri.parse(Imageurl));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revealShow(dialogView, false, dialog, img);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Null is fine here because only the closing path dismisses the dialog.
                revealShow(dialogView, true, null, img);
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The back key is consumed so that dismissal waits for the shrink animation.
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

    private void revealShow(View dialogView, boolean reveal, final Dialog dialog, ImageView img) {

        final View view = dialogView.findViewById(R.id.dialog);

        int w = view.getWidth();
        int h = view.getHeight();

        // The geometry matches the gallery dialog: the radius is the content's diagonal, and the
        // centre is the thumbnail's horizontal middle and 56 pixels below its bottom edge, in its
        // parent's coordinates.
        int endRadius = (int) Math.hypot(w, h);
        int x = (int) (img.getX() + (img.getWidth() / 2));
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

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return mScaleGestureDetector.onTouchEvent(motionEvent);
    }


    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Both axes get the same accumulated factor, so the image keeps its aspect ratio;
            // scaling happens about the view's pivot, which defaults to its centre rather than the
            // fingers.
            mScaleFactor *= detector.getScaleFactor();
            image_view.setScaleX(mScaleFactor);
            image_view.setScaleY(mScaleFactor);
            return true;
        }
    }
}
