/*
 * Shows an inline notice made of an image, a message and a refresh button. The layout is inflated
 * only when the widget is built from XML, and its text and image can be preset through the
 * InnerNoticeWidget attributes. Presses on the button are forwarded to the registered
 * freshOnClickListener. showNoticeByType acts only on the single defined type, the network error,
 * which sets the image and makes the widget visible.
 */
package com.solvinex.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;

public class NoticeWidget extends RelativeLayout {

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	private Button btnRefresh;
	private TextView txtNotice;
	private ImageView tipImage;
	/**
	 * Holds the value last set by setNoticeType or showNoticeNetError; its default of 0 equals
	 * NOTICE_TYPE_NET_ERROR.
	 */
	private int noticeType;
	public static interface NOTICE_TYPE {

		int NOTICE_TYPE_NET_ERROR = 0;
		
	}
	public NoticeWidget(Context context) {

		super(context);
		init(context, null);
	}

	public NoticeWidget(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Without an AttributeSet nothing is inflated, so setText, setImage and showNoticeNetError
		// rely on the XML constructor.
		if(attrs==null){
			return;
		}
		// With attachToRoot true, the layout's views become children of this RelativeLayout and
		// the returned view is this widget itself.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_net_error_notice, this, true);
		tipImage = view.findViewById(R.id.iv_notice);
		txtNotice = view.findViewById(R.id.tv_notice);
		btnRefresh = view.findViewById(R.id.btn_refresh);
		// Resolve all necessary attributes from AttributeSet
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InnerNoticeWidget);
		// The notice text and the image; either may be absent.
		CharSequence text = ta.getText(R.styleable.InnerNoticeWidget_noticeText);
		if (text != null) {
			txtNotice.setText(text);
		}
		Drawable image = ta.getDrawable(R.styleable.InnerNoticeWidget_noticeImage);
		if (image != null) {
			tipImage.setImageDrawable(image);
		}
		ta.recycle();

		btnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The listener is read at click time, so it can be set or replaced after
				// inflation; with none registered, a press does nothing.
				if (refreshOnClickListener != null) {
					refreshOnClickListener.onRefresh();
				}

			}
		});

	}

	public void setText(String text) {
		txtNotice.setText(text);
	}

	public void setImage(Drawable image) {
		tipImage.setImageDrawable(image);
	}

	/**
	 * 刷新按钮接口
	 */
	public static interface freshOnClickListener {

		void onRefresh();
	}

	public freshOnClickListener refreshOnClickListener;

	public void setRefreshOnClickListener(freshOnClickListener listener) {

		this.refreshOnClickListener = listener;
	}

	public void showNoticeByType(int type) {

		// Any other type is ignored and leaves the visibility unchanged.
		if (type == NOTICE_TYPE.NOTICE_TYPE_NET_ERROR) {
			showNoticeNetError();
		}
		

	}

    
    public void showNoticeNetError() {
		// Records the type before showing, so getNoticeType matches what is displayed; the fixed
		// resource replaces any noticeImage attribute.
		noticeType=NoticeWidget.NOTICE_TYPE.NOTICE_TYPE_NET_ERROR;
        tipImage.setImageResource(R.drawable.ic_main_share_top_icon);
        setVisibility(View.VISIBLE);
    }

}
