/*
 * Fetches one article by the "recommendId" intent extra and shows it as HTML in a TextView, with
 * images loaded from their URLs and fitted to the screen width. getSend posts the request on a
 * background thread and hands the parsed response to the handler through a Message. The handler
 * runs on the thread that created the activity and renders the title and body through
 * Html.fromHtml. UrlImageGetter returns an empty UrlDrawable at once for each image and fills it
 * in when ImageLoader finishes.
 */
package com.lorsazo.feedresource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ArticleDetail;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FeedResImageArticleDetailActivity extends Activity {

	private TextView tv_img_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_res_image_article_detail);

		tv_img_view = (TextView) findViewById(R.id.tv_img_view);
		
		// Must be set before getSend, because the worker thread reads this field.
		recommendId = getIntent().getStringExtra("recommendId");
		getSend();
	}

	private String recommendId;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only code 2018 renders the article; every other value, including the one set when
			// the request throws, shows the network-error toast.
			switch (msg.arg1) {
			case 2018:
				Gson gson = new Gson();
				// Serializes the first result item back to JSON and parses it again to turn the
				// generic result into an ArticleDetail.
				ArticleDetail detail = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result.get(0)), ArticleDetail.class);
				String text = "<h3>" + detail.getArticleName() + "</h3>" + detail.getArticleBody();
				tv_img_view.setText(Html.fromHtml(text, new UrlImageGetter(tv_img_view, FeedResImageArticleDetailActivity.this), null));
				break;
			default:
				Tool.ShowToast(FeedResImageArticleDetailActivity.this, R.string.netErro);
				break;
			}
		}
	};

	public void getSend() {
		new Thread() {
			public void run() {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("recommendId", recommendId);
				jsonObject.addProperty("type", 3);
				Message msg = new Message();
				try {
					ResponseBean base = new Gson().fromJson(Tool.getPostRequest(jsonObject.toString(), "http://www.app.example/NewHome/ArticleDetail"), ResponseBean.class);
					msg.arg1 = base.message;
					msg.obj = base;
				} catch (Exception e) {
					// Any failure, such as a network error or an unparseable response, lands here
					// and leaves msg.obj null.
					msg.arg1 = 1234132;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * This custom ImageGetter loads the images from their URL (from a server)
	 */
	public class UrlImageGetter implements Html.ImageGetter {
		Context c;
		TextView container;
		int width;
		/**
		 * Construct the UrlImageGetter which scales loaded images to the screen width and refreshes the container
		 */
		public UrlImageGetter(TextView t, Context c) {
			this.c = c;
			this.container = t;
			this.width =c.getResources().getDisplayMetrics().widthPixels;
		}

		public Drawable getDrawable(String source) {
			final UrlDrawable urlDrawable = new UrlDrawable();
			ImageLoader.getInstance().loadImage(source, Tool.initoptions(), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Scales the image so its width matches the screen; for example, a 540-pixel
					// image on a 1080-pixel screen gets a scale of 2.0 and becomes 1080 wide.
					float scale = width/(float)loadedImage.getWidth();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap b = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(),matrix, true);
					urlDrawable.bitmap = b;
					urlDrawable.setBounds( 0, 0, b.getWidth(), b.getHeight());
					container.invalidate();  
					// Setting the same text again re-lays out the view, so the drawable's new
					// bounds take effect instead of its initial zero size.
					container.setText(container.getText());
				}
			});
			return urlDrawable;
		}

		/**
		 * Placeholder drawable that draws the bitmap once it has been loaded
		 */
		public class UrlDrawable extends BitmapDrawable {
			protected Bitmap bitmap;

			@Override
			public void draw(Canvas canvas) {
				// Draws nothing until the image has finished loading.
				if(bitmap != null) {
					canvas.drawBitmap(bitmap, 0, 0, getPaint());
				}
			}
		}
	}
}
