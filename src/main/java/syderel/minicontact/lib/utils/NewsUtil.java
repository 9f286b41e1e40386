package syderel.minicontact.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.core.App;
import syderel.utils.FileUtil;

public class NewsUtil {
	public static void showNews(final Context context) {
		int newsId;
		// Any version other than LITE shows the pro news.
		if (App.getInstance().getVersion().equals(Const.Version.LITE)) {
			newsId = R.raw.news_lite;
		} else {
			newsId = R.raw.news_pro;
		}
		final String news = FileUtil.readRawResourceTxt(context, newsId);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.news);
		WebView webView = (WebView) dialog.findViewById(R.id.news_content_web_view);
		// With no base URL, the raw text is rendered as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, news, "text/html", "utf-8", null);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A transparent page lets the dialog's own background show through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		final Button okBtn = (Button) dialog.findViewById(R.id.news_ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
