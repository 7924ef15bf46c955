package com.lorsazo.feedresource;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valletro.R;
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
		
		String text ="<img src='http://img1.imgtn.bdimg.com/it/u=756835547,2201328584&fm=21&gp=0.jpg'/>"+"\r\n"
				+"父亲从乡下来了，手里提着大包小包，肩上竟然扛着一袋大米，累得如同一头负重的老牛，喘着粗气。"
				+"我慌忙接下父亲肩上的大米，抱怨父亲不该带这么多东西。零陵这座城市虽小，可哪样东西买不到？"
				+"父亲咧咧嘴，宽厚的笑笑说，这些不都是你喜欢吃的么，自家种养的总比市面上摆了几天的好！"
				+"我看了看，全是自己喜欢的，这个老男人，永远是那么心细。"
				+"父亲住了两天，我很想陪他在这座小城转转，可每天都要上班，往返零冷两地，早出晚归。"
				+"第三天，父亲要回乡下，他心里惦记他的那些鸡鸭和播下去的种谷。我送父亲到公交站，父亲一边走一边在身上掏摸，父亲颤威威的摸出一把钱。"
				+"奶仔，老子也没有挣到什么钱，这一千块钱是冬天卖炭的钱，你拿去用吧，放在家里也是放着”父亲一边说一边把钱往我手里塞。"
				+"撒旦法撒旦法撒旦发送飞洒发斯蒂芬啥地方萨芬撒的发生撒旦法撒旦法撒旦方法撒飞洒地方撒爸，我怎么能要您的钱？”"
				+"我推开父亲的手。"+"\r\n"
				+"<img src='http://f.hiphotos.baidu.com/image/h%3D360/sign=e105b9f1d61b0ef473e89e58edc651a1/b151f8198618367a9f738e022a738bd4b21ce573.jpg'/>"+"\r\n"
				+"撒旦法撒旦法撒旦发送飞洒发斯蒂芬啥地方萨芬撒的发生撒旦法撒旦法撒旦方法撒飞洒地方撒老子知道你今年蛮苦，没有挣到什么钱，在这个城市里带两个孩子也不容易”父亲硬是把钱往我手里塞。"
				+"“你别送了，快去上班，让着你媳妇点，家和万事兴"+"\r\n"+"\r\n"
				+"撒旦法撒旦法撒旦发送飞洒发斯蒂芬啥地方萨芬撒的发生撒旦法撒旦法撒旦方法撒飞洒地方撒撒旦法撒旦法撒旦发送飞洒发斯蒂芬啥地方萨芬撒的发生撒旦法撒旦法撒旦方法撒飞洒地方"+"\r\n"+"\r\n"+"\r\n"
				+"别苦了两个孩子！”父亲松了手，眼神里透出一种男人特有的坚毅。我的心一颤，体会到了父亲的苦心，呆呆地站在那。"
				+"父亲蹒跚着脚步横穿斑马线，如秋天落叶般干瘦的背影慢慢消逝在我的视线。整座城市在我眼前变得模糊，一种滚烫酸涩的液体从眼角滑到嘴角，在我脸上拖着一条条负疚而感动的痕迹。。。。。。父亲已经六十三岁了，心里装着的仍是他的儿女。可是，曾几何，我又在意过父亲如此深沉的爱？我一直以为，父亲为我们付出是理所当然的，是不必感动的。小的时候，家里穷，很难吃上一顿肉。父亲为我们四姐妹能隔几个月吃上肉，拼命的劳作，每次有顿肉吃，我们四姐妹都毫不客气，没等父亲上桌，一碗肉就干得碗底朝天。母亲就在一旁骂，都是饿死鬼投的胎，就不晓得留点给你老子！父亲此时总是美滋滋的笑笑说，吃得好长得好，然后泡点碗里剩的油汤，大口大口的吃，似乎吃得很香。而那时，我们根本没有体会到父亲说的“吃得好长得好”是种深情的爱，根本没有好不容易吃餐肉父亲只渴到点汤的负疚感。一直到上高中，我也未能体会父亲那如大山般的爱。高中时，父亲常到学校去看我，每次去都带好些我爱吃的用碳火灰烤的红苕，还有水煮的鸡蛋。当然更重要的还有钱----我的生活费。常常，我收了父亲的钱和零食转身就走。父亲便叫住我说，能不能多呆一会儿？我说，上课了，其实离上课还有一个多小时，父亲一脸的失望便讷讷的说，去上课，那去上课，眼里写满了无奈和不舍。我从没有体会过父亲眼里的无奈和不舍，他思念他的儿子，想找一份人间至深的人伦父子亲情，可是，我没能给过他。我甚至讨厌父亲那张晒得黑黑的脸和满身的泥巴味。我从没有想过，父亲来学校来看我是要走十多里山路还要挤一个一个多小时公共汽车的，我从没有想过，父亲一路风尘扑扑没有吃过饭没有喝过水，我从没有想过，父亲给我的那些生活费是父亲冒着生命危险从野外抓捕五步蛇卖的钱，我从没有想过，父亲来看我其实就是一种如山般的父爱。。。。。。若父亲七十三岁作古，只有十年的生命了，而这十年，父亲仍在不停的付出，他对儿女的爱，直到生命最后一刻。。。。。。";
		// fromHtml calls getDrawable once per img tag, and each call starts its own load.
		tv_img_view.setText(Html.fromHtml(text, new UrlImageGetter(tv_img_view,this), null));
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
			// This is the display width, not the TextView's own width.
			this.width =c.getResources().getDisplayMetrics().widthPixels;
		}

		public Drawable getDrawable(String source) {
			final UrlDrawable urlDrawable = new UrlDrawable();
			ImageLoader.getInstance().loadImage(source, Tool.initoptions(), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Fits the image to the full screen width, scaling up or down, e.g. 540 px on
					// a 1080 px screen gives 2.0, so a 540x300 image becomes 1080x600.
					float scale = width/(float)loadedImage.getWidth();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap b = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(),matrix, true);
					urlDrawable.bitmap = b;
					// Until this runs the drawable has empty bounds, so each image takes no space
					// until it arrives.
					urlDrawable.setBounds( 0, 0, b.getWidth(), b.getHeight());
					container.invalidate();  
					// Re-setting the same text makes the TextView measure the image span again
					// with its new bounds; invalidate alone would only redraw at the old zero
					// size.
					container.setText(container.getText());
				}
			});
			// Returned before loading finishes; fromHtml lays it out as an empty placeholder.
			return urlDrawable;
		}

		/**
		 * Placeholder drawable that draws the bitmap once it has been loaded
		 */
		public class UrlDrawable extends BitmapDrawable {
			protected Bitmap bitmap;

			@Override
			public void draw(Canvas canvas) {
				// Draws nothing until the loader has stored the scaled bitmap.
				if(bitmap != null) {
					canvas.drawBitmap(bitmap, 0, 0, getPaint());
				}
			}
		}
	}
}
