/*
 * Loads bitmaps from URLs and puts them into views. createRemoteBitmap fetches and decodes one
 * address, and checks a shared in-memory cache keyed by the address string. drawRemoteImages
 * collects the addresses from its view/address pairs and hands them to a RemoteImageLoader thread.
 * That thread sends one message per decoded bitmap, carrying the bitmap and its index. The handler
 * built alongside uses the index to find the target view in the same list and sets the image
 * according to the view's type.
 */
package com.brivonix.vega.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brivonix.vega.android.components.AvatarView;
import com.brivonix.vega.android.components.BTSInfoView;
import com.brivonix.vega.android.components.SeatView;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageHelpers {
    public static Logger L = LoggerFactory.createLogger(ImageHelpers.class);

    public static Bitmap createRemoteBitmap(String address) {
        return createRemoteBitmap(address, true);
    }

    /**
     * Returns null for a null address, for a logged download or decode failure, or when the
     * content does not decode. With cache set, a hit returns the stored bitmap without any network
     * access.
     */
    public static Bitmap createRemoteBitmap(String address, boolean cache) {
        Bitmap bitmap = null;
        if (address != null) {
            if (cache) {
                bitmap = imageCache.get(address);
                if (bitmap != null) {
                    return bitmap;
                }
            }

            try {
                URL url = new URL(address);
                // getContent is cast to InputStream; if the URL yields another content type the
                // cast throws and is caught by the general handler below.
                InputStream is = (InputStream) url.getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }

                // Null decodes are not cached, so an address that fails to decode is fetched again
                // on every call.
                if (cache && bitmap != null) {
                    // The cache is emptied wholesale rather than trimmed: once it holds 31 entries
                    // the next store clears it, so it never holds more than 31 bitmaps.
                    if (imageCache.size() > 30) {
                        imageCache.clear();
                    }

                    imageCache.put(address, bitmap);
                }
            } catch (MalformedURLException exc) {
                L.e("Can not read image from web [" + address + "]", exc);
            } catch (Exception exc) {
                L.e("Can not read image from web [" + address + "]", exc);
            }
        }

        return bitmap;
    }

    public static void drawRemoteImage(View view, String address) {
        drawRemoteImage(view, address, false);
    }

    /**
     * Wraps the single view in a one-element list so it goes through the same loader and handler
     * path. setAsSourceDrawable chooses setImageDrawable over the background, and only for
     * ImageView targets.
     */
    public static void drawRemoteImage(View imageView, String address,
            boolean setAsSourceDrawable) {
        Pair<View, String> pair = new Pair(imageView, address);
        List list = new ArrayList();
        list.add(pair);
        drawRemoteImages(list, setAsSourceDrawable);
    }

    public static void drawRemoteImages(List<Pair<View, String>> views) {
        drawRemoteImages(views, false);
    }

    /**
     * Returns at once; images arrive later, one message each, in list order. The views list is
     * read again by index when each message arrives, so it must not be reordered or shortened
     * while loading.
     */
    public static void drawRemoteImages(final List<Pair<View, String>> views,
            final boolean setAsSourceDrawable) {
        L.d("Loading images for activity");
        Handler handler = new SafeHandler(L) {
            @Override
            public void unsafeHandleMessage(Message msg) {
                switch (msg.what) {
                // Matches MSG_BITMAP_READY, which execute sends as the literal 1.
                case 1:
                    Integer order = Integer.valueOf(msg.getData()
                            .getInt(MP.ORDER.getKey()));
                    String address = (String) ((Pair) views.get(order
                            .intValue())).getSecond();
                    ImageHelpers.L.d("Bitmap ready for: " + address);

                    try {
                        Bitmap bitmap = (Bitmap) msg.getData().getParcelable(
                                MP.BITMAP.getKey());
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        View view = (View) ((Pair) views.get(order.intValue()))
                                .getFirst();

                        // Only ImageView honours setAsSourceDrawable; the other listed view types
                        // take the raw bitmap, and a view of any other type is only invalidated.
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;

                            if (setAsSourceDrawable) {
                                iv.setImageDrawable(drawable);
                            } else {
                                iv.setBackgroundDrawable(drawable);
                            }
                        } else if (view instanceof AvatarView) {
                            AvatarView av = (AvatarView) view;
                            av.setAva(bitmap, address);
                        } else if (view instanceof SeatView) {
                            SeatView sv = (SeatView) view;
                            sv.setAva(bitmap);
                        } else if (view instanceof BTSInfoView) {
                            BTSInfoView tv = (BTSInfoView) view;

                            tv.setAva(bitmap, address);
                        }

                        view.invalidate();
                    } catch (Exception e) {
                        ImageHelpers.L.e(
                                "Can not create drawable for ImageView from ["
                                        + address + "]", e);
                    }
                    break;

                default:
                    ImageHelpers.L.e("Unknown message received: " + msg.what);
                }

            }
        };
        // Addresses are copied in the same order as the views, which keeps each message's index
        // valid for both lists.
        ArrayList addresses = new ArrayList(views.size());
        Iterator iterator = views.iterator();

        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();

            addresses.add(pair.getSecond());
        }

        RemoteImageLoader loader = new RemoteImageLoader((List<String>) addresses, handler);

        loader.start();
    }

    public static final class RemoteImageLoader extends BasicThread {
        public static final int MSG_BITMAP_READY = 1;
        private final List<String> addressList;
        private final Handler handler;

        public RemoteImageLoader(List<String> addressList, Handler handler) {
            this.addressList = addressList;
            this.handler = handler;
        }

        /**
         * Fetches the addresses one after another on the loader thread, each through the cached
         * createRemoteBitmap. A failed address sends no message, so its view keeps whatever it
         * showed before.
         */
        public void execute() {
            for (int i = 0; i < this.addressList.size(); ++i) {
                String address = (String) this.addressList.get(i);
                Bitmap bitmap = ImageHelpers.createRemoteBitmap(address);

                if (bitmap != null) {
                    Message msg = Messages.create(1,
                            new Pair[] {
                                    new Pair(MP.BITMAP.getKey(), bitmap),
                                    new Pair(MP.ORDER.getKey(), Integer
                                            .valueOf(i)) });

                    this.handler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Shared by all callers and loader threads; the concurrent map lets them read and write it
     * without extra locking.
     */
    protected static Map<String, Bitmap> imageCache = new ConcurrentHashMap();

}
