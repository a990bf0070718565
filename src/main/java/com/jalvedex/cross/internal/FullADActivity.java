/*
 * Shows a promotional banner centred over a transparent, dimmed window, with a close button and a
 * border frame around it. onCreate reads the isFull and isPortrait extras, fixes the orientation,
 * sizes the banner from the long screen side, and stacks banner, close button and border in one
 * RelativeLayout. A worker thread takes the close image from the file cache, or downloads and
 * caches it first. It then posts the bitmap through the main-thread Handler to setRotatedImage.
 * Tapping close or pressing back calls close, which removes the views, finishes the activity and
 * notifies the static close delegate once.
 */
package com.jalvedex.cross.internal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.net.HttpFetcher;
import com.jalvedex.cross.net.HttpFetcher.ResponseListener;
import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.util.UrlBuilder;
import com.jalvedex.cross.panel.BorderView;
import com.jalvedex.cross.promotion.BannerAdView;
import com.jalvedex.cross.promotion.CrossPromotion;

import java.io.InputStream;
import java.net.URLConnection;

public class FullADActivity extends Activity {
	/**
	 * Wraps this activity so the banner view, which receives one through setDel, can reach it.
	 */
	public static final class ActivityHolder {
		public final FullADActivity activity;

		ActivityHolder(FullADActivity a) {
			activity = a;
		}
	}

	/**
	 * Static, so every instance shares it; close calls it and then clears it, so a delegate set
	 * once fires at most once.
	 */
	private static CrossPromotion.CloseDelegate closeDelegate = null;
	private BannerAdView bannerView = null;
	private ImageView closeButton = null;
	private RelativeLayout rootLayout = null;

	private int closeButtonSize = 26;

	private float screenWidth = 480.0f; // 屏幕分辨率
	private float screenHeight = 800.0f;

	private float adWidth = 750.0f; // 广告宽度（默认 750 * 450）
	private float adHeight = 450.0f;

	private float offsetX;
	private float offsetY;

	private int viewType = 6;

	/**
	 * isPortrait comes from the extras; isRotated records whether the bitmap last shown on the
	 * close button went through the 90 branch of setRotatedImage.
	 */
	private boolean isPortrait = false;
	private boolean isRotated = false;

	private LayoutParams bannerParams;
	private LayoutParams closeParams;
	private LayoutParams borderParams;

	Handler handler;
	Bitmap closeBitmap = null;

	private BorderView borderView;

	/**
	 * Chooses the bitmap from isPortrait and isRotated. In portrait, not yet rotated, it applies
	 * Helper.rotateBitmap with 90. In landscape after a rotation it applies -90. Otherwise it uses
	 * the bitmap as given. It does nothing while either the button or the bitmap is null.
	 */
	private void setRotatedImage(Bitmap bitmap) {
		if (closeButton != null && bitmap != null) {
			final Bitmap src;
			if (isPortrait && !isRotated) {
				src = Helper.rotateBitmap(bitmap, 90);
				isRotated = true;
			} else if (!isPortrait && isRotated) {
				src = Helper.rotateBitmap(bitmap, -90);
				isRotated = false;
			} else
				src = bitmap;

			closeButton.setImageBitmap(src);
		}
	}

	public static void setCloseDelegate(CrossPromotion.CloseDelegate del) {
		closeDelegate = del;
	}

	/**
	 * Static accessor for the root layout of a given activity, which onCreate leaves invisible.
	 */
	public static RelativeLayout getRootLayout(FullADActivity a) {
		return a.rootLayout;
	}

	/**
	 * Clears the layout and drops the banner before finishing, then notifies and clears the
	 * delegate so a second close sends no second notice.
	 */
	final void close() {
		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		bannerView = null;
		finish();

		// 通知关闭回调
		if (closeDelegate != null) {
			closeDelegate.closed();
			closeDelegate = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		Bundle bundle = getIntent().getExtras();
		// Without extras the ad is full screen and landscape.
		boolean isFull = true;
		if (bundle != null) {
			isFull = bundle.getBoolean("isFull");
			isPortrait = bundle.getBoolean("isPortrait");
		}

		if (isPortrait)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Must run before setContentView, which onCreate calls last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isFull) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 宽取长边，高取短边
		if (screenWidth < screenHeight) {
			float temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		// 计算广告尺寸和居中偏移
		adWidth = 750 * screenWidth / 854;
		// Width is 750 per 854 pixels of the long side and height keeps the 750:450 ratio. For
		// example, 1280x720 gives adWidth 960000/854 ≈ 1124.1, adHeight ≈ 674.5, offsetX ≈ 77.9
		// and offsetY ≈ 22.8.
		adHeight = adWidth * 450f / 750f;
		offsetX = (screenWidth - adWidth) / 2;
		offsetY = (screenHeight - adHeight) / 2;

		rootLayout = new RelativeLayout(this); // 根布局
		if (bannerView == null)
			bannerView = new BannerAdView(this, 10, true, isPortrait); // banner
		bannerView.setRoundX(20);

		closeButton = new ImageView(this);
		borderView = new BorderView(this, viewType);

		// "关闭"按钮
		new Thread() {
			// Runs off the main thread. Both the cached path and the download path post
			// setRotatedImage to the Handler created in onCreate, so the button is only touched on
			// the main thread and only after onCreate returns.
			public final void run() {
				final FileCache fileCache = FileCache.getInstance();

				if (!fileCache.hasCache("/images/xpromt/images/closeBanner.png")) {
					String urlString = UrlBuilder.build(AppConfig.HOST + "/images/xpromt/images/closeBanner.png");
					HttpFetcher fetcher = new HttpFetcher(UrlBuilder.createUrl(urlString));
					fetcher.listener = new ResponseListener() {

						@Override
						public void onError(URLConnection connection, int statusCode) {
							Helper.logInfo("FullAD close image url connection failed statuscode = " + statusCode);
						}

						@Override
						public void onResponse(URLConnection connection) {

							try {
								InputStream inputStream = Helper.openStream(connection);
								byte[] bytes = Helper.readStream(inputStream);
								inputStream.close();
								// The bytes are cached before decoding and then re-read from the
								// cache file, so later launches take the hasCache branch.
								Helper.writeFile(fileCache.getFile("/images/xpromt/images/closeBanner.png"), bytes);

								bytes = fileCache.readBytes("/images/xpromt/images/closeBanner.png");
								closeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

								handler.post(new Runnable() {
									public void run() {
										setRotatedImage(closeBitmap);
									}
								});

							} catch (Exception e) {
								// Any read, write or decode failure is only logged and no image is
								// posted.
								Helper.logError(e, "write image to file failed!");
							}

						}

					};
					fetcher.run();
				} else {
					byte[] bytes = fileCache.readBytes("/images/xpromt/images/closeBanner.png");
					closeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

					handler.post(new Runnable() {
						public void run() {
							setRotatedImage(closeBitmap);
						}
					});
				}
			}

		}.start();

		// 设置根布局背景为半透明
		rootLayout.setVisibility(View.INVISIBLE);
		// 0x33000000 is black at alpha 0x33, about 20 percent, dimming whatever lies behind the
		// transparent window.
		rootLayout.setBackgroundColor(0x33000000);

		if (!isPortrait) {
			bannerParams = new LayoutParams((int) adWidth, (int) adHeight);
			// The button's box is closeButtonSize plus 20 dp square, 46 dp by default, and
			// ScaleType.CENTER shows the image unscaled inside it.
			closeParams = new LayoutParams(Helper.dpToPx(this, (closeButtonSize + 20)), Helper.dpToPx(this, (closeButtonSize + 20)));

			// 设置关闭按钮的位置
			closeParams.addRule(RelativeLayout.ALIGN_TOP, 1);
			// Anchor id 1 is the banner, which receives that id below, so the button sits in the
			// banner's top-right corner 5 pixels in; the portrait branch uses the bottom-right
			// corner.
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			closeParams.topMargin = 5;
			closeParams.rightMargin = 5;

			// 14 pixels larger than the banner and shifted 7 up and left below, leaving a 7-pixel
			// frame on every side.
			borderParams = new LayoutParams((int) adWidth + 14, (int) adHeight + 14);

			bannerParams.leftMargin = (int) (offsetX);
			bannerParams.topMargin = (int) (offsetY);
		} else {
			// Portrait swaps sizes and offsets because screenWidth and screenHeight hold the long
			// and short sides. In the 1280x720 case the banner becomes 674x1124 at left 22, top
			// 77.
			bannerParams = new LayoutParams((int) adHeight, (int) adWidth);
			closeParams = new LayoutParams(Helper.dpToPx(this, (closeButtonSize + 20)), Helper.dpToPx(this, (closeButtonSize + 20)));

			// 设置关闭按钮的位置
			closeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			closeParams.bottomMargin = 5;
			closeParams.rightMargin = 5;

			borderParams = new LayoutParams((int) adHeight + 14, (int) adWidth + 14);

			bannerParams.leftMargin = (int) (offsetY);
			bannerParams.topMargin = (int) (offsetX);
		}

		bannerView.setId(1);
		rootLayout.addView(bannerView, bannerParams);

		// Non-null here only if the worker thread has already decoded the image; otherwise the
		// posted runnable applies it later.
		if (closeBitmap != null)
			setRotatedImage(closeBitmap);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		closeButton.setScaleType(ScaleType.CENTER);
		rootLayout.addView(closeButton, closeParams);

		// Derived from the banner's margins, so this must follow the branch that set them.
		borderParams.leftMargin = bannerParams.leftMargin - 7;
		borderParams.topMargin = bannerParams.topMargin - 7;

		// Added last, so RelativeLayout draws it above the banner and close button.
		rootLayout.addView(borderView, borderParams);

		bannerView.setDel(new ActivityHolder(this));
		setContentView(rootLayout); // 设置根布局
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes through close, so the delegate is notified as with the button, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
