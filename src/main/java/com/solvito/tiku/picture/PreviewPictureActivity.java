/*
 * Shows one picture full screen with pinch zoom, reading its address from the launching intent's
 * "previewURL" extra and loading it through the shared image loader. Zoom handling is only
 * attached once loading completes, so the attacher and its tap and matrix listeners exist only for
 * a loaded image. Tapping the view closes the screen with a slide-out animation, and onDestroy
 * releases the attacher if one was made.
 */
package com.solvito.tiku.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.solvito.tiku.util.Utils;
import com.solvito.yixue.R;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PreviewPictureActivity extends Activity {
	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private TextView mCurrMatrixTv;
	private Toast mCurrentToast;
	private TextView mBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_picture);
		findViewById();
		initData();
	}

	private void findViewById() {
		mImageView = findViewById(R.id.iv_photo);
		mCurrMatrixTv = findViewById(R.id.tv_current_matrix);
	}

	/**
	 * Expects the launching intent to carry extras with a "previewURL" string; the picture is
	 * displayed asynchronously with the shared options from Utils.
	 */
	private void initData() {
		String URL = this.getIntent().getExtras().getString("previewURL");
		ExamApplication.imageLoader.displayImage(URL, mImageView,
				Utils.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					// The attacher is built here rather than in onCreate, so if loading fails or
					// is cancelled mAttacher stays null and no zoom or tap handling exists.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Attach zoom support once the image is loaded
						mAttacher = new PhotoViewAttacher(mImageView);
						mAttacher.setOnViewTapListener(new ViewTapListener());
						mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
						mAttacher.setOnPhotoTapListener(new PhotoTapListener());
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	private class PhotoTapListener implements OnPhotoTapListener {

		/**
		 * Dismisses the current toast, if one exists, when the picture itself is tapped; x and y
		 * are not used.
		 */
		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (null != mCurrentToast) {
				mCurrentToast.cancel();
			}
		}
	}

	private class MatrixChangeListener implements OnMatrixChangedListener {

		/**
		 * Writes the displayed image rectangle into the text view each time zooming or panning
		 * changes the matrix.
		 */
		@Override
		public void onMatrixChanged(RectF rect) {
			mCurrMatrixTv.setText(rect.toString());
		}
	}

	private class ViewTapListener implements OnViewTapListener {

		/**
		 * Any tap on the view ends the activity; the transition is overridden after finish so the
		 * custom animations apply to this exit.
		 */
		@Override
		public void onViewTap(View view, float x, float y) {
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Needed because the attacher is only created after a successful load.
		if (null != mAttacher) {
			mAttacher.cleanup();
		}
	}
}
