/*
 * Shows a full-screen sheet of share targets at the bottom of parent. Before any tap, it loads the
 * title plus the content, the picture and the link into the shared static
 * BaseActivity.mController. A tap on a grid item looks up the same position in three parallel
 * arrays. An entry with a platform posts the prepared share, and the entry without one copies the
 * link. Every tap, and the cancel view, closes the sheet.
 */
package com.pelvano.raiders.windows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.adapter.ShareAdapter;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.utils.ViewHolder;

/**
 * 分享弹窗: a grid of platforms. A platform hands title + content, the picture and the url to the
 * Umeng share service (BaseActivity.mController); the last item copies the url. Any tap dismisses.
 */
public class SharePW extends PopupWindow {
	/**
	 * ICONS, NAMES and MEDIAS are indexed by the same grid position, so they must keep the same
	 * length and order.
	 */
	private static final int[] ICONS = { R.drawable.share_wx_ico, R.drawable.share_wxcircle_ico,
			R.drawable.share_qq_ico, R.drawable.share_qqzore_ico, R.drawable.share_xblog_ico,
			R.drawable.share_copy_ico };
	private static final String[] NAMES = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "复制链接" };
	/** null: 复制链接 */
	private static final SHARE_MEDIA[] MEDIAS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, null };

	public SharePW(final Activity context, View parent, String imageUrl, final String title,
			String content, final String targetUrl) {
		View view = View.inflate(context, R.layout.pws_share, null);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

		// mController is static, so the content set here stays until the next share sheet sets its
		// own. Title and content are concatenated as they are.
		BaseActivity.mController.setShareContent(title + content);
		BaseActivity.mController.setShareMedia(new UMImage(context, imageUrl));
		BaseActivity.mController.setAppWebSite(targetUrl);

		GridView grid = ViewHolder.get(view, R.id.share_grid);
		grid.setAdapter(new ShareAdapter(context, ICONS, NAMES));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// A null platform marks the copy entry, which is the last position.
				if (MEDIAS[position] == null) {
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip is labelled with the title and holds only the link.
					cm.setPrimaryClip(ClipData.newPlainText(title, targetUrl));
					SCToastUtil.showToast(context, "链接已复制");
				} else {
					BaseActivity.mController.postShare(context, MEDIAS[position], new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
							// Only code 200 counts as success. This runs after the sheet has been
							// dismissed, so the toast goes through the activity rather than the
							// popup.
							SCToastUtil.showToast(context, eCode == 200 ? "分享成功" : "分享失败");
						}
					});
				}
				// The sheet closes at once; it does not wait for the share result.
				dismiss();
			}
		});
		ViewHolder.get(view, R.id.cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
