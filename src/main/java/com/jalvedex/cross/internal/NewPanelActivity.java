/*
 * Shows a promotion panel that slides in vertically, then slides out before finishing. onCreate
 * reads the showType, isFull, type and titlebar extras and picks the background slot and
 * orientation from type. It then sizes the header, panel and bottom strip from the screen and the
 * current orientation. It stacks a header bar, a content area holding the panel and a bottom
 * image, and a close hit area. Meanwhile two worker threads load the close and bottom images and
 * post them through the main-thread Handler. isAnimating blocks touch and key input during the
 * slides; the close area and the back key both call slideOut.
 */
package com.jalvedex.cross.internal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.net.HttpFetcher;
import com.jalvedex.cross.net.HttpFetcher.ResponseListener;
import com.jalvedex.cross.util.Helper;
import com.jalvedex.cross.util.PanelImageLoader;
import com.jalvedex.cross.util.UrlBuilder;
import com.jalvedex.cross.panel.BottomBarView;
import com.jalvedex.cross.panel.PanelLayout;

import java.io.InputStream;
import java.net.URLConnection;

public class NewPanelActivity extends Activity {
	/**
	 * Added twice to the 448 and 655 base sizes in the portrait layout.
	 */
	public static int sizeMargin = 5;
	private RelativeLayout rootLayout = null;
	private PanelLayout panelView = null;
	private BottomBarView titleBar = null;
	ImageView bottomImage = null;
	ImageView closeButton = null;
	private RelativeLayout contentLayout = null;
	private float screenWidth = 480.0f; // 屏幕分辨率
	private float screenHeight = 800.0f;
	private int headerHeight = 58;
	private int bottomHeight = 70;
	private int panelTopMargin = (int) (16);
	private int panelLeftMargin = (int) (16);

	private int closeLayoutSize = 58;
	private int closeImageSize = 25;

	/**
	 * showType 0 slides from and back to the top, any other value the bottom. type 21 selects the
	 * portrait orientation and first background, any other value landscape, and 20 also hides the
	 * bottom image.
	 */
	private int showType = 0;
	private int type = 21;
	private float panelWidth;
	private float panelHeight;

	/**
	 * scaleFactor sizes the header and close area. contentScale goes to the header bar and panel,
	 * and is recomputed from the other screen side when the panel would not fit.
	 */
	private float contentScale = 1;
	private float scaleFactor = 1;

	/**
	 * Subtracted from the screen height when not full screen.
	 */
	private int titleBarHeight; // 确定panel高度

	Handler handler;

	/**
	 * Slot 0 holds the close image and slot 1 the bottom image; allocated in onCreate before
	 * loadImage starts its threads.
	 */
	Bitmap[] images = null;

	/**
	 * Loads one image on a new thread, from the file cache if present. Otherwise it fetches from
	 * HOST, caches the bytes and decodes them back from the cache. The bitmap goes into
	 * images[index]. A runnable posted to the Handler then shows it: index 0 updates closeButton,
	 * any other index bottomImage. The Handler belongs to the thread running onCreate, so the
	 * runnable runs after onCreate has created both views.
	 */
	private void loadImage(final String url, final int index) {
		final FileCache fileCache = FileCache.getInstance();

		new Thread() {
			public final void run() {
				if (!fileCache.hasCache(url)) {
					String urlString = UrlBuilder.build(AppConfig.HOST + url);
					HttpFetcher fetcher = new HttpFetcher(UrlBuilder.createUrl(urlString));
					fetcher.listener = new ResponseListener() {

						@Override
						public void onError(URLConnection connection, int statusCode) {
							Helper.logInfo("Panel close image url connection failed statuscode = " + statusCode);
						}

						@Override
						public void onResponse(URLConnection connection) {

							try {
								InputStream inputStream = Helper.openStream(connection);
								byte[] bytes = Helper.readStream(inputStream);
								inputStream.close();
								Helper.writeFile(fileCache.getFile(url), bytes);

								bytes = fileCache.readBytes(url);
								images[index] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

								handler.post(new Runnable() {

									@Override
									public void run() {
										if (index == 0) {
											closeButton.setImageBitmap(images[index]);
										} else {
											bottomImage.setImageBitmap(images[index]);
										}
									}

								});
							} catch (Exception e) {
								// Failures are only logged; the view keeps whatever image onCreate
								// gave it, possibly none.
								Helper.logError(e, "write image to file failed!");
							}

						}

					};
					fetcher.run();
				} else {
					byte[] bytes = fileCache.readBytes(url);
					images[index] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (index == 0) {
								closeButton.setImageBitmap(images[index]);
							} else {
								bottomImage.setImageBitmap(images[index]);
							}
						}

					});
				}
			}
		}.start();
	}

	/**
	 * True from the start of onCreate until the slide-in ends, and again during slide-out; while
	 * true, touch and key events are swallowed.
	 */
	boolean isAnimating = false;

	/**
	 * Moves the root layout screenHeight plus 8 pixels off screen over 500 ms, toward the side it
	 * came in from.
	 */
	final void slideOut() {
		TranslateAnimation align;
		if (showType == 0)
			align = new TranslateAnimation(0, 0, 0, -screenHeight - 8);
		else {
			align = new TranslateAnimation(0, 0, 0, screenHeight + 8);
		}
		align.setDuration(500);
		align.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Views are cleared and the activity finished only when the slide ends, so the
				// panel stays visible while it moves.
				contentLayout.removeAllViews();
				rootLayout.removeAllViews();
				finish();

				isAnimating = false;
			}
		});
		rootLayout.startAnimation(align);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the animation exists, so input during setup is ignored as well.
		isAnimating = true;

		boolean isFull = true;
		Bundle bundle = getIntent().getExtras();
		// Without extras: showType 0, full screen, type 21 and no title bar height.
		if (bundle != null) {
			showType = bundle.getInt("showType");
			isFull = bundle.getBoolean("isFull");
			type = bundle.getInt("type");
			titleBarHeight = bundle.getInt("titlebar");
		}

		handler = new Handler();

		String backgroundUrl;
		if (type == 21)
			backgroundUrl = "/images/xpromt/images/14K-STAR.jpg";
		else
			backgroundUrl = "/images/xpromt/images/24K-STAR.jpg";
		// Requests the background into slot 7 of the shared PanelImageLoader, which contentLayout
		// reads below.
		PanelImageLoader.getInstance().loadButtonImage(backgroundUrl, 7);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (type == 21)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (isFull) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Outside full screen the titlebar extra is removed from the usable height.
		if (!isFull) {
			screenHeight -= titleBarHeight;
		}
		images = new Bitmap[2];

		// Sizing follows the current configuration orientation, not type.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Landscape scales from a 480-pixel-high design. At 1280x720, scaleFactor is 1.5, the
			// header 91, the bottom strip 30 and the panel 586.5 high by 1083 wide (722:391). That
			// leaves margins of left 98 and top 21.
			scaleFactor = screenHeight / 480f;
			headerHeight = (int) (61 * scaleFactor);
			bottomHeight = (int) (20 * scaleFactor);
			panelHeight = 391 * scaleFactor;
			panelWidth = panelHeight * 722 / 391;
			contentScale = screenHeight / 480f;
			// When the panel is wider than the screen, width becomes 722 per 800 of screen width
			// and height follows the ratio. bottomHeight fills the rest using panelTopMargin's
			// initial 16, since it is only recomputed after this block, and contentScale becomes
			// width over 800.
			if (panelWidth > screenWidth) {
				panelWidth = 722 * screenWidth / 800;
				panelHeight = panelWidth * 391 / 722;
				bottomHeight = (int) (screenHeight - headerHeight - panelTopMargin - panelHeight);
				contentScale = screenWidth / 800f;
			}
			panelLeftMargin = (int) ((screenWidth - panelWidth) / 2);
			panelTopMargin = (int) ((screenHeight - panelHeight - headerHeight) / 2);
			closeLayoutSize = (int) (58 * scaleFactor);
			closeImageSize = (int) (25 * scaleFactor);
		} else {
			// Portrait scales from a 480-pixel-wide design. At 720x1280, scaleFactor is 1.5, the
			// header 87, the top margin 24, and the panel 687 wide by about 1004.4 high (448:655).
			// That fits within 1280, giving a left margin of 16 and a bottom strip of 164.
			scaleFactor = screenWidth / 480f;
			headerHeight = (int) (58 * scaleFactor);
			panelTopMargin = (int) (16 * scaleFactor);
			panelWidth = (sizeMargin * 2 + 448) * screenWidth / 480;
			panelHeight = panelWidth * 655 / 448;
			contentScale = screenWidth / 480f;
			// If header, margin and panel overflow the height, the panel is sized from height
			// instead, 665 per 800 pixels with sizeMargin 5, and width follows the ratio.
			if (panelHeight + headerHeight + panelTopMargin > screenHeight) {
				panelHeight = (sizeMargin * 2 + 655) * screenHeight / 800;
				panelWidth = panelHeight * 448 / 655;
				contentScale = screenHeight / 800f;
			}
			headerHeight = (int) (58 * scaleFactor);
			panelTopMargin = (int) (16 * scaleFactor);
			panelLeftMargin = (int) ((screenWidth - panelWidth) / 2);
			// The bottom strip takes whatever height remains below the panel.
			bottomHeight = (int) (screenHeight - headerHeight - panelHeight - panelTopMargin);
			closeLayoutSize = (int) (58 * scaleFactor);
			closeImageSize = (int) (25 * scaleFactor);
		}

		if (closeButton == null)
			closeButton = new ImageView(this);

		// close image
		loadImage("/images/xpromt/images/closeBtn2.png", 0);

		// load bottom image
		loadImage("/images/xpromt/images/slogan.png", 1);

		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(0xff061130);

		TranslateAnimation align;

		// Starts one screen height above for showType 0, or below otherwise, and ends at rest over
		// 500 ms; started only after setContentView.
		if (showType == 0) {
			align = new TranslateAnimation(0, 0, -screenHeight, 0);
		} else
			align = new TranslateAnimation(0, 0, screenHeight, 0);

		align.setDuration(500);
		align.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
			}
		});

		// Takes id 1 so contentLayout can be placed below it.
		titleBar = new BottomBarView(this, contentScale);
		titleBar.setId(1);
		LayoutParams titleParam = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(titleBar, titleParam);

		contentLayout = new RelativeLayout(this);
		contentLayout.setBackgroundColor(0xff061130);
		// Background is slot 7 of PanelImageLoader's bitmaps, requested at the top of onCreate.
		contentLayout.setBackgroundDrawable(new BitmapDrawable(PanelImageLoader.getInstance().getBitmaps()[7]));
		LayoutParams temParam = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		temParam.addRule(RelativeLayout.BELOW, 1);
		rootLayout.addView(contentLayout, temParam);

		if (closeButton == null)
			closeButton = new ImageView(this);

		// images[0] is non-null here only if its thread has already finished; otherwise the posted
		// runnable sets it.
		if (images != null)
			closeButton.setImageBitmap(images[0]);

		// The clickable area is closeLayoutSize square in the top-right corner, with the
		// closeImageSize image centred. At scale 1.5 an 87-pixel target holds a 37-pixel icon.
		RelativeLayout closeLayout = new RelativeLayout(this);
		LayoutParams closeParam = new LayoutParams(closeImageSize, closeImageSize);
		closeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeLayout.addView(closeButton, closeParam);
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slideOut();
			}
		});
		LayoutParams closeLayoutParam = new LayoutParams(closeLayoutSize, closeLayoutSize);
		closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rootLayout.addView(closeLayout, closeLayoutParam);

		// The panel gets PanelImageLoader's array and bitmaps plus contentScale, and is placed at
		// the computed size and margins.
		panelView = new PanelLayout(this, type, PanelImageLoader.getInstance().getArray(), PanelImageLoader.getInstance().getBitmaps(), contentScale);

		RelativeLayout.LayoutParams rr = new RelativeLayout.LayoutParams((int) panelWidth, (int) panelHeight);
		rr.leftMargin = panelLeftMargin;
		rr.topMargin = panelTopMargin;
		contentLayout.addView(panelView, rr);

		LayoutParams rParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		bottomImage = new ImageView(this);
		bottomImage.setImageBitmap(images[1]);

		// Same width and left margin as the panel, bottomHeight tall, pinned to the bottom of
		// contentLayout.
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) panelWidth, bottomHeight);
		bottomParams.leftMargin = panelLeftMargin;
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomImage.setLayoutParams(bottomParams);
		if (type == 20) // 横屏不显示
			bottomImage.setVisibility(View.GONE);
		contentLayout.addView(bottomImage, bottomParams);

		RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setContentView(rootLayout, mParam);

		// Run after setContentView so the root layout is attached when the slide-in starts.
		rootLayout.startAnimation(align);

		// Creates the configured cache directory only when Helper.hasText accepts it.
		if (Helper.hasText(AppConfig.cacheDir)) {
			UrlBuilder.createDir(AppConfig.cacheDir);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallows touches while a slide is running.
		if (isAnimating) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While animating every key, back included, is consumed. Otherwise back starts slideOut
		// and is consumed, and other keys go to the default handling.
		if (isAnimating) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			slideOut();
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}
}
